/*
 * Picks a writable storage volume root for the app and caches it in SharedPreferences under
 * "Storage". A cached value is returned as long as it is still usable. Otherwise the volume paths
 * are listed through a reflective call to StorageManager.getVolumePaths. The chosen root is the
 * one holding the most recently modified prefsName/BaseConfig.txt, or, when no volume has that
 * file, the largest usable volume. Paths found by the scan end with "/", and null means nothing
 * usable was found or an error occurred.
 */
package com.qualelin.ma.model.app.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.qualelin.ma.model.app.tool.AppLog;

import java.io.File;
import java.lang.reflect.Method;

public class StorageUtil {


    public static String identifyStorage(Context context, String prefsName) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String storage = prefs.getString("Storage", null);
            AppLog.test(StorageUtil.class, "------storage---" + storage + "------");
            if (isUsableStorage(storage)) {
                return storage;
            }
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] paths = null;
            // If the reflective lookup or call fails, paths stays null and the method returns
            // null.
            try {
                Method method = sm.getClass().getMethod("getVolumePaths");
                paths = (String[]) method.invoke(sm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (paths == null || paths.length == 0) {
                return null;
            }
            String configStorage = null;
            storage = null;
            for (int i = 0; i < paths.length; i++) {
                AppLog.test(StorageUtil.class, "[checkStorage] path[" + i + "]=" + paths[i]);
                String path = paths[i];
                if (isUsableStorage(path)) {
                    if (!path.endsWith("/")) {
                        path += "/";
                    }
                    File f = new File(path + prefsName + "/BaseConfig.txt");
                    if (f.exists()) {
                        // A config file wins over capacity, and among several config files the
                        // newest lastModified wins. For example, with configs on A (older) and B
                        // (newer), A is taken first and then replaced by B.
                        if (configStorage == null || new File(configStorage + prefsName + "/BaseConfig.txt").lastModified() < f.lastModified()) {
                            storage = path;
                            configStorage = path;
                        }
                    }
                    // Sizes are compared only while no config has been seen; once one has, later
                    // volumes without a config are ignored.
                    if (configStorage == null) {
                        if (storage == null) {
                            storage = path;
                            continue;
                        }
                        StatFs fs_old = new StatFs(storage);
                        StatFs fs_new = new StatFs(path);
                        // Casting before multiplying matters because block count and block size
                        // are ints: 4,000,000 blocks of 4096 bytes is about 16.4 billion, which is
                        // beyond the int range.
                        long size_old = (long) fs_old.getBlockCount() * fs_old.getBlockSize();
                        long size_new = (long) fs_new.getBlockCount() * fs_new.getBlockSize();
                        if (size_new > size_old) {
                            storage = path;
                        }
                    }
                }
            }
            // storage is still null here if no path qualified. apply writes the preference
            // asynchronously, but the new value can be read from prefs at once.
            if (isUsableStorage(storage)) {
                AppLog.debug(StorageUtil.class, "------reLoad storage---" + storage + "------");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Storage", storage);
                editor.apply();
                return storage;
            }
        } catch (Exception e) {
            AppLog.error(StorageUtil.class, "[checkStorage]" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * True only for a non-empty path that exists, is writable and reports a positive block count
     * and block size; any exception, such as StatFs rejecting the path, gives false.
     */
    private static boolean isUsableStorage(String path) {
        boolean usable = false;
        try {
            if (path != null && !"".equals(path)) {
                File f = new File(path);
                StatFs fs = new StatFs(path);
                if (f.exists() && f.canWrite() && fs.getBlockCount() > 0 && fs.getBlockSize() > 0) {
                    usable = true;
                }
            }
        } catch (Exception e) {
        }
        return usable;
    }
}
