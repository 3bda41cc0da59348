package com.qualelin.panorama.frame;

import android.app.Activity;
import android.app.Application;

import com.qualelin.ResourceHelper;
import com.qualelin.panorama.util.TileMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The panorama surface without a GPU: the tiles it asks for follow the view, and a screenshot
 * before any surface exists is empty. Its static helpers drive the renderer by hand (there is no
 * EGL surface under Robolectric) for the street-view tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PLSurfaceViewTest {

    @Test
    public void visibleTilesFollowTheViewAndWrapWithoutStrayTiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceHelper.init(activity);
        PLSurfaceView view = new PLSurfaceView(activity, null);
        view.renderer.onSurfaceChanged(new GlContext(fakeGl()), 800, 800);

        view.setYawPitch(0f, 0f);
        // front face parts, with the lower parts of the top face and the upper parts of the bottom face
        assertEquals("[5/2, 1/2, 1/0, 4/2, 5/3, 1/3, 1/1, 4/3]", tiles(view.getCurrentFrames()));
        // looking back the range reaches 360: back-face tiles, but no zenith part of the top face
        // for the side bands
        view.setYawPitch(-179f, 0f);
        String back = tiles(view.getCurrentFrames());
        assertTrue(back, back.contains("3/0") && back.contains("3/3"));
        assertFalse(back, back.contains("4/0"));
        assertNull(view.captureScreen());
    }

    private static String tiles(List<TileMath.TileIndex> list) {
        List<String> out = new ArrayList<>();
        for (TileMath.TileIndex t : list) out.add(t.x + "/" + t.y);
        return out.toString();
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
        assertTrue("GL thread stuck", done.await(10, TimeUnit.SECONDS));
    }

    /** Runs the queued GL events, then draws one frame; returns the arrow targets shown. */
    public static List<String> drawFrame(PLSurfaceView view, GL10 gl) throws InterruptedException {
        waitForGlThread(view);
        view.renderer.onDrawFrame(gl);
        return new ArrayList<>(view.stationNames);
    }
}
