/*
 * Builds the left slide-out tab menu over MainActivity with the MenuDrawer library: the
 * constructor attaches the drawer and lazily creates a ListView backed by MenuAdapter over the
 * activity's tab list. Row clicks all run one listener, whether they come from the user or from
 * openTab and onBackPressed through performItemClick. That listener restyles the highlighted row,
 * records the active position in the adapter and asks the activity to open that tab. The activity
 * checks and toggles the drawer through isMenuOpen and toggleMenu.
 */
package com.qualelin.ma.pi.main;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;

import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 左侧标签栏
 */
public class LeftMenuHolder {

    MenuDrawer mDrawerLeft;

    ListView mListLeft;

    MainActivity activity;
    /**
     * 左侧标签栏适配器
     */
    MenuAdapter mAdapterLeft;

    /**
     * Same list instance the activity holds, so a row position is also the tab ID passed to
     * MainActivity.openTab.
     */
    List<TabWidgetBean> tabList;
    private View mRootView;

    public LeftMenuHolder(MainActivity activity, List<TabWidgetBean> tabList) {
        this.activity = activity;
        this.tabList = tabList;
        initLeftMenu();
    }

    /**
     * 初始化LeftMenu
     */
    private void initLeftMenu() {
        final Resources resources = UIUtils.getResources();
        // MainActivity creates this holder in initMenu, after setContentView, so the drawer
        // attaches to an activity that already has its layout.
        mDrawerLeft = MenuDrawer.attach(activity, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);

        mDrawerLeft.setMenuView(getView());
        // 阴影透明图片
        mDrawerLeft.setDropShadow(resources.getDrawable(R.drawable.shadow_left));
        // 菜单背景：背景图上叠加半透明黑色
        mDrawerLeft.getMenuContainer().setBackgroundDrawable(new BitmapDrawable(resources, BitmapFactory.decodeResource(
                resources, R.drawable.bg_home)) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                // Draws the background bitmap first, then fills the whole canvas with black at
                // alpha 192 of 255 (about 75% opaque) to darken it behind the rows.
                canvas.drawARGB(192, 0, 0, 0);
            }
        });
        // 菜单大小
        mDrawerLeft.setMenuSize(resources.getDimensionPixelSize(R.dimen.menudrawer_left_size));
    }

    protected View initView() {
        mListLeft = new ListView(activity);
        mAdapterLeft = new MenuAdapter(activity, tabList);
        mListLeft.setAdapter(mAdapterLeft);
        mListLeft.setDividerHeight(0);
        mListLeft.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TabWidgetBean bean = tabList.get(position);
                // Only fragment tabs close the drawer; an activity tab starts a new screen and
                // leaves the drawer as it was.
                if (bean.isFragment) {
                    mDrawerLeft.closeMenu();
                }
                int oldPos = mAdapterLeft.mActivePosition;
                // Clicking the row that is already active does nothing more, so the shown fragment
                // is not reopened.
                if (position != oldPos) {
                    // The highlight and mActivePosition move only for fragment tabs, so after an
                    // activity tab is launched the previous fragment row stays marked.
                    if (bean.isFragment) {
                        if (view != null) {
                            mAdapterLeft.changeView(view, true);
                        }
                        // Converts the adapter position to a child index; if the old row is
                        // scrolled out of view this is null, and that row is restyled on its next
                        // getView from the updated mActivePosition.
                        View oldView = mListLeft.getChildAt(oldPos - mListLeft.getFirstVisiblePosition());
                        if (oldView != null) {
                            mAdapterLeft.changeView(oldView, false);
                        }
                        mAdapterLeft.mActivePosition = position;
                    }
                    if (activity != null) {
                        activity.openTab(position);
                    }
                }

            }
        });
        return mListLeft;
    }

    public void openTab(int pos) {
        // The row view is null when pos is off screen; the click listener skips restyling a null
        // view but still opens the tab.
        mListLeft.performItemClick(mListLeft.getChildAt(pos - mListLeft.getFirstVisiblePosition()), pos, pos);
    }

    /**
     * The list is built on first call and reused, so the drawer and later callers share one
     * ListView.
     */
    public View getView() {
        if (mRootView == null) {
            mRootView = initView();
        }
        return mRootView;
    }

    /**
     * 菜单状态
     */
    public boolean isMenuOpen() {
        return mDrawerLeft == null ? false : mDrawerLeft.isMenuVisible();
    }

    /**
     * 开关菜单
     */
    public void toggleMenu(boolean animate) {
        if (mDrawerLeft != null) {
            mDrawerLeft.toggleMenu(animate);
        }
    }

    /**
     * 返回键按下
     */
    public boolean onBackPressed() {
        boolean handled = true;
        if (mDrawerLeft.isMenuVisible()) {
            //关闭菜单
            mDrawerLeft.toggleMenu();
        } else {
            // Back on any tab other than the first goes to tab 0 through the same click path; on
            // tab 0 it returns false so MainActivity can show the exit dialog.
            if (activity.curTabID != 0) {
                //回到第一个标签
                mListLeft.performItemClick(mListLeft.getChildAt(0), 0, 0);
            } else {
                handled = false;
            }
        }
        return handled;
    }
}
