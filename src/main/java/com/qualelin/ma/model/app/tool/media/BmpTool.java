/*
 * Static Android bitmap helpers. They decode from a resource, asset, byte array or file, can
 * shrink, rotate or resize the result, and write it back through saveBmp. scaleBmp combines a
 * bounds-only decode, a sampled decode and an exact resize. timeStamp decodes a file, falls back
 * to scaleBmp when memory runs out, draws text on a dark box in the bottom-right corner, and
 * saves. Most methods catch their own exceptions and report failure as a null bitmap or false.
 */
package com.qualelin.ma.model.app.tool.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.FileTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具
 *
 */
public class BmpTool {

    /**
     * Setting inScaled to false decodes the resource at its stored pixel size instead of scaling
     * it for the screen density.
     */
    public static Bitmap getResBmpNoScale(Resources resources, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * 通过assets得到bitmap
     */
    public static Bitmap getAssetBmp(Context context, String name, float smallIndex) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileTool.close(is);
        }
        // If opening or decoding fails, bmp is null and the result is null: scaleSmallBmp either
        // returns it untouched or catches the NullPointerException. With smallIndex 0.5, an
        // 800×600 asset becomes 400×300.
        return BmpTool.scaleSmallBmp(bmp, smallIndex);
    }

    public static Bitmap getBytesBmp(byte[] data, int destMaxBmpSize) {
        Bitmap bitmap = null;
        try {
            // A null data array or undecodable bytes end with a null result; when scaling is
            // requested, this happens through the catch.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (destMaxBmpSize > 0) {
                // The factor makes the longer side equal destMaxBmpSize, enlarging as well as
                // shrinking. For example, 4000×3000 with 1000 gives 0.25 and 1000×750.
                float sampleSize = (float) destMaxBmpSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = BmpTool.scaleSmallBmp(bitmap, sampleSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    public static Bitmap getFileBmp(String filePath, int destMaxBmpSize) {
        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            final File file = new File(filePath);
            if (!file.exists()) {
                return bitmap;
            }

            fis = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fis);
            // There is no positive-size check here. A zero or negative destMaxBmpSize gives a
            // factor that scaleSmallBmp ignores, so the image keeps its decoded size. An
            // undecodable file makes getWidth throw, and the method returns null.
            float sampleSize = (float) destMaxBmpSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = BmpTool.scaleSmallBmp(bitmap, sampleSize);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Multiplies both sides by smallIndex, truncates, and returns a new bitmap without recycling
     * the original. A factor of zero or less, or exactly 1, returns the same object, and a factor
     * above 1 enlarges. If a side truncates to 0, createScaledBitmap throws and the original comes
     * back. For example, 200×150 at 0.5 gives 100×75.
     */
    public static Bitmap scaleSmallBmp(Bitmap bitmap, float smallIndex) {
        if (smallIndex > 0.0f && smallIndex != 1.0f) {
            try {
                int newWidth = (int) (bitmap.getWidth() * smallIndex);
                int newHeight = (int) (bitmap.getHeight() * smallIndex);

                return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 放大缩小图片
     *
     * @param bitmap    原图片
     * @param newWidth  目标宽度
     * @param newHeight 目标高度
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Each axis is scaled on its own, so the aspect ratio follows the requested size: 400×200
        // to 200×200 uses factors 0.5 and 1.0.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * 图片旋转
     *
     * @param bmp    原图片
     * @param degree 旋转角度
     */
    public static Bitmap rotateBmp(Bitmap bmp, float degree) {
        // createBitmap with a rotation matrix sizes the result to the rotated bounds, so 90
        // degrees turns 400×200 into 200×400.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

    /**
     * 根据指定的大小对图片进行缩放处理，并将压缩后的图片写入destPath指定的文件,根据长边来缩放
     *
     * @param srcPath     源文件路径
     * @param destMaxSize 要处理的图片最大边长，单位px
     * @param destPath    待保存图片的文件路径
     * @return 保存成功（destPath为null时不保存）时返回处理后的图片，否则返回null
     */
    public static Bitmap scaleBmp(String srcPath, int destMaxSize, String destPath) {
        Bitmap bitmap = null;
        try {
            final int scaleSize = 10; //定点精度，处理图片使用
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight without allocating pixels. Clearing
            // the flag afterwards lets the later decode load the pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            options.inJustDecodeBounds = false;
            int destWidth = destMaxSize;
            int destHeight = destMaxSize;

            // The longer side becomes destMaxSize, and the other side is scaled in proportion and
            // rounded up to even; a square image takes the else branch. A destMaxSize of 0 divides
            // by zero when computing tmp, and the outer catch turns that into null.
            if (options.outWidth > options.outHeight) {
                destHeight = destMaxSize * options.outHeight / options.outWidth;
                if (destHeight % 2 != 0) {
                    ++destHeight;
                }

                // The sample is the source-to-target ratio in tenths, truncated. For example,
                // 4000×3000 to 1024 gives destHeight 768, tmp 39 and sample 3, which BitmapFactory
                // rounds down to 2, decoding 2000×1500. A source smaller than the target gives 0,
                // which is treated as 1.
                int tmp = options.outWidth * scaleSize / destMaxSize;
                options.inSampleSize = tmp / scaleSize;
            } else {
                destWidth = destMaxSize * options.outWidth / options.outHeight;
                if (destWidth % 2 != 0) {
                    ++destWidth;
                }
                int tmp = options.outHeight * scaleSize / destMaxSize;
                options.inSampleSize = tmp / scaleSize;
            }

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream is = new FileInputStream(srcPath);
            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
                // Only an oversized decode is resized to exactly destWidth×destHeight, so
                // 2000×1500 becomes 1024×768; a smaller image is never enlarged. A null decode
                // makes getWidth throw, and only the outer catch handles that.
                if (bitmap.getWidth() > destWidth || bitmap.getHeight() > destHeight) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
                }
                AppLog.debug(BmpTool.class, "[scaleBmp]\u56fe\u7247\u5904\u7406\u540e\u7684\u5bbd\u9ad8\u4e3a[" + bitmap.getWidth() + ", " + bitmap.getHeight() + "]");
            } catch (OutOfMemoryError err) {
                AppLog.error(BmpTool.class, "[scaleBmp] OutOfMemoryError...", null);
                bitmap = null;
            } finally {
                FileTool.close(is);
            }
            System.gc();

            // A null destPath skips saving. Otherwise the bitmap is returned only if it was written
            // to destPath, so an empty destPath makes the method return null even after a
            // successful decode.
            final boolean success = destPath == null || saveBmp(bitmap, destPath);
            if (!success) {
                bitmap = null;
            }
        } catch (Exception e) {
            AppLog.error(BmpTool.class, "[scaleBmp] \u5904\u7406\u56fe\u7247[" + srcPath + "]\u4e3a" + destMaxSize + "\u5bbd\u9ad8\u5931\u8d25", e);
            bitmap = null;
        }
        return bitmap;
    }

    public static boolean timeStamp(String imgPath, String timeText, int destMaxSize) {
        // Stamps the image in place, because the source path doubles as the destination.
        return timeStamp(imgPath, timeText, destMaxSize, imgPath);
    }

    public static boolean timeStamp(String imgPath, String timeText, int destMaxSize, String destPath) {
        Bitmap workingBitmap = null;
        try {
            final File imgFile = new File(imgPath);
            if (!imgFile.exists()) {
                return false;
            }

            AppLog.debug(BmpTool.class, "[timeStamp] \u5f00\u59cb\u4e3a" + imgPath + "\u6dfb\u52a0\u65f6\u95f4\u6233, \u56fe\u7247\u6587\u4ef6\u5927\u5c0f\u4e3a" + (new File(imgPath).length() / 1024) + "KB");
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
                // decodeFile returns an immutable bitmap and Canvas needs a mutable one, so the
                // text is drawn on a mutable ARGB_8888 copy.
                workingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError exception) {
                AppLog.debug(BmpTool.class, "[timeStamp]\u52a0\u8f7d\u56fe\u7247[" + imgPath + "]\u65f6\u5185\u5b58\u6ea2\u51fa, \u5c06\u56fe\u7247\u538b\u7f29\u5904\u7406\u4e3a " + destMaxSize);
                if (workingBitmap != null) {
                    workingBitmap.recycle();
                    workingBitmap = null;
                }
                // The fallback decodes through scaleBmp without saving. If that returns null, copy
                // throws and the outer catch leads to false.
                workingBitmap = scaleBmp(imgPath, destMaxSize, null).copy(Bitmap.Config.ARGB_8888, true);
            }

            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(Typeface.create("\u5b8b\u4f53", Typeface.BOLD));
            textPaint.setColor(Color.GREEN);
            final int fontSize = 25;
            textPaint.setTextSize(fontSize);
            float fWidth = Layout.getDesiredWidth(timeText, textPaint);
            int nFontSize = fontSize;
            // The text size drops by 3 from 25 (25, 22, 19 and so on) until the text width fits
            // the bitmap width.
            while (fWidth > workingBitmap.getWidth()) {
                nFontSize -= 3;
                textPaint.setTextSize(nFontSize);
                fWidth = Layout.getDesiredWidth(timeText, textPaint);
            }

            Paint paint = new Paint();
            paint.setColor(Color.DKGRAY);
            paint.setStyle(Paint.Style.FILL);

            Canvas canvas = new Canvas(workingBitmap);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            final int textHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            final int margin = 10;
            float[] mm = new float[2];
            // breakText writes into mm[0] the width of the text that fits the bitmap. That width
            // sizes the box and right-aligns the text 10 px from the right and bottom edges.
            textPaint.breakText(timeText, true, workingBitmap.getWidth(), mm);
            int x = (int) (workingBitmap.getWidth() - mm[0] - margin);
            int y = workingBitmap.getHeight() - textHeight - margin;
            final Rect rect = new Rect(x, y, (int) (x + mm[0]), y + textHeight);
            canvas.drawRect(rect, paint);
            // The baseline sits −ascent + descent below the box top, so with ascent −23 and
            // descent 6 it is 29 px below y.
            canvas.drawText(timeText, x, (-fontMetricsInt.ascent + fontMetricsInt.descent) + y, textPaint);

            // An empty or null destPath falls back to overwriting the source file.
            String hasDestPath = TextUtils.isEmpty(destPath) ? imgPath : destPath;
            return saveBmp(workingBitmap, hasDestPath);
        } catch (Exception e) {
            AppLog.error(BmpTool.class, "[timeStamp] " + e.getMessage(), e);
        } finally {
            // This runs after the save result is computed, so a working copy that was created is
            // recycled on success as well as on failure.
            if (workingBitmap != null) {
                workingBitmap.recycle();
                workingBitmap = null;
            }
        }

        return false;
    }

    /**
     * 保存图片文件，目标图片的文件类型根据文件名进行判断，默认为jpg
     *
     * @param bitmap  bitmap对象
     * @param imgPath 完整文件
     * @return 是否保存成功
     */
    public static boolean saveBmp(Bitmap bitmap, String imgPath) {
        boolean ret = false;
        if (imgPath != null && imgPath.length() != 0) {
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // The extension check ignores case, so 'photo.PNG' saves as PNG; any other name, such
            // as '.webp', gets JPEG data at quality 85. A null or empty path returns false.
            if (imgPath.toLowerCase().endsWith(".png")) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            ret = saveBmp(bitmap, imgPath, compressFormat, 85);
        }
        return ret;
    }

    /**
     * 保存图片文件
     *
     * @param bitmap  bitmap对象
     * @param imgPath 完整路径
     * @param format  保存的图片格式
     * @param quality 图片压缩质量，高质量100～0低质量
     * @return 是否保存成功
     */
    public static boolean saveBmp(Bitmap bitmap, String imgPath, Bitmap.CompressFormat format, int quality) {
        // ret starts true, so a null bitmap or a null or empty path returns true without writing
        // anything. Only a failed compress or an exception yields false.
        boolean ret = true;
        if (bitmap != null && imgPath != null && !"".equals(imgPath)) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(imgPath));
                BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);
                // Quality affects lossy formats such as JPEG; PNG output ignores it.
                ret = bitmap.compress(format, quality, bos);
                bos.flush();
                bos.close();
                AppLog.debug(BmpTool.class, "[scaleBmp]\u4fdd\u5b58\u5904\u7406\u540e\u7684\u56fe\u7247\u81f3[" + imgPath + "]\uff0c\u6587\u4ef6\u5927\u5c0f\u4e3a"
                        + (new File(imgPath).length() / 1024) + "KB");
            } catch (Exception e) {
                AppLog.error(BmpTool.class, "[scaleBmp]\u4fdd\u5b58\u5904\u7406\u540e\u7684\u56fe\u7247\u81f3[" + imgPath + "]\u65f6\u5931\u8d25", e);
                ret = false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }
}
