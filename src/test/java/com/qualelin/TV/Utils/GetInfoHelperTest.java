package com.qualelin.TV.Utils;

import android.app.Application;
import android.view.View;

import com.qualelin.TV.Image.ImageSize;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Zoom levels of the tile pyramid and the fit direction of a picture in a view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetInfoHelperTest {
    private final ImageSize ori = ConfigureUtils.imagePixOri;

    @After
    public void tearDown() {
        ConfigureUtils.imagePixOri = ori;
    }

    @Test
    public void maxZoomCoversTheOriginalWidth() {
        // 1392 lies in 1024..2048 = 256*2^2..256*2^3; 4176 in 4096..8192
        assertEquals(3, GetInfoHelper.getMaxZoom(ImageTypes.ORIGINAL));
        assertEquals(5, GetInfoHelper.getMaxZoom(ImageTypes.COMPARISON));
        assertEquals(3, GetInfoHelper.getMaxZoom(ImageTypes.PANORAMA));
    }

    @Test
    public void widthOfExactTilePowerEnds() {
        ConfigureUtils.imagePixOri = new ImageSize("1024*768");

        assertEquals(3, GetInfoHelper.getMaxZoom(ImageTypes.ORIGINAL));
    }

    @Test
    public void widthBelowOneTileGivesOne() throws Exception {
        ConfigureUtils.imagePixOri = new ImageSize("200*150");
        // on its own thread: Robolectric's @Test(timeout) only interrupts, which a busy loop ignores
        FutureTask<Integer> zoom = new FutureTask<>(() -> GetInfoHelper.getMaxZoom(ImageTypes.ORIGINAL));
        new Thread(zoom).start();

        assertEquals(1, (int) zoom.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void pictureFitsByHeightOnlyInTallerView() {
        View wide = new View(RuntimeEnvironment.getApplication());
        wide.layout(0, 0, 1000, 500);
        View tall = new View(RuntimeEnvironment.getApplication());
        tall.layout(0, 0, 400, 800);

        assertFalse(GetInfoHelper.verticalOrhorizontal(wide, Orientation.ONLINE, ImageTypes.ORIGINAL));
        assertTrue(GetInfoHelper.verticalOrhorizontal(tall, Orientation.ONLINE, ImageTypes.ORIGINAL));
        // the offline size 400*300 (0.75) against a 1000*800 view (0.8)
        wide.layout(0, 0, 1000, 800);
        assertTrue(GetInfoHelper.verticalOrhorizontal(wide, Orientation.OFFLINE, ImageTypes.ORIGINAL));
    }
}
