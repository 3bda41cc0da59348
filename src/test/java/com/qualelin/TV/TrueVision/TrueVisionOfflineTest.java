package com.qualelin.TV.TrueVision;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Marker.MarkerForShow;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.common.ErrorCode;
import com.qualelin.TV.common.MeasurePoint;
import com.qualelin.TV.listener.TouchViewListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.qualelin.TV.TvTestSupport.S2;
import static com.qualelin.TV.TvTestSupport.makeOfflineDb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** S2 offline viewer: a TrueVisionOffline in an Activity shows a station of the offline file, its cameras and markers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrueVisionOfflineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TrueVisionOffline view;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        makeOfflineDb(tmp.newFolder("tv"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new TrueVisionOffline(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(800, 600));
        shadowOf(activity.getMainLooper()).idle();
        view.setOnTouchViewClick(new TouchViewListener() {
            public void onBtnClick(String tag) { }
            public void onBtnLongPress(String tag) { }
            public void onDown(MeasurePoint p) { }
            public void onSingleTap(MeasurePoint p) { events.add("tap " + Math.round(p.imageX) + "," + Math.round(p.imageY)); }
            public void onDoubleTap(MeasurePoint p) { }
            public void onLongPress(MeasurePoint p) { }
            public void onFling(MeasurePoint a, MeasurePoint b, float vx, float vy) { }
            public void onMarkersTouched(MeasurePoint p, ArrayList<MarkerInfo> m) { events.add("markers " + m.size()); }
            public void onMeasure(MeasurePoint p) { }
        });
    }

    private void draw() {
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
    }

    private static MotionEvent at(float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void openStationShowsFrontCameraWithSideCameraToTheRight() throws Exception {
        view.openStation(S2);
        draw();

        assertEquals("3", view.getCameraID());
        assertEquals("V01-3-20160315093005", view.getImageID());
        assertEquals(400, view.getOffLineImage().getCenterBitmap().getWidth());
        // 400*300 fitted to 800 wide: scale 2, the side picture 100 px to the right
        assertEquals(800, view.getOffLineImage().centerView.getWidth());
        assertEquals(900, view.getOffLineImage().rightView.getLeft());
        assertNull(((BitmapDrawable) view.getOffLineImage().leftView.getDrawable()).getBitmap());
        assertEquals(S2, view.getCurrentStation().getStationId());
    }

    @Test
    public void markerIsPlacedOnItsImagePointAndFoundByTap() throws Exception {
        view.openStation(S2);
        view.addMarker(new MarkerInfo(0.5, 0.5, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        draw();

        View marker = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof MarkerForShow) marker = view.getChildAt(i);
        }
        // centred on image point (200,150) shown at (400,300), markerUISize 40
        assertEquals(360, marker.getLeft());
        assertEquals(260, marker.getTop());
        view.onSingleTapConfirmed(at(400, 300));
        view.onSingleTapConfirmed(at(100, 100));
        assertEquals("[markers 1, tap 50,50]", events.toString());
    }

    @Test
    public void movingToNextCameraShowsItsPicture() throws Exception {
        view.openStation(S2);

        view.moveToPrevCamera();

        assertEquals("1", view.getCameraID());
        assertEquals(402, view.getOffLineImage().getCenterBitmap().getWidth());
        try {
            view.moveToNextCamera();
            view.moveToNextCamera();
            fail();
        } catch (TrueMapException e) {
            assertEquals(ErrorCode.NO_CAMERA_ID, e.getSign());
            assertEquals("3", view.getCameraID());
        }
    }

    @Test
    public void unknownStationIsRefused() throws Exception {
        try {
            view.openStation("V09-0-20160101000000");
            fail();
        } catch (TrueMapException e) {
            assertEquals(ErrorCode.NO_STATION, e.getSign());
        }
        draw();
        assertTrue(view.getOffLineImage().centerView.getVisibility() != View.VISIBLE);
    }
}
