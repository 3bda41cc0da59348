package com.qualelin.ma.model.app.layer.loader;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerShowInfo;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.layer.event.OnLayerLoadEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ranges a layer load asks for: the view first, then the rings of view-sized cells out to 5 x 5 views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayerLoaderRectTest {

    /** A loader whose layer list is known at once and which records the cells it is asked to load. */
    static class RecordingLoader extends LayerLoaderRect {
        final List<double[]> cells = Collections.synchronizedList(new ArrayList<double[]>());
        final List<Integer> indexes = Collections.synchronizedList(new ArrayList<Integer>());

        RecordingLoader(OnLayerLoadEvent e) {
            super(new DataConfig(null, "/tmp/", new HashMap<String, String>()), e);
        }

        protected void getAllLayerList(Bundle extras) {
            LayerBean b = new LayerBean();
            b.setCode("1");
            b.setName("井盖");
            b.setOverlayType(LayerType.POINT);
            memoryCache.allLayerMap.put("1", b);
            onAllLayerListLoaded(extras);
        }

        protected void getLayerData(LayerBean layerBean, Bundle extras) {
            synchronized (cells) { // a cell and its index in one step, as each cell loads on its own thread
                cells.add(extras.getDoubleArray(BundleParamE.LoadedRect.name()));
                indexes.add(extras.getInt(BundleParamE.RowColIndex.name()));
            }
        }

        protected void getLayerSymbol(LayerBean layerBean, DataConfig dataConfig, Bundle extras) {
        }
    }

    static final OnLayerLoadEvent EVENTS = new OnLayerLoadEvent() {
        public View getContextView() { return null; }
        public int getCurZoomLevel() { return 16; }
        public boolean isNeedLoadData(LayerShowInfo showInfo) { return true; }
        public boolean clearDataShowing(List<LayerShowInfo> list, boolean destroy) { return true; }
        public void postDataToView(LayerBean l, double[] xy, List<?> items, LayerDrawInfo info) { }
    };

    private RecordingLoader loader;

    @Before
    public void setUp() {
        LayerLoaderRect.memoryCache = null;
        loader = new RecordingLoader(EVENTS);
    }

    private void awaitCells(int n) throws InterruptedException {
        for (int i = 0; i < 200 && loader.cells.size() < n; i++) Thread.sleep(10);
        Thread.sleep(50);
    }

    @Test
    public void firstShowLoadsTheViewThenTwentyFourNeighbourCells() throws Exception {
        double[] view = {120.0, 31.0, 120.1, 31.2};
        List<LayerShowInfo> show = new ArrayList<LayerShowInfo>();
        show.add(new LayerShowInfo("1", 5));
        loader.setShowLayers(show, null);
        // one call: the layer list arrives at once and the load follows without another map move
        loader.setShowLayer(true, view);
        awaitCells(25);

        assertEquals(25, loader.cells.size());
        int first = loader.indexes.indexOf(0);
        assertArrayEquals(view, loader.cells.get(first), 1e-9);
        Set<String> distinct = new HashSet<String>();
        double minX = 1e9, minY = 1e9, maxX = -1e9, maxY = -1e9;
        for (double[] c : loader.cells) {
            assertEquals(0.1, c[2] - c[0], 1e-9);
            assertEquals(0.2, c[3] - c[1], 1e-9);
            distinct.add(Math.round(c[0] * 1000) + "," + Math.round(c[1] * 1000));
            minX = Math.min(minX, c[0]);
            minY = Math.min(minY, c[1]);
            maxX = Math.max(maxX, c[2]);
            maxY = Math.max(maxY, c[3]);
        }
        assertEquals(25, distinct.size());
        assertArrayEquals(new double[]{119.8, 30.6, 120.3, 31.6}, new double[]{minX, minY, maxX, maxY}, 1e-9);
    }

    @Test
    public void aViewInsideTheLoadedRangeLoadsNothingNew() throws Exception {
        List<LayerShowInfo> show = new ArrayList<LayerShowInfo>();
        show.add(new LayerShowInfo("1", 5));
        loader.setShowLayers(show, null);
        loader.setShowLayer(true, new double[]{120.0, 31.0, 120.1, 31.2});
        awaitCells(25);
        loader.cells.clear();
        loader.refreshLayers(new double[]{120.05, 31.05, 120.15, 31.25});
        Thread.sleep(100);
        assertTrue(loader.cells.isEmpty());
        // leaving it loads the 5 x 5 cells around the new view
        loader.refreshLayers(new double[]{121.0, 31.0, 121.1, 31.2});
        awaitCells(25);
        assertEquals(25, loader.cells.size());
    }

    @Test
    public void hiddenLayersStayUnloadedInAnotherView() throws Exception {
        List<LayerShowInfo> show = new ArrayList<LayerShowInfo>();
        show.add(new LayerShowInfo("1", 5));
        loader.setShowLayers(show, null);
        loader.setShowLayer(true, new double[]{120.0, 31.0, 120.1, 31.2});
        awaitCells(25);
        loader.setShowLayers(new ArrayList<LayerShowInfo>(), null);
        loader.cells.clear();
        loader.refreshLayers(new double[]{121.0, 31.0, 121.1, 31.2});
        Thread.sleep(100);
        assertTrue(loader.cells.isEmpty());
    }
}
