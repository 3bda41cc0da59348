package com.qualelin.panorama.frame;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test support: there is no GPU under Robolectric, so the renderer is driven by hand with a GL that
 * does nothing but hand out texture names, wrapped like GLSurfaceView would wrap it.
 */
public final class PanoramaGl {
    private PanoramaGl() {
    }

    /** A GL10 whose calls do nothing; glGenTextures hands out 1, 2, 3, ... */
    public static GL10 fakeGl() {
        final AtomicInteger names = new AtomicInteger();
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
            if (m.getName().equals("glGenTextures")) {
                int[] ids = (int[]) a[1];
                for (int i = 0; i < (Integer) a[0]; i++) ids[(Integer) a[2] + i] = names.incrementAndGet();
            }
            Class<?> r = m.getReturnType();
            return r == int.class ? 0 : r == boolean.class ? false : r == float.class ? 0f : null;
        });
    }

    /** Gives the view's renderer a surface of the view's size, as GLSurfaceView would once one exists. */
    public static GL10 attach(PLSurfaceView view) throws Exception {
        waitForGlThread(view);
        GL10 gl = new GlContext(fakeGl());
        view.renderer.onSurfaceCreated(gl, null);
        view.renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        return gl;
    }

    /** Waits until every event queued on the view's GL thread so far has run. */
    public static void waitForGlThread(PLSurfaceView view) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("GL thread stuck");
    }

    /** Runs the queued GL events, then draws one frame. */
    public static void drawFrame(PLSurfaceView view, GL10 gl) throws InterruptedException {
        waitForGlThread(view);
        view.renderer.onDrawFrame(gl);
    }
}
