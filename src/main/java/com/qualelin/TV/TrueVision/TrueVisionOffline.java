/*
 * Displays an offline station's camera pictures as a view group that can be panned and zoomed.
 * openStation loads the three camera bitmaps and selects the first camera; getCurrentBm puts the
 * current camera's picture in the centre with its neighbours beside it, and dispatchDraw lays
 * these out with markers, or draws a placeholder when there is no centre picture. Touches reach
 * onTouch first, which handles pinch zoom and, on release, snapping or camera switching; they then
 * go to a GestureDetector, whose callbacks pan the picture and report taps as image-relative
 * MeasurePoints. offsetX, offsetY and zoomScale are the shared state, and slides run on a
 * TranslateAniThread1 while beginDraw is false, which blocks panning and snapping.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.OfflineImageLayout;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Marker.MarkerManager;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.Utils.TranslateAniThread1;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;
import com.qualelin.TV.common.MeasurePoint;
import com.qualelin.TV.listener.StateChangeListener;
import com.qualelin.TV.listener.TouchViewListener;

import java.io.InputStream;
import java.util.ArrayList;

public class TrueVisionOffline extends ViewGroup
  implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener
{
  static int defaultZoomIndex = 2;
  /**
   * Read from Orientation.mode once, when the class is initialised; openStation and
   * getCurrentStationJuction use this copy, while the layout checks read Orientation.mode each
   * time.
   */
  static int orientationMode = Orientation.mode;
  /**
   * Filled in getCurrentBm from the first three characters of the station's camera-ID string, one
   * character per camera; getCurrentYaw compares the current camera against them.
   */
  private String sideCameraID;
  private String frontCameraID;
  private String rearCameraID;
  private String cameraID;
  /**
   * Pan offset in view pixels from the centred position; toImagePoint adds it to the touch
   * position, so a positive offsetX shows more of the picture's right side.
   */
  private double offsetX;
  private double offsetY;
  /**
   * Degrees spanned by a wide-angle picture's full scaled width, used by getCurrentYaw.
   */
  private double yawRange = 120.0D;
  private double currentYaw;
  /**
   * switchImageIfNeeded compares this with == against the ImageTypes constants, so it must hold
   * the constant itself, not an equal copy.
   */
  private String imageType = ImageTypes.MULTI_CAMERA;
  /**
   * 1.0 means unzoomed; onTouch keeps it between 1 and zoomScaleRate raised to zoomDivisor.
   */
  private double zoomScale = 1.0D;
  /**
   * Number of zoomScaleRate steps to full zoom; getCurZoomScale divides by it to report zoom as 0
   * to 1. With a rate of 2 and 3 steps the cap is 8, and a scale of 4 reports 2/3.
   */
  int zoomDivisor = 3;
  /**
   * Finger distance at the previous pinch event, set when the second finger goes down and after
   * each move.
   */
  private float pinchStartDistance;
  /**
   * Outcome chosen by switchImageIfNeeded: 1 slides to the left edge, 2 to the right edge, 3 and 4
   * to the left and right neighbouring camera; reset to 0 once the slide starts.
   */
  public int switchDirection = 0;
  boolean pinching = false;
  boolean multiTouchEnabled = true;
  /**
   * Set by onSizeChanged and consumed by the next dispatchDraw that has a centre picture, which
   * then runs updateImageState once.
   */
  private boolean needsRedraw = false;
  /**
   * False while a slide animation runs; scrollBy and updateImageState do nothing until it is set
   * back to true.
   */
  private boolean beginDraw = true;
  private GestureDetector gestureDetector;
  private OfflineImageLayout offLineImage;
  private MarkerManager markerLayer;
  private StationDetail stationStore;
  private StateChangeListener stateChangeListener;
  private TouchViewListener touchViewListener;
  /**
   * Replaced for every animation; the previous thread is only told to stop through its isCancel
   * flag.
   */
  TranslateAniThread1 translateThread;
  private String typeLabel = "A";

  public TrueVisionOffline(Context context)
  {
    super(context);
    init();
  }

  public TrueVisionOffline(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Parameters come as x1, x2, y1, y2 rather than as two points; (0, 3, 0, 4) gives 5.
   */
  private float distance(float x1, float x2, float y1, float y2)
  {
    return (float)Math.pow(Math.pow(x1 - x2, 2.0D) + Math.pow(y1 - y2, 2.0D), 0.5D);
  }

  // Maps a touch position to image pixel coordinates and to the relative position within the image.
  private MeasurePoint toImagePoint(MotionEvent e)
  {
    double d1 = 0.0D;
    double d2 = 0.0D;
    // Needs a centre picture; every caller checks for one first.
    Bitmap localBitmap = this.offLineImage.getCenterBitmap();
    double d3 = localBitmap.getWidth();
    double d4 = localBitmap.getHeight();
    // In this layout the horizontal extent comes from the picture's scaled width and the vertical
    // one from the zoomed view height; the other layout swaps these roles.
    if (GetInfoHelper.verticalOrhorizontal(this, Orientation.mode, getImageType()))
    {
      // With view width 1000, picture width 2000, scale 1, offsetX 0 and left 0, a touch at x 500
      // gives (500 + 500) / 1 = 1000, the middle of the picture, relative position 0.5.
      d1 = (e.getX() + (d3 * this.offLineImage.getScale() - getWidth()) / 2.0D + getOffsetX() - getLeft()) / this.offLineImage.getScale();
      d2 = (e.getY() + (getHeight() * getZoomScale() - getHeight()) / 2.0D + getOffsetY() - getTop()) / this.offLineImage.getScale();
    }
    else if (!GetInfoHelper.verticalOrhorizontal(this, Orientation.mode, getImageType()))
    {
      d2 = (e.getY() + (d4 * this.offLineImage.getScale() - getHeight()) / 2.0D + getOffsetY() - getTop()) / this.offLineImage.getScale();
      d1 = (e.getX() + (getWidth() * getZoomScale() - getWidth()) / 2.0D + getOffsetX() - getLeft()) / this.offLineImage.getScale();
    }
    return new MeasurePoint(e, d1, d2, d1 / d3, d2 / d4);
  }

  private void scrollBy(double dx, double dy)
  {
    if (!this.beginDraw)
      return;
    // onScroll passes negated distances, so subtracting here adds the scroll distance to the
    // offset.
    setOffsetX(getOffsetX() - dx);
    setOffsetY(getOffsetY() - dy);
    // Only the vertical offset is clamped here; the horizontal one may run past the picture's edge
    // until release, when switchImageIfNeeded measures how far it went.
    clampOffsetY();
    this.offLineImage.layoutViews();
  }

  private void animateTo(double begin, double extra, double end, int tag)
  {
    // The running thread is only flagged, not joined, before a new one replaces it.
    this.translateThread.isCancel = true;
    this.translateThread = new TranslateAniThread1(this);
    this.translateThread.isCancel = false;
    this.translateThread.setTranslateAni(begin, extra, end, tag);
    // beginDraw goes false before the thread starts, which stops scrollBy and updateImageState
    // from moving the offsets while the slide runs; setBeginDraw(true) must be called afterwards.
    setBeginDraw(false);
    this.translateThread.start();
  }

  private void init()
  {
    // -1 is opaque white as an ARGB colour int.
    setBackgroundColor(-1);
    setOnTouchListener(this);
    // Because this class also implements OnDoubleTapListener, this constructor routes the
    // double-tap callbacks here as well.
    this.gestureDetector = new GestureDetector(this);
    // onDown returns false, so onTouch returns false for ACTION_DOWN; being long-clickable lets
    // View.onTouchEvent claim the gesture, so the following move and up events still reach
    // onTouch.
    setLongClickable(true);
    this.markerLayer = new MarkerManager(this);
    // An empty StationDetail is kept until openStation replaces it, so stationStore is not null
    // before a station is opened.
    this.stationStore = new StationDetail();
    this.offLineImage = new OfflineImageLayout(this);
    this.translateThread = new TranslateAniThread1(this);
  }

  private void refresh()
  {
    invalidate();
  }

  private void clearMarkers() {
    this.markerLayer.clearMarkers();
  }

  private void clampOffsetY()
  {
    boolean bool = false;
    double d1 = 0.0D;
    double d2 = 0.0D;
    // The limit is half the extra height gained by zooming: with view height 800 and zoom 2 the
    // offset stays within ±400, and at zoom 1 it is pinned to 0.
    if (GetInfoHelper.verticalOrhorizontal(this, Orientation.mode, getImageType()))
    {
      if (getOffsetY() > (getZoomScale() * getHeight() - getHeight()) / 2.0D + d2)
      {
        bool = true;
        d1 = (getZoomScale() * getHeight() - getHeight()) / 2.0D + d2;
      }
      else if (getOffsetY() < (getZoomScale() * getHeight() - getHeight()) / 2.0D * -1.0D)
      {
        bool = true;
        d1 = (getZoomScale() * getHeight() - getHeight()) / 2.0D * -1.0D - d2;
      }
    }
    else if (!GetInfoHelper.verticalOrhorizontal(this, Orientation.mode, getImageType()))
    {
      Bitmap localBitmap = this.offLineImage.getCenterBitmap();
      // Here the picture is scaled to the view width: a view 1000 wide and a picture 2000 × 1600
      // give factor 0.5 and height 800, so a view 600 pixels high allows ±100.
      double d3 = (double)getWidth() / localBitmap.getWidth();
      if (getOffsetY() > (localBitmap.getHeight() * d3 - getHeight()) / 2.0D)
      {
        bool = true;
        d1 = (localBitmap.getHeight() * d3 - getHeight()) / 2.0D + d2;
      }
      else if (getOffsetY() < (localBitmap.getHeight() * d3 - getHeight()) / 2.0D * -1.0D)
      {
        bool = true;
        d1 = (localBitmap.getHeight() * d3 - getHeight()) / 2.0D * -1.0D - d2;
      }
    }
    // Writes only when the offset was outside the range.
    if (bool)
      setOffsetY(d1);
  }

  // Picks the snap target for the horizontal offset and starts the slide; directions 3 and 4 move to a neighbouring camera.
  private void switchImageIfNeeded()
  {
    double d1 = 0.0D;
    double d2 = 0.0D;
    // E = (scale × centre picture width − view width) / 2 is the furthest offset that still shows
    // picture at both view edges; offsets up to ConfigureUtils.imageinterval past ±E count as the
    // gap before a neighbouring picture.
    if (GetInfoHelper.verticalOrhorizontal(this, Orientation.mode, getImageType()))
    {
      if (getImageType() == ImageTypes.MULTI_CAMERA)
      {
        // Past +E but within the gap: snap back to +E. With scale 1, a picture 1500 wide and a
        // view 1000 wide, E is 250, so if imageinterval were 20 an offset of 260 would slide back
        // to 250.
        if ((getOffsetX() > (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D) && (getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D + ConfigureUtils.imageinterval))
        {
          this.switchDirection = 2;
          d2 = (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
        }
        else if ((getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D * -1.0D) && (getOffsetX() > (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D * -1.0D - ConfigureUtils.imageinterval))
        {
          this.switchDirection = 1;
          d2 = -1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
        }
        else if (getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D * -1.0D - ConfigureUtils.imageinterval)
        {
          // Beyond the left gap, switch to the left camera when StationDataRouter names one,
          // otherwise snap back to −E.
          if (StationDataRouter.getLeftCameraId(this.stationStore.getName(), getCameraID()) != null)
          {
            this.switchDirection = 3;
            d2 = (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
          }
          else
          {
            this.switchDirection = 1;
            d2 = -1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
          }
        }
        else if ((getOffsetX() > (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D + ConfigureUtils.imageinterval) && (getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D + ConfigureUtils.imageinterval + this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth()))
        {
          // Past the right gap by less than one scaled picture width, switch to the right camera
          // or snap back to +E; further than that, no branch matches and nothing moves.
          if (StationDataRouter.getRightCameraId(this.stationStore.getName(), getCameraID()) != null)
          {
            this.switchDirection = 4;
            d2 = -1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
          }
          else
          {
            this.switchDirection = 2;
            d2 = (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
          }
        }
      }
      else if (getImageType() == ImageTypes.WIDE_ANGLE)
      {
        // A wide-angle picture has no neighbours, so any overshoot past ±E just snaps back to that
        // edge.
        if (getOffsetX() > (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D)
        {
          this.switchDirection = 2;
          d2 = (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
        }
        else if (getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D * -1.0D)
        {
          this.switchDirection = 1;
          d2 = -1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
        }
      }
    }
    else if (!GetInfoHelper.verticalOrhorizontal(this, Orientation.mode, getImageType()))
    {
      if (getImageType() == ImageTypes.MULTI_CAMERA)
      {
        if ((getOffsetX() > (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D) && (getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D + ConfigureUtils.imageinterval))
        {
          this.switchDirection = 2;
          d2 = (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
        }
        else if ((getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D * -1.0D) && (getOffsetX() > (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D * -1.0D - ConfigureUtils.imageinterval))
        {
          this.switchDirection = 1;
          d2 = -1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
        }
        else if (getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D * -1.0D - ConfigureUtils.imageinterval)
        {
          if (StationDataRouter.getLeftCameraId(this.stationStore.getName(), getCameraID()) != null)
          {
            this.switchDirection = 3;
            d2 = (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
          }
          else
          {
            this.switchDirection = 1;
            d2 = -1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
          }
        }
        else if (getOffsetX() > (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D + ConfigureUtils.imageinterval)
        {
          // Unlike the other layout, this branch has no upper limit on how far past the right gap
          // the offset may be.
          if (StationDataRouter.getRightCameraId(this.stationStore.getName(), getCameraID()) != null)
          {
            this.switchDirection = 4;
            d2 = -1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
          }
          else
          {
            this.switchDirection = 2;
            d2 = (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
          }
        }
      }
      else if (getImageType() == ImageTypes.WIDE_ANGLE)
      {
        if (getOffsetX() > (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D)
        {
          this.switchDirection = 2;
          d2 = (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
        }
        else if (getOffsetX() < (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D * -1.0D)
        {
          this.switchDirection = 1;
          d2 = -1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) / 2.0D;
        }
      }
    }
    // When no branch matched and switchDirection is 0, no slide starts, as for any offset within
    // ±E.
    if (this.switchDirection == 1)
    {
      // Edge snaps pass 0 as the extra amount; the tag tells the animation thread which case it
      // runs.
      animateTo(getOffsetX(), 0.0D, d2, 1);
      this.switchDirection = 0;
    }
    else if (this.switchDirection == 2)
    {
      animateTo(getOffsetX(), 0.0D, d2, 2);
      this.switchDirection = 0;
    }
    else if (this.switchDirection == 3)
    {
      // For a camera switch the extra amount is (scaled width − view width) + view width +
      // imageinterval, which is the scaled width plus the gap: 1500 and 20 give 1520.
      animateTo(getOffsetX(), 1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) + (getWidth() + ConfigureUtils.imageinterval), d2, 3);
      this.switchDirection = 0;
    }
    else if (this.switchDirection == 4)
    {
      animateTo(getOffsetX(), 1.0D * (this.offLineImage.getScale() * this.offLineImage.getCenterBitmap().getWidth() - getWidth()) + (getWidth() + ConfigureUtils.imageinterval), d2, 4);
      this.switchDirection = 0;
    }
  }

  private void getCurrentBm()
  {
    // Only multi-camera stations rearrange pictures; for other types only the state report below
    // runs.
    if (getImageType() == ImageTypes.MULTI_CAMERA)
      try
      {
        String str = StationDataRouter.getCameraInfo(this.stationStore.getName()).getCameraIds();
        // One character per camera, in the same order openStation used to fill extra bitmaps A, B
        // and C.
        this.frontCameraID = str.substring(0, 1);
        this.sideCameraID = str.substring(1, 2);
        this.rearCameraID = str.substring(2, 3);
        // Front shows A with B on its right and nothing on its left; side shows B between A and C;
        // rear shows C with B on its left and nothing on its right.
        if (getCameraID().equals(this.frontCameraID))
        {
          this.offLineImage.setCenterBitmap(this.offLineImage.getExtraBitmapA());
          this.offLineImage.setRightBitmap(this.offLineImage.getExtraBitmapB());
          this.offLineImage.setLeftBitmap(null);
        }
        else if (getCameraID().equals(this.sideCameraID))
        {
          this.offLineImage.setCenterBitmap(this.offLineImage.getExtraBitmapB());
          this.offLineImage.setRightBitmap(this.offLineImage.getExtraBitmapC());
          this.offLineImage.setLeftBitmap(this.offLineImage.getExtraBitmapA());
        }
        else if (getCameraID().equals(this.rearCameraID))
        {
          this.offLineImage.setCenterBitmap(this.offLineImage.getExtraBitmapC());
          this.offLineImage.setLeftBitmap(this.offLineImage.getExtraBitmapB());
          this.offLineImage.setRightBitmap(null);
        }
      }
      catch (Exception localException)
      {
        // Any failure in this block, such as a camera-ID string shorter than three characters or
        // no camera selected yet, goes to throwStringAnlayErr.
        TrueMapException.throwStringAnlayErr();
      }
    // Listeners learn whether a centre picture exists for the current image ID.
    if (this.offLineImage.getCenterBitmap() == null)
    {
      if (this.stateChangeListener != null)
        this.stateChangeListener.onImageStateChanged(false, getImageID());
    }
    else if ((this.offLineImage.getCenterBitmap() != null) && 
      (this.stateChangeListener != null))
      this.stateChangeListener.onImageStateChanged(true, getImageID());
  }

  private void updateImageState()
  {
    // Skipped while a slide runs, so release events during an animation don't start another one.
    if (!this.beginDraw)
      return;
    try
    {
      // The snap or camera switch is decided before the vertical clamp.
      switchImageIfNeeded();
      clampOffsetY();
    }
    catch (TrueMapException localTrueMapException)
    {
      localTrueMapException.printStackTrace();
    }
  }

  private void setCameraID(String id) {
    this.cameraID = id;
  }

  private void setZoomScale(double scale) {
    this.zoomScale = scale;
    // Reports zoom as log base zoomScaleRate of the scale, divided by zoomDivisor: with rate 2 and
    // divisor 3, scale 8 reports 1 and scale 1 reports 0.
    double d = Math.log(scale) / Math.log(ConfigureUtils.zoomScaleRate) / this.zoomDivisor;
    if (this.stateChangeListener != null)
      this.stateChangeListener.onZoomChanged(d);
    invalidate();
  }

  public void moveToPrevCamera()
    throws TrueMapException
  {
    // Markers are cleared first, so they are gone even when there is no camera to move to.
    clearMarkers();
    if (this.stationStore != null)
    {
      String str1 = getCameraID();
      // Moves to the camera that StationDataRouter reports on the right of the current one.
      String str2 = StationDataRouter.getRightCameraId(this.stationStore.getName(), str1);
      if (str2 == null)
      {
        // With no neighbour, listeners get the unchanged image ID before throwNothisCameraID is
        // called.
        String str3 = StationDataRouter.buildImageId(this.stationStore.getName(), getCameraID());
        if (this.stateChangeListener != null)
          this.stateChangeListener.onImageIdChanged(str3);
        TrueMapException.throwNothisCameraID();
      } else {
        String str4 = StationDataRouter.buildImageId(this.stationStore.getName(), str2);
        // cameraID must change before getCurrentBm, which picks pictures by it; offsets and zoom
        // stay as they were.
        setCameraID(str2);
        if (this.stateChangeListener != null) {
          this.stateChangeListener.onImageIdChanged(str4);
        }
        getCurrentBm();
        if (this.stateChangeListener != null) {
          // The reported yaw is the station's yaw plus the camera's own offset from getCurrentYaw.
          double d = getCurrentStation().getYaw() + getCurrentYaw();
          this.stateChangeListener.onYawChanged(d);
        }
      }
    }
    else
    {
      TrueMapException.throwNotFindStation();
    }
    refresh();
  }

  /**
   * Mirror of moveToPrevCamera, moving to the camera that StationDataRouter reports on the left.
   */
  public void moveToNextCamera()
    throws TrueMapException
  {
    clearMarkers();
    if (this.stationStore != null)
    {
      String str1 = getCameraID();
      String str2 = StationDataRouter.getLeftCameraId(this.stationStore.getName(), str1);
      if (str2 == null)
      {
        String str3 = StationDataRouter.buildImageId(this.stationStore.getName(), getCameraID());
        if (this.stateChangeListener != null)
          this.stateChangeListener.onImageIdChanged(str3);
        TrueMapException.throwNothisCameraID();
      } else {
        String str4 = StationDataRouter.buildImageId(this.stationStore.getName(), str2);
        setCameraID(str2);
        if (this.stateChangeListener != null) {
          this.stateChangeListener.onImageIdChanged(str4);
        }
        getCurrentBm();
        if (this.stateChangeListener != null) {
          double d = getCurrentStation().getYaw() + getCurrentYaw();
          this.stateChangeListener.onYawChanged(d);
        }
      }
    }
    else
    {
      TrueMapException.throwNotFindStation();
    }
    refresh();
  }

  @Override
  public void dispatchDraw(Canvas canvas)
  {
    LogHelper.writeLog("DrawBegin");
    // super.dispatchDraw sits inside the try, so an exception here also skips drawing the child
    // views for that frame.
    try
    {
      // A size change with no picture is dropped, so it can't trigger snapping once a picture
      // appears later.
      if ((this.needsRedraw) && (this.offLineImage.getCenterBitmap() == null))
        this.needsRedraw = false;
      if (this.offLineImage.getCenterBitmap() != null)
      {
        // 0 and 4 are View.VISIBLE and View.INVISIBLE.
        this.offLineImage.setViewsVisibility(0);
        this.offLineImage.layoutViews();
        this.markerLayer.layoutMarkers(getOffsetX(), getOffsetY(), getZoomScale(), this.offLineImage, getImageType());
        // Snapping runs after layoutViews, so it measures against the current layout.
        if (this.needsRedraw)
        {
          updateImageState();
          this.needsRedraw = false;
        }
      }
      else if (this.offLineImage.getCenterBitmap() == null)
      {
        this.offLineImage.setViewsVisibility(4);
        this.markerLayer.setMarkersVisibility(this, 4);
        // The placeholder is read from the classpath and stretched to the view's bounds on every
        // such frame.
        InputStream localInputStream = TrueVisionOffline.class.getResourceAsStream("/image/noimage.png");
        Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
        localInputStream.close();
        canvas.drawBitmap(localBitmap, new Rect(0, 0, localBitmap.getWidth(), localBitmap.getHeight()), new Rect(getLeft(), getTop(), getRight(), getBottom()), null);
      }
      LogHelper.writeLog("DrawEnd");
      super.dispatchDraw(canvas);
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * Loads the station and the pictures of its three cameras from the offline database and shows
   * the first camera.
   */
  public void openStation(String stationId)
    throws TrueMapException
  {
    clearMarkers();
    StationDetail localStationDetail = StationDataRouter.getStationInfo(stationId, orientationMode);
    // A station whose detail has no name goes to throwNotFindStation before stationStore is
    // touched.
    if (localStationDetail.getName() == null)
      TrueMapException.throwNotFindStation();
    this.stationStore = localStationDetail;
    // The first three characters name the cameras; a shorter string makes substring throw
    // StringIndexOutOfBoundsException.
    String str = StationDataRouter.getCameraInfo(stationId).getCameraIds();
    Bitmap[] arrayOfBitmap = new Bitmap[3];
    for (int i = 0; i < 3; i++)
      arrayOfBitmap[i] = StationDataRouter.loadBitmap(StationDataRouter.buildImageId(stationId, str.substring(i, i + 1)), orientationMode);
    this.offLineImage.setExtraBitmaps(arrayOfBitmap[0], arrayOfBitmap[1], arrayOfBitmap[2]);
    // Shows the first camera centred; the offsets are reset but the zoom scale is kept.
    setCameraID(str.substring(0, 1));
    setOffsetX(0.0D);
    setOffsetY(0.0D);
    getCurrentBm();
    refresh();
  }

  public void addMarker(MarkerInfo marker)
  {
    this.markerLayer.addMarker(marker);
    refresh();
  }

  public boolean getBeginDraw()
  {
    return this.beginDraw;
  }

  public String getCameraID()
  {
    return this.cameraID;
  }

  public double getCurZoomScale() {
    // The same normalised zoom that setZoomScale reports to the listener.
    return Math.log(this.zoomScale) / Math.log(ConfigureUtils.zoomScaleRate) / this.zoomDivisor;
  }

  public StationInfo getCurrentStation() {
    StationInfo localStationInfo = new StationInfo();
    // Converted from stationStore on each call, so before openStation it reflects the empty
    // StationDetail made in init.
    localStationInfo = StationDataRouter.toStationInfo(this.stationStore);
    return localStationInfo;
  }

  public StationInfo getCurrentStationJuction() throws TrueMapException {
    StationInfo localStationInfo = new StationInfo();
    localStationInfo = StationDataRouter.toStationInfoWithNodes(this.stationStore, orientationMode);
    return localStationInfo;
  }

  public double getCurrentYaw() {
    if (this.offLineImage.getCenterBitmap() != null)
    {
      if (getImageType().equals(ImageTypes.WIDE_ANGLE))
      {
        double d = this.offLineImage.getScale();
        // Yaw grows linearly with the pan: yawRange 120, scale 1, picture width 2000 and offsetX
        // 500 give 120 / 2000 × 500 = 30 degrees.
        this.currentYaw = (this.yawRange / (d * this.offLineImage.getCenterBitmap().getWidth()) * getOffsetX());
      }
      else if (getImageType().equals(ImageTypes.MULTI_CAMERA))
      {
        // Multi-camera yaw depends only on the camera: front −45, rear 45, anything else 0.
        if (getCameraID().equals(this.frontCameraID))
          this.currentYaw = -45.0D;
        else if (getCameraID().equals(this.rearCameraID))
          this.currentYaw = 45.0D;
        else
          this.currentYaw = 0.0D;
      }
    }
    else {
      // Without a centre picture the yaw is 0.
      this.currentYaw = 0.0D;
    }
    return this.currentYaw;
  }

  public String getImageID() {
    // Built from the station name and the current camera, so it changes as soon as setCameraID
    // runs.
    String str = StationDataRouter.buildImageId(this.stationStore.getName(), getCameraID());
    return str;
  }

  public String getImageType() {
    return this.imageType;
  }

  public OfflineImageLayout getOffLineImage() {
    return this.offLineImage;
  }

  public double getOffsetX() {
    return this.offsetX;
  }

  public double getOffsetY() {
    return this.offsetY;
  }

  public double getZoomScale() {
    return this.zoomScale;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e)
  {
    // Tap callbacks fire only while a centre picture exists, and report image coordinates from
    // toImagePoint; returning false leaves the event unconsumed.
    if (this.offLineImage.getCenterBitmap() != null)
    {
      MeasurePoint point = toImagePoint(e);
      if (this.touchViewListener != null) {
        this.touchViewListener.onDoubleTap(point);
      }
    }
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e)
  {
    return false;
  }

  @Override
  public boolean onDown(MotionEvent e)
  {
    if (this.offLineImage.getCenterBitmap() != null)
    {
      MeasurePoint localMeasurePoint = toImagePoint(e);
      if (this.touchViewListener != null) {
        this.touchViewListener.onDown(localMeasurePoint);
      }
    }
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (this.offLineImage.getCenterBitmap() != null)
    {
      MeasurePoint point1 = toImagePoint(e1);
      MeasurePoint point2 = toImagePoint(e2);
      if (this.touchViewListener != null) {
        this.touchViewListener.onFling(point1, point2, velocityX, velocityY);
      }
    }
    return false;
  }

  /**
   * Empty because the children are placed by offLineImage.layoutViews and the marker layer during
   * dispatchDraw.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
  }

  @Override
  public void onLongPress(MotionEvent e)
  {
    if (this.offLineImage.getCenterBitmap() != null)
    {
      MeasurePoint localMeasurePoint = toImagePoint(e);
      // Markers under the point take precedence: the listener gets them instead of a plain long
      // press.
      ArrayList<MarkerInfo> localArrayList = this.markerLayer.findMarkers(localMeasurePoint.imageX, localMeasurePoint.imageY, getZoomScale(), this.offLineImage);
      if (localArrayList.size() != 0)
      {
        if (this.touchViewListener != null)
          this.touchViewListener.onMarkersTouched(localMeasurePoint, localArrayList);
      }
      else if (this.touchViewListener != null)
        this.touchViewListener.onLongPress(localMeasurePoint);
    }
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // GestureDetector reports distances as old minus new position, so a finger moving 30 pixels
    // left gives distanceX 30 and, through scrollBy, offsetX grows by 30.
    if (this.offLineImage.getCenterBitmap() != null) {
      scrollBy(-distanceX, -distanceY);
    }
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e)
  {
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e)
  {
    if (this.offLineImage.getCenterBitmap() != null)
    {
      MeasurePoint localMeasurePoint = toImagePoint(e);
      // Same marker precedence as onLongPress, falling back to onSingleTap.
      ArrayList<MarkerInfo> localArrayList = this.markerLayer.findMarkers(localMeasurePoint.imageX, localMeasurePoint.imageY, getZoomScale(), this.offLineImage);
      if (localArrayList.size() != 0)
      {
        if (this.touchViewListener != null)
          this.touchViewListener.onMarkersTouched(localMeasurePoint, localArrayList);
      }
      else if (this.touchViewListener != null)
        this.touchViewListener.onSingleTap(localMeasurePoint);
    }
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Snapping and clamping wait for the next draw, when the new size has been laid out.
    this.needsRedraw = true;
    invalidate();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Every event is still passed to the gesture detector at the end, so a two-finger move can
    // also scroll.
    int i = event.getPointerCount();
    int j = event.getAction();
    if (this.offLineImage.getCenterBitmap() != null)
    {
      if (i == 1)
      {
        switch (j)
        {
        // 1 is ACTION_UP: on release, snap or switch cameras and, for wide-angle pictures, report
        // the yaw reached by panning.
        case 1:
          updateImageState();
          if ((getImageType().equals(ImageTypes.WIDE_ANGLE)) && 
            (this.stateChangeListener != null)) {
            double d1 = 0.0D;
            try
            {
              double d2 = getCurrentStation().getYaw();
              d1 = d2 + getCurrentYaw();
            }
            catch (TrueMapException localTrueMapException)
            {
              localTrueMapException.printStackTrace();
            }
            this.stateChangeListener.onYawChanged(d1);
          }
          break;
        default:
          break;
        }
      }
      else if ((i == 2) && (this.multiTouchEnabled))
      {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        // The current finger distance; it is used only when the second finger goes down.
        float f1 = distance(x0, event.getX(1), y0, event.getY(1));
        switch (j)
        {
        // 2 is ACTION_MOVE: with zoom 2 and fingers going from 200 to 220 pixels apart, the new
        // scale is 2 × 220 / 200 = 2.2.
        case 2:
          float f2 = event.getX(0);
          float f3 = event.getY(0);
          float f4 = distance(f2, event.getX(1), f3, event.getY(1));
          // pinchStartDistance is moved to the current distance after each move, so the ratio
          // applied to the current zoom covers only the change since the last event.
          double d3 = getZoomScale() * f4 / this.pinchStartDistance;
          // At either limit the scale is clamped and the offsets are left as they were; only
          // within range are they scaled by the same ratio.
          if (d3 >= Math.pow(ConfigureUtils.zoomScaleRate, this.zoomDivisor))
          {
            setZoomScale(Math.pow(ConfigureUtils.zoomScaleRate, this.zoomDivisor));
          }
          else if (d3 < 1.0D)
          {
            setZoomScale(1.0D);
          }
          else
          {
            setZoomScale(d3);
            setOffsetX(getOffsetX() * f4 / this.pinchStartDistance);
            setOffsetY(f4 * getOffsetY() / this.pinchStartDistance);
          }
          this.pinchStartDistance = f4;
          break;
        // 5 is ACTION_POINTER_DOWN; 261 is the same action for pointer index 1, since getAction
        // keeps the pointer index in its upper bits.
        case 5:
        case 261:
          this.pinchStartDistance = f1;
          this.pinching = true;
          break;
        default:
          break;
        }
      }
    }
    return this.gestureDetector.onTouchEvent(event);
  }

  /**
   * Passing true re-enables scrollBy and updateImageState after animateTo turned them off.
   */
  public void setBeginDraw(boolean begin)
  {
    this.beginDraw = begin;
  }

  public void setOffsetX(double x) {
    this.offsetX = x;
  }

  public void setOffsetY(double y) {
    this.offsetY = y;
  }

  /**
   * Turning this off stops pinch zoom in onTouch; two-finger events still reach the gesture
   * detector.
   */
  public void setOnMutiTouchEnable(boolean enabled)
  {
    this.multiTouchEnabled = enabled;
  }

  /**
   * Either listener may be left null; every callback site checks before calling.
   */
  public void setOnTouchViewClick(TouchViewListener listener) {
    this.touchViewListener = listener;
  }

  public void setStateChangeClick(StateChangeListener listener) {
    this.stateChangeListener = listener;
  }
}
