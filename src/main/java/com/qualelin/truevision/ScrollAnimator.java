/*
 * Animates a vertical fling on a MyImageView by reposting itself to the view's handler until
 * duration milliseconds have passed since startTime.
 */
package com.qualelin.truevision;

class ScrollAnimator implements Runnable {
    final MyImageView imageView;
    final float duration;
    final long startTime;
    final float speed;

    ScrollAnimator(MyImageView imageView, float duration, long startTime, float speed) {
        this.imageView = imageView;
        this.duration = duration;
        this.startTime = startTime;
        this.speed = speed;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        float elapsedTime = Math.min(this.duration, (float) (currentTime - this.startTime));
        // flingVelocity holds the distance already scrolled, so each frame moves only the new
        // part, and it must start at 0. With speed 0.5, a frame at 40 ms after one at 24 ms
        // scrolls 20 - 12 = 8.
        float scrollAmount = (this.speed * elapsedTime) - this.imageView.flingVelocity;
        this.imageView.translateBy(0.0f, scrollAmount);
        this.imageView.flingVelocity = this.speed * elapsedTime;
        if (elapsedTime < this.duration) {
            this.imageView.handler.post(this);
        }
    }
}
