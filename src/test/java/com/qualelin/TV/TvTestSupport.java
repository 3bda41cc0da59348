package com.qualelin.TV;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.database.StationDatabase;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Street-image test data: the stand-in's settings and a small offline database made in the test. */
public class TvTestSupport {
    public static final String S1 = "V01-0-20160315093000";
    public static final String S2 = "V01-0-20160315093005";
    public static final String S3 = "V01-0-20160315093010";
    public static final String CROSS = "V02-0-20160315100000";

    /** Points the engine at the stand-in host of TvService (reached through the proxy setting). */
    public static void useStandIn() {
        ConfigureUtils.setConfigure_DMI("tv.example", "tv.example", 27017, "Image3DIndexService4", 8011);
        ConfigureUtils.onlineDateVersion = 1;
    }

    /** Offline pictures: camera 3 is 400x300, camera 1 402x300, camera 5 404x300 (told apart by width). */
    public static int offlineWidth(String camera) {
        return "3".equals(camera) ? 400 : "1".equals(camera) ? 402 : 404;
    }

    public static byte[] png(int w, int h, Color color) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static long c(double deg) {
        return Math.round(deg * 1e10);
    }

    private static void station(SQLiteDatabase db, String guid, double lon, double lat, double h, double yaw, String segment, int sort) {
        db.execSQL("INSERT INTO Truemap_station VALUES (?,?,?,?,?,?,?,0,0,?,?,?,'LINK1',0,2,'',?,1,0,1,1,0,0,0,0)",
                new Object[]{guid, c(lon), c(lat), c(lon), c(lat), c(h), Math.round(yaw * 1000), guid.split("-")[2], segment, sort,
                        segment.equals("SEG1") ? "East Street" : "Cross Road"});
    }

    /**
     * Writes dir/truemap.db and its picture container dir/img.hdf and sets StationDatabase.dbDirectory:
     * stations S1..S3 in a row on SEG1, CROSS joined to S1 (junction angle 370) and the three
     * camera pictures of S2.
     */
    public static void makeOfflineDb(File dir) throws Exception {
        dir.mkdirs();
        File file = new File(dir, "truemap.db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Truemap_station(Guid TEXT, X INTEGER, Y INTEGER, L INTEGER, B INTEGER, H INTEGER, Yaw INTEGER,"
                + " Pitch INTEGER, Roll INTEGER, Time TEXT, SegmentGuid TEXT, SortIDX INTEGER, LinkGuid TEXT, Direction INTEGER,"
                + " DataType INTEGER, Extend TEXT, RoadName TEXT, MarkerNum INTEGER, History INTEGER, NarrowImg INTEGER,"
                + " WideImg INTEGER, SequencePano INTEGER, SinglePano INTEGER, PortableImg INTEGER, ReverseImg INTEGER)");
        db.execSQL("CREATE TABLE Truemap_segment(Guid TEXT, VID TEXT, VersionNum INTEGER, ImgNOs INTEGER)");
        db.execSQL("CREATE TABLE Truemap_Junction(SourceStationID TEXT, TargetStationID TEXT, Angle REAL)");
        db.execSQL("CREATE TABLE TrueMap_HdfImageOffSet(ImageName TEXT, OrginalOffSet INTEGER, HDFFileName TEXT)");
        station(db, S1, 116.3900, 39.9000, 45.2, 90, "SEG1", 1);
        station(db, S2, 116.3905, 39.9000, 45.3, 90, "SEG1", 2);
        station(db, S3, 116.3910, 39.9000, 45.4, 90, "SEG1", 3);
        station(db, CROSS, 116.3912, 39.9005, 46.0, 0, "SEG3", 1);
        db.execSQL("INSERT INTO Truemap_segment VALUES ('SEG1','V01',1,3),('SEG3','V02',1,3)");
        db.execSQL("INSERT INTO Truemap_Junction VALUES (?,?,370)", new Object[]{CROSS, S1});
        // Container: per picture a 16-byte header (4 unused, 8-byte offset, 4-byte length, little-endian)
        // with the offset counted from the header, then the picture bytes.
        ByteArrayOutputStream hdf = new ByteArrayOutputStream();
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        String[] cams = {"3", "1", "5"};
        for (int i = 0; i < 3; i++) {
            byte[] img = png(offlineWidth(cams[i]), 300, colors[i]);
            db.execSQL("INSERT INTO TrueMap_HdfImageOffSet VALUES (?,?,'img.hdf')",
                    new Object[]{S2.replace("-0-", "-" + cams[i] + "-"), hdf.size()});
            hdf.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putLong(16).putInt(img.length).array());
            hdf.write(img);
        }
        db.close();
        FileOutputStream out = new FileOutputStream(new File(dir, "img.hdf"));
        out.write(hdf.toByteArray());
        out.close();
        StationDatabase.dbDirectory = dir.getPath();
    }

    /** Runs the main looper until the condition holds (worker threads post their results there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
