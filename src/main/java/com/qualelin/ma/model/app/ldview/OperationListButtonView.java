/*
 * Lays out a horizontal row of operation buttons from a string array, fitting as many as the width
 * allows and moving the rest into a popup list opened by a "more" square. Buttons are built by
 * initButtons once a width is known: from setOperations when the view already has a width,
 * otherwise from the first onSizeChanged. load asks a delegate for the array on a background pool
 * and shows a spinner meanwhile, then posts the result back to the UI thread, showing either the
 * buttons or a retry label. Every click, inline or from the popup, reports the item's index in the
 * full array to a weakly held listener.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.list.WrapWidthListView;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.window.PopupHelper;

import java.lang.ref.WeakReference;

/**
 * 一行操作按钮，放不下的操作放入“更多”弹出列表
 * 
 */
public class OperationListButtonView extends LinearLayout {

	/**
	 * 10dp converted to pixels; it also sets the button padding, which is a third of it
	 * vertically.
	 */
	public static final int Defualt_spacing = UIUtils.dip2px(10);

	private int mHorizontalSpacing = Defualt_spacing;
	private int btnPaddingLR = Defualt_spacing;
	private int btnPaddingTB = Defualt_spacing / 3;
	private int moreImgResID = R.drawable.model_ldview_ic_menu_more;
	private int operationBtnBgResID = R.drawable.model_ldview_selector_operation_btn_bg;
	private int operationBtnTextColor = R.color.model_ldview_selector_operation_btn_text;
	private int operationBtnTextSize = 15;
	private int moreBtnSize = UIUtils.dip2px(30);
	/**
	 * Lets onSizeChanged build only once; later rebuilds come from setOperations or recover.
	 */
	private boolean needReload = true;
	private FrameLayout errorView;

	private ProgressWheel progressWheel;

	public OperationListButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOrientation(HORIZONTAL);
	}

	public OperationListButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public OperationListButtonView(Context context) {
		this(context, null);
	}

	String[] operations;
	PopupWindow pop;
	/**
	 * Index in operations of the first popup item, added to the popup position to map it back to
	 * the full array.
	 */
	int moreBtnStartIndex = 0;

	public String[] getOperations() {
		return operations;
	}

	/**
	 * Lets setOperations accept the same array again while the spinner shows.
	 */
	private boolean isLoading = false;

	public void setOperations(String[] operations) {
		// Array equals compares identity, so only the same array instance is skipped, unless a load
		// is showing the spinner. A new array with equal contents rebuilds the buttons.
		if ((null == operations) || (null != this.operations && !isLoading && this.operations.equals(operations))) {
			return;
		}
		this.operations = operations;
		isLoading = false;

		// With no width yet, the array is only stored and onSizeChanged builds it later.
		if (getWidth() > 0) {
			initButtons(getWidth());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (needReload && operations != null && operations.length != 0) {
			initButtons(w);
			needReload = false;
		}
	}

	/**
	 * Greedy fit, for example at 3x density: width 300, spacing 30, more square 90. A first button
	 * of 120 must be at most 300-30-90=180, so it fits and width drops to 150. A second button of
	 * 100 must be at most 30, so it fails and the more square gets leftMargin 150-90=60, ending at
	 * the right edge.
	 */
	private void initButtons(int w) {
		removeAllViews();
		int width = w - this.getPaddingLeft() - this.getPaddingRight();
		int index = 0;
		int len = operations.length;
		// The largest AT_MOST size measures the text unconstrained; height spec 0 is UNSPECIFIED.
		int measuredspec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
		for (; index < len; index++) {
			String opertation = operations[index];
			TextView button = getButton(opertation);
			button.measure(measuredspec, 0);
			int btnWidth = button.getMeasuredWidth();
			// Only the last button needs no room left for the more square.
			boolean last = index == len - 1;
			// 非最后一个按钮需要给“更多”按钮留出空间
			boolean flag = last ? (btnWidth <= width) : (btnWidth <= width - mHorizontalSpacing - moreBtnSize);
			if (flag) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.rightMargin = mHorizontalSpacing;
				button.setLayoutParams(lp);
				final int position = index;
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (delegate != null && delegate.get() != null) {
							delegate.get().onItemClick(position, operations[position]);
						}
					}
				});
				addView(button, lp);
				// Subtracts the button width and its right margin.
				width -= btnWidth;
				width -= mHorizontalSpacing;
			} else {
				// The failing item and all later ones go to the popup; the loop stops here, so no
				// later, narrower item is tried inline.
				initPop(index);
				View moreBtn = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(moreBtnSize, moreBtnSize);
				lp.leftMargin = width - moreBtnSize;
				moreBtn.setLayoutParams(lp);
				moreBtn.setBackgroundResource(moreImgResID);
				moreBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPop(v);
					}
				});
				addView(moreBtn);
				break;

			}
		}
	}

	/**
	 * Needs operations already set, since initButtons reads its length.
	 */
	public void recover() {
		isLoading = false;
		initButtons(getWidth());
	}

	protected void showPop(View v) {
		if (pop != null) {
			// Anchored at the window's bottom-right, raised by this view's height.
			pop.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, 0, getMeasuredHeight());
		}
	}

	/**
	 * Replaces any earlier popup. With 5 operations and index 3, subStrs holds items 3 and 4, so
	 * popup position 1 reports index 4.
	 */
	private void initPop(int index) {
		moreBtnStartIndex = index;
		WrapWidthListView listView = new WrapWidthListView(getContext());
		listView.setBackgroundDrawable(getBackground());
		final String[] subStrs = new String[operations.length - index];
		System.arraycopy(operations, index, subStrs, 0, operations.length - index);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.model_ldview_item_operationlist_textview,
				android.R.id.text1, subStrs));
		pop = PopupHelper.newBasicPopupWindow(listView);
		pop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (pop != null) {
					pop.dismiss();
				}
				if (delegate != null && delegate.get() != null) {
					delegate.get().onItemClick(moreBtnStartIndex + position, subStrs[position]);
				}
			}
		});
	}

	/**
	 * Shared style for the operation buttons and the error label.
	 */
	private TextView getButton(String text) {
		TextView button = new TextView(getContext());
		button.setClickable(true);
		button.setPadding(btnPaddingLR, btnPaddingTB, btnPaddingLR, btnPaddingTB);
		button.setBackgroundResource(operationBtnBgResID);
		button.setSingleLine();
		button.setText(text);
		button.setTextSize(operationBtnTextSize);
		button.setTextColor(getResources().getColorStateList(operationBtnTextColor));
		return button;
	}

	/**
	 * If nothing else holds the listener it can be collected, and clicks are then ignored.
	 */
	WeakReference<OnOperationItemClickListner> delegate;

	public void setDelegate(OnOperationItemClickListner delegate) {
		this.delegate = new WeakReference<OnOperationItemClickListner>(delegate);
	}

	/**
	 * Acts only on a change. Clearing the views removes the buttons, which come back only through
	 * setOperations, recover or onSizeChanged; the spinner is created once and reused.
	 */
	public void setLoading(boolean b) {
		if (isLoading != b) {
			isLoading = b;
			removeAllViews();
			if (b) {
				if (progressWheel == null) {

					progressWheel = new ProgressWheel(getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					lp.gravity = Gravity.CENTER;

					progressWheel.setLayoutParams(lp);
					progressWheel.spin();
					progressWheel.setLinearProgress(true);
					progressWheel.setCircleRadius(40);
				}
				addView(progressWheel);
			}
		}
	}

	public interface OnOperationItemClickListner {
		public void onItemClick(int index, String operation);
	}

	public interface OnLoadOperationDelegate {
		public String[] onLoadOperations();
	}

	OnLoadOperationDelegate loadDelegate;

	public void setLoadDelegate(OnLoadOperationDelegate delegate) {
		this.loadDelegate = delegate;
	}

	/**
	 * Does nothing without a delegate; onLoadOperations runs off the UI thread and its result is
	 * applied through post.
	 */
	public void load() {
		if (loadDelegate != null) {
			setLoading(true);
			ThreadManager.getLongPool().execute(new Runnable() {
				@Override
				public void run() {
					final String[] ops = loadDelegate.onLoadOperations();
					post(new Runnable() {
						@Override
						public void run() {
							if (ops == null) {
								showError();
							} else {
								// isLoading is still true here, so even the same array instance is
								// accepted.
								setOperations(ops);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * The error view is built once and cached; tapping its label calls load again.
	 */
	public void showError() {
		isLoading = false;
		removeAllViews();
		if (errorView == null) {
			errorView = new FrameLayout(getContext());
			errorView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			TextView tv = getButton("加载失败");
			tv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			errorView.addView(tv);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					load();
				}
			});
		}
		addView(errorView);
	}
}
