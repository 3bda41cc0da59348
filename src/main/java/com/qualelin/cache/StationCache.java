/*
 * Keeps street-view station records in a TrueMapStation table, inside the same versioned SQLite
 * files under external storage that MapImageCache uses. It picks the newest file for a key through
 * findLatestDb. saveStation creates version 0 of the file when none exists and appends one row per
 * call. loadStation finds a station by ID or by nearest position, then rebuilds a StationDetail,
 * deriving a numeric data-type code and a camera index. Every method opens the database field,
 * runs its statements and closes it before returning, whether the call succeeds or fails.
 */
package com.qualelin.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;

import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.ViewParams;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.TV.junction.JunctionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationCache {
    /**
     * Shared by all instances. Every method that uses it first sets it again if it is null.
     */
    private static File cacheDir = null;
    private SQLiteDatabase database;

    public StationCache() {
        if (cacheDir == null) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
            ensureDir(cacheDir);
        }
    }

    private static final void ensureDir(File f) {
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * params holds either a stationID string or longitude, latitude and radius doubles; when an ID
     * is present it wins. Returns null when md5UrlStr or params is null, no file exists, or
     * nothing matches. On an Exception it returns stationDetail as it stands, which is null unless
     * the failure came after the row was read.
     */
    public StationDetail loadStation(Bundle params, String md5UrlStr) {
        StationDetail stationDetail = null;
        if (md5UrlStr == null) {
            return stationDetail;
        }
        Cursor cursor = null;
        try {
            if (cacheDir == null) {
                cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
                ensureDir(cacheDir);
            }
            String currentDb = findLatestDb(md5UrlStr);
            if (currentDb == null) {
                if (this.database != null) {
                    this.database.close();
                }
                return stationDetail;
            }
            this.database = SQLiteDatabase.openOrCreateDatabase(cacheDir.getAbsolutePath() + File.separator + currentDb, null);
            if (params == null) {
                if (cursor != null) {
                    cursor.close();
                }
                if (this.database != null) {
                    this.database.close();
                }
                return stationDetail;
            }
            String stationID = params.getString("stationID");
            String sql = null;
            if (stationID != null) {
                // The ID is a bound parameter. If several rows share the ID, only the first one
                // returned is used.
                cursor = this.database.rawQuery(" SELECT * FROM TrueMapStation WHERE StationID=?", new String[]{stationID});
            } else {
                // Missing keys read as 0.0 from Bundle.getDouble. A bundle without radius
                // therefore gives an empty box, because the bounds below are strict.
                double longitude = params.getDouble("longitude");
                double latitude = params.getDouble("latitude");
                double radius = params.getDouble("radius");
                sql = " SELECT *, ";
                // DIST is the squared distance in degrees, with no square root, which still sorts
                // correctly. For a query at (116.30, 39.90) and a station at (116.301, 39.902),
                // DIST is 0.001²+0.002² = 0.000005.
                sql = sql + " (L - " + longitude + ") *  (L - " + longitude + ")";
                sql = sql + " + (B - " + latitude + ") *  (B - " + latitude + ")";
                sql = sql + " AS DIST";
                sql = sql + " FROM TrueMapStation WHERE ";
                // Box filter applied before ordering. With radius 0.01 around that query, L must
                // lie strictly between 116.29 and 116.31 and B between 39.89 and 39.91. The first
                // row is then the nearest station inside the box.
                sql = sql + " L >" + (longitude - radius);
                sql = sql + " AND L<" + (longitude + radius);
                sql = sql + " AND B>" + (latitude - radius);
                sql = sql + " AND B<" + (latitude + radius);
                sql = sql + " ORDER BY DIST ASC";
                cursor = this.database.rawQuery(sql, null);
            }
            // Column indexes follow the column order in saveStation: 0 StationID, 1 L, 2 B, 3 Yaw,
            // through 10 Camera. The extra DIST column of the position query comes last, at 11,
            // and does not shift them.
            if (cursor.moveToFirst()) {
                stationDetail = new StationDetail();
                stationDetail.setStationId(cursor.getString(0));
                stationDetail.setLongitude(cursor.getDouble(1));
                stationDetail.setLatitude(cursor.getDouble(2));
                stationDetail.setYaw(cursor.getDouble(3));
                stationDetail.setPrevious(cursor.getString(4));
                stationDetail.setNext(cursor.getString(5));
                stationDetail.setAddress(cursor.getString(6));
                stationDetail.setCityCode(cursor.getString(7));
                stationDetail.setDataType(cursor.getString(8));
                // Maps the DataType letter to a code, from "B" giving 2 up to "G" giving 7, so "D"
                // gives 4. Any other letter, such as "A", leaves 0. A null DataType makes equals
                // throw and ends in the catch.
                int curNumber = 0;
                String dataType = stationDetail.getDataType();
                if (dataType.equals("B")) {
                    curNumber = 2;
                } else if (dataType.equals("C")) {
                    curNumber = 3;
                } else if (dataType.equals("D")) {
                    curNumber = 4;
                } else if (dataType.equals("E")) {
                    curNumber = 5;
                } else if (dataType.equals("F")) {
                    curNumber = 6;
                } else if (dataType.equals("G")) {
                    curNumber = 7;
                }
                stationDetail.setDataTypeCode(curNumber);
                // parseStationItems yields an empty list here, whatever the stored text is.
                List<JunctionItem> junctionItems = parseStationItems(cursor.getString(9), stationDetail);
                stationDetail.setJunctionItems(junctionItems);
                // Cameras are parsed only for code 2, so for every other code calculateCameraIndex
                // receives null. Only the resulting index is kept on stationDetail, not the list.
                List<ViewParams> cameras = parseCameras(cursor.getString(10), curNumber, stationDetail);
                stationDetail.setCameraIndex(new StringAnlaysis().calculateCameraIndex(cameras, stationDetail.getYaw()));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            return stationDetail;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            return stationDetail;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }

    // Returns the database file with the highest version for the key, deleting its journal files on the way.
    public String findLatestDb(String md5UrlStr) {
        String fileName = null;
        int version = -1;
        String[] list = cacheDir.list();
        if (list != null) {
            int i = 0;
            while (i < list.length) {
                String name = list[i];
                // Same scan as MapImageCache.findLatestDb over the same directory. Versions
                // compare as integers, so given "p_abc_2" and "p_abc_10" the result is "p_abc_10",
                // not the later name by text.
                String[] arr = name.split("_");
                if (md5UrlStr.equals(arr[1])) {
                    if (arr[2].endsWith("journal")) {
                        File bufferFile = new File(cacheDir, list[i]);
                        bufferFile.delete();
                    } else {
                        // Any non-journal name with the key must carry a whole number at index 2,
                        // or parseInt throws.
                        int ver = Integer.parseInt(arr[2]);
                        if (ver > version) {
                            version = ver;
                            fileName = name;
                        }
                    }
                }
                i++;
            }
        }
        return fileName;
    }

    /**
     * Reads str only when curNumber is 2; any other code returns null. Each array element must
     * have CameraNo, Height, Width and Yaw. A missing key stops the loop and returns the cameras
     * built so far. Text that is not a JSON array, such as the stored "BsonNull", returns null.
     */
    public List<ViewParams> parseCameras(String str, int curNumber, StationDetail stationDetail) {
        List<ViewParams> viewParams = null;
        if (curNumber == 2) {
            try {
                JSONArray cameras = new JSONArray(str);
                viewParams = new ArrayList<>();
                if (cameras != null) {
                    int len = cameras.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject camera = cameras.getJSONObject(i);
                        ViewParams item = new ViewParams();
                        item.setCameraNo(camera.getString("CameraNo"));
                        item.setHeight(camera.getInt("Height"));
                        item.setWidth(camera.getInt("Width"));
                        item.setYaw(camera.getDouble("Yaw"));
                        viewParams.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return viewParams;
    }

    /**
     * Returns a new empty list whatever str holds. For null, "BsonNull" or "null" it also sets
     * that list on stationDetail, which loadStation then does again.
     */
    public List<JunctionItem> parseStationItems(String str, StationDetail stationDetail) {
        List<JunctionItem> lstJunc = null;
        try {
            lstJunc = new ArrayList<>();
            if (str == null) {
                stationDetail.setJunctionItems(lstJunc);
            } else if (str.equals("BsonNull")) {
                stationDetail.setJunctionItems(lstJunc);
            } else if (str.equals("null")) {
                stationDetail.setJunctionItems(lstJunc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstJunc;
    }

    /**
     * Appends one row per call without checking for an existing StationID. Saving a station twice
     * leaves two rows, and a lookup by ID uses whichever row comes first. Returns true after the
     * insert and false on any Exception.
     */
    public boolean saveStation(StationDetail stationDetail, String md5UrlStr) {
        try {
            if (cacheDir == null) {
                cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
                ensureDir(cacheDir);
            }
            String currentDb = findLatestDb(md5UrlStr);
            if (currentDb == null) {
                // With no file for the key, version 0 is named here and openOrCreateDatabase
                // creates it. Higher versions come only from files already in the directory.
                currentDb = "leadorstreetview_" + md5UrlStr + "_0";
            }
            this.database = SQLiteDatabase.openOrCreateDatabase(cacheDir.getAbsolutePath() + File.separator + currentDb, null);
            // loadStation reads these columns by index, so adding or reordering columns changes
            // what it reads.
            this.database.execSQL("CREATE TABLE IF Not Exists TrueMapStation (StationID varchar(100),L float,B float,Yaw float,Previous varchar(100),Next varchar(100),Address varchar(200),CityCode varchar(20),DataType varchar(10),JunctionItems Text,Camera TEXT)");
            String junctionItemsText = stationDetail.getJunctionItemsText();
            // Null text is stored as the "BsonNull" sentinel rather than SQL NULL. On load,
            // parseStationItems turns it into an empty list, and parseCameras fails to parse it
            // and returns null.
            if (junctionItemsText == null) {
                junctionItemsText = "BsonNull";
            }
            String cameraText = stationDetail.getCameraText();
            if (cameraText == null) {
                cameraText = "BsonNull";
            }
            // Values are bound in the table's column order, with the coordinates and yaw boxed so
            // they fit the Object array.
            this.database.execSQL("INSERT INTO TrueMapStation VALUES (?,?,?,?,?,?,?,?,?,?,?)", new Object[]{stationDetail.getStationId(), Double.valueOf(stationDetail.getLongitude()), Double.valueOf(stationDetail.getLatitude()), Double.valueOf(stationDetail.getYaw()), stationDetail.getPrevious(), stationDetail.getNext(), stationDetail.getAddress(), stationDetail.getCityCode(), stationDetail.getDataType(), junctionItemsText, cameraText});
            if (this.database != null) {
                this.database.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.database != null) {
                this.database.close();
            }
            return false;
        } catch (Throwable th) {
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }
}
