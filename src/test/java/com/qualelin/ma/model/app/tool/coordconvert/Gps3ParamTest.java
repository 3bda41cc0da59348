package com.qualelin.ma.model.app.tool.coordconvert;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class Gps3ParamTest {
    @Test
    public void xAndYAreSwappedOnlyWhenTheFlagAsksForIt() {
        // shifts 10 and 20 plus ToAdd: -15350 and 11540; the flag plus ToAdd[5] decides the swap
        assertArrayEquals(new double[]{-15349, 11542}, new Gps3Param("10&20&0").convert(1, 2), 1e-6);
        assertArrayEquals(new double[]{11542, -15349}, new Gps3Param("10&20&7").convert(1, 2), 1e-6);
    }
}
