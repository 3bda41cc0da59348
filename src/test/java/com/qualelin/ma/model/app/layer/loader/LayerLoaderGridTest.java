package com.qualelin.ma.model.app.layer.loader;

import android.app.Application;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.enums.LayerParamE;
import com.qualelin.ma.model.javatool.common.GridTool;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The grid loader's cache of loaded cells across the prefetches of a moving map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayerLoaderGridTest {

    /** A loader whose database has no cells; it notes when a prefetch asks for the cells of a block. */
    static class EmptyGridLoader extends LayerLoaderGrid<String> {
        final CountDownLatch prefetched = new CountDownLatch(1);

        EmptyGridLoader() {
            super(new DataConfig(null, "/tmp/", new HashMap<String, String>()), null);
        }

        protected void getLayerData(long curGrid) {
        }

        protected void getExistGrids(int minCx, int maxCx, int minCy, int maxCy) {
            prefetched.countDown();
        }
    }

    @Test
    public void aPrefetchKeepsTheCellsLoadedBefore() throws Exception {
        EmptyGridLoader loader = new EmptyGridLoader();
        for (int i = 0; i < 10; i++) {
            loader.poiCache.put("" + (1000 + i), Collections.singletonList("井盖" + i));
        }
        // the map moves where no cell is cached yet: a prefetch of the block around it
        assertTrue(loader.refreshLayers(new DPoint(0.2, 0.2)));
        assertTrue(loader.prefetched.await(5, TimeUnit.SECONDS));
        assertEquals(10, loader.poiCache.size());
    }

    @Test
    public void aCellFarIntoAWideBoxKeepsItsNumber() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(LayerParamE.Grid_MinMaxXY.name(), "73,135,18,54");
        GridTool grid = new DataConfig(null, "/tmp/", params).getGridTool();
        long g = grid.getGrid(120.0, 30.0);
        assertEquals(grid.getGridX(120.0), grid.getGridX(g));
        assertEquals(grid.getGridY(30.0), grid.getGridY(g));
        assertEquals(g, grid.getGrid(grid.getGridX(120.0), grid.getGridY(30.0)));
    }
}
