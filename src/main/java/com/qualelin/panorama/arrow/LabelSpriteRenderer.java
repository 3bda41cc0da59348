package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;

import com.qualelin.panorama.frame.ViewportProjector;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the marker labels around the station (yaw relative to the station heading, distance,
 * name) and projects them to the screen so the marker views can be laid over the panorama.
 * loadLabels runs on the GL thread and projectLabels on the UI thread, so both lock.
 */
public class LabelSpriteRenderer {
    /** Radius of the circle the labels are placed on, inside the panorama cube. */
    private static final float RADIUS = 0.5f;

    private final Object lock = new Object();
    private final List<Double> yaws = new ArrayList<Double>();
    private final List<Double> distances = new ArrayList<Double>();
    private final List<String> names = new ArrayList<String>();
    private Bitmap bitmap;
    private GL10 gl;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setGl(GL10 gl) {
        this.gl = gl;
    }

    public void loadLabels(List<Double> yawsDeg, List<Double> distances, List<String> names) {
        synchronized (this.lock) {
            this.yaws.clear();
            this.distances.clear();
            this.names.clear();
            if (yawsDeg != null) {
                this.yaws.addAll(yawsDeg);
            }
            if (distances != null) {
                this.distances.addAll(distances);
            }
            if (names != null) {
                this.names.addAll(names);
            }
        }
    }

    /** Drops the labels; no texture is held, so no GL call is needed. */
    public void releaseTextures() {
        synchronized (this.lock) {
            this.yaws.clear();
            this.distances.clear();
            this.names.clear();
        }
    }

    /**
     * One screen point per label, in load order: x and y in view pixels (y down), z the window
     * depth (below 1 when the label lies in front of the camera).
     */
    public List<Vector3> projectLabels(ViewportProjector projector, int screenHeight) {
        List<Vector3> points = new ArrayList<Vector3>();
        synchronized (this.lock) {
            float[] in = new float[4];
            float[] out = new float[3];
            for (Double yaw : this.yaws) {
                double rad = Math.toRadians(yaw);
                in[0] = (float) (Math.sin(rad) * RADIUS);
                in[1] = 0.0f;
                in[2] = (float) (-Math.cos(rad) * RADIUS);
                in[3] = 1.0f;
                projector.projectPoint(in, 0, out, 0);
                Vector3 point = new Vector3();
                point.setX(out[0]);
                point.setY(screenHeight - out[1]);
                point.setZ(out[2]);
                points.add(point);
            }
        }
        return points;
    }
}
