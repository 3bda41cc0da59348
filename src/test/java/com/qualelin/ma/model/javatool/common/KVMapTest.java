package com.qualelin.ma.model.javatool.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class KVMapTest {
    @Test
    public void pathKeysIgnoreCaseAndKeepInsertionOrder() {
        KVMap<String, String> map = new KVMap<String, String>();
        map.puts("1024", "Log", "LimitSize");
        map.puts("true", "Media", "IsLDCamera");
        map.puts("20", "log", "limitCount");
        assertEquals("1024", map.getString("LOG", "limitsize"));
        assertTrue(map.containsKeys("log", "LIMITSIZE"));
        assertEquals(Arrays.asList("LOG_LIMITSIZE", "MEDIA_ISLDCAMERA", "LOG_LIMITCOUNT"), map.keyList());
        assertEquals(Arrays.asList("LOG_LIMITSIZE", "LOG_LIMITCOUNT"), map.getKeys("Log"));
        assertEquals(2, map.getSubMap("log").size());
    }

    @Test
    public void typedReadsFallBackToDefaults() {
        KVMap<String, String> map = new KVMap<String, String>();
        map.puts("abc", "A", "n");
        assertEquals(7, map.getInt(7, "A", "n"));
        assertEquals(7, map.getInt(7, "A", "missing"));
        assertTrue(map.getBoolean(true, "A", "missing"));
        assertNull(map.getString("A", "missing"));
    }

    @Test
    public void removesDropsValueAndOrderedKey() {
        KVMap<String, String> map = new KVMap<String, String>();
        map.puts("v", "a", "b");
        assertEquals("v", map.removes("A", "B"));
        assertFalse(map.containsKeys("a", "b"));
        assertTrue(map.keyList().isEmpty());
    }

    @Test
    public void putAllCopiesAPlainMap() {
        KVMap<String, String> map = new KVMap<String, String>();
        map.putAll(Collections.singletonMap("Log_LimitSize", "1024"));
        assertEquals("1024", map.getString("log", "limitsize"));
        assertEquals(Arrays.asList("LOG_LIMITSIZE"), map.keyList());
    }
}
