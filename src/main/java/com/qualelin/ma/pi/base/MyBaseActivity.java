/*
 * Builds a custom action bar with a title and left and right text menus for activities, and can
 * turn the left menu into a back button or the right one into a styled menu item. The instance
 * initActionBar calls the static builder with this activity as both click listeners. It stores the
 * three returned views, then passes them to an empty hook that subclasses can override. Clicks
 * reach onClick, which treats a left click as back only after setLeftArrowAsUp() has been called.
 */
package com.qualelin.ma.pi.base;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;

public abstract class MyBaseActivity extends BaseActivity implements View.OnClickListener {
    protected TextView mTvTitle;//标题
    protected TextView mTvMenuLeft;//左侧菜单
    public TextView mTvMenuRight;//右侧菜单
    /**
     * Stays false until setLeftArrowAsUp() is called, and gates onClick.
     */
    private boolean isLeftAsUp = false;

    @Override
    @SuppressLint("InflateParams")
    protected void initActionBar(CharSequence title) {
        // The builder gets isLeftAsUp false and no right text, so both menus start plain. The
        // title shown comes from activity.getTitle().
        TextView[] views = initActionBar(this, false, this, null, this);
        mTvTitle = views[0];
        mTvMenuLeft = views[1];
        mTvMenuRight = views[2];
        // The hook runs after the fields are set, so overrides can already use mTvTitle and the
        // two menus.
        initActionBar(mTvTitle, mTvMenuLeft, mTvMenuRight);
    }

    protected void initActionBar(TextView tvTitle, TextView tvLeft, TextView tvRight) {

    }

    /**
     * Returns the views in fixed order: index 0 is the title, 1 the left menu and 2 the right
     * menu. The activity must have a support action bar, because the calls below dereference it
     * without a null check.
     */
    public static TextView[] initActionBar(
            final BaseActivity activity,
            boolean isLeftAsUp,
            View.OnClickListener leftOnClickListener,
            String rightMenu,
            View.OnClickListener rightOnClickListener) {
        ActionBar.LayoutParams layoutParams;

        layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        // The layout is inflated with no parent, so the layout parameters passed to setCustomView
        // decide its size.
        View customView = activity.getLayoutInflater().inflate(R.layout.layout_actionbar, null);
        TextView mTvTitle = (TextView) customView.findViewById(R.id.tv_actionbar_title);
        mTvTitle.setText(activity.getTitle());//设置默认标题

        TextView mTvMenuLeft = (TextView) customView.findViewById(R.id.tv_actionbar_left);
        TextView mTvMenuRight = (TextView) customView.findViewById(R.id.tv_actionbar_right);

        mTvMenuLeft.setOnClickListener(leftOnClickListener);
        mTvMenuRight.setOnClickListener(rightOnClickListener);

        activity.getSupportActionBar().setCustomView(customView, layoutParams);

        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces the whole option mask, leaving the custom view as the only
        // enabled display option.
        activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);

        if (isLeftAsUp) {
            setLeftArrowAsUp(mTvMenuLeft);

            // The back action is added only when no left listener was given. A listener that was
            // given keeps receiving left clicks.
            if (leftOnClickListener == null) {
                mTvMenuLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.onBackPressed();
                    }
                });
            }
        }

        // When rightMenu is null, the right view keeps the text and style from the layout.
        if (rightMenu != null) {
            setRightAsMenuItem(mTvMenuRight, rightMenu);
        }

        return new TextView[]{mTvTitle, mTvMenuLeft, mTvMenuRight};
    }

    private static void setLeftArrowAsUp(TextView mTvMenuLeft) {
        if (mTvMenuLeft != null) {
            mTvMenuLeft.setText("返回");
            mTvMenuLeft.setCompoundDrawablesWithIntrinsicBounds(
                    UIUtils.getDrawable(R.drawable.ic_left_arrow), null, null, null);
        }
    }

    private static void setRightAsMenuItem(TextView mTvMenuRight, String rightMenu) {
        if (mTvMenuRight != null) {
            mTvMenuRight.setText(rightMenu);
            // setTextSize with one argument uses sp units.
            mTvMenuRight.setTextSize(14);
            mTvMenuRight.setBackgroundResource(R.drawable.base_selector_actionbar_menuitem_bg);
            mTvMenuRight.setTextColor(UIUtils.getColorStateList(R.color.base_selector_actionbar_menuitem_text));
            // Converts 10dp to pixels for the screen density; at density 2.0 this gives 20px.
            // Integer division makes the top and bottom padding 5px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mTvMenuRight.getResources().getDisplayMetrics());
            mTvMenuRight.setPadding(padding, padding / 4, padding, padding / 4);
        }
    }

    /**
     * Inflates include_top into the activity's root layout, the first child of the content frame,
     * and then twice moves the last child to the front. If two views are added to root [A,B],
     * giving [A,B,X,Y], the moves produce [Y,A,B,X] and then [X,Y,A,B]. The added views then lead,
     * in their own order.
     */
    public static ViewGroup addIncludeTop(BaseActivity activity) {
        ViewGroup decorView = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        LayoutInflater.from(activity).inflate(R.layout.include_top, decorView, true);

        View viewAreaCode = decorView.getChildAt(decorView.getChildCount() - 1);
        decorView.removeViewAt(decorView.getChildCount() - 1);
        decorView.addView(viewAreaCode, 0);
        View viewMenu = decorView.getChildAt(decorView.getChildCount() - 1);
        decorView.removeViewAt(decorView.getChildCount() - 1);
        decorView.addView(viewMenu, 0);

        return decorView;
    }

    protected void setLeftArrowAsUp() {
        // The flag is set first so that onClick starts treating left clicks as back.
        isLeftAsUp = true;
        setLeftArrowAsUp(mTvMenuLeft);
    }

    protected void setRightAsMenuItem(String rightMenu) {
        setRightAsMenuItem(mTvMenuRight, rightMenu);
    }

    public void setTitle(String title) {
        // Does nothing before initActionBar has assigned mTvTitle.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        // Right-menu clicks also arrive here but match no case.
        if (!isLeftAsUp) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_actionbar_left:
                onBackPressed();
                break;
        }
    }
}
