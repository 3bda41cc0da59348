package com.qualelin.ma.model.app.ldview.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Alert dialog in the sweet-alert style: a type mark (error, success, warning or a spinner for
 * progress), a title, a content text or a custom content view, and up to three buttons (cancel,
 * other, confirm). Every setter works before and after show(). A button without a listener just
 * dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    private int mAlertType;
    private TextView mTypeMark;
    private ProgressBar mProgress;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private FrameLayout mCustomContainer;
    private View mSweetContentView;
    private Button mCancelButton;
    private Button mOtherButton;
    private Button mConfirmButton;

    private boolean mShowTitle = true;
    private boolean mShowContent;
    private boolean mShowCancel;
    private boolean mShowOther;

    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mOtherClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        buildViews();
        changeAlertType(alertType);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getContext().getResources().getDisplayMetrics());
    }

    private void buildViews() {
        Context ctx = getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackgroundDrawable(bg);
        root.setMinimumWidth(dp(260));

        mTypeMark = new TextView(ctx);
        mTypeMark.setGravity(Gravity.CENTER);
        mTypeMark.setTextSize(32);
        mTypeMark.setTextColor(Color.WHITE);
        root.addView(mTypeMark, new LinearLayout.LayoutParams(dp(56), dp(56)));
        mProgress = new ProgressBar(ctx);
        root.addView(mProgress, new LinearLayout.LayoutParams(dp(48), dp(48)));

        mTitleTextView = new TextView(ctx);
        mTitleTextView.setTextSize(19);
        mTitleTextView.setTextColor(0xff575757);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setPadding(0, dp(8), 0, dp(4));
        root.addView(mTitleTextView, wrap());

        mContentTextView = new TextView(ctx);
        mContentTextView.setTextSize(15);
        mContentTextView.setTextColor(0xff797979);
        mContentTextView.setGravity(Gravity.CENTER);
        root.addView(mContentTextView, wrap());

        mCustomContainer = new FrameLayout(ctx);
        mCustomContainer.setVisibility(View.GONE);
        root.addView(mCustomContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(12), 0, 0);
        mCancelButton = addButton(buttons, "取消", 0xff757575);
        mOtherButton = addButton(buttons, "取消", 0xff757575);
        mConfirmButton = addButton(buttons, "确定", 0xff1976d2);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Button addButton(LinearLayout parent, String text, int color) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setTextColor(Color.WHITE);
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(4));
        b.setBackgroundDrawable(d);
        b.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(dp(4), 0, dp(4), 0);
        parent.addView(b, lp);
        return b;
    }

    /** Applies the type and the show flags to the views. */
    private void refreshViews() {
        int markColor;
        String mark;
        switch (mAlertType) {
            case ERROR_TYPE:
                markColor = 0xfff27474;
                mark = "✕";
                break;
            case SUCCESS_TYPE:
                markColor = 0xffa5dc86;
                mark = "✓";
                break;
            case WARNING_TYPE:
                markColor = 0xfff8bb86;
                mark = "!";
                break;
            default:
                markColor = 0;
                mark = null;
                break;
        }
        if (mark == null) {
            mTypeMark.setVisibility(View.GONE);
        } else {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(markColor);
            mTypeMark.setBackgroundDrawable(d);
            mTypeMark.setText(mark);
            mTypeMark.setVisibility(View.VISIBLE);
        }
        mProgress.setVisibility(mAlertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        mTitleTextView.setVisibility(mShowTitle && mTitleTextView.getText().length() > 0
                ? View.VISIBLE : View.GONE);
        mContentTextView.setVisibility(mShowContent ? View.VISIBLE : View.GONE);
        // The other button carries the cancel text: shown, it stands in for the cancel button.
        mCancelButton.setVisibility(mShowCancel && !mShowOther ? View.VISIBLE : View.GONE);
        mOtherButton.setVisibility(mShowOther ? View.VISIBLE : View.GONE);
        // A progress dialog has nothing to confirm.
        mConfirmButton.setVisibility(mAlertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    }

    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        refreshViews();
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleTextView.setText(text == null ? "" : text);
        refreshViews();
        return this;
    }

    /** The dialog has no window title: the title text shows it. */
    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title == null ? null : title.toString());
    }

    public SweetAlertDialog setContentText(String text) {
        mContentTextView.setText(text == null ? "" : text);
        if (text != null) {
            mShowContent = true;
        }
        refreshViews();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        // The other button has no text of its own; it carries the cancel text.
        mOtherButton.setText(text);
        // A cancel text is offered to the user.
        return showCancelButton(true);
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /** A listener shows the other button, null hides it. */
    public SweetAlertDialog setOtherClickListener(OnSweetClickListener listener) {
        mOtherClickListener = listener;
        return showOtherButton(listener != null);
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        refreshViews();
        return this;
    }

    public SweetAlertDialog showContentText(boolean isShow) {
        mShowContent = isShow;
        refreshViews();
        return this;
    }

    public SweetAlertDialog showTitleText(boolean isShow) {
        mShowTitle = isShow;
        refreshViews();
        return this;
    }

    public SweetAlertDialog showOtherButton(boolean isShow) {
        mShowOther = isShow;
        refreshViews();
        return this;
    }

    public SweetAlertDialog setCancelAble(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public SweetAlertDialog setSweetContentView(View view) {
        mCustomContainer.removeAllViews();
        mSweetContentView = view;
        if (view != null) {
            // A view kept by the caller may still sit in an earlier dialog.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mCustomContainer.addView(view);
        }
        mCustomContainer.setVisibility(view == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setSweetContentView(int layoutResID) {
        return setSweetContentView(LayoutInflater.from(getContext())
                .inflate(layoutResID, mCustomContainer, false));
    }

    public View getSweetContentView() {
        return mSweetContentView;
    }

    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        OnSweetClickListener listener;
        if (v == mCancelButton) {
            listener = mCancelClickListener;
        } else if (v == mOtherButton) {
            listener = mOtherClickListener;
        } else {
            listener = mConfirmClickListener;
        }
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }
}
