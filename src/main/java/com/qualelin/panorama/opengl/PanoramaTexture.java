package com.qualelin.panorama.opengl;

import android.app.Activity;

import com.qualelin.panorama.structs.PanoramaFrame;

/**
 * One touch pointer: the activity it was seen on, its position and its type.
 */
public class PanoramaTexture {
    private final Activity activity;
    private final PanoramaFrame frame;
    private final int type;

    public PanoramaTexture(Activity activity, PanoramaFrame frame, int type) {
        this.activity = activity;
        this.frame = frame;
        this.type = type;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public PanoramaFrame getFrame(Activity activity) {
        return this.frame;
    }
}
