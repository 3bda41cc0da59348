/*
 * AnimShowView subclass that adds only the XML-inflation constructor, so it keeps the inherited
 * downward show and dismiss animations.
 */
package com.qualelin.ma.model.app.ldview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

/**
 * 带动画显示、隐藏的布局(只能放一个子布局)，设计类似于包含一个列表的气泡
 */
@SuppressLint("ClickableViewAccessibility")
public class AnimDownView extends AnimShowView {

    public AnimDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
