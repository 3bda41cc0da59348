/*
 * Saves camera bitmaps as JPEG files in one directory, writing each file on its own SaveThread,
 * and keeps the saved paths plus small thumbnails for display. savePictureToFile picks a unique
 * name with getFilePath, starts the thread and adds the thumbnail at once. The thread registers
 * the path in the static savingFiles map, which all instances share, and in resultList, then
 * writes the file and drops the map entry. The delete methods and setRecycle talk to a running
 * thread only through that map entry.
 */
package com.qualelin.ma.model.app.camera;

import android.graphics.Bitmap;
import android.os.Environment;

import com.qualelin.ma.model.app.tool.media.BmpTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PictureFileUtil {
    /**
     * After the constructor this always ends with "/", so getFilePath can append the file name
     * directly.
     */
    private String cacheDir;
    private SimpleDateFormat dateFormat;
    private static final String folderName = "LDCamera/";
    List<String> resultList;
    private List<Bitmap> thumbList;
    /**
     * Holds a key only while its SaveThread runs or until a delete method removes it; a value of
     * true asks the thread to recycle the source bitmap after writing.
     */
    static ConcurrentHashMap<String, Boolean> savingFiles = new ConcurrentHashMap();
    /**
     * lastStamp and sameStampCount are read and updated only by the synchronized getFilePath.
     */
    private String lastStamp;
    private int sameStampCount;

    public PictureFileUtil(String cacheDir) {
        // A null or empty argument falls back to DCIM/LDCamera/; "/sdcard/pics" becomes
        // "/sdcard/pics/".
        if(cacheDir != null && cacheDir.length() != 0) {
            this.cacheDir = cacheDir;
            if(!this.cacheDir.endsWith("/")) {
                this.cacheDir = this.cacheDir + "/";
            }
        } else {
            this.cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            this.cacheDir = this.cacheDir + "/" + "LDCamera/";
        }

        File file = new File(this.cacheDir);
        if(!file.exists()) {
            file.mkdirs();
        }

        // Names have one-second resolution, so getFilePath adds a counter to later names within
        // the same second.
        this.dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Synchronized because SaveThread adds paths from its own thread while the delete methods
        // remove them from the caller's.
        this.resultList = Collections.synchronizedList(new ArrayList());
        this.thumbList = Collections.synchronizedList(new ArrayList());
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    public List<String> getResultList() {
        return this.resultList;
    }

    public List<Bitmap> getThumbList() {
        return this.thumbList;
    }

    /**
     * Because the map is static, this is true while a save from any instance is still running.
     */
    public boolean isSaving() {
        return !savingFiles.isEmpty();
    }

    public static boolean isSaving(String filePath) {
        return !savingFiles.isEmpty()?savingFiles.containsKey(filePath):false;
    }

    public static void setRecycle(String filePath) {
        // Only existing entries are flagged; adding an unknown or finished path would leave an
        // entry nothing removes, and isSaving would stay true.
        if(savingFiles.containsKey(filePath)) {
            savingFiles.put(filePath, Boolean.valueOf(true));
        }

    }

    public String savePictureToFile(final Bitmap bitmap) {
        // The name is chosen before the thread starts, so the caller gets the path before the file
        // exists.
        final String filePath = this.getFilePath();
        (new SaveThread(this, filePath, bitmap)).start();
        // The thumbnail is added on the caller's thread, but the path reaches resultList only once
        // SaveThread runs.
        this.thumbList.add(BmpTool.scaleSmallBmp(bitmap, 0.05F));
        return filePath;
    }

    public void delLastPictureFile() {
        if(this.resultList.size() > 0) {
            String recycle = this.resultList.remove(this.resultList.size() - 1);
            (new File(recycle)).delete();
            // If that save is still running, the missing entry makes SaveThread delete the file
            // after writing it.
            savingFiles.remove(recycle);
        }

        if(this.thumbList.size() > 0) {
            this.thumbList.remove(this.thumbList.size() - 1).recycle();
        }

    }

    public void delAllPictureFile() {
        // Paths and thumbnails are removed from the front in step, one thumbnail for each path.
        while(this.resultList.size() > 0) {
            String recycle = this.resultList.remove(0);
            (new File(recycle)).delete();
            savingFiles.remove(recycle);
            if(this.thumbList.size() > 0) {
                this.thumbList.remove(0).recycle();
            }
        }

    }

    /**
     * Produces cacheDir + "IMG_" + yyyyMMdd_HHmmss + ".jpg", with "_" + counter before ".jpg"
     * for later names within the same second.
     */
    public synchronized String getFilePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.cacheDir);
        sb.append("IMG_");
        String stamp = this.dateFormat.format(new Date());
        sb.append(stamp);
        // lastStamp starts as null, so the first call takes the else branch. For stamp S, calls in
        // the same second give IMG_S.jpg, IMG_S_1.jpg and IMG_S_2.jpg; the next second resets the
        // count to 0.
        if(stamp.equals(this.lastStamp)) {
            this.sameStampCount++;
            sb.append("_").append(this.sameStampCount);
        } else {
            this.lastStamp = stamp;
            this.sameStampCount = 0;
        }
        sb.append(".jpg");
        return sb.toString();
    }

    static class SaveThread extends Thread {
        final PictureFileUtil pictureFileUtil;
        final String filePath;
        final Bitmap bitmap;

        SaveThread(final PictureFileUtil util, final String filePath, final Bitmap bitmap) {
            this.pictureFileUtil = util;
            this.filePath = filePath;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // The entry must exist before the write so delete methods and setRecycle can reach it
            // during saving.
            PictureFileUtil.savingFiles.put(this.filePath, false);
            this.pictureFileUtil.resultList.add(this.filePath);

            BmpTool.saveBmp(this.bitmap, this.filePath);
            // A null result means a delete method removed the entry during the write, so the new
            // file is deleted; true means setRecycle asked for the bitmap to be freed.
            final Boolean recycle = PictureFileUtil.savingFiles.remove(this.filePath);
            if (recycle != null) {
                if (recycle) {
                    this.bitmap.recycle();
                }
            } else {
                (new File(this.filePath)).delete();
            }
        }
    }
}
