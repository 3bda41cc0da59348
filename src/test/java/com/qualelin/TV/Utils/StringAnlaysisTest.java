package com.qualelin.TV.Utils;

import android.app.Application;

import com.qualelin.TV.Station.StationDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** Parsing rules of the station texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringAnlaysisTest {

    @Test
    public void stationListAcceptsWholeNumberCoordinates() {
        String json = "{\"Status\":\"1\",\"StationItems\":[{\"Station\":{\"StationID\":\"V01-0-20160315093100\",\"X\":116,\"Y\":40,"
                + "\"Yaw\":270,\"DataType\":2,\"VersionNum\":1,\"ImgNOs\":3,\"Time\":\"20160315093100\",\"VID\":\"V01\","
                + "\"Address\":\"A\",\"HasMarker\":0,\"HasHistory\":0,\"HasWideImg\":0,\"HasNarrowImg\":1,\"HasSinglePano\":0,"
                + "\"HasSequencePano\":0,\"HasPortableImg\":0,\"HasReverseImg\":0}}]}";

        ArrayList<StationDetail> list = StringAnlaysis.analysisStationListJson(json);

        assertEquals(1, list.size());
        assertEquals(116.0, list.get(0).getOffsetX(), 0);
        assertEquals(40.0, list.get(0).getOffsetY(), 0);
    }

    @Test
    public void stationDateUsesCalendarMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(StringAnlaysis.getDateByStaionID("V01-0-20160131093000"));

        assertEquals(2016, c.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
        assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void imageIdPutsCameraIntoStationId() {
        assertEquals("V01-3-20160315093000", StringAnlaysis.getImageID("V01-0-20160315093000", "3"));
        assertEquals("1", StringAnlaysis.getRightcameraID("315", "3"));
        assertEquals(null, StringAnlaysis.getLeftcameraID("315", "3"));
    }
}
