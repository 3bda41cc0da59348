package com.qualelin.TV.Measure;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Touch.OnTouchViewClickListener;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.common.ErrorCode;
import com.qualelin.TV.common.MeasurePoint;
import com.qualelin.TV.constants.Orientation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.qualelin.TV.TvTestSupport.S1;
import static com.qualelin.TV.TvTestSupport.S2;
import static com.qualelin.TV.TvTestSupport.makeOfflineDb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** S2 measuring points: a TrueVisionMeasure in an Activity shows a picture of the offline file and marks tapped points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrueVisionMeasureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TrueVisionMeasure view;

    @Before
    public void setUp() throws Exception {
        makeOfflineDb(tmp.newFolder("tv"));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // pictures come from the offline source chosen on the street-image view
        new TrueVision(activity).setDataSource(0, Orientation.OFFLINE);
        view = new TrueVisionMeasure(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(800, 600));
        shadowOf(activity.getMainLooper()).idle();
    }

    private void draw() {
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tappedPointsAreMarkedOnThePicture() throws Exception {
        view.setBm(S2.replace("-0-", "-1-"));
        draw();
        view.setOnTouchViewClick(new OnTouchViewClickListener() {
            public void onClick(MeasurePoint p) {
                view.getPoints().add(p);
            }
        });
        long t = SystemClock.uptimeMillis();

        view.onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 300, 0));
        view.onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 600, 150, 0));
        draw();

        assertEquals(402, view.imageManager.getBitmap().getWidth());
        assertEquals(2, view.getPoints().size());
        MeasurePoint first = view.getPoints().get(0);
        // 402*300 fitted to 800 wide: scale 800/402, the picture centred vertically
        assertEquals(0.5, first.imageScaleX, 1e-3);
        assertEquals(201.0, first.imageX, 1e-3);
        assertEquals(400.0, first.screenX, 1.0);
        assertEquals(600.0, view.getPoints().get(1).screenX, 1.0);
    }

    @Test
    public void pinchHeldAtOneDistanceZoomsOnce() throws Exception {
        view.setBm(S2.replace("-0-", "-1-"));
        draw();
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_2_DOWN, 100));
        for (int i = 0; i < 3; i++) view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 120));
        assertEquals(1.2, view.zoomScale, 1e-3);
    }

    private static MotionEvent twoFingers(int action, float apart) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 300; at[0].y = 300; at[1].x = 300 + apart; at[1].y = 300;
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void missingPictureIsReported() throws Exception {
        try {
            view.setBm(S1.replace("-0-", "-3-"));
            fail();
        } catch (TrueMapException e) {
            assertEquals(ErrorCode.TYPE_IMAGE, e.getSign());
        }
    }
}
