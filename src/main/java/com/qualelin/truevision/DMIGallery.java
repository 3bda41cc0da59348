/*
 * Shows three picture tiles for a station, created for zoom levels 0, 1 and 2, in a horizontal
 * gallery, and layers pinch, double-tap, button zoom and image panning over the gallery's own
 * scrolling. setRemoteResourceManager must run first, because it builds the tile group, the
 * adapter and their listeners, and most other methods dereference those fields. As an Observer it
 * takes station updates: order 2 records the station and announces arrival, and order 0 restarts
 * the group and resets zoom. Each touch passes through onTouchEvent, which feeds the gesture
 * detector and tracks pinches, while onScroll decides whether a drag pans a zoomed image or
 * scrolls the gallery.
 */
package com.qualelin.truevision;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.ImageRecord;
import com.qualelin.TV.TrueVision.StationDataRouter;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.tilecache.Md5Util;
import com.qualelin.tilecache.TileCache;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressLint({ "ClickableViewAccessibility" })
public class DMIGallery extends Gallery implements Observer{
	// A value of 0 means no pinch distance has been captured yet; ACTION_DOWN resets it so the
	// first two-finger move of a gesture sets it.
	float pinchStartDistance = 0; // 记录两点触碰距离
	PictureGalleryAdapter adapter;
	// Scale of the selected image at ACTION_DOWN; a pinch multiplies it by the ratio of current to
	// starting finger distance.
	float startScale = 0;
	StationGroup dataSource;
	// Filled by loadPixelInfo with the first three characters of the camera image id, one
	// character per slot.
	String[] pixelDigits = new String[3];

	StationDetail station;
	private Context context;
	private GestureDetector gestureDetector;
	private int downPosition;
	private MyImageView selectedImage;
	private TileCache remoteResourceManager ;
	private ScaleBorderListener scaleBorderListener;
	
	private ClickStreetViewListener streetViewListener;
	PreloadDataListener preloadListener;
	FirstPicLoadListener firstPicLoadListener;

	public DMIGallery(Context context) {
		super(context);
		this.context = context;
	}

	public DMIGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public DMIGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setUnselectedAlpha(100);
		gestureDetector = new GestureDetector(new GestureListener());
		this.setOnItemSelectedListener(new GallerySelectionListener(this));
	}

	// The result is host, port and tile directory from the shared configuration, then pixDigit,
	// then tieString-cameraExternalId-2-level-x-y.jpg. An xIndex of -1 replaces level, x and y all
	// with 0, so level 3, x -1, y 5 gives ...-2-0-0-0.jpg.
	String buildTileUrl(String cameraExternalId, String tieString, int xIndex, int yIndex, int level,String pixDigit) { // 瓦片地址
		// http://<ip>:<port>/<dir><pixDigit>/<tieString>-<cameraExternalId>-2-<level>-<xIndex>-<yIndex>.jpg
		String url = "";
		ConfigureData configure_DMI = ConfigureUtils.configure_DMI;
		url = "http://"
				+ configure_DMI.getPicIpAddress()
				+ ":"
				+ configure_DMI.getTile_Port()
				+ "/"
				+ configure_DMI.getTile_Dir()
				+ pixDigit
				+ "/"
				+ tieString
				+ "-"
				+ cameraExternalId
				+ "-2"
				+ "-"
				+ (xIndex == -1 ? 0 : level)
				+ "-"
				+ (xIndex == -1 ? 0 : xIndex)
				+ "-"
				+ (xIndex == -1 ? 0 : yIndex) + ".jpg";
		return url;
	}

	public void resetAdapter() {
		if (adapter != null) {
			adapter.resetZoomStates();
			adapter.notifyDataSetChanged();
		}
	}
	
	// On TrueMapException the stack trace is printed and pixelDigits keeps its old values; the id
	// must have at least three characters or substring throws. The record's image is also stored
	// in ConfigureUtils.imagePixOri, shared state other code can read.
	void loadPixelInfo(String externalId){
		ImageRecord image = null;
		try {
			image = StationDataRouter.getCameraInfo(externalId);
		} catch (TrueMapException e) {
			e.printStackTrace();
			return;
		}
		String id = image.getId();
		ConfigureUtils.imagePixOri = image.getImage();
		String digit1 = id.substring(0, 1);
		String digit2 = id.substring(1, 2);
		String digit3 = id.substring(2, 3);
		pixelDigits[0] = digit1;
		pixelDigits[1] = digit2;
		pixelDigits[2] = digit3;
		
	}

	// scaleBorderListener is told the target scale before the animation starts, so it must be set.
	// Zooming runs about the gallery centre over 200 ms; a scale of 2.0 targets 2.5, and a target
	// within 0.001 of the maximum animates to the exact maximum.
	void zoomIn() {
		final MyImageView view = (MyImageView) getSelectedView();
		float scaleTo = view.getScale() * 1.25f;
		scaleBorderListener.onScaleBorderReached(scaleTo, view.getMinScale(), view.getMaxScale());
		if (Math.abs(scaleTo - view.getMaxScale()) < 0.001) {
			view.animateZoomTo(view.getMaxScale(), this.getWidth() / 2,
					this.getHeight() / 2, 200);
		} else {
			view.animateZoomTo(scaleTo, this.getWidth() / 2,
					this.getHeight() / 2, 200);
		}
	}

	// 0.8 is the inverse of zoomIn's 1.25, so one step in and one step out returns to the starting
	// scale.
	void zoomOut() {
		final MyImageView view = (MyImageView) getSelectedView();
		float scaleTo = view.getScale() * 0.8f;
		scaleBorderListener.onScaleBorderReached(scaleTo, view.getMinScale(), view.getMaxScale());
		if (Math.abs(scaleTo - view.getMinScale()) < 0.001) {
			view.animateZoomTo(view.getMinScale(), this.getWidth() / 2,
					this.getHeight() / 2, 200);
		} else {
			view.animateZoomTo(scaleTo, this.getWidth() / 2,
					this.getHeight() / 2, 200);
		}
	}

	// Needs dataSource and adapter from setRemoteResourceManager; after stopping the group and
	// resetting zoom it reports onDataCleared when a listener is set.
	void clearData() {
		dataSource.stopAll();
		adapter.resetZoomStates();
		if (arriveListener != null)
			this.arriveListener.onDataCleared();
	}

	// Cache keys are the group name plus zoom index 0 to 2, hashed to MD5 hex, and each cached
	// entry is dropped. Setting dataSource to null afterwards makes update return early until
	// setRemoteResourceManager builds a new group.
	public void release() {
		if (dataSource != null) {
			if (dataSource.getItems() != null) {
				List<PictureTile> mGalleryItems = dataSource.getItems();
				for (int i = 0; i < 3; i++) {
					String tilesCacheKeyString = dataSource.getName() + i;
					String md5CacheKeyStr = Md5Util.md5Hex(tilesCacheKeyString.getBytes());
					if (remoteResourceManager.isCached(md5CacheKeyStr)) {
						remoteResourceManager.removeCached(md5CacheKeyStr);
					}
				}
			}
			dataSource.startAll();
			adapter.resetZoomStates();
			adapter.release();
			dataSource.getItems().clear();
			dataSource = null;
		}

	}

	// Only the matrix x translation is returned, truncated to an int: the image's left edge in
	// view coordinates.
	float getCurItemLeft() {
		final MyImageView view = (MyImageView) getSelectedView();
		float curItemWidth = (float) (view.getImageWidth() * view.getScale());
		float curItemHeight = (float) (view.getImageHeight() * view.getScale());
		int left = view.getMeasuredWidth();
		float p[] = new float[9];
		view.getImageMatrix().getValues(p);
		int l = (int) (curItemWidth + p[Matrix.MTRANS_X]);
		return (int) p[Matrix.MTRANS_X];
	}

	// Right edge equals scaled width plus x translation; an 800 px image at scale 1.5 shifted by
	// -100 gives 1100.
	float getCurItemRight() {
		final MyImageView view = (MyImageView) getSelectedView();
		float curItemWidth = (float) (view.getImageWidth() * view.getScale());
		float curItemHeight = (float) (view.getImageHeight() * view.getScale());
		int left = view.getMeasuredWidth();
		float p[] = new float[9];
		view.getImageMatrix().getValues(p);
		return curItemWidth + p[Matrix.MTRANS_X];
	}

	// Maps the current scale to level 1 to 4, or 0 with no selected view or no matching band. With
	// min 1 and max 4: below 1.25 is 1, 1.25 up to 1.5625 is 2, 3.2 up to 3.9 is 3, within 0.1 of
	// 4 is 4, and a scale such as 2 returns 0.
	int getZoom() {
		if (null == this.getSelectedView()) {
			return 0;
		}
		float curScale = ((MyImageView) getSelectedView()).getScale();
		if (curScale < ((MyImageView) getSelectedView()).getMinScale() * 1.25f) {
			return 1;
		} else if (curScale >= ((MyImageView) getSelectedView()).getMinScale() * 1.25
				&& curScale < ((MyImageView) getSelectedView()).getMinScale() * 1.25f * 1.25f) {
			return 2;
		} else if (curScale >= ((MyImageView) getSelectedView()).getMaxScale() * 0.8
				&& curScale < ((MyImageView) getSelectedView()).getMaxScale() - 0.1f) {
			return 3;
		} else if (Math.abs(curScale - ((MyImageView) getSelectedView()).getMaxScale()) <= 0.1f) {
			return 4;
		}else{
			return 0;
		}
	}

	public interface ScaleBorderListener {
		void onScaleBorderReached(float scale, float minScale, float maxScale);
	}

	// Returning false without calling super means a fling never carries the gallery on by
	// momentum; items move only while dragged.
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 禁用惯性滑动
		return false;
	}

	// Receives every event that onTouchEvent passes to gestureDetector.
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/** 双击事件 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Only a MyImageView child reacts, but true is returned regardless, consuming the
			// double tap.
			View view = getSelectedView();
			if (view instanceof MyImageView) {
				selectedImage = (MyImageView) view;

				// 如果已经放大到最大，点击一下恢复初始状态
				if (selectedImage.getScale() > selectedImage.getScaleRate()) {
					selectedImage.animateZoomTo(selectedImage.getScaleRate(), getWidth() / 2, getHeight() / 2, 200);
				} else {
					// 否则的话 双击将初始位置回复到居中
					selectedImage.animateZoomTo(1, getWidth() / 2, getHeight() / 2, 200);
				}
			}
			return true;
		}

		/** 单击事件 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The tap is forwarded only when a street view listener is set; super's result is
			// still returned.
			if (streetViewListener != null) {
				streetViewListener.onClickStreetView();
			}
			return super.onSingleTapUp(e);
		}
	}

	// A drag pans the image only when the selected item is the last visible one and its scaled
	// size exceeds the gallery in either direction; otherwise the gallery scrolls. The method
	// always returns false.
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		View multiView = getSelectedView();
		int centerIndex = getSelectedItemPosition();
		int firstVisibleIndex = getFirstVisiblePosition();
		int lastVisibleIndex = getLastVisiblePosition();
		if (centerIndex != lastVisibleIndex) {
			super.onScroll(e1, e2, distanceX, distanceY);
			return false;
		}
		this.selectedImage = (MyImageView) multiView;
		PictureTile currTile = (PictureTile) this.dataSource.getItems().get(centerIndex);

		final MyImageView view = this.selectedImage;
		float curItemWidth = (float) (view.getImageWidth() * view.getScale());
		float curItemHeight = (float) (view.getImageHeight() * view.getScale());

		float p[] = new float[9];
		view.getImageMatrix().getValues(p);

		if ((int) (curItemWidth) > this.getWidth() || (int) (curItemHeight) > this.getHeight()) {

			float left = p[Matrix.MTRANS_X];
			float right = curItemWidth + left;

			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);
			// Vertical motion stops when the top edge would move below 1 px, and when the bottom
			// edge would rise past the gallery bottom it is cut to fit: top -50, image 1000 high,
			// gallery 940, distanceY 20 gives distanceY 10, leaving the bottom at 940.
			if (p[Matrix.MTRANS_Y] - distanceY >= 1 && distanceY <= 0) {
				distanceY = 0;
			} else if ((p[Matrix.MTRANS_Y] + curItemHeight) - distanceY <= this.getHeight() && distanceY > 0) {
				distanceY = (p[Matrix.MTRANS_Y] + curItemHeight) - this.getHeight();
			}

			// Dragging left: within 2 px of the right edge with a vertical move above 2 px, the
			// image snaps its right edge to the gallery's; past that edge, or when the first
			// visible item isn't selected, the gallery scrolls; otherwise the image pans.
			if (distanceX >= 0) {
				// 判断是不是已经接近边界了
				if (Math.abs(right - this.getWidth() - distanceX) < 2
						&& Math.abs(distanceY) > 2) {
					view.translateBy(-(right - this.getWidth()), -distanceY);
				} else if ((right - this.getWidth() - distanceX) < 2
						|| firstVisibleIndex != centerIndex) {
					super.onScroll(e1, e2, distanceX, distanceY);
				} else {
					view.translateBy(-distanceX, -distanceY);
				}
			} else if (distanceX <= 0) {
				// Mirror of the left-drag rule for the left edge: a left edge ending above -2
				// hands the drag to the gallery.
				if (Math.abs(left - distanceX) < 2 && Math.abs(distanceY) > 2) {
					view.translateBy(-left, -distanceY);
				} else if ((left - distanceX) > -2) {
					super.onScroll(e1, e2, distanceX, distanceY);
				} else {
					view.translateBy(-distanceX, -distanceY);
				}
			}
		} else {
			super.onScroll(e1, e2, distanceX, distanceY);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The cast happens before any type check, and ACTION_DOWN reads the scale from it.
		View multiView = getSelectedView();
		this.selectedImage = (MyImageView) multiView;
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pinchStartDistance = 0;
					startScale = this.selectedImage.getScale();
					downPosition = this.getSelectedItemPosition();
					break;
				case MotionEvent.ACTION_UP: {
					// On a one-finger release of an overflowing image, any vertical gap is closed
					// by a 200 ms fling: a top edge at 30 flings by -30, and a bottom gap flings
					// by its height.
					if ((ev.getPointerCount()) < 2 && (multiView instanceof MyImageView)) {
						this.selectedImage = (MyImageView) multiView;
						final MyImageView view = this.selectedImage;
						float curItemWidth = (float) (view.getImageWidth() * view.getScale());
						float curItemHeight = (float) (view.getImageHeight() * view.getScale());

						if ((view instanceof MyImageView) && ((int) (curItemWidth) > this.getWidth() || (int) (curItemHeight) > this
								.getHeight())) {
							float p[] = new float[9];
							view.getImageMatrix().getValues(p);

							if (p[Matrix.MTRANS_Y] > 0) {
								view.startFling(-p[Matrix.MTRANS_Y], 200);
							}
							if ((p[Matrix.MTRANS_Y] + curItemHeight) < this.getHeight()) {
								view.startFling(this.getHeight() - (p[Matrix.MTRANS_Y] + curItemHeight), 200);
							}
						}
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {

					// The first two-finger move only records the distance; later moves scale about
					// the finger midpoint, (x0+x1)/2 and (y0+y1)/2, so 200 px growing to 300 px
					// with startScale 1.2 gives 1.8.
					if (ev.getPointerCount() == 2) {
						// 计算两点距离
						float x = ev.getX(0) - ev.getX(1);
						float y = ev.getY(0) - ev.getY(1);
						float pinchDistance = (float) Math.sqrt(x * x + y * y);

						if (pinchStartDistance == 0) { // 无初始值时
							pinchStartDistance = pinchDistance;
						} else {
							// 缩放中心点
							float midX = ev.getX(1) + x / 2;
							float midY = ev.getY(1) + y / 2;
							// 计算缩放比例
							float scaleTo = startScale * (pinchDistance / pinchStartDistance);
							scaleBorderListener.onScaleBorderReached(scaleTo, this.selectedImage.getMinScale(), this.selectedImage
									.getMaxScale());
							// 放大缩小到达边界的监听回调
							this.selectedImage.zoomAtBounded(scaleTo, midX, midY);
						}
						break;
					} else if (ev.getPointerCount() > 2) {
						// 2个手指以上不响应手势
						return true;
					}
					break;
				}
		}

		// Every other event, including pinch moves, still reaches the gallery's own handling.
		return super.onTouchEvent(ev);
	}

	public interface DMILocationListener {
		void onArriveNewLocation();
		void onDataCleared();
		void onDataLoaded();
	}

	// May be null; each caller checks before notifying.
	DMILocationListener arriveListener;

	void setClickStreetViewListener(ClickStreetViewListener listener) {
		this.streetViewListener = listener;
	}

	void setOnArriveNewDMILocationListener(DMILocationListener listener) {
		this.arriveListener = listener;
	}

	public interface FirstPicLoadListener{
		void onFirstPicLoaded();
	}
	public void setOnFirstDMIPicLoadListener(FirstPicLoadListener listener) {
		this.firstPicLoadListener = listener;
	}

	void setOnReachScaleBorderListener(ScaleBorderListener scaleBorderListener) {
		this.scaleBorderListener = scaleBorderListener;
	}

	public void setPreloadDataListener(PreloadDataListener actualPreloadPictureDataListener) {
		this.preloadListener = actualPreloadPictureDataListener;
	}

	// Each call builds a new three-tile group and adapter, then selects index 1, the middle tile.
	// The size, big picture, refresh and preload listeners all receive this gallery.
	public void setRemoteResourceManager(TileCache resManager) {
		dataSource = new StationGroup();
		this.dataSource.getItems().clear();
		for (int i = 0; i < 3; i++) {
			PictureTile tile = new PictureTile();
			tile.setZoomLevel(i);
			this.dataSource.getItems().add(tile);
		}
		remoteResourceManager = resManager;
		
		adapter = new PictureGalleryAdapter(context);
		adapter.setDataSource(remoteResourceManager);
		adapter.setGalleryData(dataSource);
		this.setAdapter(adapter);

		setSelection(1);
		adapter.setOnNeedParentWidthHeightListener(new GallerySizeProvider(this));
		adapter.setOnFetchBigPicListener(new BigPicFetchListener(this));
		adapter.setOnRefreshListener(new GalleryIdleChecker(this));
		adapter.setPreloadDataListener(new GalleryPreloadForwarder(this));
	}

	// Levels 1 to 4 map to min, min×1.25, min×1.5625 and max, animated about the centre; any other
	// level does nothing.
	void setZoom(int level) {
		if (null == this.getSelectedView()) {
			return;
		}
		float minScale = ((MyImageView) getSelectedView()).getMinScale();
		float maxScale = ((MyImageView) getSelectedView()).getMaxScale();
		if (level == 1) {
			((MyImageView) getSelectedView()).animateZoomTo(minScale, this.getWidth() / 2, this.getHeight() / 2, 200);
		} else if (level == 2) {
			((MyImageView) getSelectedView()).animateZoomTo((float) (minScale * Math.pow(1.25, 1)), this.getWidth() / 2,
					this.getHeight() / 2, 200);
		} else if (level == 3) {
			((MyImageView) getSelectedView()).animateZoomTo((float) (minScale * Math.pow(1.25, 2)), this.getWidth() / 2,
					this.getHeight() / 2, 200);
		} else if (level == 4) {
			((MyImageView) getSelectedView()).animateZoomTo(maxScale, this.getWidth() / 2, this.getHeight() / 2,
					200);
		}
	}

	// The payload is cast to StationDetail and ignored until a group exists. For order 2 the
	// station's step size becomes the group index; other order values leave state unchanged.
	@Override
	public void update(Observable observable, Object data) {
		if (this.dataSource == null) {
			return;
		}
		if (((StationDetail) data).getOrder() == 2) {
			this.station = (StationDetail) data;
			dataSource.setName(this.station.getName());
			dataSource.setIndex(this.station.getStepSize());
			if (arriveListener != null) {
				this.arriveListener.onArriveNewLocation();
			}
		} else if (((StationDetail) data).getOrder() == 0) {
			dataSource.startAll();
			adapter.resetZoomStates();
			if (arriveListener != null) {
				this.arriveListener.onDataCleared();
			}
		} else if (((StationDetail) data).getOrder() > 2) {

		}
	}
}
