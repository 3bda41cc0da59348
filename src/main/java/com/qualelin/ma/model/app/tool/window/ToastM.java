/*
 * A Toast subclass whose makeText builds its own view: white 18sp centred text with dip10 padding
 * on a black full-size LinearLayout, shown at the bottom with a vertical offset of three paddings.
 * The resource-id overload resolves the string and delegates.
 */
package com.qualelin.ma.model.app.tool.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.model.app.tool.R;

public class ToastM extends Toast {
	public ToastM(Context context) {
		super(context);
	}

	public static ToastM makeText(Context context, String show, int time) {
		ToastM toast = new ToastM(context);
		LinearLayout mLinearLayout = new LinearLayout(context);
		mLinearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mLinearLayout.setBackgroundColor(Color.BLACK);

		TextView mTextView = new TextView(context);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		// getDimensionPixelSize converts the dimension to whole pixels. A 20 px padding gives a
		// bottom offset of 60 px.
		int padding=context.getResources().getDimensionPixelSize(	R.dimen.dip10);
		mTextView.setPadding(padding, padding,padding, padding);
		mTextView.setGravity(Gravity.CENTER);
		mLinearLayout.addView(mTextView,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		toast.setView(mLinearLayout);
		// time is passed unchanged to setDuration.
		toast.setDuration(time);
		toast.setGravity(Gravity.BOTTOM, 0, padding*3);
		mTextView.setText(show);
		return toast;

	}
	
	
	public static ToastM makeText(Context context, int showId, int time) {
		return makeText(context, context.getString(showId), time);
	}
}
