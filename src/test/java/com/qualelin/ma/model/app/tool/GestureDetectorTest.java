package com.qualelin.ma.model.app.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {
    @Test
    public void longPressIsReportedOnTheUiThreadAndTheUpAfterItIsNoTap() throws Exception {
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        final Thread[] longPressThread = new Thread[1];
        GestureDetector detector = new GestureDetector(new GestureDetector.OnGestureListenerSimple() {
            public void OnLongPress(double[] point) {
                longPressThread[0] = Thread.currentThread();
                got.add("long press");
            }

            public void onTap(double[] point) {
                got.add("tap");
            }
        });
        detector.setLongPressEnabled(true);
        detector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1800);
        ShadowLooper.idleMainLooper();
        detector.onTouchEvent(MotionEvent.obtain(0, 1800, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(Collections.singletonList("long press"), got);
        assertSame(Looper.getMainLooper().getThread(), longPressThread[0]);
    }
}
