/*
 * Adds zoom and incremental yaw/pitch rotation to the render state. update clamps its input to
 * limits, stores it as velocity and maps that piecewise onto zoom; resetRotation first lets
 * computeVelocity feed a resting value through update, then runs the base reset.
 */
package com.qualelin.panorama.arrow;

import com.qualelin.panorama.structs.FloatPair;

public class MotionAnimator extends AbstractRenderState {
    protected boolean zoomEnabled;
    protected float friction;
    protected FloatPair limits;
    protected int steps;
    protected float velocity;
    protected float zoom;

    public static MotionAnimator create() {
        return new MotionAnimator();
    }

    @Override
    protected void initDefaults() {
        this.limits = FloatPair.of(0.0f, 1.0f);
        this.zoomEnabled = true;
        this.friction = -1.0f;
        this.steps = 8;
        super.initDefaults();
        // Assigned after the base defaults, so it ends true whatever the super call sets.
        this.pending = true;
    }

    @Override
    public void resetRotation() {
        computeVelocity();
        super.resetRotation();
    }

    public void rotate(float deltaX, float deltaY) {
        this.rotation.pitchDelta = AngleUtils.wrapAngle(deltaY, FloatPair.of(-ViewLimits.maxPitch, -ViewLimits.minPitch));
        setYaw(getYaw() + deltaX);
        setPitch(getPitch() + deltaY);
    }

    public void update(float value) {
        if (this.zoomEnabled) {
            this.velocity = AngleUtils.clampAngle(value, this.limits);
            if (this.velocity < 0.0f) {
                // Each sign has its own scale: -0.4 gives 0.9, 0.6 gives 1.1 and 0 gives 1; a NaN
                // velocity matches neither branch and keeps the old zoom.
                this.zoom = ((this.velocity / 0.8f) * 0.19999999f) + 1.0f;
            } else if (this.velocity >= 0.0f) {
                this.zoom = ((this.velocity / 1.2f) * 0.20000005f) + 1.0f;
            }
        }
    }

    // Picks the value inside the limits that lies closest to zero.
    protected void computeVelocity() {
        float value = 0.0f;
        if (this.limits.min <= 0.0f) {
            if (!(this.limits.max >= 0.0f)) {
                value = this.limits.max;
            }
        } else {
            value = this.limits.min;
        }
        // The default limits [0, 1] give 0, hence zoom 1; limits [0.5, 1] give 0.5.
        this.velocity = value;
        update(this.velocity);
    }
}
