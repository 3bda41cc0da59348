package com.qualelin.ma.model.app.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the device's MediaStore (authority "media"): lists the real files under the device's external
 * storage as the images / video / audio / files tables (thumbnails and albums are empty). Ids are stable per
 * path. Selections understood: none, "col=?" and the sound picker's "mime_type = ? or (_data like ? and
 * mime_type = ?)"; sort "_id desc" or by id. It answers the scan of a file the platform asks for (a file:// camera
 * output becomes the file's content Uri) and opens a file by that Uri.
 */
public class FakeMediaStore extends ContentProvider {

    private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "_size", "mime_type",
            "date_added", "datetaken", "duration", "bucket_id", "bucket_display_name"};

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    static synchronized int idOf(String path) {
        Integer id = IDS.get(path);
        if (id == null) {
            id = IDS.size() + 1;
            IDS.put(path, id);
        }
        return id;
    }

    static String mimeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        String kind = path.contains("/images/") ? "image/" : path.contains("/video/") ? "video/"
                : path.contains("/audio/") ? "audio/" : "";
        if (path.endsWith("/thumbnails") || path.endsWith("/albums")) {
            return new MatrixCursor(projection != null ? projection : new String[]{"_id", "_data"});
        }
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), files);
        List<Object[]> rows = new ArrayList<Object[]>();
        String lastSegment = uri.getLastPathSegment();
        for (File f : files) {
            String mime = mimeOf(f.getName());
            if (mime == null || !mime.startsWith(kind)) continue;
            Object[] row = row(f, mime);
            if (lastSegment.matches("\\d+") && !lastSegment.equals(String.valueOf(row[0]))) continue;
            if (matches(row, selection, args)) rows.add(row);
        }
        final boolean desc = sortOrder != null && sortOrder.toLowerCase(Locale.ROOT).contains("desc");
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int c = ((Integer) a[0]).compareTo((Integer) b[0]);
                return desc ? -c : c;
            }
        });
        String[] cols = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Object[] row : rows) {
            Object[] out = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                int at = indexOf(cols[i]);
                out[i] = at < 0 ? null : row[at];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    private static Object[] row(File f, String mime) {
        File dir = f.getParentFile();
        return new Object[]{idOf(f.getAbsolutePath()), f.getAbsolutePath(), f.getName(), f.getName(), f.length(), mime,
                f.lastModified() / 1000, f.lastModified(), 5000, String.valueOf(dir.getAbsolutePath().hashCode()),
                dir.getName()};
    }

    private static int indexOf(String col) {
        for (int i = 0; i < COLUMNS.length; i++) if (COLUMNS[i].equalsIgnoreCase(col)) return i;
        return -1;
    }

    private static boolean matches(Object[] row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        String s = selection.replace(" ", "").toLowerCase(Locale.ROOT);
        if (s.contains("like")) { // the sound picker: mime = a0 or (data like a1 and mime = a2)
            String data = (String) row[1], mime = (String) row[5];
            String part = args[1].replace("%", "");
            return mime.equals(args[0]) || (data.contains(part) && mime.equals(args[2]));
        }
        String col = s.substring(0, s.indexOf('='));
        int at = indexOf(col);
        return at >= 0 && String.valueOf(row[at]).equals(args[0]);
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else out.add(f);
        }
    }

    public static synchronized String pathOf(int id) {
        for (Map.Entry<String, Integer> e : IDS.entrySet()) if (e.getValue() == id) return e.getKey();
        return null;
    }

    /** The platform's scan of a file:// output that it hands on (MediaStore.scanFile): the file's content Uri. */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        if (!"scan_file".equals(method)) return null;
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(idOf(path))));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(Integer.parseInt(uri.getLastPathSegment()));
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String data = values == null ? null : values.getAsString("_data");
        return data == null ? null : Uri.withAppendedPath(uri, String.valueOf(idOf(data)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
