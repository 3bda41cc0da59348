/*
 * Reads video records from the device's external MediaStore and turns them into Video objects with
 * thumbnail paths attached. Each public method first queries the video table, then fills the
 * shared thumbnailPaths map from the thumbnails table through loadThumbnailPaths and
 * readThumbnailPaths, matching on video id. getList groups every video into MediaBucket entries by
 * bucket id, while the two single lookups return one Video by content Uri or by file path. Each
 * public method clears the shared map before returning, so one call's thumbnails do not leak into
 * the next.
 */
package com.qualelin.ma.model.app.media.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.SparseArray;

import com.qualelin.ma.model.app.media.bean.Image;
import com.qualelin.ma.model.app.media.bean.MediaBucket;
import com.qualelin.ma.model.app.media.bean.Video;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * getList is the AbstructProvider entry point; the two single lookups are extra public methods
 * that share the same thumbnail helpers.
 */
public class VideoProvider implements AbstructProvider {

    private Context context;
    /**
     * Maps video id to thumbnail file path; it is only valid between a loadThumbnailPaths call and
     * the clear at the end of the same public method.
     */
    private SparseArray<String> thumbnailPaths;

    public VideoProvider(Context context) {
        this.context = context;
    }

    /**
     * Only the first row the Uri yields is used, and any rows after it are ignored. A missing
     * column makes getColumnIndexOrThrow throw IllegalArgumentException before the Video is built,
     * so that case logs the error and returns null.
     */
    public Video getSingleVideo(Uri uri) {
        Video video = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // An empty or null cursor skips the block, leaving video null.
            if (cursor != null && cursor.moveToNext()) {
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                long timeAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                video = new Video(videoId, name, mimeType, path, size, duration, timeAdded);
                // Limits the thumbnail query to this one video id, so the map holds at most that
                // id.
                loadThumbnailPaths(Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)});
                if (thumbnailPaths != null) {
                    String thumbnailPath = thumbnailPaths.get(videoId);
                    video.setThumbnailPath(thumbnailPath);
                }
            }
            // Runs even when no row matched, so the map is empty for the next call.
            if (thumbnailPaths != null) {
                thumbnailPaths.clear();
            }
        } catch (IllegalArgumentException e) {
            AppLog.error(getClass(), "[getSingleVideo]" + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return video;
    }

    /**
     * Same steps as getSingleVideo, but it looks the row up by its DATA column in the external
     * video table.
     */
    public Video getSingleVideoByPath(String path1) {
        Video video = null;
        Cursor cursor = null;
        try {
            // The path is passed as a selection argument, so it must match the stored DATA value
            // exactly.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path1}, null);
            if (cursor != null && cursor.moveToNext()) {
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                // The caller's path is stored rather than the DATA column, which equals it because
                // of the selection.
                String path = path1;
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                long timeAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                video = new Video(videoId, name, mimeType, path, size, duration, timeAdded);
                loadThumbnailPaths(Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)});
                if (thumbnailPaths != null) {
                    String thumbnailPath = thumbnailPaths.get(videoId);
                    video.setThumbnailPath(thumbnailPath);
                }
            }
            if (thumbnailPaths != null) {
                thumbnailPaths.clear();
            }
        } catch (IllegalArgumentException e) {
            AppLog.error(getClass(), "[getSingleVideoByPath]" + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return video;
    }

    /**
     * Queries the external thumbnails table with the given filter (null selects all rows) and
     * hands the cursor to readThumbnailPaths. Any exception, including one from a null cursor, is
     * logged and leaves thumbnailPaths unchanged.
     */
    private void loadThumbnailPaths(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Only the id, the owning video id and the file path are needed, which keeps the query
        // small.
        String[] projection = new String[]{BaseColumns._ID, Thumbnails.VIDEO_ID, MediaStore.MediaColumns.DATA};
        try {
            cursor = context.getContentResolver().query(Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            readThumbnailPaths(cursor);
        } catch (Exception e) {
            AppLog.error(getClass(), "[getThumbnail]" + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a fresh map only when the cursor has at least one row. With no rows, the previous
     * map, already cleared by the last public call, stays in place.
     */
    private void readThumbnailPaths(Cursor cursor) {
        if (cursor.moveToFirst()) {
            thumbnailPaths = new SparseArray<String>();
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int videoIdIndex = cursor.getColumnIndex(Thumbnails.VIDEO_ID);
            do {
                int videoId = cursor.getInt(videoIdIndex);
                String path = cursor.getString(dataIndex);
                // A later row for the same video id overwrites the earlier one, so the last
                // thumbnail row for that video wins.
                thumbnailPaths.put(videoId, path);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Returns null when context is null or the query gives no cursor, an empty list when the table
     * has no rows, and otherwise one bucket per distinct bucket id.
     */
    @Override
    public ArrayList<MediaBucket<Image>> getList() {
        ArrayList<MediaBucket<Image>> buckeList = null;
        HashMap<String, MediaBucket<Image>> bucketMap = null;
        Cursor cursor = null;
        // Loads every thumbnail up front so each row in the loop below can look up its path by id
        // without another query.
        loadThumbnailPaths(null, null);
        if (context != null) {
            try {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                // The map and the list are created only here, which is why a null cursor returns
                // null rather than an empty list.
                if (cursor != null) {
                    bucketMap = new HashMap<String, MediaBucket<Image>>();
                    buckeList = new ArrayList<MediaBucket<Image>>();
                    // Column indexes are resolved once, before the loop, instead of once per row.
                    if (cursor.moveToFirst()) {
                        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                        int mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
                        int bucketDisplayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                        int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID);
                        int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
                        int dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
                        do {
                            String title = cursor.getString(displayNameColumn);
                            int id = cursor.getInt(idColumn);
                            String path = cursor.getString(dataColumn);
                            String bucketDisplayName = cursor.getString(bucketDisplayNameColumn);
                            String bucketId = cursor.getString(bucketIdColumn);
                            String mimeType = cursor.getString(mimeTypeColumn);
                            long size = cursor.getLong(sizeColumn);
                            long duration = cursor.getLong(durationColumn);
                            long dateAdded = cursor.getLong(dateAddedColumn);
                            // Buckets keep the order in which their ids first appear. For rows in
                            // buckets A, B and A, the result is [A with count 2, B with count 1],
                            // and A's name comes from its first row.
                            MediaBucket<Image> bucket = bucketMap.get(bucketId);
                            if (bucket == null) {
                                bucket = new MediaBucket<Image>();
                                bucketMap.put(bucketId, bucket);
                                buckeList.add(bucket);
                                bucket.id = bucketId;
                                bucket.mediaList = new ArrayList<Image>();
                                bucket.bucketName = bucketDisplayName;
                            }
                            // The count rises by one per row, so it always equals the size of
                            // bucket.mediaList.
                            bucket.count++;
                            Video video = new Video(id, title, mimeType, path, size, duration, dateAdded);
                            // SparseArray.get returns null for an id with no thumbnail row, so
                            // such a video gets a null thumbnail path.
                            if (thumbnailPaths != null) {
                                String thumbnailPath = thumbnailPaths.get(id);
                                video.setThumbnailPath(thumbnailPath);
                            }
                            bucket.mediaList.add(video);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (IllegalArgumentException e) {
                AppLog.error(getClass(), "[getList]" + e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The map only served for lookups during grouping; the buckets stay reachable through the
        // returned list.
        if (bucketMap != null) {
            bucketMap.clear();
        }
        if (thumbnailPaths != null) {
            thumbnailPaths.clear();
        }
        // The list may be partly filled if a column lookup threw IllegalArgumentException after
        // the list was created.
        return buckeList;
    }
}
