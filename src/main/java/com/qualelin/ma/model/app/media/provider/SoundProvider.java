/*
 * Loads audio entries from the MediaStore Files table into Sound objects. getList selects every
 * AMR file plus MP3 files whose path contains AppPath.MEDIADIR, newest id first. The two static
 * methods look up a single entry by URI or by exact path. Each row goes through parseCursor, which
 * drops entries whose file is missing and marks every result as VOICE.
 */
package com.qualelin.ma.model.app.media.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Files;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.Sound;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.tool.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于获取声音信息
 */
public class SoundProvider implements AbstructProvider {
	  /**
	   * 上下文
	   */
	  private Context context;

	  /**
	   * A null context is accepted; getList then returns null.
	   */
	  public SoundProvider(Context context) {
	    this.context = context;
	  }
	  // ----------------------------------
	  // Public
	  // ----------------------------------
	  @Override
	  public List<Sound> getList() {
	    // The result stays null when the context or cursor is null, or the query throws. An empty
	    // list means the query ran but no row produced a Sound.
	    List<Sound> list = null;
	    if (context != null) {
	      Cursor cursor = null;
	      try {
	        // The selection reads as MIME = amr type OR (DATA like %MEDIADIR% AND MIME = mp3
	        // type). A null projection returns all columns, which parseCursor needs.
	        cursor = context.getContentResolver().query(Files.getContentUri("external"), null,
	            MediaStore.Files.FileColumns.MIME_TYPE + " = ? or (" + MediaStore.Files.FileColumns.DATA + " like ? and " + Media.MIME_TYPE + " = ?)", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("amr"), "%" + AppPath.MEDIADIR.toString() + "%", MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3")}, Media._ID + " desc");
	        if (cursor != null) {
	          list = new ArrayList<Sound>();
	          while (cursor.moveToNext()) {
	            Sound sound = parseCursor(cursor);
	            if (sound != null) {// 注意如果文件不存在的话，不加入到集合里面
	              list.add(sound);
	            }
	          }
	        }
	      } catch (Exception e) {
	        // If an exception happens after the list was created, the rows parsed so far are still
	        // returned.
	        AppLog.error(getClass(), "[getList]" + e.getMessage(), e);
	      } finally {
	        if (cursor != null) {
	          cursor.close();
	        }
	      }
	    }
	    return list;
	  }
	  
	  
	  /**
	   * 根据uri来查找
	   * @param context
	   * @param uri
	   * @return
	   */
	  public static Sound getSingleSound(Context context, Uri uri) {
	    Cursor cursor = null;
	    try {
	      // Only the first row of the URI's result is parsed. No row, a missing file or an error
	      // all give null.
	      cursor = context.getContentResolver().query(uri, null, null, null, null);
	      Sound bean = null;
	      if (cursor != null) {
	        if (cursor.moveToNext()) {
	          bean = parseCursor(cursor);
	        }
	      }
	      return bean;
	    } catch (Exception e) {
	      AppLog.error(SoundProvider.class, "[getSingleSound]" + e.getMessage(), e);
	      return null;
	    } finally {
	      if (cursor != null) {
	        cursor.close();
	      }
	    }
	  }
	  
	  /**
	   * 根据文件路径查找
	   * @param context
	   * @param path
	   * @return
	   */
	  public static Sound getSingleSoundByPath(Context context,String path) {
		  Cursor cursor = null;
		  try {
			  // Needs an exact DATA match, so a path written differently from the stored one finds
			  // nothing.
			  cursor = context.getContentResolver().query(Files.getContentUri("external"), null,MediaStore.Files.FileColumns.DATA + " = ?", new String[]{path}, null);
		      Sound bean = null;
		      if (cursor != null) {
		        if (cursor.moveToNext()) {
		          bean = parseCursor(cursor);
		        }
		      }
		      return bean;
		  } catch (Exception e) {
			  AppLog.error(SoundProvider.class, "[getSingleSound]" + e.getMessage(), e);
			  return null;
		  } finally {
			  if (cursor != null) {
				  cursor.close();
			  }
		  }
	  }
	  
	  /**
	   * 解析游标
	   * @param cursor 游标
	   * @return Sound
	   */
	  private static Sound parseCursor(Cursor cursor) {
	    try {
	      // A missing column makes getColumnIndexOrThrow throw. The catch logs it and the method
	      // returns null.
	      int id = cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID));
	      String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
	      String name = cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
	      String mime = cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE));
	      // Duration is read as an int and widened to long.
	      long duration = cursor.getInt(cursor.getColumnIndexOrThrow(Media.DURATION));
	      long size = cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE));
	      long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_ADDED));
	      // 路径为空或文件不存在时不加载，确保不会加载一些无法打开的文件
	      if (!TextUtils.isEmpty(path) && new File(path).exists()) {
	    	// 取不到name时使用文件名
	        if (TextUtils.isEmpty(name) && new File(path) != null) {
	        	// Falls back to the file's own name, e.g. "/sdcard/rec/a.amr" gives "a.amr".
	        	name = new File(path).getName();
	        }
	        Sound sound = new Sound(id, path, name, mime, duration, size, dateTaken);
	        // The type is always VOICE (id 1), whatever the row's MIME type.
	        sound.setType(MediaType.VOICE.typeID());
	        return sound;
	      }
	    } catch (Exception e) {
	    	AppLog.error(SoundProvider.class, "[parseCursor]出错：" + e.getMessage(), e);
	    }
	    return null;
	  }
}
