/*
 * Reads images from the Android MediaStore and groups them into buckets keyed by BUCKET_ID,
 * attaching each image's thumbnail path from an earlier thumbnail query. getImagesBucketList is
 * the entry point: on the first call, or when refresh is true, it clears the shared thumbnail and
 * bucket maps and rebuilds them, and later calls reuse them. It can also look up one image's path
 * by id or one id by path, and separately fill a list of audio album rows.
 */
package com.qualelin.ma.model.app.media.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.qualelin.ma.model.app.media.bean.Image;
import com.qualelin.ma.model.app.media.bean.MediaBucket;
import com.qualelin.ma.model.app.tool.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 获取设备图片信息
 */
public class PhotoProvider {
	/**
	 * Log tag used by getOriginalImagePath.
	 */
	final String tag = getClass().getSimpleName();
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * Content resolver
	 */
	ContentResolver resolver;
	/**
	 * 图片缩略图集合（图片ID -> 缩略图路径）
	 */
	SparseArray<String> thumbnailPaths;
	/**
	 * 相册集合
	 */
	List<HashMap<String, String>> albums;
	/**
	 * 图片媒体集合
	 */
	HashMap<String, MediaBucket<Image>> bucketMap;
	/**
	 * 标示媒体数据是否被加载
	 */
	boolean bucketsLoaded = false;

	/**
	 * Only empty collections are created here; nothing is queried until getImagesBucketList runs.
	 */
	public PhotoProvider(Context context) {
		thumbnailPaths = new SparseArray<String>();
		albums = new ArrayList<HashMap<String, String>>();
		bucketMap = new HashMap<String, MediaBucket<Image>>();
		this.context = context;
		resolver = context.getContentResolver();
	}

	// ----------------------------------
	// Private
	// ----------------------------------
	/**
	 * 获取缩略图
	 */
	private void loadThumbnails() {
		String[] columns = { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = null;
		try {
			// Any exception, including a null cursor reaching readThumbnails, is logged and
			// swallowed, so thumbnailPaths may stay partly filled or empty.
			cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					columns, null, null, null);
			readThumbnails(cursor);
		} catch (Exception e) {
			AppLog.error(getClass(), "[getThumbnail]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void readThumbnails(Cursor cursor) {
		// Only thumbnails whose file exists are kept. If two rows share an image id, the later row
		// overwrites the earlier path.
		if (cursor.moveToFirst()) {
			int columnImageID = cursor
					.getColumnIndex(Thumbnails.IMAGE_ID);
			int columnData = cursor.getColumnIndex(Thumbnails.DATA);
			do {
				int imageID = cursor.getInt(columnImageID);
				String path = cursor.getString(columnData);
				if (new File(path).exists()) {
					thumbnailPaths.put(imageID, path);
				}
			} while (cursor.moveToNext());
		}
	}

	/**
	 * 加载专辑,保存专辑封面
	 */
	void loadAlbums() {
		String[] columns = { Audio.Albums._ID,
				Audio.Albums.ALBUM,
				Audio.Albums.ALBUM_ART,
				Audio.Albums.ALBUM_KEY,
				Audio.Albums.ARTIST,
				Audio.Albums.NUMBER_OF_SONGS,
				};
		Cursor cursor = null;
		try {
			cursor = resolver.query(Audio.Albums.EXTERNAL_CONTENT_URI,
					columns, null, null, null);
			// Each call appends to albums without clearing it, so calling this twice adds every
			// album twice.
			readAlbums(cursor);
		} catch (Exception e) {
			AppLog.error(getClass(), "[getAlbum]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void readAlbums(Cursor cursor) {
		if (cursor.moveToFirst()) {
			int columnID = cursor.getColumnIndex(Audio.Albums._ID);
			int columnAlbum = cursor.getColumnIndex(Audio.Albums.ALBUM);
			int columnAlbumArt = cursor.getColumnIndex(Audio.Albums.ALBUM_ART);
			int columnAlbumKey = cursor.getColumnIndex(Audio.Albums.ALBUM_KEY);
			int columnArtists = cursor.getColumnIndex(Audio.Albums.ARTIST);
			int columnNumOfSongs = cursor.getColumnIndex(Audio.Albums.NUMBER_OF_SONGS);
			do {
				int id = cursor.getInt(columnID);
				String album = cursor.getString(columnAlbum);
				String albumArt = cursor.getString(columnAlbumArt);
				String albumKey = cursor.getString(columnAlbumKey);
				String artist = cursor.getString(columnArtists);
				int numOfSongs = cursor.getInt(columnNumOfSongs);
				HashMap<String, String> hash = new HashMap<String, String>();
				// Keys mix MediaStore column names (_id, album, artist) with literal keys, and
				// numeric values are stored as strings, e.g. 12 songs becomes "12".
				hash.put(Audio.Albums._ID, id+"");
				hash.put(Audio.Albums.ALBUM, album);
				hash.put("albumArt", albumArt);
				hash.put("albumKey", albumKey);
				hash.put(Audio.Albums.ARTIST, artist);
				hash.put("numOfSongs", numOfSongs+"");
				albums.add(hash);
				
			} while (cursor.moveToNext());
		}
	}
	/**
	 * 创建一个图片列表
	 */
	void buildImagesBucketList() {
		// Must run before the image query, because each Image takes its thumbnail from
		// thumbnailPaths.get(id).
		loadThumbnails(); // load all thumbnails
		String columns[] = new String[] { Media._ID, Media.BUCKET_ID,
				Media.DATA, Media.DISPLAY_NAME, Media.SIZE,
				Media.BUCKET_DISPLAY_NAME, Media.MIME_TYPE, Media.DATE_ADDED };
		Cursor cursor = null;
		try {
			cursor = resolver.query(Media.EXTERNAL_CONTENT_URI,
					columns, null, null, null);
			// A null cursor throws NullPointerException here, which the catch below logs.
			if (cursor.moveToFirst()) {
				// get the columns
				int columnindex_id = cursor.getColumnIndexOrThrow(Media._ID);
				int columnindex_data = cursor.getColumnIndexOrThrow(Media.DATA);
				int columnindex_display_name = cursor
						.getColumnIndexOrThrow(Media.DISPLAY_NAME);
				int columnindex_size = cursor.getColumnIndexOrThrow(Media.SIZE);
				int columnindex_bucket_display_name = cursor
						.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				int columnindex_bucket_id = cursor
						.getColumnIndexOrThrow(Media.BUCKET_ID);
				int columnindex_mime_type = cursor
						.getColumnIndexOrThrow(Media.MIME_TYPE);
				int columnindex_date_added = cursor
						.getColumnIndexOrThrow(Media.DATE_ADDED);

				// Get data to an Image object
				do {
					// The next check keeps a row only if its path is non-null, lacks "SCMAMap",
					// and does not contain both "SCMA" and "StampedAndScaled". For example
					// ".../SCMA/StampedAndScaled_1.jpg" is dropped, while ".../SCMA/a.jpg" is
					// kept.
					String data = cursor.getString(columnindex_data);
					// 过滤掉SCMA生成的图片
					if(data != null && 
							(!data.contains("SCMA") || !data.contains("StampedAndScaled")) && !data.contains("SCMAMap")) {
						// 同时，照片还可能会在文件列表中看不到，所以应该判断一下
						if (new File(data).exists()) {
							// Rows whose file no longer exists on disk were already skipped, so
							// every Image points at a real file.
							int id = cursor.getInt(columnindex_id);
							long size = cursor.getLong(columnindex_size);
							String bucketName = cursor
									.getString(columnindex_bucket_display_name);
							String bucketId = cursor
									.getString(columnindex_bucket_id);
							String name = cursor
									.getString(columnindex_display_name);
							String mime = cursor.getString(columnindex_mime_type);
							// DATE_ADDED is what gets passed as the image's date.
							long dateTaken = cursor
									.getLong(columnindex_date_added);

							// create a bucket
							MediaBucket<Image> bucket = bucketMap
									.get(bucketId);
							// The first image of a bucket creates it with its id, display name and
							// an empty list. After that count is raised once per added image, so
							// it equals mediaList.size().
							if (bucket == null) {
								bucket = new MediaBucket<Image>();
								bucketMap.put(bucketId, bucket);
								bucket.id = bucketId;
								bucket.mediaList = new ArrayList<Image>();
								bucket.bucketName = bucketName;
							}
							bucket.count++;
							// The thumbnail path is null when no existing thumbnail was recorded
							// for this id.
							Image image = new Image(id, data,
									thumbnailPaths.get(id), name, mime,
									size, dateTaken);
							bucket.mediaList.add(image);
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// An exception partway through leaves the buckets built so far in bucketMap.
			AppLog.error(getClass(),
					"[buildImagesBucketList]" + e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Set even after a failed query, so a later call with refresh false will not retry the
		// load.
		bucketsLoaded = true;
	}

	// ----------------------------------
	//-- Public
	// ----------------------------------
	/**
	 * 查询所有图片集合（按相册成一个列表返回）
	 * 
	 * @param refresh
	 *            是否刷新列表
	 * @return 所有专辑的图片集合
	 */
	public ArrayList<MediaBucket<Image>> getImagesBucketList(boolean refresh) {
		// Equivalent to refresh || !bucketsLoaded. Both maps are cleared first because
		// buildImagesBucketList only adds to them.
		if (refresh || (!refresh && !bucketsLoaded)) {
			bucketMap.clear();
			thumbnailPaths.clear();
			buildImagesBucketList();
		}
		// Each call returns a new list holding the same MediaBucket objects. Their order follows
		// HashMap iteration and is not defined.
		ArrayList<MediaBucket<Image>> tmpList = new ArrayList<MediaBucket<Image>>();
		Iterator<Entry<String, MediaBucket<Image>>> itr = bucketMap.entrySet()
				.iterator();
		Map.Entry<String, MediaBucket<Image>> entry;
		while (itr.hasNext()) {
			entry = itr.next();
			tmpList.add(entry.getValue());
		}
		return tmpList;
	}
	/**
	 * 通过选中项获取原图文件路径
	 * 
	 * @param id
	 *            选中项的id
	 * @return 图片信息
	 */
	String getOriginalImagePath(String id) {
		Log.i(tag, "---(^o^)----" + id);
		String path = null;
		String columns[] = new String[] { Media._ID, Media.DATA };
		Cursor cursor = null;
		try {
			cursor = resolver.query(Media.EXTERNAL_CONTENT_URI,
					columns, Media._ID + "=?", new String[] { id }, null);
			// When no row has this id, moveToFirst fails and getString throws. The catch logs it
			// and null is returned.
			if (cursor != null) {
				cursor.moveToFirst();
				path = cursor.getString(cursor
						.getColumnIndex(Media.DATA));
			}
		} catch (Exception e) {
			AppLog.error(getClass(),
					"[getOriginalImagePath]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
	/**
	 * 根据图片路径获取对应的 ID
	 * 
	 * @param path
	 *            图片所在的路径
	 */
	public int getIDByPath(String path) {
		// A null or empty path returns -1 without querying.
		if (TextUtils.isEmpty(path)) {
			return -1;
		}
		int id = -1;
		String columns[] = new String[] { Media._ID };
		Cursor cursor = null;
		try {
			// 查询
			cursor = resolver.query(
					Media.EXTERNAL_CONTENT_URI, columns,
					Media.DATA + "=?", new String[] { path }, null);
			// Only the first matching row is read. -1 remains when nothing matches or the query
			// fails.
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
				break;
			}

		} catch (Exception e) {
			AppLog.error(getClass(), "[getAlbum]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}
}
