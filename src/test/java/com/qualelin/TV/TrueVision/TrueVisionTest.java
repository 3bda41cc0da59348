package com.qualelin.TV.TrueVision;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.constants.Orientation;
import com.qualelin.TV.listener.ImageCallback;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static com.qualelin.TV.TvTestSupport.S2;
import static com.qualelin.TV.TvTestSupport.useStandIn;
import static com.qualelin.TV.TvTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S2 online DMI viewer: a TrueVision in an Activity, online source, opens a station from the stand-in
 * and shows the pictures of its cameras and the tiles of the shown zoom level. The view draws only while
 * authorized, which it is from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrueVisionTest {
    private static final String TILE_DIR = "tv.example /ImageTile_MMS256_010/";
    private Stubs stubs;
    private DMIOnline online;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
        useStandIn();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrueVision vision = new TrueVision(activity);
        activity.setContentView(vision, new ViewGroup.LayoutParams(800, 600));
        vision.setDataSource(0, Orientation.ONLINE);
        online = (DMIOnline) vision.getChildAt(0);
        shadowOf(activity.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void openAndWait(final TrueVision vision, String id) throws Exception {
        vision.openStation(id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(online.imagePainter.centerView) != null && shown(online.imagePainter.rightView) != null
                        && stubs.server.received("-B-2-1-1-1.jpg");
            }
        });
    }

    @Test
    public void openStationShowsCameraPicturesAndTiles() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        online.setOnGetImage(new ImageCallback() {
            public void onImageLoaded(boolean ok, TrueMapException e) { }
            public void onImageResult(boolean ok, String id, TrueMapException e) { result.set(ok + " " + id); }
            public void onImageUpdated(boolean ok, String id, TrueMapException e) { }
            public void onImageError(boolean ok, String id, TrueMapException e) { }
        });

        openAndWait((TrueVision) online.getParent(), S2);

        assertEquals("true V01-3-20160315093005", result.get());
        assertTrue(stubs.server.received("/station/byid?id=" + S2));
        // camera 3 in the centre, camera 1 on its right, nothing left of the front camera
        assertTrue(stubs.server.received(TILE_DIR + "V01-3-20160315093005-B-2-0-0-0.jpg"));
        assertTrue(stubs.server.received(TILE_DIR + "V01-1-20160315093005-B-2-0-0-0.jpg"));
        assertEquals(174, shown(online.imagePainter.centerView).getWidth());
        assertNull(shown(online.imagePainter.leftView));
        // zoom 1 of a 1392*1040 picture: 2 x 2 tiles of 256
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return online.getPartImageList() != null && countTiles() >= 4; }
        });
        assertTrue(stubs.server.received("V01-3-20160315093005-B-2-1-0-0.jpg"));
        assertTrue(stubs.server.received("V01-3-20160315093005-B-2-1-1-0.jpg"));
        assertTrue(!stubs.server.received("-B-2-1-2-"));
        online.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        assertEquals(256, online.getPartImageList().getTile(0).getView().getDrawable().getIntrinsicWidth());
    }

    private int countTiles() {
        int n = 0;
        try {
            while (true) {
                online.getPartImageList().getTile(n);
                n++;
            }
        } catch (IndexOutOfBoundsException e) {
            return n;
        }
    }

    @Test
    public void loadedTilesAreNotFetchedAgain() throws Exception {
        openAndWait((TrueVision) online.getParent(), S2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return countTiles() >= 4; }
        });
        int before;
        do {
            before = stubs.server.log.size();
            Thread.sleep(300);
        } while (before != stubs.server.log.size());

        online.getAllImageInCur();
        Thread.sleep(300);

        assertEquals(before, stubs.server.log.size());
    }

    @Test
    public void stepToNeighbourCameraFetchesItsPictures() throws Exception {
        openAndWait((TrueVision) online.getParent(), S2);

        online.previousImage();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return shown(online.imagePainter.leftView) != null && shown(online.imagePainter.rightView) != null; }
        });

        assertEquals("1", online.getCameraID());
        assertTrue(stubs.server.received("V01-5-20160315093005-B-2-0-0-0.jpg"));
    }
}
