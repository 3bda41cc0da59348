package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Small spinning arc.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean spinning;
    private boolean linearProgress;
    private int circleRadius = 28;
    private float angle;

    public ProgressWheel(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    /** Constant speed instead of the accelerating sweep. */
    public void setLinearProgress(boolean linearProgress) {
        this.linearProgress = linearProgress;
    }

    /** Radius in px. */
    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = circleRadius * 2 + (int) paint.getStrokeWidth() * 2;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - circleRadius, cy - circleRadius, cx + circleRadius, cy + circleRadius);
        float sweep = linearProgress ? 90 : 40 + (float) (50 * Math.abs(Math.sin(Math.toRadians(angle))));
        canvas.drawArc(oval, angle, sweep, false, paint);
        if (spinning) {
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }
}
