/*
 * A vertical LinearLayout that puts a row of RadioButton titles above a CustomViewPager and keeps
 * the two in step in both directions. The constructors read title styling from attributes via
 * init(). setViewPagerAdapter() then builds the title group and pager lazily through checkInit(),
 * adds one button per page with its id set to the page index, attaches the adapter, and posts the
 * initial selection. Checking a button moves the pager to that index; selecting a page checks the
 * matching button.
 */
package com.qualelin.ma.model.app.ldview.pager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qualelin.ma.model.app.ldview.R;

/**
 * RadioGroup + ViewPager group combine
 */
public class TitleViewPager extends LinearLayout {


    public TitleViewPager(Context context) {
        super(context);
        init(null, 0);
    }

    public TitleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TitleViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    /**
     * Attributes not set in XML fall back to code defaults: 13 for text size, 10dp margins, and
     * paddings of 10dp left/right and 5dp top/bottom.
     */
    private void init(AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TitleViewPager, defStyle, 0);
        mTitleTextColor = a.getColorStateList(R.styleable.TitleViewPager_ldTitleTColor);
        if (mTitleTextColor == null) {
            mTitleTextColor = getResources().getColorStateList(R.color.model_ldview_selector_titleviewpager_default_textcolor);
        }
        //默认字体13sp
        mTitleTextSize = a.getFloat(R.styleable.TitleViewPager_ldTitleTextSize, 13f);
        //默认背景
        mTitleBackgroudRes = a.getResourceId(R.styleable.TitleViewPager_ldTitleBackgroundRes, R.drawable.model_ldview_selector_titleviewpager_title_bg_default);
        float density = getResources().getDisplayMetrics().density;
        // dp is converted to px with rounding to nearest: at density 3, 10 × 3 + 0.5 = 30.5, which
        // becomes 30px.
        mTitleMargin = a.getDimensionPixelSize(R.styleable.TitleViewPager_ldTitleMargin, (int) (defaultMargin * density + 0.5f));
        mTitlesMarginBegin = a.getDimensionPixelSize(R.styleable.TitleViewPager_ldTitlesMarginBegin, (int) (defaultMargin * density + 0.5f));

        //默认左右 padding 10dp，上下 padding 5dp
        int defaultTitlePadding = (int) (5 * density + 0.5f);

        // Shifting left by one doubles the value: at density 2, the 10px vertical default becomes
        // 20px left and right.
        mTitlesPaddingLeft = a.getDimensionPixelSize(R.styleable.TitleViewPager_ldTitlePaddingLeft, defaultTitlePadding << 1);
        mTitlesPaddingRight = a.getDimensionPixelSize(R.styleable.TitleViewPager_ldTitlesPaddingRight, defaultTitlePadding << 1);
        mTitlesPaddingTop = a.getDimensionPixelSize(R.styleable.TitleViewPager_ldTitlesPaddingTop, defaultTitlePadding);
        mTitlesPaddingBottom = a.getDimensionPixelSize(R.styleable.TitleViewPager_ldTitlesPaddingBottom, defaultTitlePadding);
        //默认选中位置
        defaultCheckPosition = a.getInteger(R.styleable.TitleViewPager_ldDefaultCheckPosition, 0);
        a.recycle();
    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        if (adapter == null) throw new NullPointerException("adapter cannot be null!");
        checkInit();
        // Each page needs a non-empty title, because getTitleView() throws on an empty one.
        for (int i = 0; i < adapter.getCount(); i++) {
            titleGroup.addView(getTitleView(adapter.getPageTitle(i).toString(), i), i);
        }
        pager.setAdapter(adapter);
        // The limit equals the page count, so every page stays alive instead of being rebuilt on
        // swipe.
        pager.setOffscreenPageLimit(adapter.getCount());

        // The check is posted so it runs after the current pass. clearCheck() first makes check()
        // a real change even when the same id was checked before, so the listener moves the pager.
        post(new Runnable() {
            @Override
            public void run() {
                titleGroup.clearCheck();
                titleGroup.check(defaultCheckPosition);
            }
        });
    }

    /**
     * On a second call, the existing group is emptied and the existing pager reused, so the new
     * adapter replaces the old one.
     */
    private void checkInit() {
        if (titleGroup == null) {
            titleGroup = new RadioGroup(getContext());
            titleGroup.setOrientation(HORIZONTAL);
            LayoutParams paramss = generateDefaultLayoutParams();
            paramss.leftMargin = mTitlesMarginBegin;
            paramss.gravity = Gravity.LEFT;
            addView(titleGroup, paramss);
            titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Ids equal page indices, so the checked id is the page to show.
                    pager.setCurrentItem(checkedId, true);
                }
            });
        } else {
            titleGroup.removeAllViews();
        }


        if (pager == null) {
            pager = new CustomViewPager(getContext());
            addView(pager);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    int checkedId = titleGroup.getCheckedRadioButtonId();
                    // The guard stops re-checking a button that is already checked, which would
                    // otherwise trigger the checked listener and setCurrentItem() again.
                    if (checkedId != position) {
                        RadioButton checkRadioButton = (RadioButton) titleGroup.findViewById(position);
                        checkRadioButton.setChecked(true);
                    }
                }
            });
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    private RadioButton getTitleView(String title, int id) {
        if (TextUtils.isEmpty(title)) throw new NullPointerException("title cannot be null or empty!");
        RadioButton radioButton = new RadioButton(getContext());

        //设置文本
        radioButton.setText(title);
        //清空drawable
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置文字颜色和padding
        radioButton.setTextColor(mTitleTextColor);
        radioButton.setPadding(mTitlesPaddingLeft, mTitlesPaddingTop, mTitlesPaddingRight, mTitlesPaddingBottom);
        //设置文字大小
        radioButton.setTextSize(mTitleTextSize);
        radioButton.setBackgroundResource(mTitleBackgroudRes);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = mTitleMargin;
        radioButton.setLayoutParams(params);
        // Page index as id, e.g. 0 for the first page; the two listeners above depend on this
        // match.
        radioButton.setId(id);
        return radioButton;
    }
    /**
     * 配置数值
     */
    int defaultCheckPosition;
    private int mTitleMargin;
    private int mTitlesMarginBegin;
    private int mTitleBackgroudRes;
    private float mTitleTextSize;
    private int mTitlesPaddingTop;
    private int mTitlesPaddingBottom;
    private int mTitlesPaddingLeft;
    private int mTitlesPaddingRight;
    private ColorStateList mTitleTextColor;
    private static final int defaultMargin = 10;
    /**
     * Package-private and null until setViewPagerAdapter() runs, so getViewPager() returns null
     * before that.
     */
    RadioGroup titleGroup;
    CustomViewPager pager;


}
