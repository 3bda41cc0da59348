package com.qualelin.panorama.arrow;

import com.qualelin.panorama.structs.Orientation3;
import com.qualelin.panorama.structs.PanoramaFrame;

/**
 * The camera's view direction in degrees: yaw kept in [-180, 180), pitch clamped to the
 * ViewLimits range.
 */
public class CameraController {
    /** The last pitch step, as rotate records it. */
    public static class Rotation {
        public float pitchDelta;
    }

    protected Rotation rotation = new Rotation();
    private float yaw;
    private float pitch;

    public CameraController() {
        initDefaults();
    }

    protected void initDefaults() {
        this.yaw = 0.0f;
        this.pitch = 0.0f;
    }

    public void resetRotation() {
        this.rotation.pitchDelta = 0.0f;
    }

    public float getYaw() {
        return this.yaw;
    }

    public void setYaw(float yaw) {
        float wrapped = yaw % 360.0f;
        if (wrapped < -180.0f) {
            wrapped += 360.0f;
        } else if (wrapped >= 180.0f) {
            wrapped -= 360.0f;
        }
        this.yaw = wrapped;
    }

    public float getPitch() {
        return this.pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = Math.max(ViewLimits.minPitch, Math.min(ViewLimits.maxPitch, pitch));
    }

    /** Takes yaw and pitch; roll is not used. */
    public void setOrientation(Orientation3 orientation) {
        setYaw(orientation.yaw);
        setPitch(orientation.pitch);
    }

    /**
     * Turns the view by a drag from one touch position to the next: factor pixels per degree.
     */
    public void interpolate(PanoramaFrame from, PanoramaFrame to, float factor) {
        setYaw(this.yaw + (from.getX() - to.getX()) / factor);
        setPitch(this.pitch + (to.getY() - from.getY()) / factor);
    }
}
