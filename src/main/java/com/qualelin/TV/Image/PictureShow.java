package com.qualelin.TV.Image;

import android.content.Context;
import android.view.View;

/** A strip of pictures shifted sideways by offsetX; nextImage/previousImage step to a neighbour. */
public class PictureShow extends View {
    private double offsetX;
    private int index;

    public PictureShow(Context context) {
        super(context);
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void nextImage() {
        index++;
        offsetX = 0;
        invalidate();
    }

    public void previousImage() {
        index--;
        offsetX = 0;
        invalidate();
    }
}
