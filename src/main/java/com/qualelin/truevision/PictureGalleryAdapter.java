/*
 * Supplies the three image views of a station's picture gallery and keeps them current as tiles
 * arrive. setGalleryData provides the PictureTile list. setDataSource registers an observer on the
 * tile cache, and that observer posts TileBitmapUpdater or PreloadNotifier runnables to the
 * handler created with the adapter. A timer sends message 4 every 2 seconds to
 * GalleryRefreshHandler, which calls notifyDataSetChanged. getView then builds one image view per
 * position from the tile's bitmap and carries pan and zoom over from the previous view at that
 * position. release cancels the timer and removes the observer.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.qualelin.ResourceHelper;
import com.qualelin.ma.pi.R;
import com.qualelin.entity.CacheStatusEvent;
import com.qualelin.tilecache.Md5Util;
import com.qualelin.tilecache.TileCache;
import com.qualelin.tilecache.TileInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class PictureGalleryAdapter extends BaseAdapter {
    List<PictureTile> pictures;
    private TileCache dataSource;
    private DataObserver observer;
    StationGroup galleryData;
    FetchBigPicListener bigPicListener;
    PreloadDataListener preloadListener;
    private Timer refreshTimer;
    private Handler mainHandler = new Handler();
    private Map bitmapCache = new HashMap();
    private Bitmap placeholderBitmap;
    /**
     * One slot per gallery position, so positions must be 0 to 2. getView stores the view it built
     * here so its pan and zoom can be carried into the next rebuild.
     */
    private MyImageView[] imageViews = new MyImageView[3];
    /**
     * Pan and zoom copied from imageViews when a position is rebuilt.
     */
    private ZoomState[] zoomStates = new ZoomState[3];
    /**
     * Scale applied to newly built views. It starts at 0 until resetZoomStates sets 1.0 or a saved
     * view's scale is read.
     */
    private float currentScale;
    private int parentWidth;
    private int parentHeight;
    private ParentSizeProvider parentSizeProvider;
    VisibilityChecker refreshCheck;
    long lastRefreshTime;
    /**
     * Created with the adapter, so it handles messages on the thread that constructed the adapter,
     * and that thread needs a looper.
     */
    Handler refreshHandler = new GalleryRefreshHandler(this);
    private int lastPosition;

    Context context;

    class ZoomState {
        private float offsetX;
        private float offsetY;
        private float scale;

        public float getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }

    public interface ParentSizeProvider {
        int[] getParentWidthHeight();
    }

    interface VisibilityChecker {
        boolean isSingleItemVisible();
    }

    public PictureGalleryAdapter(Context ctx) {
        this.context = ctx;
        this.placeholderBitmap = BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.streetview_gallery_placeholder);
        this.refreshTimer = new Timer();
        // The first refresh message goes out after 1 second, then every 2 seconds, from the
        // timer's own thread; the handler moves the work onto its looper. The timer runs until
        // release cancels it.
        this.refreshTimer.schedule(new RefreshTask(), 1000, 2000);
    }
    class DataObserver implements Observer {
        // Outer adapter, reached by the runnables posted from here
        final PictureGalleryAdapter adapter = PictureGalleryAdapter.this;

        private DataObserver() {
        }

        @Override
        public void update(Observable obs, Object data) {
            if (data instanceof TileInfo) {
                // Both kinds of update run later on mainHandler's thread, whatever thread
                // notifies. Any other payload is ignored.
                mainHandler.post(new TileBitmapUpdater(this, data));
            } else if (data instanceof CacheStatusEvent) {
                mainHandler.post(new PreloadNotifier(this, data));
            }
        }
    }

    public void resetZoomStates() {
        // Drops the stored views and zoom states, so every position is rebuilt with default
        // alignment at scale 1.0.
        for (int i = 0; i < 3; i++) {
            this.imageViews[i] = null;
            this.zoomStates[i] = null;
        }
        this.currentScale = 1.0f;
    }

    public void setDataSource(TileCache cache) {
        this.dataSource = cache;
        this.observer = new DataObserver();
        // Each call registers a new observer. One from an earlier call stays registered, and
        // release removes only the latest.
        this.dataSource.addObserver(this.observer);
    }

    public void setOnFetchBigPicListener(FetchBigPicListener listener) {
        this.bigPicListener = listener;
    }

    public void setPreloadDataListener(PreloadDataListener listener) {
        this.preloadListener = listener;
    }

    public void setGalleryData(StationGroup data) {
        this.galleryData = data;
        // pictures is whatever list getItems returns, and release clears that list.
        this.pictures = this.galleryData.getItems();
    }

    /**
     * Needs at least three pictures, since the first three are cleared by index. Their bitmaps are
     * dropped without recycling before the list is emptied.
     */
    public void release() {
        for (int i = 0; i < 3; i++) {
            this.pictures.get(i).clearWithoutRecycle();
        }
        this.pictures.clear();
        this.refreshTimer.cancel();
        if (this.dataSource != null && this.observer != null) {
            this.dataSource.deleteObserver(this.observer);
        }
    }

    public int getCount() {
        if (pictures == null) {
            return 0;
        }
        return this.pictures.size();
    }

    public Object getItem(int index) {
        if (index < getCount() && index >= 0 && pictures != null && pictures.size() >= 1) {
            return this.pictures.get(index);
        }
        return null;
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.lastPosition != position) {
        }
        this.lastPosition = position;

        MyImageView myImageView = null;
        PictureTile tile = this.pictures.get(position);
        String tileKey = this.galleryData.getName() + position;
        Md5Util.md5Hex(tileKey.getBytes());
        Bitmap displayBitmap;
        // The full-size secondary bitmap is preferred over the preview primary one. With neither,
        // the shared placeholder is shown.
        if (tile.getSecondaryBitmap() == null) {
            displayBitmap = tile.getPrimaryBitmap();
        } else {
            displayBitmap = tile.getSecondaryBitmap();
        }
        if (displayBitmap == null) {
            displayBitmap = this.placeholderBitmap;
        }
        // A recycled view is returned as it is, without the new bitmap. Only a freshly built view
        // reflects the tile's current bitmaps.
        if (convertView == null) {
            // The parent size is requested for every new view, so
            // setOnNeedParentWidthHeightListener must be called before the gallery first draws.
            int[] sizes = this.parentSizeProvider.getParentWidthHeight();
            this.parentWidth = sizes[0];
            this.parentHeight = sizes[1];
            // A view kept from before hands over its scale and translation, and the new view
            // starts at those values, so pan and zoom survive a refresh. currentScale also takes
            // that scale for positions built fresh later.
            if (this.imageViews[position] != null) {
                this.zoomStates[position] = new ZoomState();
                this.zoomStates[position].setScale(this.imageViews[position].getRelScale());
                float[] offsets = new float[2];
                this.imageViews[position].getTranslation(offsets);
                this.currentScale = this.zoomStates[position].getScale();
                this.zoomStates[position].setOffsetX(offsets[0]);
                this.zoomStates[position].setOffsetY(offsets[1]);
                myImageView = new MyImageView(this.context, displayBitmap.getWidth(), displayBitmap.getHeight(), this.parentWidth, this.parentHeight);
                myImageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
                myImageView.setBitmap(displayBitmap, this.zoomStates[position].getOffsetX(), this.zoomStates[position].getOffsetY(), this.currentScale);
                this.imageViews[position] = myImageView;
            } else {
                myImageView = new MyImageView(this.context, displayBitmap.getWidth(), displayBitmap.getHeight(), this.parentWidth, this.parentHeight);
                myImageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
                // With nothing saved, position 0 is aligned right, 1 is centred and 2 is aligned
                // left, all at currentScale.
                if (position == 1) {
                    myImageView.setBitmapAligned(displayBitmap, MyImageView.ALIGN_CENTER, this.currentScale);
                } else if (position == 0) {
                    myImageView.setBitmapAligned(displayBitmap, MyImageView.ALIGN_RIGHT, this.currentScale);
                } else if (position == 2) {
                    myImageView.setBitmapAligned(displayBitmap, MyImageView.ALIGN_LEFT, this.currentScale);
                }
            }
            // Apart from the store in the branch above, a view is kept only when it shows a
            // secondary bitmap and has no primary.
            if (tile.getPrimaryBitmap() != null || tile.getSecondaryBitmap() == null) {
                return myImageView;
            }
            this.imageViews[position] = myImageView;
            return myImageView;
        } else {
            return convertView;
        }
    }

    public void setOnNeedParentWidthHeightListener(ParentSizeProvider provider) {
        this.parentSizeProvider = provider;
    }

    public void setOnRefreshListener(VisibilityChecker checker) {
        this.refreshCheck = checker;
    }

    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread, so it only sends message 4 for GalleryRefreshHandler to
            // act on.
            refreshHandler.sendEmptyMessage(4);
        }
    }
}
