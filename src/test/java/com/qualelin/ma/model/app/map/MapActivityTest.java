package com.qualelin.ma.model.app.map;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.layer.data.LayerShowInfo;
import com.qualelin.ma.model.app.layer.loader.LayerLoaderRect;
import com.qualelin.ma.model.app.ldview.CheckView;
import com.qualelin.ma.model.app.map.bean.LayerCheckItem;
import com.qualelin.ma.model.app.map.bean.SearchBtnItem;
import com.qualelin.ma.model.app.map.search.SearchResultAdapter;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.LDLayerSearch;
import com.qualelin.ma.model.app.mapview.MapTestEnv;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.mapview.extend.overlay.POIListOverlayParam;
import com.qualelin.ma.model.app.tool.window.Popup;
import com.qualelin.ma.model.javatool.common.bean.DPoint;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.frame.PLSurfaceViewTest;
import com.qualelin.streetview.net.StreetViewClient;
import com.qualelin.truevision.StreetView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen (model MapActivity): jobs M1 (pan, zoom, full extent), M3 (search and result list), M6 (street-view panel), M7 (street-view navigation). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MapTestEnv env = new MapTestEnv();
    private static final String SERVER_URL = StreetViewClient.serverUrl;
    private MapFragment fragment;

    @Before
    public void setUp() throws Exception {
        env.start(tmp.getRoot());
        AppConfig.save("Map", "TV_IsEnable", "false");
        // the app's first screen gives the popups their close button and panel (WelcomeActivity, after init)
        Popup.ResStyle = new int[]{R.drawable.btn_close, R.drawable.popup};
        File db = new File(AppPath.MAPDIR.toString(), "120.db");
        db.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/mapdata/layercache.db")) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @After
    public void tearDown() {
        MapActivity.fragment = null;
        Popup.ResStyle = new int[]{-1, -1};
        ConfigureUtils.configure_DMI = null;
        ConfigureUtils.configure_360 = null;
        ConfigureUtils.onlineDateVersion = 2;
        StreetViewClient.serverUrl = SERVER_URL;
        env.stop();
    }

    /** A map screen offering a part search over the map's layers, as an app registers it through MapModel. */
    public static class PartSearchFragment extends MapFragmentDefault {
        final List<List<POIBean>> taps = new ArrayList<List<POIBean>>();

        @Override
        public List<SearchBtnItem> getSearchBtnItemList() {
            SearchBtnItem item = new SearchBtnItem();
            item.setName("部件");
            item.setOverlayUID("PartSearch");
            item.setOnSearchEvent(new SearchBtnItem.OnSearchEventAdapter() {
                public List doSearch(String key, double[] geo, int dist, int count) {
                    return new LDLayerSearch(mHolder.ldMapView).searchList("POIBean", key, geo, 1000, count);
                }

                public ListAdapter getSearchResultListAdapter(ListView lv, SearchBtnItem it, List list) {
                    return null;
                }

                public void adaptSearchResultList(SearchResultAdapter.ViewHolder h, Object o) {
                    h.tvText2.setText(((POIBean) o).getName());
                }

                public double[] getGeoPoint(Object o) {
                    return ((POIBean) o).getPoint();
                }

                public void showSearchResultOverlay(ALDMapView v, List list, double[] geo) {
                    v.getLDOverLayUtil().add(new POIListOverlayParam<POIBean>("PartSearch", R.drawable.model_mapview_poiresult, list));
                }
            });
            List<SearchBtnItem> l = new ArrayList<SearchBtnItem>();
            l.add(item);
            return l;
        }

        @Override
        protected boolean onTapOverlayResult(List pois, DPoint ld) {
            taps.add(pois);
            return true;
        }
    }

    /** A map screen with the covers layer (code 1) in its layer panel, as an app registers it through MapModel. */
    public static class LayerFragment extends MapFragmentDefault {
        @Override
        public List<LayerCheckItem> getLayerCheckItemList() {
            LayerCheckItem covers = new LayerCheckItem();
            covers.setLayerCode("1");
            covers.setName("雨水井盖");
            covers.setUniqueCode("1");
            covers.setMinLevel(5);
            covers.setShow(true);
            List<LayerCheckItem> l = new ArrayList<LayerCheckItem>();
            l.add(covers);
            return l;
        }
    }

    private MapActivity open(MapFragment f) throws Exception {
        MapActivity.fragment = f;
        MapActivity a = Robolectric.buildActivity(MapActivity.class, new Intent()).setup().get();
        fragment = MapActivity.fragment;
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return fragment.ldMapControler != null;
            }
        });
        return a;
    }

    @Test
    public void browsePanZoomAndFullExtent() throws Exception {
        open(null);
        ALDMapView map = fragment.mHolder.ldMapView;
        // opened at the configured default place and level
        assertEquals(120.607610524797, map.getMapCenter()[0], 1e-6);
        assertEquals(12, map.getLDMapControler().getZoomLevel());
        fragment.mHolder.btnZoomIn.performClick();
        MapTestEnv.idle();
        assertEquals(13, map.getLDMapControler().getZoomLevel());
        fragment.mHolder.btnZoomOut.performClick();
        fragment.mHolder.btnZoomOut.performClick();
        MapTestEnv.idle();
        assertEquals(11, map.getLDMapControler().getZoomLevel());
        env.mapView = (com.qualelin.ma.model.app.mapview.extend.LDMapView) map;
        env.drag(150, 0);
        assertTrue(map.getMapCenter()[0] < 120.6076);
        fragment.mHolder.btnZoomFull.performClick();
        MapTestEnv.idle();
        assertEquals(120.607610524797, map.getMapCenter()[0], 1e-6);
        assertEquals(12, map.getLDMapControler().getZoomLevel());
    }

    @Test
    public void searchShowsResultListAndMarkers() throws Exception {
        final PartSearchFragment f = new PartSearchFragment();
        open(f);
        f.mHolder.btnSearch.performClick();
        View search = f.mHolder.viewSearch;
        ((EditText) search.findViewById(R.id.model_map_search_etKeyWord)).setText("井盖");
        BaseTestEnv.find(search, "部件").performClick();
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return f.mHolder.getModel() == LDMapModel.SearchResult;
            }
        });
        assertEquals(LDMapModel.SearchResult, f.mHolder.getModel());
        assertEquals(View.VISIBLE, f.mHolder.btnResultList.getVisibility());
        assertTrue(f.mHolder.ldMapView.getLDOverLayUtil().contains("PartSearch"));
        // the nearest cover first; picking a row taps its marker
        POIBean first = ((com.qualelin.ma.model.app.mapview.extend.LDOverLayUtil) f.mHolder.ldMapView.getLDOverLayUtil())
                .getOverlayParam("PartSearch").getTag(0);
        f.mSearchHolder.locateItem(0, first);
        MapTestEnv.idle();
        assertEquals("JG0001", f.taps.get(f.taps.size() - 1).get(0).getCode());

        f.mHolder.btnClearResult.performClick();
        MapTestEnv.idle();
        assertEquals(LDMapModel.BrowseAndReport, f.mHolder.getModel());
        assertFalse(f.mHolder.ldMapView.getLDOverLayUtil().contains("PartSearch"));
    }

    @Test
    public void searchedPartsCarryTheSymbolOfTheirLayer() throws Exception {
        // the covers layer's symbol, saved under the layer's name as a layer load saves it
        File symbols = new File(tmp.getRoot(), "symbol");
        symbols.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(symbols, "雨水井盖.png"))) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppConfig.save("Map", "Symbol_Dir", symbols.getAbsolutePath() + "/");
        final PartSearchFragment f = new PartSearchFragment();
        open(f);
        f.mHolder.btnSearch.performClick();
        ((EditText) f.mHolder.viewSearch.findViewById(R.id.model_map_search_etKeyWord)).setText("井盖");
        BaseTestEnv.find(f.mHolder.viewSearch, "部件").performClick();
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return f.mHolder.getModel() == LDMapModel.SearchResult;
            }
        });
        POIBean first = ((com.qualelin.ma.model.app.mapview.extend.LDOverLayUtil) f.mHolder.ldMapView.getLDOverLayUtil())
                .getOverlayParam("PartSearch").getTag(0);
        assertEquals(50, ((BitmapDrawable) first.getMarker()).getBitmap().getWidth());
    }

    @Test
    public void layerPanelAndATappedPartListedWithItsInfo() throws Exception {
        final LayerFragment f = new LayerFragment();
        open(f);
        // the map reports loaded once laid out: the layer panel is built
        assertTrue(f.mHolder.viewLayer != null);
        // at a phone's width each toggle shows its layer's name across it, and its box shows whether the layer is on
        View panel = f.mHolder.viewLayer;
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
        CheckView covers = (CheckView) ((ViewGroup) panel.findViewById(R.id.model_map_layer_llytCheckView)).getChildAt(0);
        android.widget.TextView name = (android.widget.TextView) covers.findViewById(R.id.ldview_checkview_text);
        assertEquals("雨水井盖", name.getText().toString());
        assertEquals(covers.getWidth(), name.getWidth());
        View box = covers.findViewById(R.id.ldview_checkview_cb);
        Drawable on = box.getBackground().getCurrent();
        covers.performClick();
        assertNotSame(on, box.getBackground().getCurrent());
        covers.performClick();
        assertSame(on, box.getBackground().getCurrent());
        // the covers' part class picked: its layer is drawn
        f.mHolder.ldMapView.getLDMapControler().animateTo(new double[]{120.6090, 31.1945}, 16); // the part left of the centre
        MapTestEnv.idle();
        f.mHolder.ldMapView.setShowLayers(java.util.Collections.singletonList(new LayerShowInfo("1", 5)));
        f.mHolder.ldMapView.setIsShowLayer(true);
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return f.mHolder.ldMapView.getLDOverLayUtil().contains("LDLAYER_1")
                        && !LayerLoaderRect.memoryCache.layerDataLoadedMap.containsKey("1");
            }
        });
        tapMap(120.6080, 31.1945);
        MapTestEnv.idle();
        ListView parts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.model_map_part_pop_lvPart);
        View row = parts.getAdapter().getView(0, null, parts);
        assertEquals("雨水井盖1", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("JG0001", ((android.widget.TextView) row.findViewById(android.R.id.text2)).getText().toString());
        parts.performItemClick(row, 0, 0);
        // the cache DB's layer: the part's own attributes
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && BaseTestEnv.find(d.getWindow().getDecorView(), "部件编码") != null;
            }
        });
        android.app.Dialog info = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(BaseTestEnv.find(info.getWindow().getDecorView(), "JG0001") != null);
    }

    /** Runs the main looper past the map's 500 ms delay before the street view follows it. */
    private static void idleLocateDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void tapMap(double lon, double lat) {
        env.mapView = (com.qualelin.ma.model.app.mapview.extend.LDMapView) fragment.mHolder.ldMapView;
        Point p = env.mapView.getLDProjection().toPixels(new double[]{lon, lat});
        env.tap(p.x, p.y);
    }

    @Test
    public void streetViewPanelFollowsTheMapButTheRefusedLicenceKeepsItShut() throws Exception {
        AppConfig.save("Map", "TV_IsEnable", "true");
        env.base.stubs.server.useAsProxy();
        open(null);
        // the panel got the configured online servers and data version
        assertEquals("192.168.10.242", ConfigureUtils.configure_DMI.getCloudIpAddress());
        assertEquals(1, ConfigureUtils.onlineDateVersion);
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("key鉴权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(env.base.stubs.server.received("streetview.example /auth/streetview"));
        // refused: street view never finishes a first load, so its button stays disabled
        assertFalse(fragment.mHolder.btnStreetView.isEnabled());

        fragment.mHolder.btnStreetView.performClick();
        assertEquals(View.VISIBLE, fragment.mHolder.flytTV.getVisibility());
        env.mapView = (com.qualelin.ma.model.app.mapview.extend.LDMapView) fragment.mHolder.ldMapView;
        env.drag(-100, 0);
        idleLocateDelay();
        assertFalse(env.base.stubs.server.received("/station"));
        fragment.mHolder.btnStreetView.performClick();
        assertEquals(View.GONE, fragment.mHolder.flytTV.getVisibility());
    }

    @Test
    public void navigationPicksStationsOnTheMapBehindTheLicenceCheck() throws Exception {
        AppConfig.save("Map", "TV_IsEnable", "true");
        AppConfig.save("Map", "TV_IsNavEnable", "true");
        env.base.stubs.server.useAsProxy();
        StreetViewClient.serverUrl = env.base.stubs.server.base() + "streetview/";
        open(null);
        // begins behind the licence check: the street view's set-up that runs after a successful check
        Method init1 = StreetView.class.getDeclaredMethod("init1");
        init1.setAccessible(true);
        init1.invoke(fragment.mHolder.mLDTrueVision.getChildAt(0));
        fragment.mHolder.btnStreetView.performClick();
        fragment.mHolder.ldMapView.getLDMapControler().animateTo(new double[]{116.3900, 39.9002}, 19);
        MapTestEnv.idle();

        fragment.mHolder.btnNav.performClick();
        MapTestEnv.idle();
        BaseTestEnv.clickInDialog("确定　");
        assertEquals(LDMapModel.TVNav_Pre, fragment.mHolder.getModel());
        // the start: the map moves to the tapped place and the street view opens its nearest station
        tapMap(116.3900, 39.9000);
        idleLocateDelay();
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return env.base.stubs.server.received("/streetview/station/nearest?lon=116.3");
            }
        });
        assertTrue(env.base.stubs.server.received("/streetview/station/nearest?lon=116.3"));
        // the pick is the station the street view steps to next; this tree's station loader has no route
        // data for it
        final PLSurfaceView panorama = (PLSurfaceView) fragment.mHolder.mLDTrueVision.findViewById(R.id.pl_abc_alert_dialog_material_choosing_item_message);
        final GL10 gl = PLSurfaceViewTest.attach(panorama);
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                try {
                    return PLSurfaceViewTest.drawFrame(panorama, gl).contains("SV-B");
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        PLSurfaceViewTest.drawFrame(panorama, gl);
        fragment.mHolder.btnTVNext.performClick();
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return "当前无实景数据, 请重新选择!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(env.base.stubs.server.received("/streetview/station/SV-B"));
        assertEquals("当前无实景数据, 请重新选择!", ShadowToast.getTextOfLatestToast());
        assertEquals(LDMapModel.TVNav_Pre, fragment.mHolder.getModel());
        assertFalse(fragment.mHolder.ldMapView.getLDOverLayUtil().contains(TVNavHolder.Overlay_Key_TVNav));
        fragment.mHolder.btnNavStop.performClick();
        assertEquals(LDMapModel.BrowseAndReport, fragment.mHolder.getModel());
    }
}
