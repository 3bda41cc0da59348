/*
 * Drives a phrase edit dialog: refreshView fills the title and content fields from the held
 * UserPhraseBean, or clears them when there is none. The OK button turns the trimmed text back
 * into a bean for the delegate. A null bean means add mode, which creates a new bean on OK;
 * otherwise the held bean itself is edited and passed to onUpdatePhrase. Cancel, and an OK with no
 * change, both report onCancel.
 */
package com.qualelin.ma.modle.app.phrase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.tool.app.UIUtils;

@SuppressLint("InflateParams")
public class PhraseHolder extends BaseHolder<UserPhraseBean> implements
		View.OnClickListener {

	/**
	 * Callbacks for the dialog's outcome; every call site checks the delegate for null first.
	 */
	protected interface PhraseHolderDelegate {

		void onCancel();

		void onAddPhrase(UserPhraseBean phrase);

		void onUpdatePhrase(UserPhraseBean phrase);
	}

	private EditText titleEditText;
	private EditText contentEditText;
	private PhraseHolderDelegate delegate;
	/**
	 * Set only by refreshView, so the OK handler relies on refreshView having run for the current
	 * data.
	 */
	private boolean addMode;

	public PhraseHolder(Context context, PhraseHolderDelegate delegate) {
		super(context, false);
		this.delegate = delegate;
	}

	@Override
	protected View initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.model_phrase_dialog_phrase, null);

		titleEditText = (EditText) view
				.findViewById(R.id.model_phrase_et_title);
		contentEditText = (EditText) view
				.findViewById(R.id.model_phrase_et_content);

		view.findViewById(R.id.model_phrase_btn_ok).setOnClickListener(this);
		view.findViewById(R.id.model_phrase_btn_cancel)
				.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		UserPhraseBean phrase = getData();
		addMode = phrase == null;
		if (addMode) {
			titleEditText.setText("");
			contentEditText.setText("");
		} else {
			titleEditText.setText(phrase.getLabel());
			contentEditText.setText(phrase.getPhraseContent());
		}

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.model_phrase_btn_cancel) {
			if (delegate != null) {
				delegate.onCancel();
			}
		} else if (vid == R.id.model_phrase_btn_ok) {
			String title = titleEditText.getText().toString().trim();
			String content = contentEditText.getText().toString().trim();
			if (checkInput(title, content)) {
				UserPhraseBean phrase = getData();
				if (addMode) {
					phrase = new UserPhraseBean();
				} else {
					// In edit mode, text equal to the stored label and content after trimming is
					// treated as a cancel, and the bean is left untouched.
					if (TextUtils.equals(title, phrase.getLabel())
							&& TextUtils.equals(content,
									phrase.getPhraseContent())) {// 无变化
						if (delegate != null) {
							delegate.onCancel();
						}
						return;
					}
				}
				// In edit mode this overwrites the bean returned by getData, so the delegate
				// receives the same instance the holder keeps.
				phrase.setLabel(title);
				phrase.setPhraseContent(content);
				if (addMode) {
					if (delegate != null) {
						delegate.onAddPhrase(phrase);
					}
				} else {
					if (delegate != null) {
						delegate.onUpdatePhrase(phrase);
					}
				}
			}
		}
	}

	/**
	 * The title is checked first, so with both fields empty only the title message is shown; a
	 * false result leaves the dialog open without calling the delegate.
	 */
	private boolean checkInput(String title, String content) {
		boolean isContinue = false;
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(UIUtils.getContext(), "惯用语标题不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(UIUtils.getContext(), "惯用语内容不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			isContinue = true;
		}
		return isContinue;
	}

}
