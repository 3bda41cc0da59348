/*
 * Hosts a street-view screen that switches between two displays, a panorama surface and a gallery
 * inside the DMI layout, depending on the current station's order value. The constructor inflates
 * the layout and calls init. init either wires everything at once through init1 or starts a
 * license thread. init1 creates the tile cache and FetchStationManager and registers this view,
 * the gallery and the panorama surface as observers, so each fetched StationDetail reaches update
 * here as well as both displays. The public load methods clear markers and route, restore the
 * movement controls, start a fetch and show the spinner; update then applies the station to the
 * labels, the marker layer and the crossing icon.
 */
package com.qualelin.truevision;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.qualelin.LicenseKey.AuthManager;
import com.qualelin.ResourceHelper;
import com.qualelin.TV.junction.JunctionItem;
import com.qualelin.TV.Station.Marker;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Utils.NaviFuntion;
import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.entity.LDPoint;
import com.qualelin.entity.LDRoute;
import com.qualelin.entity.PanoramaMarker;
import com.qualelin.ma.pi.R;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.structs.LDMarkerAdapter;
import com.qualelin.streetview.net.HttpUtil;
import com.qualelin.streetview.net.ResponseCache;
import com.qualelin.tilecache.TileCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Acts as an Observer of FetchStationManager, whose notifications arrive in update. Most members
 * are usable only after init1 has run, and the null check on mFetchStationManager keeps the load
 * and clear calls from running before then or after finish.
 */
public class StreetView extends RelativeLayout implements View.OnClickListener, Observer {

	public static boolean isSetZOrderMediaOverlay = false;
	/**
	 * Kept so that setMarkerAdapter can unregister an observer before it registers a new one.
	 */
	private MarkerAdapterObserver mAdapterDataSetObserver;
	@SuppressWarnings("unused")
	private ReservedPlaceholder cloudManager = null;
	PreloadDataListener mPreloadDataListener;
	OnClickMarkerListener mOnClickMarkerListener;
	FetchStationManager mFetchStationManager;
	private static final float NS2S = 1.0f / 1000000000.0f;
	private Button mForwardButton;
	private Button mBackwardButton;
	/**
	 * Preload state, set by preloadStreetViewByPosition (which starts at index 0 with the first
	 * point) and reset by quitPreload.
	 */
	int mCurPreloadIndex;
	List<LDPoint> mPreloadPoints;
	String mCurPreloadCityCode;
	double timeStamp;
	long timestamp;
	private ToggleButton mToggleButton;
	RelativeLayout mDmiRelativeLayout;
	DMIGallery gallery;
	AbsoluteLayout mMarkerAbsoluteLayout;
	/**
	 * The tile cache handed to the fetch manager, the gallery and the panorama surface; created in
	 * init1 and released in finish.
	 */
	TileCache mRemoteResourceManager;
	PLSurfaceView mPLSurfaceView;
	private List<PictureTile> imageDataList = new ArrayList<PictureTile>();
	private TextView mRoadTextView;
	/** 十字路口提示图标 */
	private ImageView mCrossTypeImageView;
	private StreetViewFirstLoadListener mStreetViewFirstLoadListener;
	ScreenshotListener mScreenshotListener;
	int testIndex;
	Context mContext;
	ClickStreetViewListener mClickStreetViewListener;
	private LDPoint mLDPoint;
	private DirectionChooserDialog mJonintsResultDialog;
	/**
	 * Created with no looper argument, so it posts to the thread that constructed this view; the
	 * screenshot and refresh tasks below are delayed through it.
	 */
	private Handler handler = new Handler();

	/**
	 * The last station passed to update, or null until the first one arrives. Its getOrder drives
	 * most branches: 0 triggers noTrueVision(true), 2 selects the gallery and buttons, and values
	 * above 2 select the panorama surface.
	 */
	StationDetail mCurStationInfoEx;
	private double mYaw;
	private double mPitch;
	private OnNoTrueVisionListener mOnNoTrueVisionListener;
	YawChangeListener mYawChangeListener;
	OnReturnJointListener mOnReturnJointListener;
	private OnCrossingTypeListener mOnCrossingTypeListener;
	ProgressBar mProgressBar;
	/**
	 * The route stored by loadCrossStreetViewByPosition; while it is non-null, update computes a
	 * crossing type and icon for each station.
	 */
	LDRoute mLDRoute;
	private boolean mIsNavi;

	/**
	 * Holds its own navigation flag, kept in step by setIsNavi; update also uses it to compute
	 * crossing types.
	 */
	private NaviFuntion mNaviFuntion = new NaviFuntion();
	AngleChangeListener mAngleChangeListener;
	WalkToAnotherStationListener mWalkToAnotherStationListener;
	private Sensor mGyroscopeSensor;
	private Bitmap mScreenshotBitmap;
	private SensorManager sm;
	private SensorEventListener mSEListener;
	FirstPanoPicLoadListener mOnFirstPanoPicLoadListener;
	FirstDMIPictureLoadListener mOnFirstDMIPictureLoadListener;
	private View mTrueVision;
	float[] angle = new float[3];

	/**
	 * Delegates to the two-argument constructor with no attributes.
	 */
	public StreetView(Context context) {
		this(context, null);
	}

	public StreetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		ResourceHelper.init(context);
		RelativeLayout.LayoutParams trueVisionViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The context is cast to Activity, so building this view from any other Context type
		// throws ClassCastException.
		mTrueVision = ResourceHelper.inflate((Activity) context,
				R.layout.streetview_panorama, null);
		addView(mTrueVision, trueVisionViewParams);
		
		// The spinner is 100x100 pixels, centred and hidden at first; the load methods make it
		// visible.
		mProgressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyle);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				100, 100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		addView(mProgressBar, params);
		mProgressBar.setVisibility(View.GONE);
		// Installs a fresh ResponseCache through HttpUtil each time a StreetView is constructed.
		HttpUtil.setCache(new ResponseCache());
		// Runs last so the inflated children exist when init1 looks them up. Field initializers
		// such as the handlers and mMarkViewList have already run by this point, because Java runs
		// them before the constructor body.
		init();
		
	}


	public void setStreetViewVisibility(int visibility) {
		// The surface is null before init1 has run or when the layout lacks it; in that case a
		// toast is shown instead.
		if (mPLSurfaceView == null) {
			Toast.makeText(mContext, "实景加载失败", 0).show();
		} else {
			mPLSurfaceView.setVisibility(visibility);
		}
	}

	private void loadStreetViewByPositionWithCache(double longitude,
			double latitude, String cityCode) {
		// Follows the same sequence as the public load methods, but uses the cache-aware fetch by
		// coordinates and city code.
		if (mFetchStationManager != null) {
			clearMarker();
			clearLDRoute();
			enableViewMove();
			mFetchStationManager.loadTrueVisionByCoordWithCache(longitude,
					latitude, cityCode);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void loadStreetViewByStationIdWithCache(String stationID,
			String cityCode) {
		if (mFetchStationManager != null) {
			clearMarker();
			clearLDRoute();
			enableViewMove();
			mFetchStationManager.loadTrueVisionByStationIdWithCache(stationID,
					cityCode);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	Handler mInitHandler = new AuthResultHandler(this);

	@Override
	public void onClick(View v) {
	}


	private void init() {
		// When authResult is 0 the views are wired at once; any other value hands off to
		// LicenseAuthThread. Until the wiring happens, mFetchStationManager stays null, so load
		// calls do nothing.
		if (AuthManager.authResult == 0) {
			init1();
		} else {
			new LicenseAuthThread(this).start();
		}
	}

	Handler mScreenshotHandler = new ScreenshotHandler(this);

	private void setImageStoreType(int type) {

	}

	/**
	 * Shows the gallery layout and hides the panorama; setPanoramaVisible does the reverse.
	 */
	final void setDmiVisible() {
		mDmiRelativeLayout.setVisibility(View.VISIBLE);
		mPLSurfaceView.setVisibility(View.GONE);
	}

	/**
	 * Callers reach this only after checking mFetchStationManager, which init1 sets after finding
	 * these views, so the crossing image and the surface are dereferenced without checks.
	 */
	private void clearLDRoute() {
		mLDRoute = null;
		mCrossTypeImageView.setVisibility(View.GONE);
		mPLSurfaceView.clearRoute();
	}

	final void setPanoramaVisible() {
		mPLSurfaceView.setVisibility(View.VISIBLE);
		mDmiRelativeLayout.setVisibility(View.GONE);
	}


	private double getYaw() {

		return this.mYaw;
	}

	public String getVersion() {
		return "V1.2.2";
	}

	/**
	 * Returns 0 when no cache exists yet.
	 */
	private long getCacheSize() {
		if (mRemoteResourceManager != null) {
			long l = mRemoteResourceManager.cacheSize();

			return l;
		}
		return 0L;
	}

	/**
	 * 获取当前全景所在的点
	 */
	private LDPoint getCurLDPoint() {
		// Returns null until update has stored a station; otherwise it builds a new point from the
		// station's coordinates, with its order as the data type.
		if (mCurStationInfoEx == null)
			return null;
		LDPoint point = new LDPoint();
		point.setLongitude(mCurStationInfoEx.getLongitude());
		point.setLatitude(mCurStationInfoEx.getLatitude());
		point.setDataType(mCurStationInfoEx.getOrder());
		return point;
	}

	/**
	 * Clears markers and route and restores the movement controls for the previous station's type,
	 * then starts the fetch; the result arrives later through update.
	 */
	public void loadStreetViewByStationId(String stationId) {
		if (mFetchStationManager != null){
			clearMarker();
			clearLDRoute();
			enableViewMove();
			mFetchStationManager.loadTrueVisionByStationId(stationId);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	} 

	private void loadHighStreetView(double longitude, double latitude) {
		if (mFetchStationManager != null) {
		}
	}

	private void findS(String stationId) {
		if (mFetchStationManager != null) {
		}
	}

	public void loadStreetViewByPosition(double longitude, double latitude) {
		if (mFetchStationManager != null) {
			clearMarker();
			clearLDRoute();
			enableViewMove();
			mFetchStationManager.loadTrueVisionByCoord(longitude, latitude);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike the two-argument overload, this one leaves markers, route and movement controls as
	 * they are.
	 */
	void loadStreetViewByPosition(double longitude, double latitude, int style){
		if (mFetchStationManager != null) {
			mFetchStationManager.loadTrueVisionByCoord(longitude, latitude);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 指定范围内是否有全景数据
	 * 
	 * @param scope
	 *            搜索范围
	 */
	private boolean hasStreetViewByScope(double lng, double lat, int scope) {
		if (mFetchStationManager == null)
			return false;
		return mFetchStationManager.hasStreetViewByScope(lng, lat, scope);
	}

	private void setOnFirstPanoPicLoadListener(
			FirstPanoPicLoadListener onFirstPanoPicLoadListener) {
		this.mOnFirstPanoPicLoadListener = onFirstPanoPicLoadListener;
	}

	private void setOnFirstDMIPictureLoadListener(
			FirstDMIPictureLoadListener onFirstDMIPictureLoadListener) {
		this.mOnFirstDMIPictureLoadListener = onFirstDMIPictureLoadListener;
	}

	/**
	 * Builds a 64x64 RGB_565 thumbnail for a position. The manager fills in the URL and data type
	 * of the point, and type 0 returns null without any request.
	 */
	private Bitmap getPreViewbyPosition(double longitude, double latitude)
			throws IOException {
		Bitmap bitmap;
		if (mFetchStationManager == null)
			return null;
		LDProPoint pro = new LDProPoint();
		pro.setLongitude(longitude);
		pro.setLatitude(latitude);
		if (mFetchStationManager != null)
			mFetchStationManager.getTrueVisionPreUrl(pro);
		int type = pro.getDataType();
		if (type == 0) {
			return null;
		}

		// Requests gzip; getUngzippedContent unwraps the body only when the response declares that
		// encoding.
		HttpGet get = new HttpGet(pro.getUrl());
		get.addHeader("Accept-Encoding", "gzip");
		DefaultHttpClient client = createHttpClient();
		InputStream in = null;
		Bitmap result;
		// The nested finally shuts down the connection manager even if closing the stream throws.
		try {
			in = getUngzippedContent(client.execute(get).getEntity());
			result = BitmapFactory.decodeStream(in);
		} finally {
			try {
				if (in != null)
					in.close();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		// Null when BitmapFactory cannot decode the body.
		if (result == null)
			return null;

		// For type 2, the source region from (0,0) to (256,190) is scaled into the whole 64x64
		// bitmap.
		if (type == 2) {
			int sourceWidth = result.getWidth();
			int sourceHeight = result.getHeight();
			float scaleHeight = ((float) 256) / sourceHeight;
			float scaleWidth = ((float) 256) / sourceWidth;
			float scale = scaleHeight <= scaleWidth ? scaleHeight
					: scaleWidth;
			int cropWidth = (int) (sourceWidth * scale);
			int cropHeight = (int) (sourceHeight * scale);
			Bitmap bit = Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565);
			Rect r = new Rect();
			Rect r1 = new Rect();
			r.left = 0;
			r.top = 0;
			r.right = 256;
			r.bottom = 190;
			r1.left = 0;
			r1.top = 0;
			r1.right = 64;
			r1.bottom = 64;
			Canvas canvas = new Canvas(bit);
			canvas.drawBitmap(result, r, r1, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			// The downloaded source is recycled once drawn; only the thumbnail is returned.
			result.recycle();
			bitmap = bit;
		} else {
			if (result != null) {
				// Other types take a window a quarter of the source size starting at x=128. For a
				// 1024x512 image that is (128,0) to (384,128), scaled into 64x64.
				int baseWith = (int) result.getWidth() / 4;
				int baseHeight = (int) result.getHeight() / 4;
				Bitmap bit = Bitmap
						.createBitmap(64, 64, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bit);
				canvas.drawBitmap(result, new Rect(128, 0, 128 + baseWith,
						0 + baseHeight), new Rect(0, 0, 64, 64), null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				result.recycle();
				bitmap = bit;
			} else {
				bitmap = null;
			}
		}

		return bitmap;
	}

	/**
	 * Returns the raw stream when there is no body, no Content-Encoding header or no header value.
	 * It wraps the stream in GZIPInputStream only when the value contains gzip.
	 */
	private InputStream getUngzippedContent(HttpEntity entity)
			throws IOException {
		InputStream content = entity.getContent();
		if (content == null)
			return content;
		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding == null)
			return content;
		String value = contentEncoding.getValue();
		if (value == null)
			return content;
		if (value.contains("gzip"))
			content = new GZIPInputStream(content);
		return content;
	}

	/**
	 * Builds a new client on each call, with 10 s connect and read timeouts, 8 KB socket buffers
	 * and only plain http on port 80 registered; the caller must shut down its connection manager.
	 */
	private DefaultHttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		PlainSocketFactory socketFactory = PlainSocketFactory
				.getSocketFactory();
		schemeRegistry.register(new Scheme("http", socketFactory, 80));
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}

	/**
	 * 附近是否有全景数据
	 * 
	 * @param points
	 *            LDPoint链表
	 */
	private void hasStreetViews(List<LDPoint> points) {
		if (mFetchStationManager != null)
			mFetchStationManager.isExitTrueVision(points);
		return;
	}

	/**
	 * 附近是否有全景数据(升级)
	 * 
	 * @param points
	 *            LDProPoint链表
	 */
	private void hasStreetViewsPro(List<LDProPoint> points) {
		if (mFetchStationManager != null)
			mFetchStationManager.isExitTrueVisionPro(points);
		return;
	}

	/**
	 * Has no null check, so it must be called only after init1.
	 */
	private void setRotateYawPitch(float yaw, float pitch) {
		mPLSurfaceView.setYawPitch(yaw, pitch);
	}

	private void setOnReturnJointListener(
			OnReturnJointListener onReturnJointListener) {
		this.mOnReturnJointListener = onReturnJointListener;
	}

	/**
	 * 初始化控件与监听
	 */
	final void init1() {
		// The lookups come first because the listener wiring below dereferences them. The forward
		// and backward buttons, the gallery and the surface must all exist in the layout or a
		// NullPointerException follows; only the toggle button is optional.
		mDmiRelativeLayout = (RelativeLayout) findViewById(R.id.gl_abc_alert_dialog_button_group);
		gallery = (DMIGallery) findViewById(R.id.gl_abc_alert_dialog_button_layout);
		mRoadTextView = (TextView) findViewById(R.id.gl_abc_alert_dialog_content_view);

		mForwardButton = (Button) findViewById(R.id.gl_abc_alert_dialog_button_bar_layout);
		mBackwardButton = (Button) findViewById(R.id.gl_abc_alert_dialog_title_template);
		mMarkerAbsoluteLayout = (AbsoluteLayout) findViewById(R.id.gl_abc_cascading_menu_panel_background);
		mToggleButton = (ToggleButton) findViewById(R.id.pl_abc_alert_dialog_material_custom_text_margin);
		mCrossTypeImageView = (ImageView) findViewById(R.id.gl_abc_dialog_title_material);

		if (mToggleButton != null) {
			mToggleButton
					.setOnCheckedChangeListener(new StreetCheckedChangeListener(
							this));
		}
		mForwardButton.setOnClickListener(this);
		mBackwardButton.setOnClickListener(this);
		

		// A single cache instance goes to the manager, the gallery and the surface.
		mRemoteResourceManager = new TileCache(mContext);

		mFetchStationManager = new FetchStationManager(mRemoteResourceManager,
				mContext);
		// Three observers are registered: this view, the gallery and, further down, the surface.
		// Each fetched station is delivered to all of them.
		mFetchStationManager.addObserver(this);
		mFetchStationManager.addObserver(gallery);
		gallery.setRemoteResourceManager(mRemoteResourceManager);
		gallery.setOnReachScaleBorderListener(new GalleryTransformListener(this));
		gallery.setOnArriveNewDMILocationListener(new GalleryStateListener(this));
		gallery.setClickStreetViewListener(new StreetViewClickForwarder(this));
		mFetchStationManager.setOnSameStationListener(new FetchStatusListener(
				this));
		mFetchStationManager
				.setOnGetStationErrorListener(new StationFetchCallback(this));
		mFetchStationManager.setonGetJointListener(new StationFetchErrorListener(
				this));
		mFetchStationManager.setWalkToAnotherStationListener(new WalkEventForwarder(this));
		mPLSurfaceView = (PLSurfaceView) findViewById(R.id.pl_abc_alert_dialog_material_choosing_item_message);
		mFetchStationManager.addObserver(mPLSurfaceView);
		mPLSurfaceView.setRemoteResourceManager(mRemoteResourceManager);
		mPLSurfaceView.setOnClickArrowListener(new PanoramaEventListener(this));
		mPLSurfaceView.setOnReturnJointListener(new JointForwarder(this));
		mPLSurfaceView.setOnZoomChangeListener(new EmptyRenderListener(this));
		mPLSurfaceView.setOnRotateListener(new PanoramaEventForwarder(this));
		mPLSurfaceView.setOnArriveNewPanoramaLocationListener(new PanoramaLoadCallback(this));
		mPLSurfaceView.setClickStreetViewListener(new StreetClickForwarder(this));
		mPLSurfaceView.setOnFirstPanorPicLoadListener(new PanoramaFirstLoadForwarder(
				this));
		gallery.setOnFirstDMIPicLoadListener(new GalleryFirstLoadForwarder(this));
		mPLSurfaceView.setOnSetMarkerListener(new MarkerLayoutListener(this));
		mPLSurfaceView.setOnFreshMarkerScreenLocationListener(new MarkViewLayoutListener(this));
		mPLSurfaceView.setPreloadDataListener(new StreetViewPreloadListener(this));
		gallery.setPreloadDataListener(new StreetViewPreloadAdapter(this));
		// Fires only if a listener has already been set by the time init1 runs.
		if (mStreetViewFirstLoadListener != null) {
			mStreetViewFirstLoadListener.firstLoad();
		}
	}

	/**
	 * Marker views in the absolute layout; update clears this list together with removing the
	 * views, so the two stay in step.
	 */
	List<View> mMarkViewList = new ArrayList<View>();

	/**
	 * Labels each junction arrow by its bearing relative to the station's gain, wrapped into the 0
	 * to 360 range. Example: a bearing of 90 and a gain of 100 give -10, which wraps to 350 and is
	 * labelled left. The checks run forward, back, right, left, so values at the overlapping edges
	 * resolve in that order: 5.05 is forward and 175.05 is back.
	 */
	private void getArrowsDirection(List<JunctionItem> arrows) {
		// Requires a current station, which is dereferenced without a check.
		double curLongitude = mCurStationInfoEx.getLongitude();
		double curLatitude = mCurStationInfoEx.getLatitude();
		for (int i = 0; i < arrows.size(); i++) {
			double longitude = arrows.get(i).getLongitude();
			double latitude = arrows.get(i).getLatitude();
			double realYaw = mCurStationInfoEx.getGain();
			// 获取当前点与箭头点之间的夹角
			double yawB = PanoramaUtil.getYawByPoints(
					curLongitude, curLatitude, longitude, latitude);

			yawB = yawB - realYaw;
			if (yawB < 0) {
				yawB += 360;
			} else if (yawB > 360) {
				yawB -= 360;
			}

			if (yawB < 5.1 || yawB > 355) {
				// 上
				arrows.get(i).setDirection("forward");
			} else if (yawB > 175 && yawB < 185.1) {
				// 下
				arrows.get(i).setDirection("back");
			} else if (yawB > 5 && yawB < 175.1) {
				// 右
				arrows.get(i).setDirection("right");
			} else if (yawB > 185 && yawB < 355.1) {
				// 左
				arrows.get(i).setDirection("left");
			}
		}

	}

	/**
	 * Passes at most the first 10 markers to the surface; a null list is ignored rather than
	 * treated as a clear.
	 */
	private void addMarkerInPanorama(List<Marker> markerList) {
		if (markerList != null) {
			List markers = new ArrayList();
			if (markerList.size() > 10) {
				for (int i = 0; i < 10; i++) {
					markers.add(markerList.get(i));
				}
			} else {
				markers.addAll(markerList);
			}
			if (mPLSurfaceView != null)
				mPLSurfaceView.setMarkerList(markers);
		}
	}

	private void clearMarkerInPanorama() {
		mPLSurfaceView.setMarkerList(null);
	}

	private void clearPanoramaMarker() {
		mPLSurfaceView.setPanoramaMarkerList(null);
	}


	/**
	 * 隐藏视角移动view
	 */
	private void disableViewMove() {
		// Order above 2 hides the surface arrows and order 2 hides the buttons; with no station or
		// a lower order nothing changes.
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() > 2) {
				mPLSurfaceView.hideArrows();
			} else if (mCurStationInfoEx.getOrder() == 2) {
				mForwardButton.setVisibility(GONE);
				mBackwardButton.setVisibility(GONE);
			}
		}
	}

	/**
	 * 显示视角移动view
	 */
	private void enableViewMove() {
		// The mirror of disableViewMove. The load methods call it before fetching, so it acts on
		// the previous station's order.
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() > 2) {
				mPLSurfaceView.showArrowsFlag();
			} else if (mCurStationInfoEx.getOrder() == 2) {
				mForwardButton.setVisibility(VISIBLE);
				mBackwardButton.setVisibility(VISIBLE);
			}
		}
	}


	/**
	 * 重置自定义view
	 */
	private void clearHeap() {
		// Does nothing after finish or before init1, because both leave mFetchStationManager null.
		if (mFetchStationManager != null) {
			gallery.clearData();
			mPLSurfaceView.reset();
			mPLSurfaceView.setVisibility(View.GONE);
		}
	}

	/**
	 * 在某一点加载全景数据,有十字路口图标
	 */
	private void loadCrossStreetViewByPosition(double longitude, double latitude,
			LDRoute route, String cityId) {

		// The route is stored after clearLDRoute, which would otherwise wipe it; update later uses
		// it to choose the crossing icon. The final argument passed is 2, where the city-code
		// overload of loadStreetViewByPosition passes 1.
		if (mFetchStationManager != null){
			clearMarker();
			clearLDRoute();
			enableViewMove();
			if (route != null) {
				mLDRoute = route;
				mPLSurfaceView.setLDRoute(mLDRoute);
			}
			mFetchStationManager.loadTrueVisionByCoord(longitude, latitude,
					cityId, 2);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 卸载全景和DMI
	 */
	public void finish() {
		// Releases the gallery, the surface and the cache, then sets the manager to null, so later
		// load, clear and finish calls do nothing.
		if (mFetchStationManager != null) {
			gallery.release();
			mPLSurfaceView.resetView();
			mPLSurfaceView.reset();
			mRemoteResourceManager.release();
			mFetchStationManager = null;
		}
	}

	private boolean getIsNavi() {
		return mIsNavi;
	}

	/**
	 * Keeps the flag here and in NaviFuntion in step.
	 */
	private void setIsNavi(boolean isNavi) {
		this.mIsNavi = isNavi;
		mNaviFuntion.setNavi(mIsNavi);
	}

	/**
	 * Returns the yaw and pitch last set by update from the station's gain and bearing.
	 */
	public double[] getStreetViewAngle() {
		double[] angle = { mYaw, mPitch };
		return angle;
	}

	/**
	 * Ignored unless a station with order above 2 is loaded.
	 */
	public void setStreetViewAngle(double[] angle) {
		if (mCurStationInfoEx == null || mCurStationInfoEx.getOrder() <= 2)
			return;
		mPLSurfaceView.setStreetViewAngle(angle);
	}

	private void setYawChangeListener(YawChangeListener yawChangeListener) {
		this.mYawChangeListener = yawChangeListener;
	}

	private void setOnCrossingTypeListener(
			OnCrossingTypeListener onCrossingTypeListener) {
		this.mOnCrossingTypeListener = onCrossingTypeListener;
	}

	private void loadStreetViewByPosition(double longitude, double latitude,
			String cityCode) {
		if (mFetchStationManager != null){
			clearMarker();
			clearLDRoute();
			enableViewMove();
			mFetchStationManager
					.loadTrueVisionByCoord(longitude, latitude, cityCode, 1);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On every change, pushes the adapter's whole marker list to the surface; this path does not
	 * cut the list to 10 as setMarkerAdapter does.
	 */
	class MarkerAdapterObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// 数据发生变化，更新图标
			mPLSurfaceView.setMarkerList(mMarkerAdapter.getMarkerList());
		}

		@Override
		public void onInvalidated() {
		}
	}

	LDMarkerAdapter mMarkerAdapter;

	/**
	 * Keeps only the first 10 markers for the initial display. Observer registration and the
	 * surface update happen only when the adapter's list is non-null; a null adapter is stored
	 * without touching the surface.
	 */
	public void setMarkerAdapter(LDMarkerAdapter adapter) {
		this.mMarkerAdapter = adapter;
		if (mMarkerAdapter != null) {
			List markerList = new ArrayList();
			List markers = this.mMarkerAdapter
					.getMarkerList();
			if (markers != null) {
				if (markers.size() > 10) {
					for (int i = 0; i < 10; i++) {
						markerList.add(markers.get(i));
					}
				} else {
					markerList.addAll(markers);
				}
				if (this.mAdapterDataSetObserver != null) {
					this.mMarkerAdapter
							.unregisterDataSetObserver(this.mAdapterDataSetObserver);
				}
				this.mAdapterDataSetObserver = new MarkerAdapterObserver();
				this.mMarkerAdapter
						.registerDataSetObserver(this.mAdapterDataSetObserver);
				if (mPLSurfaceView != null)
					mPLSurfaceView.setMarkerList(markerList);
			}
		}
	}

	/**
	 * 当前站点数据更新时刷新界面
	 */
	@Override
	public void update(Observable adapter, final Object data) {
		// Called by the fetch manager for each station; data must be a StationDetail, or the cast
		// below throws.
		Log.e("street update", "street update");
		// Any open direction dialog is dismissed as the station changes.
		if (mJonintsResultDialog != null)
			mJonintsResultDialog.dismiss();
		mCurStationInfoEx = (StationDetail) data;
		mLDPoint = new LDPoint();
		mLDPoint.setLongitude(mCurStationInfoEx.getLongitude());
		mLDPoint.setLatitude(mCurStationInfoEx.getLatitude());
		mLDPoint.setDataType(mCurStationInfoEx.getOrder());

		// The road text is shown only for order 2; other orders clear it.
		if (mCurStationInfoEx.getOrder() == 2) {
			mRoadTextView.setText(mCurStationInfoEx.getAddress());
		} else {
			mRoadTextView.setText("");
		}
		if (mCurStationInfoEx.getOrder() == 0) {
			if (mOnNoTrueVisionListener != null)
				mOnNoTrueVisionListener.noTrueVision(true);
		} else {
			// The starting view angle comes from the station, with gain as yaw and bearing as
			// pitch.
			this.mYaw = mCurStationInfoEx.getGain();
			this.mPitch = mCurStationInfoEx.getBearing();

			if (mOnNoTrueVisionListener != null)
				mOnNoTrueVisionListener.noTrueVision(false);
		}
		// Below order 3 the marker layer is emptied and hidden, and the view list is cleared along
		// with it.
		if (mCurStationInfoEx.getOrder() < 3) {
			mMarkerAbsoluteLayout.removeAllViews();
			mMarkViewList.clear();
			mMarkerAbsoluteLayout.setVisibility(View.GONE);
		} else {
			mMarkerAbsoluteLayout.setVisibility(View.VISIBLE);
		}
		if (mLDRoute != null) {
			// With a route set, order 0 hides the crossing icon. Otherwise a crossing type is
			// computed from a point built from the station's getMinZoom and getMaxZoom, turned
			// into an icon and passed to the listener.
			if (mCurStationInfoEx.getOrder() > 0) {
				LDPoint point = new LDPoint();
				point.setLongitude(mCurStationInfoEx.getMinZoom());
				point.setLatitude(mCurStationInfoEx.getMaxZoom());
				// 计算当前十字路口类型
				int crossType = mNaviFuntion.calcuateCrossType(
						mLDRoute, point);
				int iconId = mNaviFuntion
						.getCrossIconIdByCrossType(crossType);
				mCrossTypeImageView.setBackgroundResource(iconId);
				mCrossTypeImageView.setVisibility(View.VISIBLE);
				if (mOnCrossingTypeListener != null)
					mOnCrossingTypeListener.fetchCrossingType(crossType);
			} else {
				mCrossTypeImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Multiplies the distance by 100000 and truncates to int. Below 1000 the result reads as whole
	 * metres; otherwise it reads as kilometres to one decimal, rounded half up. Example: 0.005
	 * gives 500 and "500米"; 0.0123 gives 1230, which becomes 1.23, rounds to 1.2 and reads
	 * "1.2公里".
	 */
	final String getRadius(double distance) {
		int dis = (int) (distance * 100000);
		if (dis < 1000) {
			return dis + "米";
		} else {
			BigDecimal b = new BigDecimal(dis / 1000f);
			float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			return f1 + "公里";
		}
	}

	/**
	 * Order 2 calls gallery.zoomOut and order above 2 calls the surface's zoomIn; zoomOut below
	 * pairs them the same way.
	 */
	public void zoomIn() {
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() == 2) {
				gallery.zoomOut();
			} else if (mCurStationInfoEx.getOrder() > 2) {
				mPLSurfaceView.zoomIn();
			}
		}
	}

	public void zoomOut() {
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() == 2) {
				gallery.zoomIn();
			} else if (mCurStationInfoEx.getOrder() > 2) {
				mPLSurfaceView.zoomOut();
			}
		}
	}

	private StationInfoOpen getStationInfoByPosition(double longitude,
			double latitude) {
		if (mFetchStationManager == null)
			return null;
		return mFetchStationManager.getStationInfoOpenByPostion(longitude,
				latitude);
	}

	private StationInfoOpen getStationInfoByStationID(String id) {
		if (mFetchStationManager == null)
			return null;
		return mFetchStationManager.getStationInfoOpenByStationID(id);
	}

	/**
	 * Starts a preload at the first point with a last argument of 0. With a null or empty list, or
	 * no manager, the state is stored but nothing is requested.
	 */
	private void preloadStreetViewByPosition(List<LDPoint> points,
			String cityCode) {
		this.mPreloadPoints = points;
		this.mCurPreloadIndex = 0;
		this.mCurPreloadCityCode = cityCode;
		if ((this.mPreloadPoints != null) && (this.mPreloadPoints.size() != 0)
				&& (this.mFetchStationManager != null))
			this.mFetchStationManager.preloadTrueVisionByCoord(
					this.mPreloadPoints.get(0).getLongitude(),
					this.mPreloadPoints.get(0).getLatitude(), cityCode, 0);
	}

	private void quitPreload() {
		this.mPreloadPoints = null;
		this.mCurPreloadIndex = 0;
		this.mCurPreloadCityCode = null;
	}

	/**
	 * The output is pixels/2 pixels square. An opaque rounded rectangle with corner radius pixels
	 * is drawn first, then SRC_IN keeps the source bitmap only where that shape was painted.
	 * Example: pixels 128 gives a 64x64 result, with the whole source scaled into it.
	 */
	private Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(pixels / 2, pixels / 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(0, 0, pixels / 2, pixels / 2);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rectF, paint);
		return output;
	}

	/**
	 * For panorama stations it requests two renders and takes the capture in a task posted 100 ms
	 * later. For order 2 it grabs the drawing cache at once; switching the cache off and on again
	 * forces a fresh capture instead of a stale one.
	 */
	public void getScreenshot() {
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() > 2) {
				mPLSurfaceView.requestRender();
				mPLSurfaceView.requestRender();
				handler.postDelayed(new StreetViewScreenshotTask(this), 100L);
			} else if (mCurStationInfoEx.getOrder() == 2) {
				setDrawingCacheEnabled(false);
				setDrawingCacheEnabled(true);
				Bitmap bitmap = getDrawingCache();
				if (this.mScreenshotListener != null)
					this.mScreenshotListener.screenshot(bitmap);
			}
		}
	}

	/**
	 * Returns true when a save was started. Order above 2 posts a refresh task after 500 ms and
	 * order 2 writes the file at once; with no station or a lower order it returns false.
	 */
	private boolean save() {
		int j;
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() > 2) {
				mPLSurfaceView.requestRender();
				mPLSurfaceView.requestRender();
				handler.postDelayed(new StreetViewSurfaceRefreshTask(this), 500L);
				j = 1;
			} else if (mCurStationInfoEx.getOrder() == 2) {
				saveBitmap();
				j = 1;
			} else {
				j = 0;
			}
		} else {
			j = 0;
		}
		return j != 0;
	}

	private Bitmap savePixels() {
		return mPLSurfaceView.captureScreen();
	}

	/**
	 * Writes the current drawing cache as a JPEG at quality 100 to "share" in the app's files
	 * directory, replacing any earlier file. Close is still attempted if flush throws.
	 */
	private void saveBitmap() {
		setDrawingCacheEnabled(false);
		setDrawingCacheEnabled(true);
		Bitmap bitmap = getDrawingCache();

		try {
			FileOutputStream stream = new FileOutputStream(
					this.mContext.getFilesDir().toString() + File.separator + "share");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			try {
				stream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setScreenshotListener(
			ScreenshotListener screenshotListener) {
		this.mScreenshotListener = screenshotListener;
	}

	private void setOnNoTrueVisionListener(
			OnNoTrueVisionListener onNoTrueVisionListener) {
		this.mOnNoTrueVisionListener = onNoTrueVisionListener;
	}

	/**
	 * Order 2 reads the gallery zoom and writes it back, order above 2 returns the surface zoom,
	 * and anything else gives 0.
	 */
	public int getZoom() {
		int i = 0;
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() == 2) {
				i = gallery.getZoom();
				gallery.setZoom(i);
			} else if (mCurStationInfoEx.getOrder() > 2) {
				return mPLSurfaceView.getZoom();
			}
		}
		return i;
	}

	public void setZoom(int zoomLevel) {
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() == 2) {
				gallery.setZoom(zoomLevel);
			} else if (mCurStationInfoEx.getOrder() > 2) {
				mPLSurfaceView.setZoom(zoomLevel);
			}
		}
	}

	/**
	 * Skips the turn when the target is within 1e-5 of the station's longitude and latitude;
	 * otherwise it turns the surface toward the target.
	 */
	public void aimToLocation(double longitude, double latitude) {
		if (mCurStationInfoEx != null) {
			if (Math.abs(longitude - mCurStationInfoEx.getLongitude()) < 1e-5
					&& Math.abs(latitude - mCurStationInfoEx.getLatitude()) < 1e-5)
				return;
			mPLSurfaceView.setYawToPoint(longitude, latitude);
			mPLSurfaceView.addUniquePointsIfNeeded();
		}
	}

	/**
	 * Caps the list at 10 markers, like addMarkerInPanorama.
	 */
	public void addMarker(List<Marker> markerList) {
		if (markerList != null) {
			List markers = new ArrayList();
			if (markerList.size() > 10) {
				for (int i = 0; i < 10; i++) {
					markers.add(markerList.get(i));
				}
			} else {
				markers.addAll(markerList);
			}
			if (mPLSurfaceView != null)
				mPLSurfaceView.setMarkerList(markers);
		}
	}

	/**
	 * Clears both kinds of marker on the surface; does nothing before init1.
	 */
	public void clearMarker() {
		if (mPLSurfaceView != null) {
			mPLSurfaceView.setMarkerList(null);
			clearPanoramaMarker();
		}
	}

	/**
	 * A null list is ignored here; clearMarker is the way to remove these markers.
	 */
	public void addPanoramaMarker(
			List<PanoramaMarker> panoramaMarkerList) {
		if (panoramaMarkerList != null && mPLSurfaceView != null) {
			mPLSurfaceView.setPanoramaMarkerList(panoramaMarkerList);
		}
	}

	public void onResume() {
		if (mFetchStationManager != null && mPLSurfaceView != null) {
			if (mPLSurfaceView.getVisibility() == View.VISIBLE) {

			}
		}
	}

	public void onPause() {
		if (mFetchStationManager != null && mPLSurfaceView != null) {
			if (mPLSurfaceView.getVisibility() == View.VISIBLE) {

			}
		}
	}

	/**
	 * Simulates a horizontal drag. For order 2 it touches at one third of the width and drags
	 * right by width/15. When the gallery is not on its first item and the current item's left
	 * edge plus that distance exceeds -10, the drag extends to the right edge. Example: width 900
	 * at left 0 gives x 300 and a drag of 60, or 600 when extended. For order above 2 the drag
	 * starts at mid-width and goes to the surface in two moves.
	 */
	public void goLeft() {
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() == 2) {
				int x = this.getLeft() + (this.getRight() - this.getLeft()) * 1
						/ 3;
				int y = (this.getTop() + this.getBottom()) / 2;
				int xLength = (this.getRight() - this.getLeft()) * 1 / 15;
				if (gallery.getSelectedItemPosition() != 0) {
					if (gallery.getCurItemLeft() + xLength > -10) {
						xLength = this.getRight() - x;
					}
				}
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x,
						y, 0));
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis() + 1000,
						MotionEvent.ACTION_MOVE, x + xLength, y, 0));
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x
								+ xLength, y, 0));
			} else if (mCurStationInfoEx.getOrder() > 2) {
				int x = this.getLeft() + (this.getRight() - this.getLeft()) * 1
						/ 2;
				int y = (this.getTop() + this.getBottom()) / 2;
				int xLength = (this.getRight() - this.getLeft()) * 1 / 15;
				mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, x, y, 0));
				mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), (SystemClock.uptimeMillis() + 500),
						MotionEvent.ACTION_MOVE, x + xLength / 2, y, 0));
				mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), (SystemClock.uptimeMillis() + 1000),
						MotionEvent.ACTION_MOVE, x + xLength, y, 0));
				mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), (SystemClock.uptimeMillis() + 1000),
						MotionEvent.ACTION_UP, x + xLength, y, 0));
			}
		}
	}

	/**
	 * Order 2 reuses the backward button's click. Order above 2 asks the surface for the station
	 * behind, marks the surface's request as pending and fetches it; if there is none, a toast is
	 * shown.
	 */
	public void goBack() {
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() == 2) {
				mBackwardButton.performClick();
			} else if (mCurStationInfoEx.getOrder() > 2) {
				String stationID = mPLSurfaceView.getBackwardStation();
				if (stationID != null) {
					mPLSurfaceView.requestPending = true;
					mFetchStationManager.fetchStation(stationID);
				} else {
					Toast.makeText(mContext, "此方向没有实景", 0).show();
				}
			}
		}
	}

	/**
	 * Same as goBack, but toward the surface's forward station.
	 */
	public void goAhead() {
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() == 2) {
				mForwardButton.performClick();
			} else if (mCurStationInfoEx.getOrder() > 2) {
				String stationID = mPLSurfaceView.getForwardStation();
				if (stationID != null) {
					mPLSurfaceView.requestPending = true;
					mFetchStationManager.fetchStation(stationID);
				} else {
					Toast.makeText(mContext, "此方向没有实景", 0).show();
				}
			}
		}
	}

	/**
	 * Mirror of goLeft: it starts at two thirds of the width and drags left. When not on the last
	 * item and the current item's right edge minus this view's right minus width/15 is under 10,
	 * the drag length becomes x, so with left 0 it ends at 0. Example: width 900 gives x 600 and a
	 * drag of 60, or 600.
	 */
	public void goRight() {
		if (mCurStationInfoEx != null) {
			if (mCurStationInfoEx.getOrder() == 2) {
				int x = this.getLeft() + (this.getRight() - this.getLeft()) * 2
						/ 3;
				int y = (this.getTop() + this.getBottom()) / 2;
				int xLength = (this.getRight() - this.getLeft()) * 1 / 15;
				if (gallery.getSelectedItemPosition() != gallery.getCount() - 1) {
					if (gallery.getCurItemRight() - this.getRight() - xLength < 10) {
						xLength = x;
					}
				}
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x,
						y, 0));
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis() + 1000,
						MotionEvent.ACTION_MOVE, x - xLength, y, 0));

				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x
								- xLength, y, 0));

			} else if (mCurStationInfoEx.getOrder() > 2) {
				int x = this.getLeft() + (this.getRight() - this.getLeft()) * 1
						/ 2;
				int y = (this.getTop() + this.getBottom()) / 2;
				int xLength = (this.getRight() - this.getLeft()) * 1 / 15;
				mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, x, y, 0));
				mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), (SystemClock.uptimeMillis() + 500),
						MotionEvent.ACTION_MOVE, x - xLength / 2, y, 0));
				mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), (SystemClock.uptimeMillis() + 1000),
						MotionEvent.ACTION_MOVE, x - xLength, y, 0));
				mPLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), (SystemClock.uptimeMillis() + 1000),
						MotionEvent.ACTION_UP, x - xLength, y, 0));
			}
		}
	}

	/**
	 * Dispatches a vertical drag through this layout, with y increasing in 20 moves spaced 10 ms
	 * apart. The start y is top + (top+bottom)/4. Each step is yLength/20 in integer division, so
	 * the last move can stop short of the final UP point. Example: top 0 and bottom 600 give y
	 * 150, yLength 40 and steps of 2, ending at 190.
	 */
	public void goUpward() {
		int x = (this.getLeft() + this.getRight()) / 2;
		int y = this.getTop() + (this.getTop() + this.getBottom()) / 4;
		int yLength = (this.getBottom() - this.getTop()) * 1 / 15;
		dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < 20; i++) {
			dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis() + (i + 1) * 10,
					MotionEvent.ACTION_MOVE, x, y + (yLength / 20) * (i + 1),
					0));
		}
		dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y
						+ yLength, 0));

	}

	/**
	 * Same as goUpward but with y decreasing: with top 0 and bottom 600 it goes from 150 to 110.
	 */
	public void goDownward() {
		int x = (this.getLeft() + this.getRight()) / 2;
		int y = this.getTop() + (this.getTop() + this.getBottom()) / 4;
		int yLength = (this.getBottom() - this.getTop()) * 1 / 15;
		dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < 20; i++) {
			dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis() + (i + 1) * 10,
					MotionEvent.ACTION_MOVE, x, y - (yLength / 20) * (i + 1), 0));
		}

		dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y
						- yLength, 0));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int width = r - l;
		int height = b - t;
		// The crossing icon's side is 30% of the smaller dimension, so 1080x720 gives 216.
		int size = (int) ((width < height ? width : height) * 0.3);
		// New LayoutParams request another layout, so they are set only when the size changes;
		// setting them on every layout would relayout the view without end.
		if (mCrossTypeImageView != null
				&& mCrossTypeImageView.getLayoutParams().width != size)
			mCrossTypeImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					size, size));
		// While the gallery is shown for a loaded station, its adapter is reset on each layout
		// pass.
		if (mCurStationInfoEx != null
				&& mDmiRelativeLayout.getVisibility() == View.VISIBLE) {
			gallery.resetAdapter();
		}
	}

	/**
	 * Registers at SENSOR_DELAY_GAME rate, and closeGyroscope must be called to stop the updates.
	 * A second call replaces the earlier listener, so close stops all updates.
	 */
	public void openGyroscope() {
		// 获取SensorManager负责管理传感器
		sm = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		// Without a gyroscope a toast is shown and nothing is registered, so closeGyroscope then
		// does nothing.
		mGyroscopeSensor = sm
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (mGyroscopeSensor == null) {
			Toast.makeText(mContext, "您的设备不支持陀螺仪", 0).show();
		} else {
			if (mSEListener != null)
				sm.unregisterListener(mSEListener);
			mSEListener = new GyroSensorListener(this);
			sm.registerListener(mSEListener, mGyroscopeSensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Needs both the manager and the sensor from openGyroscope. mSEListener is kept afterwards, so
	 * a later open still unregisters it first.
	 */
	public void closeGyroscope() {
		if (sm != null && mGyroscopeSensor != null) {
			sm.unregisterListener(mSEListener);
		}
	}

	/**
	 * Callback types held in mOnFirstPanoPicLoadListener and mOnFirstDMIPictureLoadListener.
	 */
	interface FirstPanoPicLoadListener {
		public abstract void onFirstPanoPicLoad();
	}

	interface FirstDMIPictureLoadListener {
		public abstract void onFirstDMIPictureLoad();
	}

	/**
	 * init1 fires this listener only if it is set before init1 runs.
	 */
	public void setStreetViewFirstLoadListener(
			StreetViewFirstLoadListener listener) {
		// 关联监听
		this.mStreetViewFirstLoadListener = listener;
	}

	public void setWalkToAnotherStationListener(
			WalkToAnotherStationListener walkListener) {
		// 关联监听
		this.mWalkToAnotherStationListener = walkListener;
	}

	public void setAngleChangeListener(AngleChangeListener angleListener) {
		// 关联监听
		this.mAngleChangeListener = angleListener;
	}

	public void setClickStreetViewListener(
			ClickStreetViewListener clickStreetViewListener) {
		this.mClickStreetViewListener = clickStreetViewListener;
	}

	public void setOnClickMarkerListener(
			OnClickMarkerListener onClickMarkerListener) {
		this.mOnClickMarkerListener = onClickMarkerListener;
	}

}
