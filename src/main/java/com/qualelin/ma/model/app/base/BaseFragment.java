package com.qualelin.ma.model.app.base;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.Toast;

import com.qualelin.ma.model.app.tool.app.UIUtils;

/**
 * Base of the app's fragments; the parent is the screen that holds the fragment.
 */
public class BaseFragment extends Fragment {

	private BaseActivity parent;

	public void setParent(BaseActivity parent) {
		this.parent = parent;
	}

	/** The screen set by {@link #setParent}, else the activity the fragment is attached to. */
	public BaseActivity getParent() {
		return parent != null ? parent : (BaseActivity) getActivity();
	}

	public void runOnUiThread(Runnable runnable) {
		UIUtils.runInMainThread(runnable);
	}

	public void showShortToast(String text) {
		BaseActivity activity = getParent();
		if (activity != null) {
			activity.showShortToast(text);
		} else if (UIUtils.getContext() != null) {
			Toast.makeText(UIUtils.getContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/** A touch on the screen that holds the fragment; not handled here. */
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
