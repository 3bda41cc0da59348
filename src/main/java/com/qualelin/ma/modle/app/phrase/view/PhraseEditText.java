/*
 * Combines an EditText with a button that opens a popup list of phrases to put into the text.
 * Styled attributes set up both views, and an actdefID attribute starts a background database load
 * through PhraseUtil. Its result, posted to the main thread, shows or hides the button and stores
 * the list. A button click builds the popup lazily from the stored phrases and places it above the
 * button, or below it when there is no room. Choosing an item either goes to the registered
 * listener or puts the phrase content into the text at the caret.
 */
package com.qualelin.ma.modle.app.phrase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qualelin.ma.model.app.ldview.list.WrapWidthListView;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.modle.app.phrase.PhraseUtil;
import com.qualelin.ma.modle.app.phrase.R;
import com.qualelin.ma.modle.app.phrase.UserPhraseBean;

import java.util.ArrayList;
import java.util.List;

/*
 * 带惯用语按钮的输入框：
 * 点击按钮弹出惯用语列表（listview实现）；
 * 加载时未取到惯用语则按钮设置为gone，否则为VISIBLE；
 */
public class PhraseEditText extends FrameLayout implements View.OnClickListener {

	/**
	 * Callback for a chosen item; when set, it replaces the default insertion into the text.
	 */
	public interface OnPhraseItemClickListener {

		void onPhraseItemClick(AdapterView<?> parent, View view, int position,
				UserPhraseBean bean);

	}

	private ListView listView;
	/**
	 * Optional custom adapter; its positions must match the phrases list, since item clicks index
	 * phrases by position.
	 */
	private BaseAdapter adapter;
	EditText editText;

	Button button;

	PopupWindow popupWindow;

	/**
	 * The popup is built from this list, which is written by syncPhraseData on the main thread or
	 * directly by setPhrase.
	 */
	List<UserPhraseBean> phrases;

	private Context context;

	OnPhraseItemClickListener itemClickListener;

	public PhraseEditText(Context context) {
		super(context);
		init(context, null);
	}

	public PhraseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PhraseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater.from(getContext()).inflate(
				R.layout.model_ldview_locutionedittext, this);

		editText = (EditText) findViewById(R.id.et);
		button = (Button) findViewById(R.id.btn);
		button.setOnClickListener(this);
		// 文字顶部对齐
		editText.setGravity(Gravity.TOP);

		// Without attributes, as with the single-argument constructor, no styling is read and no
		// phrases load until syncPhraseData is called.
		if (attrs != null) {
			// 获取自定义属性和默认值
			TypedArray attributes = context.obtainStyledAttributes(attrs,
					R.styleable.LocutionEditText);

			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.CheckView);

			// -1 marks an absent attribute, leaving the EditText's own value in place.
			int minLines = attributes.getInt(R.styleable.LocutionEditText_minLines, -1);
			if (minLines != -1)
				editText.setMinLines(minLines);

			int maxLines = attributes.getInt(R.styleable.LocutionEditText_maxLines, -1);
			if (maxLines != -1)
				editText.setMaxLines(maxLines);

			int lines = attributes.getInt(R.styleable.LocutionEditText_lines, -1);
			if (lines != -1)
				editText.setLines(lines);

			String hint = attributes.getString(R.styleable.LocutionEditText_hint);
			if (!TextUtils.isEmpty(hint))
				editText.setHint(hint);

			int color = attributes.getColor(R.styleable.LocutionEditText_textColor,
					-1);
			if (color != -1)
				editText.setTextColor(color);

			// button

			Drawable bg = attributes
					.getDrawable(R.styleable.LocutionEditText_btnBackgroud);
			if (bg != null)
				button.setBackgroundDrawable(bg);

			String btnText = attributes.getString(R.styleable.LocutionEditText_btnText);
			if (!TextUtils.isEmpty(btnText))
				button.setText(btnText);

			color = attributes.getColor(R.styleable.LocutionEditText_btnTextColor,
					-1);
			if (color != -1)
				button.setTextColor(color);

			int size = attributes.getDimensionPixelSize(
					R.styleable.LocutionEditText_btnTextSize,
					-1);
			if (size != -1)
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

			// Text size and initial text come from the CheckView styleable rather than
			// LocutionEditText.
			size = typedArray.getDimensionPixelSize(
					R.styleable.CheckView_textSize, -1);
			if (size != -1)
				editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

			String text = typedArray.getString(R.styleable.CheckView_text);
			if (!TextUtils.isEmpty(text))
				editText.setText(text);

			int actDefId = attributes.getInt(R.styleable.LocutionEditText_actdefID, -1);

			// Both arrays are recycled after the last read and before the load starts; actDefId
			// has already been copied out.
			typedArray.recycle();
			attributes.recycle();

			// 同步取出actDefId对应的惯用语标语和内容
			if (-1 != actDefId) {
				syncPhraseData(actDefId);
			}
		}
	}

	public void syncPhraseData(final int actDefId) {

		// Dropped so the next click rebuilds the popup from whatever phrases holds at that time.
		popupWindow = null;
		ThreadManager.getShortPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					final List<UserPhraseBean> phrases = PhraseUtil
							.getUserPhrase(actDefId);
					// An empty result, like a thrown error, only hides the button; the phrases
					// field is left as it was.
					if (phrases != null && !phrases.isEmpty()) {
						UIUtils.runInMainThread(new Runnable() {

							@Override
							public void run() {
								button.setVisibility(View.VISIBLE);
								PhraseEditText.this.phrases = phrases;
							}
						});
					} else {
						UIUtils.runInMainThread(new Runnable() {

							@Override
							public void run() {
								button.setVisibility(View.GONE);
							}
						});
					}
				} catch (Exception e) {
					AppLog.error(PhraseEditText.class, e.getMessage(), e);
					UIUtils.runInMainThread(new Runnable() {

						@Override
						public void run() {
							button.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After the first pass the frame's height is fixed to the EditText's measured height, so
		// the frame is exactly as tall as the text box regardless of the button.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				editText.getMeasuredHeight(), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setPhrase(ArrayList<UserPhraseBean> phrases) {
		// As in syncPhraseData, the next click rebuilds the popup from these phrases.
		popupWindow = null;
		this.phrases = phrases;
	}

	public List<UserPhraseBean> getPhrase() {
		return phrases;
	}

	@Override
	public void onClick(View v) {
		// Does nothing while there are no phrases; once built, the popup is reused until the
		// phrases are replaced.
		if (phrases != null && !phrases.isEmpty()) {
			if (popupWindow == null) {
				initPopup();
			}
			showPopup(popupWindow, listView, button);
		}
	}

	public void setPhraseAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	private void initPopup() {
		listView = new WrapWidthListView(context);
		FrameLayout.LayoutParams listLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(listLp);
		listView.setBackgroundResource(android.R.drawable.alert_light_frame);

		if (adapter == null) {
			// The default list shows only each phrase's label, in the same order as phrases, so a
			// row's position is its index there.
			List<String> array = new ArrayList<String>(phrases.size());
			for (UserPhraseBean bean : phrases) {
				array.add(bean.getLabel());
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, array);
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissed first, so the popup is gone before the listener runs or the text
				// changes.
				popupWindow.dismiss();

				if (itemClickListener != null) {
					itemClickListener.onPhraseItemClick(parent, view, position,
							phrases.get(position));
				} else {
					int selectionIndex = editText.getSelectionStart();
					Editable editable = editText.getEditableText();
					String content = phrases.get(position).getPhraseContent();
					// The content is inserted only when the caret is strictly inside the text; a
					// caret at either end, or no selection (-1), appends it.
					if (selectionIndex > 0 && selectionIndex < editable.length()) {
						editable.insert(selectionIndex, content);
					} else {
						editText.append(content);
					}
				}
			}

		});

		// Focusable so it takes touches while open, and outside-touchable with a transparent
		// background so a touch outside closes it.
		popupWindow = new PopupWindow(listView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	public void setOnPhraseItemClickListener(
			OnPhraseItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private void showPopup(PopupWindow popup, View view, View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		int widthSpec = 0;
		int heightSpec = 0;
		{
			widthSpec = view.getMeasuredWidth();
			heightSpec = view.getMeasuredHeight();
			// A list not yet laid out reports zero, so it is measured with a loose 10000-pixel cap
			// to get its natural size.
			if (widthSpec == 0 || heightSpec == 0) {
				final int w = MeasureSpec.makeMeasureSpec(10000,
						MeasureSpec.AT_MOST);
				view.measure(w, w);
				widthSpec = view.getMeasuredWidth();
				heightSpec = view.getMeasuredHeight();
			}
		}

		// The popup's right edge sits 25 px right of the button's left edge, and its bottom 22 px
		// below the button's top. For example, a button at (600, 800) with a 300x200 list gives
		// (325, 622).
		int xPos = anchorRect.left - widthSpec + 25;

		int yPos = anchorRect.top - heightSpec + 22;

		boolean onTop = true;

		// If the list would start above the screen top, it opens downward from 22 px above the
		// button's bottom. For example, a top of 100 and a height of 200 give -78, so yPos becomes
		// bottom minus 22.
		if (yPos < 0) {
			onTop = false;
			yPos = anchorRect.bottom - 22;
		}

		if (onTop) {
			popupWindow.setAnimationStyle(R.style.Animations_GrowFromBottomRight);
		} else {
			popupWindow.setAnimationStyle(R.style.Animations_PopDownMenuRight);
		}

		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

}
