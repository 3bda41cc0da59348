/*
 * Runs on the gallery adapter's handler to paint one cache tile into the matching gallery picture.
 * A tile for a station other than the gallery's current one, or one that fails to decode, is
 * dropped. Row -1 is the preview: it is copied into a 256x190 bitmap and stored as the primary
 * bitmap, triggers a big-picture fetch when it belongs to the current camera index, and requests a
 * refresh. Other rows are 256-pixel tiles placed at column*256, row*256 on a 1392x1040 full
 * bitmap. That bitmap is created on the first such tile by stretching the preview across it, and
 * then replaces the preview.
 */
package com.qualelin.truevision;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Toast;

import com.qualelin.tilecache.TileInfo;

class TileBitmapUpdater implements Runnable {
    final PictureGalleryAdapter.DataObserver observer;
    final Object data;

    TileBitmapUpdater(PictureGalleryAdapter.DataObserver observer, Object data) {
        this.observer = observer;
        this.data = data;
    }

    @Override
    public void run() {
        TileInfo tileInfo = (TileInfo) this.data;
        byte[] tileData = tileInfo.getData();
        int cameraIndex = tileInfo.getCameraIndex();
        String stationId = tileInfo.getStationId();
        // galleryData must already be set, because the tile's station id is compared with the
        // group's name.
        if (stationId.equals(this.observer.adapter.galleryData.getName())) {
            Bitmap tileBitmap = BitmapFactory.decodeByteArray(tileData, 0, tileData.length);
            if (tileBitmap != null) {
                int tileRow = tileInfo.getRow();
                int tileCol = tileInfo.getColumn();
                // Row -1 carries the small 256x190 preview picture
                if (tileRow == -1) {
                    // RGB_565 has no alpha channel and uses 2 bytes per pixel. Only the top-left
                    // 256x190 of the decoded tile is copied, unscaled.
                    Bitmap previewBitmap = Bitmap.createBitmap(256, 190, Bitmap.Config.RGB_565);
                    Canvas previewCanvas = new Canvas(previewBitmap);
                    Rect srcRect = new Rect();
                    Rect dstRect = new Rect();
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.right = 256;
                    srcRect.bottom = 190;
                    dstRect.left = 0;
                    dstRect.top = 0;
                    dstRect.right = 256;
                    dstRect.bottom = 190;
                    previewCanvas.drawBitmap(tileBitmap, srcRect, dstRect, null);
                    // The save and its matching restore leave the canvas state unchanged.
                    previewCanvas.save(31);
                    previewCanvas.restore();
                    tileBitmap.recycle();
                    // bigPicListener must be set before the current camera's preview arrives. The
                    // fetch is requested before the preview is stored.
                    if (cameraIndex == this.observer.adapter.galleryData.getIndex()) {
                        this.observer.adapter.bigPicListener.FetchBigPic(cameraIndex, stationId);
                    }
                    ((PictureTile) this.observer.adapter.pictures.get(cameraIndex)).setPrimaryBitmap(previewBitmap);
                    this.observer.adapter.refreshHandler.sendEmptyMessage(4);
                } else if (this.observer.adapter.pictures.size() != 0) {
                    ((PictureTile) this.observer.adapter.pictures.get(cameraIndex)).tileFlags[tileCol][tileRow] = 1;
                    // The first full tile creates the 1392x1040 bitmap, 1,447,680 pixels or about
                    // 2.9 MB at 2 bytes each.
                    if (((PictureTile) this.observer.adapter.pictures.get(cameraIndex)).getSecondaryBitmap() == null && this.observer.adapter.pictures.size() > 0) {
                        Bitmap fullBitmap = null;
                        Bitmap mainBitmap = null;
                        try {
                            fullBitmap = Bitmap.createBitmap(1392, 1040, Bitmap.Config.RGB_565);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            Toast.makeText(this.observer.adapter.context, "您手机的内存空间不足", Toast.LENGTH_LONG).show();
                            System.gc();
                            return;
                        }
                        mainBitmap = ((PictureTile) this.observer.adapter.pictures.get(cameraIndex)).getPrimaryBitmap();
                        Canvas fullCanvas = new Canvas(fullBitmap);
                        Rect fullSrcRect = new Rect();
                        Rect fullDstRect = new Rect();
                        fullSrcRect.left = 0;
                        fullSrcRect.top = 0;
                        fullSrcRect.right = 256;
                        fullSrcRect.bottom = 190;
                        fullDstRect.left = 0;
                        fullDstRect.top = 0;
                        fullDstRect.right = 1392;
                        fullDstRect.bottom = 1040;
                        // The preview is stretched from 256x190 to 1392x1040, about 5.44 times
                        // wider and 5.47 times taller, as a backdrop for the tiles. With no
                        // preview the new bitmap stays black.
                        if (mainBitmap != null) {
                            fullCanvas.drawBitmap(mainBitmap, fullSrcRect, fullDstRect, null);
                        }
                        // A tile at column 2, row 3 lands at x 512, y 768. Tiles in column 5 or
                        // row 4 reach 1536 or 1280 and are clipped at the bitmap edges.
                        fullCanvas.drawBitmap(tileBitmap, tileCol * 256, tileRow * 256, null);
                        fullCanvas.save(31);
                        fullCanvas.restore();
                        tileBitmap.recycle();
                        ((PictureTile) this.observer.adapter.pictures.get(cameraIndex)).setSecondaryBitmap(fullBitmap);
                        ((PictureTile) this.observer.adapter.pictures.get(cameraIndex)).setPrimaryBitmap(null);
                    } else {
                        // Later tiles are drawn into the existing full bitmap in place. No refresh
                        // is requested here, so they appear on the next timer refresh.
                        if (((PictureTile) this.observer.adapter.pictures.get(cameraIndex)).getSecondaryBitmap() != null) {
                            Bitmap secondaryBitmap = ((PictureTile) this.observer.adapter.pictures.get(cameraIndex)).getSecondaryBitmap();
                            Canvas canvas = new Canvas(secondaryBitmap);
                            canvas.drawBitmap(tileBitmap, tileCol * 256, tileRow * 256, null);
                            canvas.save(31);
                            canvas.restore();
                        }
                        tileBitmap.recycle();
                    }
                }
            }
        }
    }
}
