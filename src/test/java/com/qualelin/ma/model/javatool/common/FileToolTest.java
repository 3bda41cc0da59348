package com.qualelin.ma.model.javatool.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FileToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nullValueIsSavedEmptyAndTheEntriesAfterItAreKept() throws Exception {
        String path = new File(folder.getRoot(), "base.properties").getPath();
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("server", "http://host/");
        map.put("tenantNum", null);
        map.put("isDemo", "false");
        assertTrue(FileTool.saveProperties(path, map));
        HashMap<String, String> read = FileTool.readProperties(path);
        assertEquals("", read.get("tenantNum"));
        assertEquals("false", read.get("isDemo"));
    }

    @Test
    public void plainFileNameWithoutFolderIsSaved() throws Exception {
        File file = new File("FileToolTest.properties");
        try {
            assertTrue(FileTool.saveData(new byte[0], file.getName()));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("isDemo", "true");
            assertTrue(FileTool.saveProperties(file.getName(), map));
            assertEquals("true", FileTool.readProperties(file.getName()).get("isDemo"));
        } finally {
            file.delete();
        }
    }
}
