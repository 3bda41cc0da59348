/*
 * Stores and retrieves images as Base64 rows in a TrueMapImage table, inside versioned SQLite
 * files kept in one directory on external storage. Each save or load first asks findLatestDb for
 * the highest-version file for the given key. It then opens that file, runs one statement and
 * closes it again, so the database field holds a connection only during a single call. Saving
 * never creates a file for a key: it returns false until one exists, and StationCache.saveStation
 * creates version 0 of that file in the same directory.
 */
package com.qualelin.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Base64;

import java.io.File;

public class MapImageCache {
    /**
     * Shared by all instances and set by the first constructor. Each public method sets it again
     * if it is still null, because findLatestDb lists it without checking.
     */
    private static File cacheDir = null;
    private SQLiteDatabase database;

    public MapImageCache() {
        if (cacheDir == null) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
            ensureDir(cacheDir);
        }
    }

    /**
     * Creates the directory and any missing parents only when it is absent. An existing directory
     * is left as it is.
     */
    private static final void ensureDir(File f) {
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    // Returns the database file with the highest version for the key, deleting its journal files on the way.
    public String findLatestDb(String md5UrlStr) {
        String fileName = null;
        // Starts at -1, so a first matching file with version 0 or higher is always taken.
        int version = -1;
        String[] list = cacheDir.list();
        if (list != null) {
            int i = 0;
            while (i < list.length) {
                String name = list[i];
                // Names are split on underscores, with the key at index 1 and the version at index
                // 2. For example, "p_abc_3" has key "abc" and version 3. This requires every entry
                // in the directory to split into at least three parts.
                String[] arr = name.split("_");
                if (md5UrlStr.equals(arr[1])) {
                    // A name such as "p_abc_3-journal" has "3-journal" at index 2, so it is
                    // removed rather than parsed.
                    if (arr[2].endsWith("journal")) {
                        File bufferFile = new File(cacheDir, list[i]);
                        bufferFile.delete();
                    } else {
                        int ver = Integer.parseInt(arr[2]);
                        // A strict greater-than keeps the first of equal versions. Given "p_abc_3"
                        // and "p_abc_7", the result is "p_abc_7".
                        if (ver > version) {
                            version = ver;
                            fileName = name;
                        }
                    }
                }
                i++;
            }
        }
        // Null when the directory cannot be listed or no name carries the key.
        return fileName;
    }

    /**
     * tmp is the key passed to findLatestDb, and fileName is the row's lookup value. Returns true
     * only after the insert. Null input, no database file for the key, or any Exception gives
     * false.
     */
    public boolean saveImage(String fileName, byte[] image, String tmp) {
        // Null input writes nothing but still closes any connection left in the field.
        if (fileName == null) {
            if (this.database != null) {
                this.database.close();
            }
        } else if (image == null) {
            if (this.database != null) {
                this.database.close();
            }
        } else {
            try {
                if (cacheDir == null) {
                    cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
                    ensureDir(cacheDir);
                }
                String currentDb = findLatestDb(tmp);
                // No version-0 file is created here, unlike StationCache.saveStation. Images can
                // only go into a key that already has a database.
                if (currentDb == null) {
                    return false;
                }
                this.database = SQLiteDatabase.openOrCreateDatabase(cacheDir.getAbsolutePath() + File.separator + currentDb, null);
                // The table is created on first use in each file, so the insert also works in a
                // file that so far holds only station rows.
                this.database.execSQL("CREATE TABLE IF Not Exists TrueMapImage (filename varchar(100),image TEXT)");
                // The Base64 ASCII bytes are bound as a blob. loadImage reads them back with
                // getBlob and decodes them with the same NO_WRAP flag.
                byte[] encodedImage = Base64.encode(image, Base64.NO_WRAP);
                // No check for an existing row, so saving the same fileName twice adds a second
                // row.
                this.database.execSQL("INSERT INTO TrueMapImage VALUES (?,?)", new Object[]{fileName, encodedImage});
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (this.database != null) {
                    this.database.close();
                }
            }
        }
        return false;
    }

    /**
     * Returns the decoded bytes of the first row matching fileName. Returns null when tmp is null,
     * no file exists for the key, no row matches, or an Exception occurs. Other Throwables are
     * rethrown after closing.
     */
    public byte[] loadImage(String fileName, String tmp) {
        if (tmp == null) {
            return null;
        }
        byte[] image = null;
        byte[] encodedImage;
        Cursor cursor = null;
        try {
            if (cacheDir == null) {
                cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
                ensureDir(cacheDir);
            }
            String currentDb = findLatestDb(tmp);
            if (currentDb == null) {
                if (this.database != null) {
                    this.database.close();
                }
                return null;
            }
            this.database = SQLiteDatabase.openOrCreateDatabase(cacheDir.getAbsolutePath() + File.separator + currentDb, null);
            // Only the newest file is searched; rows in older versions are not seen. A file
            // without the TrueMapImage table makes rawQuery throw, and the catch turns that into
            // null.
            cursor = this.database.rawQuery(" SELECT * FROM TrueMapImage WHERE filename=?", new String[]{fileName});
            if (cursor.moveToFirst()) {
                // Column 1 is the image, following the filename column in the table that saveImage
                // creates.
                encodedImage = cursor.getBlob(1);
            } else {
                encodedImage = null;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        // Cursor and connection are closed before decoding, since decoding only uses encodedImage.
        if (cursor != null) {
            cursor.close();
        }
        if (this.database != null) {
            this.database.close();
        }
        // With no matching row, encodedImage stays null and the method returns null.
        if (encodedImage != null) {
            image = Base64.decode(encodedImage, Base64.NO_WRAP);
        }
        return image;
    }
}
