/*
 * Adds Android and stream helpers to the base FileTool: resolving a Uri to a file path, copying an
 * asset to a path, reading a class-path resource as UTF-8 text, and loading a whole file into a
 * byte array. Most failures are caught inside and reported through a null or false result instead
 * of being thrown.
 */
package com.qualelin.ma.model.app.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileTool extends com.qualelin.ma.model.javatool.common.FileTool {

    /**
     * 将Uri转化成file path
     * @param context
     * @param uri
     * @return
     */
    public static String parseUri(Context context, Uri uri){
        Cursor cursor = null;
        try{
            String result = null;
            String scheme = uri.getScheme();
            // A file Uri already carries the path; any other scheme is queried through the
            // ContentResolver and read from the _data column of the first row. A null scheme
            // throws here, and that, like any other exception, is logged and turned into a null
            // result.
            if(scheme.equalsIgnoreCase("file")){
                result = uri.getPath();
            }else {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                // A null or empty cursor leaves result null.
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex("_data");
                    result = cursor.getString(column_index);
                }
            }
            return result;

        }catch (Exception e) {
            AppLog.error(FileTool.class, "[parseUri]转换URI[" + uri + "]时异常", e);
        }finally {
            // The cursor is closed on every path, including the normal return of result.
            if (cursor != null){
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 根据文件名读取Asset下的文件
     * @param am
     * @param fName
     * @param destPath
     * @return
     */
    public static boolean getFileFromAsset(AssetManager am,String fName,
                                           String destPath){
        InputStream in = null;
        FileOutputStream out = null;
        boolean bSuccess = false;
        try {
            in = am.open(fName);
            // An existing file at destPath is truncated and overwritten.
            out = new FileOutputStream(destPath);
            byte[] buff = new byte[1024];
            int read = 0;
            // Copies in 1 KB chunks until read signals end of stream.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
            out.flush();
            // Set only after the whole asset is written and flushed; after an IOException the
            // method returns false and destPath may hold a partial copy.
            bSuccess = true;
        } catch (IOException e) {
            Log.e("getFileFromAsset fail.", e.getMessage());
        } finally {
            // The output is closed before the input; close errors are printed and do not change
            // the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bSuccess;
    }

    /**
     * 从Class所在的资源文件中读取数据
     *
     * @param c
     * @param resName
     * @return
     */
    public static String getClassResource(Class c, String resName) {
        // resName is resolved relative to the class's package unless it begins with '/'; a missing
        // resource gives a null stream, and the resulting NullPointerException is not an
        // IOException, so it leaves this method.
        InputStream is = c.getResourceAsStream(resName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            int len;
            while ((len = is.read(buf)) != -1)
                bos.write(buf, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(is);
        }
        // Bytes read before any IOException are still decoded as UTF-8 and returned.
        return new String(bos.toByteArray(), Charset.forName("utf-8"));

    }

    public static byte[] getByteArrayOfFile(String filePath) {
        File file = new File(filePath);
        byte[] bt = null;
        FileInputStream fin = null;
        ByteArrayOutputStream baos = null;

        try {
            // Presizes the buffer to the file length; a missing file reports length 0, and the
            // FileInputStream constructor then throws FileNotFoundException.
            baos = new ByteArrayOutputStream((int)file.length());
            fin = new FileInputStream(file);

            byte[] buffer = new byte[8192];
            int len;

            while ((len = fin.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // Reached only when every read succeeds, so an empty file yields an empty array while
            // a missing or unreadable file leaves bt null.
            bt = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return bt;
    }
}
