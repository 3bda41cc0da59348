package com.qualelin.panorama.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The view-range to cube-tile lookups the panorama requests detail tiles by. */
public class TileMathTest {

    @Test
    public void sectorsAndBandsPickFacesAndParts() {
        assertEquals(0, TileMath.sectorOf(44.9f));
        assertEquals(7, TileMath.sectorOf(360f));
        assertEquals(5, TileMath.angleBucket(180f));
        assertEquals("1/0", str(TileMath.tileAt(3, 2)));   // upper left of the front face
        assertEquals("2/3", str(TileMath.tileAt(2, 5)));   // lower right of the right face
        assertEquals("4/0", str(TileMath.tileAt(5, 1)));   // top face near the zenith
        assertEquals("5/2", str(TileMath.tileAt(1, 2)));   // bottom face near the horizon
        assertNull(TileMath.tileAt(6, 0));
    }

    @Test
    public void aRangeOverZeroOrThreeSixtyIsSplit() {
        // just above the horizon: upper parts of the side faces
        assertEquals("[3/1, 0/0]", tiles(new float[] {-10f, 40f, 95f, 110f}));
        assertEquals("[0/0, 3/1]", tiles(new float[] {315f, 400f, 95f, 110f}));
        // up to the end of the circle: the last side sector, never the top face
        assertEquals("[3/1]", tiles(new float[] {330f, 360f, 95f, 110f}));
    }

    @Test
    public void gridSizeOfALevel() {
        assertEquals("5,3,128,0", join(TileMath.tileGridSize(3)));
        assertEquals("20,10,0,0", join(TileMath.tileGridSize(5)));
    }

    private static String tiles(float[] bounds) {
        List<String> out = new ArrayList<>();
        for (TileMath.TileIndex t : TileMath.tilesForBounds(bounds)) out.add(str(t));
        return out.toString();
    }

    private static String str(TileMath.TileIndex t) {
        return t.x + "/" + t.y;
    }

    private static String join(int[] a) {
        StringBuilder b = new StringBuilder();
        for (int v : a) b.append(b.length() == 0 ? "" : ",").append(v);
        return b.toString();
    }
}
