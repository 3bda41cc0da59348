package com.qualelin.TV.listener;

/** A click on the pan arrow. */
public interface PanArrowListener {
    void onPanArrowClick();
}
