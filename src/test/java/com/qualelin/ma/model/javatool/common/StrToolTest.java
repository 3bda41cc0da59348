package com.qualelin.ma.model.javatool.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class StrToolTest {
    @Test
    public void fillLeftPadsToLength() {
        assertEquals("007", StrTool.fillLeft("7", 3, '0'));
        assertEquals("1234", StrTool.fillLeft("1234", 3, '0'));
    }

    @Test
    public void splitAndJoinRoundTrip() {
        assertArrayEquals(new int[]{1, 2, 3}, StrTool.splitStrArray("1,2,3", ","));
        assertEquals("a;b", StrTool.toSplitStr(Arrays.asList("a", "b"), ";"));
        double[][] grid = StrTool.splitStrArray("1,2;3,4", ",", ";");
        assertEquals(4.0, grid[1][1], 0);
        assertEquals("1.0,2.0;3.0,4.0", StrTool.toSplitStr(grid, ",", ";"));
    }
}
