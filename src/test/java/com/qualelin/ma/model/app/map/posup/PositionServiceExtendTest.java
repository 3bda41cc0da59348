package com.qualelin.ma.model.app.map.posup;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job M8: the position upload service sends fixes (reportPosition), stays (positionWarningService) and bound checks (checkPosition). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PositionServiceExtendTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final BaseTestEnv env = new BaseTestEnv();
    private PositionServiceExtend service;

    @Before
    public void setUp() throws Exception {
        env.start(tmp.getRoot());
        MApp.is_connection = true;
        String s = AppConfigC.SERVER.toString();
        AppConfig.save(s, AppConfigK.Server_PosUploadDelay.toString(), "300");
        AppConfig.save(s, AppConfigK.Server_PosGetDelay.toString(), "100");
        AppConfig.save(s, AppConfigK.Server_PosChangeTime.toString(), "200");
        com.qualelin.ma.model.app.tool.sqllite.DBUtil.checkAndUpdateDB(
                com.qualelin.ma.model.app.base.util.AppPath.DB_DATA.toString(), PositionBean.class);
    }

    @After
    public void tearDown() {
        if (service != null) {
            // unbinding releases the shared location service
            service.onUnbind(new Intent());
            service.onDestroy();
        }
        env.stop();
    }

    private static Location fix(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void uploadsFixesReportsStayAndLeavingTheArea() throws Exception {
        final List<Intent> alarms = new ArrayList<Intent>();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                alarms.add(i);
            }
        }, new IntentFilter(PositionServiceExtend.ACTION_SEND_TRANSBOUNDARY_NOTIFY));
        service = Robolectric.buildService(PositionServiceExtend.class).create().get();
        service.onBind(new Intent());
        Thread.sleep(150);
        service.onLoctionListener(fix(31.1942, 120.6076));

        final List<JsonObject> positions = env.stubs.backend.state("map.positions", null);
        final List<Map<String, String>> warnings = env.stubs.backend.state("map.warnings", null);
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return !positions.isEmpty() && !warnings.isEmpty();
            }
        });
        JsonObject p = positions.get(0);
        assertEquals(120.6076, p.get("coordX").getAsDouble(), 1e-9);
        assertEquals(31.1942, p.get("coordY").getAsDouble(), 1e-9);
        // standing still longer than the stay time: a stay alarm (type 110) at the fix
        assertEquals("110", warnings.get(0).get("warningType"));
        assertEquals(120.6076, Double.parseDouble(warnings.get(0).get("x")), 1e-9);
        assertTrue(alarms.isEmpty());

        Thread.sleep(150);
        service.onLoctionListener(fix(31.5, 121.2));
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return !alarms.isEmpty();
            }
        });
        assertEquals(1, alarms.size());
    }
}
