/*
 * Builds one table row as a horizontal LinearLayout. buildItem stores the column widths, row type
 * and read-only flag, then addCell creates one view per ItemCell: an editable EditText for STRING
 * and DIGIT cells, and a clickable, centred TextView for LABEL cells, with thin grey dividers
 * between them. A cell's width is the sum of the column widths its span covers. Each view carries
 * its ItemCell as tag so the click listeners and refreshData can reach the data. Text size, color
 * and vertical padding are read when cells are created, so they must be set before buildItem.
 */
package com.qualelin.ma.model.app.ldview.table;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.R;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.ArrayList;

public class CustomeTableItem extends LinearLayout {
	private Context context = null;
	// 是否只读
	private boolean isRead = false;
	// 存储一行的所有控件
	private ArrayList<View> viewList = new ArrayList<View>();
	// 列宽度数组
	private int[] headWidthArr = null;
	// 行类型
	private String rowType = "0";
	private int paddingTop;
	private int paddingBottom;
	private float textSize;
	private int textColor;

	public CustomeTableItem(Context context) {
		super(context);
	}

	public CustomeTableItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomeTableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构建整行数据
	 * 
	 * @param rowList
	 *            本行的数据集合
	 * @param headWidthArr
	 *            列宽度数组
	 * @param isRead
	 *            是否只读
	 */
	public void buildItem(Context context, String rowType, ArrayList<ItemCell> rowList, int[] headWidthArr, boolean isRead) {
		this.context = context;
		// Copies the width array so that later changes by the caller do not shift this row's cell
		// widths.
		this.headWidthArr = headWidthArr.clone();
		this.rowType = rowType;
		this.isRead = isRead;
		addCell(rowList);
	}

	/**
	 * 为修改的行添加单元格
	 * 
	 * @param rowList
	 *            数据集合
	 */
	private void addCell(ArrayList<ItemCell> rowList) {
		try {
			// Clears the old views and the cell list first, so rebuilding the same row object does
			// not stack a second set of cells.
			removeAllViews();
			viewList.clear();

			OnClickListener onClick = new OnClickListener() {
				@Override
				public void onClick(View v) {
					ItemCell itemCell = (ItemCell) v.getTag();
					if (itemCell == null) {
						return;
					}
					if (listener != null) {
						listener.onCellItemClick(v, itemCell);
					}
				}
			};
			OnLongClickListener onLongclick = new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ItemCell itemCell = (ItemCell) v.getTag();
					if (itemCell == null) {
						// Returns true even when no tag or listener is present, so the long press
						// is always consumed and no click follows it.
						return true;
					}
					if (longListener != null) {
						longListener.onCellItemLongClick(v, itemCell);
					}
					return true;
				}
			};
			// startW is the index of the first column the current cell covers; it advances by each
			// cell's span.
			int startW = 0;
			for (int i = 0; i < rowList.size(); i++) {
				ItemCell itemCell = rowList.get(i);
				int endW = startW + itemCell.getCellSpan();
				// For example, with headWidthArr {80, 60, 90}, a cell at startW 1 with span 2
				// covers columns 1 and 2 and gets 60 + 90 = 150.
				int w = getCellWidth(startW, endW);
				TextView tv = null;
				CellTypeEnum cellType = itemCell.getCellType();
				if (cellType == CellTypeEnum.STRING || cellType == CellTypeEnum.DIGIT) {
					tv = getInputView();
				} else if (cellType == CellTypeEnum.LABEL) {
					tv = getLabelView();
					// Only label cells get the click and long-click listeners; editable cells do
					// not report taps through them.
					tv.setOnClickListener(onClick);
					tv.setOnLongClickListener(onLongclick);
				} else {
					throw new RuntimeException("addCell() \ufffd\ufffd\u05a7\ufffd\u05b5\u0135\ufffd\u052a\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
				tv.setTag(itemCell);
				tv.setText(itemCell.cellValue);
				tv.setTextSize(textSize);
				tv.setTextColor(textColor);
				tv.setBackgroundResource(R.drawable.model_ldview_selector_tran_helf);
				// Measures the text with up to 1000 px available to learn its natural width before
				// the cell width is fixed.
				int wSpec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
				int hSpec = tv.getMeasuredHeightAndState();
				tv.measure(wSpec, hSpec);
				int realW = tv.getMeasuredWidth();
				// 内容超出单元格宽度时以跑马灯方式滚动显示
				if (w + 4 < realW) {
					tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					tv.setSelected(true);
					tv.setMarqueeRepeatLimit(10);
				}
				tv.setWidth(w);

				addView(tv);
				viewList.add(tv);

				// No divider follows the last cell; each divider is 1 dp wide, rounded to whole
				// pixels.
				if (i != rowList.size() - 1) { 
					View view = new View(context);
					view.setBackgroundColor(Color.rgb(170, 170, 170));
					float len = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
					view.setLayoutParams(new LayoutParams((int) (0.5f + len), LayoutParams.MATCH_PARENT));
					addView(view);
				}
				startW = endW;
			}
		} catch (Exception e) {
			AppLog.error(getClass(), e.getMessage(), e);
		}
	}

	/**
	 * Reuses the views made by addCell, so rowList must hold the same cells in the same order. The
	 * cases have no break between them: DIGIT runs all three steps, STRING runs the last two, and
	 * LABEL only updates text and tag.
	 */
	public void refreshData(ArrayList<ItemCell> rowList) {
		for (int i = 0; i < rowList.size(); i++) {
			ItemCell itemCell = rowList.get(i);
			TextView v = (TextView) viewList.get(i);
			CellTypeEnum cellType = itemCell.getCellType();
			switch (cellType) {
			case DIGIT:
				setOnKeyBorad(v);
			case STRING:
				setEditView(v);
			case LABEL:
				v.setText(itemCell.cellValue);
				v.setTag(itemCell);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 根据开始列和结束列获得从开始列到结束列总宽度值
	 */
	private int getCellWidth(int startCol, int endCol) {
		int resultW = 0;
		for (int i = startCol; i < endCol; i++) {
			resultW += headWidthArr[i];
		}
		return resultW;
	}

	/**
	 * 获取单元格（不可编辑）
	 */
	private TextView getLabelView() {
		TextView v = new TextView(context);
		v.setTextSize(textSize);
		v.setTextColor(textColor);
		v.setPadding(0, paddingTop, 0, paddingBottom);
		v.setSingleLine(true);
		v.setGravity(Gravity.CENTER);
		return v;
	}

	/**
	 * 获取单元格（可编辑）
	 */
	private TextView getInputView() {
		EditText v = new EditText(context);
		v.setTextSize(textSize);
		v.setTextColor(textColor);
		v.setGravity(Gravity.CENTER);
		v.setSingleLine(true);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(lp);
		return v;
	}

	private void setEditView(TextView v) {
		// Only disables the cell; when isRead is false the enabled state is left as it was.
		if (isRead) {
			v.setEnabled(false);
		}
	}

	private void setOnKeyBorad(final TextView v) {
		if (isRead) {
			return;
		}
	}

	public String getRowType() {
		return rowType;
	}

	public void setOnCellItemClickListener(OnCellItemClickListener listener) {
		this.listener = listener;
	}

	OnCellItemClickListener listener;

	public interface OnCellItemClickListener {
		public void onCellItemClick(View v, ItemCell data);
	}

	public void setLongListener(OnCellItemLongClickListener longListener) {
		this.longListener = longListener;
	}

	OnCellItemLongClickListener longListener;

	public interface OnCellItemLongClickListener {
		public void onCellItemLongClick(View v, ItemCell data);
	}

	/**
	 * Records only top and bottom for use by label cells; left and right are ignored and the row's
	 * own padding is not changed.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		paddingTop = top;
		paddingBottom = bottom;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor =  textColor;
	}
}
