/*
 * A Button that cycles through up to three background-and-text states, read from XML attributes or
 * set through the setters. Each click moves to the next state and wraps to the first. The default
 * state is applied once, after the first global layout. Every state change goes through
 * initByState, which applies the background and text and then notifies the optional listener.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import java.util.ArrayList;

/**
 * 最多3种状态，每次点击本控件切换到下一种状态效果
 *
 */
public class StateButton extends Button {
    /**
     * Starts at -1 so that the first initByState call, even for state 0, is not skipped as
     * unchanged.
     */
    int currentState = -1;
    int stateCount;
    int defualtState = 0;
    ArrayList<Drawable> stateBacks;
    private ArrayList<CharSequence> stateTexts;

    public StateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered through super because this class's own setOnClickListener drops every
        // listener.
        super.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stateBacks == null || stateBacks.size() == 0) {
                    return;
                }
                // From -1 this gives 0; with three states, 2 wraps to (2+1)%3 = 0.
                int state = (currentState + 1) % stateCount;
                initByState(state);
            }
        });
        initSelf(context, attrs);
        // 布局完成后再应用默认状态
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed inside the callback, so the default state is applied only on the
                        // first layout; setDefualtState has no effect after that.
                        getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        initByState(defualtState);
                    }
                });
    }

    public StateButton(Context context) {
        this(context, null, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    /**
     * 取得StateButton自定义属性
     */
    private void initSelf(Context context, AttributeSet attrs) {
        // Without attrs (the one-argument constructor) the lists stay null and stateCount stays 0,
        // so initByState ignores every state until setStateBacks is called.
        if (null != attrs) {
            stateBacks = new ArrayList<Drawable>();
            stateTexts = new ArrayList<CharSequence>();
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StateButton);
            defualtState = ta.getInteger(R.styleable.StateButton_defualtState, 0);
            Drawable back1 = ta.getDrawable(R.styleable.StateButton_backgroudState1);
            String text1 = ta.getString(R.styleable.StateButton_textState1);
            Drawable back2 = ta.getDrawable(R.styleable.StateButton_backgroudState2);
            String text2 = ta.getString(R.styleable.StateButton_textState2);
            Drawable back3 = ta.getDrawable(R.styleable.StateButton_backgroudState3);
            String text3 = ta.getString(R.styleable.StateButton_textState3);
            addState(back1, text1);
            addState(back2, text2);
            addState(back3, text3);
            // Only kept slots are counted, so empty slots shift later ones down: if only slots 1
            // and 3 are set, slot 3 becomes state 1.
            stateCount = stateBacks.size();
            ta.recycle();
        }
    }

    /**
     * A slot is kept when it has a background (its text may be empty) or, with no background, when
     * it has text; otherwise it is skipped.
     */
    private void addState(Drawable back, String text) {
        boolean hasText = !TextUtils.isEmpty(text);
        if (back != null) {
            stateBacks.add(back);
            stateTexts.add(hasText ? text : "");
        } else {
            if (hasText) {
                // A text-only slot gets a black background so that both lists keep the same
                // indexes.
                stateBacks.add(new ColorDrawable(android.graphics.Color.BLACK));
                stateTexts.add(text);
            }
        }
    }

    /**
     * Left empty on purpose; callers observe changes with setOnStateChangeListener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    public void setDefualtState(int defualtState) {
        this.defualtState = defualtState;
    }

    public void setCurState(int currentState) {
        initByState(currentState);
    }

    final void initByState(int state) {
        if (state < 0 || state > stateCount - 1) {
            return;
        }
        // Re-applying the current state does nothing, so the listener fires only on real changes.
        if (currentState == state) {
            return;
        }
        this.currentState = state;
        if (stateBacks != null && stateBacks.size() > currentState) {
            setBackgroundDrawable(stateBacks.get(currentState));
        }
        if (stateTexts != null && stateTexts.size() > currentState) {
            setText(stateTexts.get(currentState));
        } else {
            // Texts shorter than the backgrounds give an empty text for the missing indexes.
            setText("");
        }
        if (listener != null) {
            listener.onStateChange(currentState);
        }
    }

    public ArrayList<Drawable> getStateBacks() {
        return stateBacks;
    }

    public void setStateBacks(ArrayList<Drawable> stateBacks) {
        // Only the backgrounds set stateCount; setStateTexts leaves it unchanged.
        this.stateCount = stateBacks.size();
        this.stateBacks = stateBacks;
    }

    public ArrayList<CharSequence> getStateTexts() {
        return stateTexts;
    }

    public void setStateTexts(ArrayList<CharSequence> stateTexts) {
        this.stateTexts = stateTexts;
    }

    public int getStateCount() {
        return stateCount;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    private OnStateChangeListener listener;

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
