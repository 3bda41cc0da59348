/*
 * Animates a zoom on a MyImageView about a fixed pivot by reposting itself to the view's handler
 * until duration milliseconds have passed since startTime.
 */
package com.qualelin.truevision;

class ZoomAnimator implements Runnable {
    final MyImageView imageView;
    final float duration;
    final long startTime;
    final float rate;
    final float startValue;
    final float pivotX;
    final float pivotY;

    ZoomAnimator(MyImageView imageView, float duration, long startTime, float rate, float startValue, float pivotX, float pivotY) {
        this.imageView = imageView;
        this.duration = duration;
        this.startTime = startTime;
        this.rate = rate;
        this.startValue = startValue;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        float elapsedTime = Math.min(this.duration, (float) (currentTime - this.startTime));
        // The factor grows linearly from rate. With rate 1.0, startValue 0.002 and 100 ms elapsed
        // it is 1.2, and each frame passes this whole factor rather than a step since the previous
        // frame.
        float zoomFactor = this.rate + (this.startValue * elapsedTime);
        this.imageView.zoomAt(zoomFactor, this.pivotX, this.pivotY);
        // Elapsed time is capped at duration, so the last frame uses exactly duration and stops
        // the reposting.
        if (elapsedTime < this.duration) {
            this.imageView.handler.post(this);
        }
    }
}
