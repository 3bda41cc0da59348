/*
 * Extends CameraController with active and pending flags, set to true and false after the parent's
 * defaults.
 */
package com.qualelin.panorama.arrow;

public abstract class AbstractRenderState extends CameraController {
    protected boolean active;
    protected boolean pending;

    @Override
    protected void initDefaults() {
        super.initDefaults();
        this.active = true;
        this.pending = false;
    }
}
