package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.widget.ImageView;

/** An image view that can be dragged; {@link ImageTouchListener} moves its matrix. */
public class TouchImageView extends ImageView {
    GestureDetector gestureDetector;
    PointF last = new PointF();
    PointF start = new PointF();
    int mode = 0;
    float viewWidth;
    float viewHeight;
    float origWidth;
    float origHeight;
    float saveScale = 1f;
    Matrix matrix = new Matrix();

    public TouchImageView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        setOnTouchListener(new ImageTouchListener(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (getDrawable() != null) {
            origWidth = getDrawable().getIntrinsicWidth();
            origHeight = getDrawable().getIntrinsicHeight();
        }
    }

    float getFixDragTrans(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    void fixTrans() {
        float[] m = new float[9];
        matrix.getValues(m);
        float fixX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float min;
        float max;
        if (contentSize <= viewSize) {
            min = 0;
            max = viewSize - contentSize;
        } else {
            min = viewSize - contentSize;
            max = 0;
        }
        if (trans < min) {
            return min - trans;
        }
        if (trans > max) {
            return max - trans;
        }
        return 0;
    }
}
