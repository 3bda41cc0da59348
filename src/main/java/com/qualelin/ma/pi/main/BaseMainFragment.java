/*
 * Shared base for the main screen's fragments that wires up the action bar. The left button opens
 * the left menu on MainActivity, and the right button toggles the right menu when a subclass
 * enables it. The title comes from a getTitle override, or from the "title" argument when that
 * override returns null.
 */
package com.qualelin.ma.pi.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.BaseFragment;
import com.qualelin.ma.pi.R;

public class BaseMainFragment extends BaseFragment implements
        View.OnClickListener {
    public static final String KEY_TITLE = "title";
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment must be created with an arguments bundle, and a missing title key gives an
        // empty string.
        title = arguments.getString(KEY_TITLE, "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View menuBtn = view.findViewById(R.id.tv_actionbar_left);
        if (menuBtn != null) {
            menuBtn.setOnClickListener(this);
        }
        View rightMenuBtn = view.findViewById(R.id.tv_actionbar_right);
        // The right button is made visible and clickable only when isShowRightMenu returns true,
        // which is false by default.
        if (rightMenuBtn != null && isShowRightMenu()) {
            rightMenuBtn.setOnClickListener(this);
            rightMenuBtn.setVisibility(View.VISIBLE);
        }
        TextView titleTextView = (TextView) view.findViewById(R.id.tv_actionbar_title);
        if (titleTextView != null) {
            String t = getTitle();
            titleTextView.setText(t == null ? title : t);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_actionbar_left:
                ((MainActivity) getParent()).mHolderLeft.toggleMenu(true);
                break;
            case R.id.tv_actionbar_right:
                ((MainActivity) getParent()).mHolderRight.toggleMenu();
                break;
        }
    }


    /**
     * Subclasses override this to set a title, and returning null falls back to the argument.
     */
    protected String getTitle() {
        return null;
    }

    protected boolean isShowRightMenu() {
        return false;
    }
}
