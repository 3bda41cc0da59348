package com.qualelin.ma.model.app.truevison;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.qualelin.TV.database.StationDatabase;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;
import com.qualelin.ma.model.app.tvview.extend.loader.MarkerLoader;
import com.qualelin.ma.model.app.tvview.marker.MarkerCache;
import com.qualelin.ma.pi.R;
import com.qualelin.streetview.net.StreetViewClient;
import com.qualelin.stub.Stubs;
import com.qualelin.truevision.StreetView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.qualelin.truevision.StreetViewTest.idle;
import static com.qualelin.truevision.StreetViewTest.idleUntil;

/**
 * The street view with part markers (behind the licence check, as the map's street view runs after a
 * successful check): station SV-A of the stand-in, whose part loader offers two covers, A and B.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LDTrueVisionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Stubs stubs;
    private String savedServerUrl, savedDbDirectory;
    private LDTrueVision tv;
    private AbsoluteLayout shown;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
        savedServerUrl = StreetViewClient.serverUrl;
        savedDbDirectory = StationDatabase.dbDirectory;
        StreetViewClient.serverUrl = stubs.server.base() + "streetview/";
        MarkerCache.clearMarker();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MarkerLoader covers = new MarkerLoader() {
            public List<LDMarker> loadMarkerList(LDStation station) {
                return Arrays.asList(cover("A", 116.390045), cover("B", 116.391));
            }

            public HashMap<String, String> getMarkerProperty(String code) {
                HashMap<String, String> p = new HashMap<String, String>();
                p.put("ObjCode", code);
                p.put("ObjName", "井盖" + code);
                return p;
            }
        };
        tv = new LDTrueVision(activity) {
            public MarkerLoader getMarkerLoader() {
                return covers;
            }
        };
        activity.setContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setup(tmp.getRoot().getAbsolutePath() + "/", new HashMap<String, String>());
        tv.setOnLDTVViewEvent(null);
        Method init1 = StreetView.class.getDeclaredMethod("init1");
        init1.setAccessible(true);
        init1.invoke(tv.getStreetView());
        tv.locateLDTV("SV-A", false);
        idleUntil(() -> stubs.server.received("/streetview/image/icon/SV-A"));
        shown = (AbsoluteLayout) tv.findViewById(R.id.gl_abc_cascading_menu_panel_background);
    }

    @After
    public void tearDown() {
        MarkerCache.clearMarker();
        StationDatabase.dbDirectory = savedDbDirectory;
        StreetViewClient.serverUrl = savedServerUrl;
        stubs.stop();
    }

    private static LDMarker cover(String code, double lon) {
        LDMarker m = new LDMarker(lon, 39.90000);
        m.setCode(code);
        m.setText("井盖" + code);
        return m;
    }

    /** Arrives at the station, as a walk reports it, and waits for its markers. */
    private void arrive() throws Exception {
        tv.onLDTVViewEvent.onStationChanged(new LDStation(116.39, 39.90));
        idleUntil(() -> shown.getChildCount() > 0);
        idle(100);
    }

    /** The names on the markers laid over the panorama. */
    private List<String> shownNames() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            TextView t = (TextView) shown.getChildAt(i).findViewById(R.id.streetview_marker_text);
            names.add(t.getText().toString().split("  ")[0]);
        }
        return names;
    }

    @Test
    public void aLocatedPartIsTheOneMarkedAtTheStation() throws Exception {
        tv.locationPart(116.391, 39.90000, "B", "井盖B");
        arrive();
        assertEquals(Arrays.asList("井盖B"), shownNames());
    }

    @Test
    public void aRemovedMarkerLeavesThePanorama() throws Exception {
        tv.locationPart(116.391, 39.90000, "B", "井盖B");
        arrive();
        tv.removeMarker("B");
        idle(100);
        assertEquals(0, shown.getChildCount());
        assertNull(MarkerCache.getMarker(0));
    }
}
