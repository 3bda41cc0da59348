package com.qualelin.ma.model.app.map;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.mapview.MapTestEnv;
import com.qualelin.ma.model.app.mapview.OnLDMapViewEventAdapter;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job M5, part info: from the backend (getFacilityInfoService) or from the layer attributes (server or cache DB). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartInfoDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MapTestEnv env = new MapTestEnv();

    @Before
    public void setUp() throws Exception {
        env.start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /** Shows the dialog and waits for the part info dialog that replaces the waiting one. */
    private Dialog show(PartInfoDialog d) throws Exception {
        final FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        d.show(a.getSupportFragmentManager(), "part");
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                Dialog last = ShadowDialog.getLatestDialog();
                return last != null && last.isShowing() && BaseTestEnv.find(last.getWindow().getDecorView(), "关闭") != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void partInfoFromBackend() throws Exception {
        Dialog d = show(PartInfoDialog.newInstance("1", "雨水井盖2", "JG0002", true));
        assertNotNull(BaseTestEnv.find(d.getWindow().getDecorView(), "雨水井盖2"));
        assertNotNull(BaseTestEnv.find(d.getWindow().getDecorView(), "破损"));
        assertTrue(env.base.stubs.server.received("action=getFacilityInfoService"));
    }

    @Test
    public void partInfoFromLayerServerAttributes() throws Exception {
        env.openMap(env.arcgis(), new OnLDMapViewEventAdapter());
        PartInfoDialog d = PartInfoDialog.newInstance("1", "雨水井盖2", "JG0002", false);
        d.setGetLayerPropertyDelegate(env.mapView.getGetLayerPropertyDelegate());
        Dialog shown = show(d);
        assertNotNull(BaseTestEnv.find(shown.getWindow().getDecorView(), "养护中心"));
        assertTrue(env.base.stubs.server.received("OBJCODE%3D%27JG0002%27"));
    }

    @Test
    public void layerAttributesFromCacheDatabaseUseItsFieldList() throws Exception {
        env.openMap(env.cacheDB(), new OnLDMapViewEventAdapter());
        List<KeyValue> kv = env.mapView.getGetLayerPropertyDelegate().getItemProperty("1", "JG0002");
        // the cache DB names three fields, so three rows in its order
        assertEquals(3, kv.size());
        assertEquals("部件编码", kv.get(0).getKey());
        assertEquals("JG0002", kv.get(0).getValue());
        assertEquals("破损", kv.get(2).getValue());
    }
}
