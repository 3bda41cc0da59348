/*
 * Displays a bitmap through a matrix made of a fixed initial matrix followed by a user matrix that
 * zoom, pan and alignment calls edit. Zoom requests are clamped between a height-fit scale and a
 * hard limit, or also to a min and max derived from the base scale, and constrainToBounds then
 * shifts the image so each axis is centred or covers the view. Animated zoom and fling post
 * ZoomAnimator and ScrollAnimator runnables to the view's handler. setBitmap derives the scale
 * range from the image and view sizes given to the first constructor or the setters.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public class MyImageView
        extends ImageView
{
    public static int ALIGN_LEFT = 0;
    public static int ALIGN_CENTER = 1;
    public static int ALIGN_RIGHT = 2;
    /**
     * Scale at which the image is half the view's height; recomputed on every matrix read in
     * getMatrixValue. Example: a view 800 high and an image 1000 high give 0.4.
     */
    float heightFitScale;
    protected Matrix initialMatrix = new Matrix();
    /**
     * Holds all zoom and pan edits; getScale reads only this matrix, so initialMatrix does not
     * count toward the reported scale.
     */
    protected Matrix userMatrix = new Matrix();
    /**
     * Reused by every getImageViewMatrix call, so callers share one object whose contents change
     * on the next call; savedMatrix refers to it.
     */
    private final Matrix imageViewMatrixCache = new Matrix();
    private final float[] matrixValues = new float[9];
    private float baseScale;
    private float initialScale;
    private float maxScale;
    private float minScale;
    protected Bitmap bitmap = null;
    int savedX = -1;
    int savedY = -1;
    private int imageHeight;
    /**
     * Hard upper bound in zoomAt and the snap target in zoomAtBounded.
     */
    float maxScaleLimit = 15.0F;
    private int imageWidth;
    private int viewWidth;
    private int viewHeight;
    private final int scaleIndex = 4;

    /**
     * The second argument becomes the image width, the third the image height, the fourth the view
     * width and the fifth the view height.
     */
    public MyImageView(Context ctx, int widget, int height, int width, int scalef)
    {
        super(ctx);
        this.imageHeight = height;
        this.imageWidth = widget;
        this.viewWidth = width;
        this.viewHeight = scalef;
        setupView();
        this.savedMatrix = getImageViewMatrix();
    }

    /**
     * Leaves image and view sizes at 0; only the image sizes have setters, so computeScales then
     * works from a zero view size.
     */
    public MyImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setupView();
    }

    /**
     * baseScale is the larger fit ratio, so the image covers the view, and max is 1.25³ = 1.953125
     * times it. Example: view 1080×720, image 2000×1000 give ratios 0.54 and 0.72, base 0.72, max
     * about 1.406.
     */
    private void computeScales()
    {
        float fw = (float) this.viewWidth / this.imageWidth;
        float fh = (float) this.viewHeight / this.imageHeight;
        this.initialScale = 1.0F;
        this.baseScale = Math.max(fw, fh);
        this.maxScale = ((float)(this.baseScale * Math.pow(1.25D, 3.0D)));
        this.minScale = this.baseScale;
    }

    private void setupView()
    {
        setScaleType(ImageView.ScaleType.MATRIX);
        setImageMatrix(new Matrix());
    }

    /**
     * Index 4 is Matrix.MSCALE_Y, the vertical scale.
     */
    protected float getScaleFromMatrix(Matrix matrix) {
        return getMatrixValue(matrix, 4);
    }

    protected float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(this.matrixValues);
        this.heightFitScale = getHeight() / 2.0F / imageHeight;
        return this.matrixValues[valueIndex];
    }

    /**
     * Moves by the full horizontal slack and half the vertical slack, relative to the current
     * position: a 1440-wide image in a 1080-wide view moves 360 left, putting its right edge on
     * the view's right edge if it started at 0.
     */
    public void alignRight()
    {
        float scaledWidth = this.imageWidth * getScale();
        float scaledHeight = this.imageHeight * getScale();
        float diffX = this.viewWidth - scaledWidth;
        float diffY = this.viewHeight - scaledHeight;
        float widthWhiteLen = diffX / 2.0F;
        float[] values = new float[9];
        Matrix matrix = getImageMatrix();
        matrix.getValues(values);
        float y = values[5];
        float x = values[2];
        translateBy(diffX, diffY / 2.0F);
        setImageMatrix(getImageViewMatrix());
    }

    protected void zoomAtCenter(float targetScale)
    {
        zoomAt(targetScale, getWidth() / 2.0F, getHeight() / 2.0F);
    }

    /**
     * The translation is post-applied, so it moves the image in view pixels whatever the current
     * scale.
     */
    public void translateBy(float x, float y)
    {
        this.userMatrix.postTranslate(x, y);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Clamps to [heightFitScale, maxScaleLimit], with heightFitScale from the latest matrix read,
     * then skips the zoom when the scaled image would be shorter than the view. The step is target
     * over current scale about the focal point: current 1.0, target 2.0 scales by 2 around
     * (targetX, targetY).
     */
    protected void zoomAt(float targetScale, float targetX, float targetY)
    {
        if (targetScale > this.maxScaleLimit) {
            targetScale = this.maxScaleLimit;
        } else if (targetScale < this.heightFitScale) {
            targetScale = this.heightFitScale;
        }

        if (this.imageHeight * targetScale < getHeight()) {
            return;
        }

        float deltaScale = targetScale / getScale();

        this.userMatrix.postScale(deltaScale, deltaScale, targetX, targetY);

        setImageMatrix(getImageViewMatrix());

        // Scaling about an off-centre point can open gaps at the edges, which this closes.
        constrainToBounds(true, true);
    }

    float flingVelocity = 0.0F;
    Matrix savedMatrix;
    /**
     * Bound to the looper of the thread that constructs the view, so the animators run on that
     * thread.
     */
    protected Handler handler = new Handler();

    /**
     * Ignores targets outside [minScale, maxScale]. The step is the scale gap over velocity: from
     * 1.0 to 1.5 with velocity 300 gives about 0.00167; a velocity of 0 gives an infinite step.
     */
    protected void animateZoomTo(float targetScale, float x, float y, float velocity)
    {
        if ((this.maxScale < targetScale) || (this.minScale > targetScale)) {
            return;
        }
        float graident = (targetScale - getScale()) / velocity;
        float startScale = getScale();
        long startTime = System.currentTimeMillis();
        this.handler.post(new ZoomAnimator(this, velocity, startTime, startScale, graident, x, y));
    }

    /**
     * Recomputes the scale range, then zooms about the centre to baseScale times scalef; zoomAt's
     * height check can skip that zoom.
     */
    public void setBitmap(Bitmap btm, float scaleX, float scaleY, float scalef)
    {
        super.setImageBitmap(btm);
        this.bitmap = btm;
        computeScales();
        zoomAtCenter(this.baseScale * scalef);
    }

    public void setBitmapAligned(Bitmap btm, int align, float scalef)
    {
        super.setImageBitmap(btm);
        this.bitmap = btm;
        computeScales();
        zoomAtCenter(this.baseScale * scalef);
        // An align value other than the three constants keeps the centred zoom as it is.
        if (align == ALIGN_CENTER)
            alignCenter();
        else if (align == ALIGN_LEFT)
            alignLeft();
        else if (align == ALIGN_RIGHT)
            alignRight();
    }

    /**
     * Maps the bitmap's rectangle through the current matrix; on each axis it centres the image
     * when smaller than the view, otherwise it closes a gap at the leading edge, then at the
     * trailing edge. Example: view 720 high, mapped height 500 with top 50 give deltaY (720 − 500)
     * / 2 − 50 = 60. Uses the view's measured size, not the viewWidth and viewHeight fields, and
     * does nothing without a bitmap.
     */
    protected void constrainToBounds(boolean widthConstrain, boolean heightConstrain)
    {
        if (this.bitmap != null) {
            float deltaX = 0.0F;
            float deltaY = 0.0F;
            Matrix m = getImageViewMatrix();
            RectF rect = new RectF(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight());

            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();

            if (heightConstrain) {
                int viewHeight = getHeight();
                if (height < viewHeight) {
                    deltaY = (viewHeight - height) / 2.0F - rect.top;
                }
                else if (rect.top > 0.0F)
                    deltaY = -rect.top;
                else if (rect.bottom < viewHeight)
                    deltaY = getHeight() - rect.bottom;
            }

            if (widthConstrain) {
                int viewWidth = getWidth();
                if (width < viewWidth)
                    deltaX = (viewWidth - width) / 2.0F - rect.left;
                else if (rect.left > 0.0F)
                    deltaX = -rect.left;
                else if (rect.right < viewWidth) {
                    deltaX = viewWidth - rect.right;
                }
            }

            translateBy(deltaX, deltaY);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Copies the displayed matrix's translation, indices 2 and 5, into values[0] and values[1];
     * values needs at least two slots.
     */
    public void getTranslation(float[] values)
    {
        float[] vs = new float[9];
        Matrix m = getImageMatrix();
        m.getValues(vs);
        values[0] = vs[2];
        values[1] = vs[5];
    }

    /**
     * Moves only vertically, by half the vertical slack; the horizontal position stays.
     */
    public void alignLeft()
    {
        float scaledWidth = this.imageWidth * getScale();
        float scaledHeight = this.imageHeight * getScale();
        float diffX = this.viewWidth - scaledWidth;
        float diffY = this.viewHeight - scaledHeight;
        float widthWhiteLen = diffX / 2.0F;
        float[] values = new float[9];
        Matrix matrix = getImageMatrix();
        matrix.getValues(values);
        float y = values[5];
        float x = values[2];
        translateBy(0.0F, diffY / 2.0F);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * The animator gets velocity divided by angle, so angle must be non-zero.
     */
    protected void startFling(float velocity, float angle)
    {
        this.flingVelocity = 0.0F;
        long startTime = System.currentTimeMillis();
        this.handler.post(new ScrollAnimator(this, angle, startTime, velocity / angle));
    }

    /**
     * Snaps to maxScaleLimit within 1e-5; the second test holds for any target below
     * heightFitScale + 1e-5, so 0.3 becomes 0.4 when that is the fit scale. Unlike zoomAt it also
     * rejects targets outside [minScale, maxScale].
     */
    protected void zoomAtBounded(float targetScale, float x, float y)
    {
        if (Math.abs(targetScale - this.maxScaleLimit) < 1.0E-005D)
            targetScale = this.maxScaleLimit;
        else if (Math.abs(targetScale) - this.heightFitScale < 1.0E-005D) {
            targetScale = this.heightFitScale;
        }
        if (this.imageHeight * targetScale < getHeight()) {
            return;
        }

        float deltaScale = targetScale / getScale();

        if ((this.maxScale < targetScale) || (this.minScale > targetScale))
            return;
        this.userMatrix.postScale(deltaScale, deltaScale, x, y);
        setImageMatrix(getImageViewMatrix());

        constrainToBounds(true, true);
    }

    /**
     * Horizontal slack is used only when negative, the image being wider than the view; both axes
     * move by half their slack, so a 1440-wide image in a 1080 view moves 180 left.
     */
    public void alignCenter() {
        float scaledWidth = this.imageWidth * getScale();
        float scaledHeight = this.imageHeight * getScale();
        float diffX = this.viewWidth - scaledWidth;
        float diffY = this.viewHeight - scaledHeight;
        if (diffX > 0.1D)
            diffX = 0.0F;
        float x = diffX / 2.0F;
        float y = diffY / 2.0F;

        float[] values = new float[9];
        Matrix matrix = getImageMatrix();
        matrix.getValues(values);
        float vy = values[5];
        float vx = values[2];
        translateBy(x, y);
        setImageMatrix(getImageViewMatrix());
    }

    public int getImageHeight()
    {
        return this.imageHeight;
    }

    protected Matrix getImageViewMatrix() {
        this.imageViewMatrixCache.set(this.initialMatrix);
        this.imageViewMatrixCache.postConcat(this.userMatrix);
        return this.imageViewMatrixCache;
    }

    public int getImageWidth()
    {
        return this.imageWidth;
    }

    public float getMaxScale() {
        return this.maxScale;
    }

    public float getMinScale() {
        return this.minScale;
    }

    /**
     * Scale relative to the cover-fit base: 1.44 over 0.72 gives 2.0.
     */
    public float getRelScale()
    {
        return getScale() / getScaleRate();
    }

    protected float getScale() {
        return getScaleFromMatrix(this.userMatrix);
    }

    public float getScaleRate()
    {
        return this.baseScale;
    }

    /**
     * Key code 4 is KEYCODE_BACK; its first press is tracked and consumed so onKeyUp can act on
     * the release.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            processed = true;
        } else {
            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    /**
     * A tracked, uncancelled back release while zoomed past 1.0 zooms to 1.0 at the centre and is
     * consumed; otherwise ImageView handles it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean processed = false;
        if ((keyCode == 4) && (event.isTracking()) && (!(event.isCanceled())) && 
                (getScale() > 1.0F)) {
            zoomAtCenter(1.0F);
            processed = true;
        } else {
            processed = super.onKeyUp(keyCode, event);
        }
        return processed;
    }

    /**
     * Scales are not recomputed here; the height applies in computeScales at the next setBitmap
     * and in heightFitScale at the next matrix read.
     */
    public void setImageHeight(int height)
    {
        this.imageHeight = height;
    }

    public void setImageWidth(int width)
    {
        this.imageWidth = width;
    }

    /**
     * Moves horizontally by x and vertically by half the vertical slack, both relative to the
     * current position.
     */
    public void setLeft(float x)
    {
        float scaledWidth = this.imageWidth * getScale();
        float scaledHeight = this.imageHeight * getScale();
        float diffX = this.viewWidth - scaledWidth;
        float diffY = this.viewHeight - scaledHeight;
        float widthWhiteLen = diffX / 2.0F;
        float[] values = new float[9];
        Matrix matrix = getImageMatrix();
        matrix.getValues(values);
        float vy = values[5];
        float vx = values[2];
        translateBy(x, diffY / 2.0F);
        setImageMatrix(getImageViewMatrix());
    }
}
