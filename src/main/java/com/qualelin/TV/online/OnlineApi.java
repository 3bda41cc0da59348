package com.qualelin.TV.online;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * HTTP client of the station index service and the DMI tile server (data version 1). Station
 * queries return the JSON text, or "" on failure. The servers are those of ConfigureUtils.configure_DMI.
 */
public class OnlineApi {
    /** Connections in progress; TileLoader.cancelAll disconnects them and replaces the list. */
    public static ArrayList<HttpURLConnection> openConnections = new ArrayList<HttpURLConnection>();

    /** Tile directory suffix: the default area code, as the version 1 station data has no city code. */
    static String areaCode = "010";

    private static String stationUrl(String query) {
        ConfigureData cd = ConfigureUtils.configure_DMI;
        return "http://" + cd.getCloudIpAddress() + ":" + cd.getStation_Port() + "/" + cd.getStation_Db()
                + "/station/" + query;
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    public static String queryStationByLonLat(double lon, double lat, double range, int type) {
        return getText(stationUrl("bylonlat?lon=" + lon + "&lat=" + lat + "&range=" + range + "&type=" + type));
    }

    public static String queryStationById(String stationId) {
        return getText(stationUrl("byid?id=" + enc(stationId)));
    }

    public static String queryStationJoints(String stationId, int direction) {
        return getText(stationUrl("joints?id=" + enc(stationId) + "&direction=" + direction));
    }

    public static String queryOppositeStations(String stationId) {
        return getText(stationUrl("opposite?id=" + enc(stationId)));
    }

    /** One 256x256 JPEG tile; zoom, row and column 0/0/0 give the whole small image. Null on failure. */
    public static Bitmap downloadImage(String imageId, int zoom, int row, int column) {
        try {
            String camera = imageId.split("-")[1];
            String url = new StringAnlaysis().assembleDMIUrl(imageId, 0, column, row, zoom, areaCode, camera);
            byte[] bytes = get(url);
            return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getText(String url) {
        try {
            byte[] bytes = get(url);
            return bytes == null ? "" : new String(bytes, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static byte[] get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            synchronized (OnlineApi.class) {
                openConnections.add(connection);
            }
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
                synchronized (OnlineApi.class) {
                    openConnections.remove(connection);
                }
            }
        }
    }
}
