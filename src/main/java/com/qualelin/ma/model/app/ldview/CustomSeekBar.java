/*
 * Vertical layout with a value label above a SeekBar. The label shows progressBeginValue +
 * progress × progressFactor through a format string and slides sideways to sit over the thumb. The
 * constructor reads and sanitises the styled attributes and sets up the label, thumb and range. It
 * then installs a SeekBar listener that moves and updates the label and forwards every callback to
 * the optional external listener. transXper, the pixel shift per progress step, is computed in
 * onSizeChanged, so label positioning depends on the view having been given a size. With
 * hideWhenGetEnds set, the label is hidden at progress 0 and at the maximum.
 */
package com.qualelin.ma.model.app.ldview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.IllegalFormatException;

@SuppressLint("NewApi")
public class CustomSeekBar extends LinearLayout {
    TextView textView;
    SeekBar seekbar;
    String textFormat;
    boolean hideWhenGetEnds;//当SeekBar处于头尾是是否隐藏数值显示

    private Drawable seekbarProgressDrawable;
    private Drawable seekbarThumb;

    /**
     * Multiplier applied to the raw progress when computing the displayed value; forced to at
     * least 1.
     */
    private int progressFactor;//seekbar数值偏移量
    private int progressBeginValue;//seekbar起始值
    /**
     * Raw SeekBar progress to start at and to return to on reset, clamped to at least 0.
     */
    private int defualProgress;// 默认的进度条显示位置
    private int maxProgress;// 进度条最大值
    private float textSize;
    private int textColor;
    /**
     * Pixels the label moves per progress step; it is 0 until onSizeChanged runs.
     */
    private float transXper;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.model_ldview_custom_seekbar, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customSeekbar);
        textSize = a.getDimension(R.styleable.customSeekbar_showTextSize, UIUtils.dip2px(12));
        textColor = a.getColor(R.styleable.customSeekbar_showTextColor, Color.BLACK);
        textFormat = a.getString(R.styleable.customSeekbar_showTextFormat);
        if (TextUtils.isEmpty(textFormat)) {
            textFormat = "%d";
        }

        seekbarThumb = a.getDrawable(R.styleable.customSeekbar_seekbarThumb);
        seekbarProgressDrawable = a.getDrawable(R.styleable.customSeekbar_seekbarProgressDrawable);
        defualProgress = a.getInt(R.styleable.customSeekbar_defualProgress, 0);
        maxProgress = a.getInt(R.styleable.customSeekbar_maxProgress, 100);
        progressBeginValue = a.getInt(R.styleable.customSeekbar_progressBeginValue, 0);
        progressFactor = a.getInt(R.styleable.customSeekbar_progressFactor, 1);

        // The order of these checks matters. A negative default becomes 0, a non-positive max
        // becomes 100, and then a default above the max raises the max. For example, a default of
        // 150 with a max of 100 gives a max of 150.
        if (defualProgress < 0) {
            defualProgress = 0;
        }
        if (maxProgress <= 0) {
            maxProgress = 100;
        }
        if (defualProgress > maxProgress) {
            maxProgress = defualProgress;
        }
        if (progressFactor <= 0) {
            progressFactor = 1;
        }

        hideWhenGetEnds = a.getBoolean(R.styleable.customSeekbar_hideWhenGetEnds, false);

        a.recycle();

        textView = (TextView) findViewById(R.id.ldview_customseekbar_tv);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        try {
            // The initial label value uses the same formula as getTotalProgress. For example,
            // default 10, factor 2 and begin 1000 show 1020 with the default format. A bad format
            // is logged and the label keeps its layout text.
            textView.setText(String.format(textFormat, defualProgress * progressFactor + progressBeginValue));
        } catch (IllegalFormatException e) {
            AppLog.error(getClass(), "传入的textFormat属性格式不正确："+textFormat +", 应为:字符串+%d+字符串格式，其中%d自动匹配seekbar的值", e);
        }
        seekbar = (SeekBar) findViewById(R.id.ldview_customseekbar_sb);
        // seekbarThumb must end up set here, because onSizeChanged reads its width without a null
        // check. On API 16 and later the SeekBar's own thumb is used; on earlier versions a
        // bundled drawable is installed.
        if (seekbarThumb == null) {
            if (Build.VERSION.SDK_INT >= 16) {
                seekbarThumb = seekbar.getThumb();
            } else {
                seekbarThumb = getResources().getDrawable(R.drawable.model_ldview_customseekbar_defualt_thumb);
                seekbar.setThumb(seekbarThumb);
            }
        } else {
            seekbar.setThumb(seekbarThumb);
        }
        if (seekbarProgressDrawable != null) {
            seekbar.setProgressDrawable(seekbarProgressDrawable);
        }


        // Max is set before progress, so a default above the SeekBar's previous maximum is not
        // clamped.
        seekbar.setMax(maxProgress);
        seekbar.setProgress(defualProgress);

        if (hideWhenGetEnds) {
            if (defualProgress == 0 || defualProgress == maxProgress) {
                showValue(false);
            }
        }

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                moveTextView(seekBar);
                // At either end the label is hidden and its text left as it was; otherwise it is
                // shown and reformatted.
                if (hideWhenGetEnds && (progress == 0 || progress == seekbar.getMax())) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    try {
                        textView.setText(String.format(textFormat, getTotalProgress()));
                    } catch (IllegalFormatException e) {
                        // The bad format was logged in the constructor; the label keeps its text.
                    }
                }
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }
        });
    }

    final void moveTextView(SeekBar seekBar) {
        if (seekbarThumb != null) {
            // Offset = transXper × progress + half the thumb offset + half the thumb width − half
            // the label width, which centres the label over the thumb. For example, transXper 3.4,
            // progress 50, offset 20, thumb 40 and label 60 give 170 + 10 + 20 − 30 = 170 px.
            float translationX = transXper * seekBar.getProgress() + seekbar.getThumbOffset() / 2.0f + seekbarThumb.getIntrinsicWidth() / 2.0f - textView.getMeasuredWidth() / 2.0f;
            textView.setTranslationX(translationX);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spreads the width left after the thumb offset and thumb width over the max steps, e.g.
        // (400 − 20 − 40) / 100 = 3.4 px. The label is then placed for the default progress, not
        // the current one.
        transXper = (w - seekbar.getThumbOffset() * 1.0f - seekbarThumb.getIntrinsicWidth()) / seekbar.getMax();
        float translationX = transXper * defualProgress + seekbar.getThumbOffset() / 2.0f + seekbarThumb.getIntrinsicWidth() / 2.0f - textView.getMeasuredWidth() / 2.0f;
        textView.setTranslationX(translationX);
    }

    /**
     * Optional listener. Every forwarding callback checks it for null, so it can be set or cleared
     * at any time.
     */
    SeekBar.OnSeekBarChangeListener listener;

    public void setListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void showValue(boolean show) {
        textView.setVisibility(show ? VISIBLE : INVISIBLE);
    }


    /**
     * 重置滚轮至默认值
     */
    public void reset() {
        // Returns to the sanitised default through setProgress, so the label and the external
        // listener update too.
        setProgress(defualProgress);
    }

    public void setProgress(int progress) {
        // SeekBar.setProgress clamps to the range. A changed value goes through the listener
        // above, which updates the label and reaches the external listener with fromUser false.
        seekbar.setProgress(progress);
    }

    /**
     * 获取seekbar数据 = 当前实际进度 * 偏移量 + 起始值
     */
    public int getTotalProgress() {
        //例如 总进度200，偏移量 2，起始值 1000， 当前实际进度 100，获取到的实际seekbar的值应为 1000+100*2 = 1200
        return progressBeginValue + seekbar.getProgress() * progressFactor;
    }

    /**
     * 默认初始值
     */
    public int getDefaultProgress() {
        return this.defualProgress;
    }

    public int getMaxProgress() {
        return seekbar.getMax();
    }

    /**
     * 当前实际进度
     */
    public int getRealProgress() {
        return seekbar.getProgress();
    }

}
