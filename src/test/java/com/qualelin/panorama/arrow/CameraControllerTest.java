package com.qualelin.panorama.arrow;

import com.qualelin.panorama.structs.Orientation3;
import com.qualelin.panorama.structs.PanoramaFrame;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The view direction: drags turn it, yaw wraps, pitch stops at straight up and down. */
public class CameraControllerTest {

    @Test
    public void dragTurnsTheViewAgainstTheFinger() {
        MotionAnimator camera = MotionAnimator.create();
        // finger moves 50 px left and 25 px down at 5 px per degree: look 10° right and 5° up
        camera.interpolate(PanoramaFrame.of(100, 100), PanoramaFrame.of(50, 125), 5f);
        assertEquals(10f, camera.getYaw(), 1e-4f);
        assertEquals(5f, camera.getPitch(), 1e-4f);
    }

    @Test
    public void yawWrapsAndPitchIsBounded() {
        MotionAnimator camera = MotionAnimator.create();
        Orientation3 o = new Orientation3();
        o.yaw = 270f;
        o.pitch = 120f;
        camera.setOrientation(o);
        assertEquals(-90f, camera.getYaw(), 1e-4f);
        assertEquals(90f, camera.getPitch(), 0f);

        camera.rotate(100f, -400f);
        assertEquals(10f, camera.getYaw(), 1e-4f);
        assertEquals(-90f, camera.getPitch(), 0f);
        camera.setYaw(180f);
        assertEquals(-180f, camera.getYaw(), 0f);
    }
}
