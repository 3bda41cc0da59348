/*
 * Draws a street-level panorama with OpenGL ES 1.x. Each frame it builds a perspective frustum
 * from the half-width, half-height and near-plane fields, aims the camera from the yaw and pitch
 * held in viewAngles, and draws either the cube faces (mode 100) or a textured sphere. The arrow,
 * route, arrow-renderer and billboard layers are drawn after that. All layers share one
 * TextureManager and get the GL handle in onSurfaceCreated, which GLSurfaceView calls before the
 * first onDrawFrame; onSurfaceChanged then sets the screen size and the default frustum. Zoom
 * moves the near plane (zoomLevel) between minNear and maxNear, while scroll gestures change the
 * frustum only until onTouchEnd restores it. Picking and label projection go through a
 * ViewportProjector that is refreshed every frame.
 */
package com.qualelin.panorama.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;

import com.qualelin.ResourceHelper;
import com.qualelin.entity.PanoramaMarker;
import com.qualelin.ma.pi.R;
import com.qualelin.panorama.arrow.AdBillboardRenderer;
import com.qualelin.panorama.arrow.ArrowOverlay;
import com.qualelin.panorama.arrow.ArrowRenderer;
import com.qualelin.panorama.arrow.CubeFaceRenderer;
import com.qualelin.panorama.arrow.LabelSpriteRenderer;
import com.qualelin.panorama.arrow.MotionAnimator;
import com.qualelin.panorama.arrow.RouteOverlay;
import com.qualelin.panorama.arrow.SphereBackground;
import com.qualelin.panorama.arrow.SpriteTexture;
import com.qualelin.panorama.arrow.TextureHolder;
import com.qualelin.panorama.arrow.Vector3;
import com.qualelin.panorama.opengl.TextureManager;
import com.qualelin.panorama.structs.RoutePoint;
import com.qualelin.panorama.structs.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoramaRenderer implements GLSurfaceView.Renderer {
    public Activity activity;
    public GL10 gl;
    /**
     * Static, so one value governs every instance. With 100, frames go to cube faces and cube
     * faces are drawn; any other value draws the sphere and sends frames to sprites, and
     * setBitmaps acts only for 100 and 101.
     */
    public static int mode = 100;
    /**
     * Stays 0x0 until onSurfaceChanged, so picking before then flips y against a height of zero.
     */
    protected Size screenSize = Size.of(0, 0);

    /**
     * Set by onScroll and cleared by onTouchEnd; while it is true, onDrawFrame skips the arrow
     * overlay.
     */
    private boolean interacting = false;

    OnReadyListener readyListener = null;
    
    private ViewportProjector projector;
    
    /**
     * Half extents of the frustum at the near plane. onSurfaceChanged sets the width to
     * aspectRatio / maxFrustumNear and the height to 1 / maxFrustumNear, so a 1920x1080 surface
     * gives 0.222 and 0.125.
     */
    public float frustumHalfWidth = 0.0F;
    /**
     * Values that onTouchEnd restores after a scroll gesture has changed the frustum.
     */
    private float defaultFrustumHalfWidth;
    private float baseFrustumHalfWidth;
    public float targetHalfWidth = 0.0F;
    
    private float defaultFrustumHalfHeight;
    private float baseFrustumHalfHeight;
    public float frustumHalfHeight = 0.1F;

    /**
     * Divisor that onSurfaceChanged uses for both frustum half extents.
     */
    public float maxFrustumNear = 8.0F;
    /**
     * Zoom level saved by setZoomLevel, zoomIn and zoomOut; onScroll offsets from it and
     * onTouchEnd returns to it.
     */
    private float savedNear = 0.15F;
    private float defaultNear = 0.15F;
    public float aspectRatio = 1.0F;
    /**
     * Scales the eye position in gluLookAt; at 0 the camera sits at the origin and looks along the
     * unit view direction.
     */
    public float cameraDistance = 0.0F;
    public float minNear = 0.15F;
    public float maxNear = 0.4F;
    /**
     * Near-plane distance passed to glFrustumf. A larger value narrows the field of view, so
     * raising it zooms in. The zoom methods keep it between minNear and maxNear, but onScroll does
     * not clamp it.
     */
    public float zoomLevel = 0.15F;
    /**
     * Near distance at which getZoomRatio returns 1 and computeViewDelta returns 0.
     */
    public float referenceNear = 0.15F;
    /** Start scale of the station-change animation; set by DecodeImageTask, not read. */
    public float initialScaleX;
    public float initialScaleY;
    private float[] bounds = { -100.5F, 0.5F, -15.0F, -100.5F, -1.5F, -5.0F,
            100.5F, 0.5F, -5.0F, 100.5F, -1.5F, -15.0F };

    private Handler handler;

    public MotionAnimator viewAngles;

    private SphereBackground sphereBackground;

    private SpriteTexture spriteTexture;

    private CubeFaceRenderer panoramaRenderer;

    public ArrowOverlay textureLoader;

    private TextureManager textureManager;

    private Bitmap logoBitmap;

    LabelSpriteRenderer markerLayer;

    Bitmap markerBitmap;

    private AdBillboardRenderer billboardRenderer;

    private RouteOverlay routeOverlay;

    private Bitmap arrowBitmap;

    private Bitmap arrowRendererBitmap;

    private ArrowRenderer arrowRenderer;

    /**
     * Casts the context to Activity, so it must be one. Builds every layer, decodes their bitmaps
     * as RGB_565 (no alpha, two bytes per pixel) and points the layers at one shared
     * TextureManager; the GL handles come later, in onSurfaceCreated.
     */
    public PanoramaRenderer(Context context) {
        this.activity = ((Activity) context);
        this.textureManager = new TextureManager(50);
        this.projector = new ViewportProjector();
        this.viewAngles = MotionAnimator.create();
        this.sphereBackground = new SphereBackground();
        this.sphereBackground.initList();
        this.spriteTexture = new SpriteTexture();
        this.spriteTexture.initList();
        this.panoramaRenderer = new CubeFaceRenderer();
        this.panoramaRenderer.initList();
        this.textureLoader = new ArrowOverlay();
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        localOptions.inPurgeable = true;
        localOptions.inInputShareable = true;
        Bitmap baseBitmap = BitmapFactory.decodeStream(ResourceHelper
                .getResources().openRawResource(R.drawable.streetview_arrow_base), null,
                localOptions);
        this.textureLoader.setBaseBitmap(baseBitmap);
        Bitmap highlightBitmap = BitmapFactory.decodeStream(ResourceHelper
                .getResources().openRawResource(R.drawable.streetview_arrow_highlight), null,
                localOptions);
        this.textureLoader.setHighlightBitmap(highlightBitmap);
        this.logoBitmap = BitmapFactory.decodeStream(ResourceHelper
                .getResources().openRawResource(R.drawable.streetview_logo), null,
                localOptions);
        this.panoramaRenderer.setLogoBitmap(this.logoBitmap);
        this.markerLayer = new LabelSpriteRenderer();
        this.markerBitmap = BitmapFactory.decodeStream(ResourceHelper
                .getResources().openRawResource(R.drawable.streetview_marker), null,
                localOptions);
        this.markerLayer.setBitmap(this.markerBitmap);
        this.billboardRenderer = new AdBillboardRenderer();
        this.arrowBitmap = BitmapFactory.decodeStream(ResourceHelper
                .getResources().openRawResource(R.drawable.streetview_route_arrow), null,
                localOptions);
        this.routeOverlay = new RouteOverlay();
        this.routeOverlay.setArrowBitmap(this.arrowBitmap);
        this.routeOverlay.setOnRouteDirectListener(new com.qualelin.panorama.frame.RouteDirectListener(this));
        this.arrowRenderer = new ArrowRenderer();
        this.arrowRendererBitmap = BitmapFactory.decodeStream(ResourceHelper
                .getResources().openRawResource(R.drawable.streetview_arrow_renderer), null,
                localOptions);
        this.arrowRenderer.setBitmap(this.arrowRendererBitmap);
        
        this.panoramaRenderer.setTextures(this.textureManager);
        this.textureLoader.setTextureCache(this.textureManager);
        this.routeOverlay.setTextureManager(this.textureManager);
    }

    /**
     * Touch y counts down from the top while GL window y counts up from the bottom, so y is
     * flipped with the screen height before the arrow overlay tests its arrows; the overlay's
     * arrow index is returned.
     */
    public int pickAt(float x, float y) {
        int i = this.textureLoader.pickArrowAt(x,
                this.screenSize.height - y, this.projector);
        return i;
    }

    /**
     * Rectangle form of pickAt; both corner y values are flipped the same way.
     */
    public int pickRange(float x1, float y1, float x2,
            float y2) {
        return this.textureLoader.pickArrowInRect(x1,
                this.screenSize.height - y1, x2,
                this.screenSize.height - y2, this.projector);
    }

    /**
     * Needs the GL handle stored by onSurfaceCreated; before the surface exists it returns null. GL
     * returns the bottom row first, hence the vertical flip.
     */
    public Bitmap readPixels(int x, int y, int width, int height) {
        if (gl == null)
            return null;
		int pixelsBuffer[] = new int[width * height];   
		int bitmapBuffer[] = new int[width * height];   
		IntBuffer intBuffer = IntBuffer.wrap(pixelsBuffer);     
          intBuffer.position(0);     
          gl.glReadPixels(x, y, width, height, GL10.GL_RGBA,
                          GL10.GL_UNSIGNED_BYTE, intBuffer);    
          int offset1, offset2;
          // flip the rows vertically and swap the red and blue channels
          for (int i = 0; i < height; i++) {       
                 offset1 = i * width;       
                 offset2 = (height - i - 1) * width;       
                 for (int j = 0; j < width; j++) {                 
                         int texturePixel = pixelsBuffer[offset1 + j];                           
                         // Moves byte 2 to byte 0 and byte 0 to byte 2 and keeps alpha and green,
                         // e.g. 0x80112233 becomes 0x80332211.
                         int blue = (texturePixel >> 16) & 0xff;          
                         int red = (texturePixel << 16) & 0x00ff0000;
                         int pixel = (texturePixel & 0xff00ff00) | red | blue;   
                         bitmapBuffer[offset2 + j] = pixel;
                 }       
          }
          Bitmap bitmap = Bitmap.createBitmap(bitmapBuffer, width,
                         height, Bitmap.Config.ARGB_8888);
          return bitmap;
	}
    
	/**
	 * Returns readBitmapRgb's RGB_565 copy for the same size.
	 */
	public Bitmap readPixelsNamed(int x, int y, int width, int height, String name)   {  
		return readBitmapRgb(x, y, width, height);
	}
    
    /**
     * Releases the TextureManager that every layer shares.
     */
    public void releaseBuffers() {
    	textureManager.release();
    }
    
    /**
     * Temporary zoom during a gesture. It hides the logo, shrinks the frustum half width by delta,
     * makes the half height equal to it and sets the near plane to savedNear + 13 * delta, e.g.
     * 0.15 + 13 * 0.01 = 0.28. Nothing is clamped or saved, and onTouchEnd undoes all of it.
     */
    public void onScroll(float delta, int steps) {
        this.interacting = true;
        if (this.panoramaRenderer != null)
        	this.panoramaRenderer.setLogoHidden(true);
        this.frustumHalfWidth -= delta;
        this.frustumHalfHeight = this.frustumHalfWidth;
        this.zoomLevel = (this.savedNear + 13.0F * delta);
    }

    public void setTextureMode(int index) {
        this.textureLoader.updateArrowTexture(index);
    }

    /**
     * Null frames are ignored. In mode 100 the frame is uploaded as a cube face, otherwise it is
     * added as a sprite; photoCode and index are passed on unchanged.
     */
    public void setFrameBitmap(Bitmap frame, int photoCode, int index) {
        if (mode == 100) {
        	if (frame != null) {
        		this.panoramaRenderer.uploadFace(frame, photoCode, index);
        	}
        } else {
        	if (frame != null)
            this.spriteTexture.addSprite(frame, photoCode, index);
        }
    }

    public void setHandler(Handler messageHandler) {
        this.handler = messageHandler;
    }

    public void setMarkers(List<PanoramaMarker> markers) {
        this.billboardRenderer.setMarkers(markers);
    }

    public void buildRoute(List<RoutePoint> route, double heading) {
        this.routeOverlay.buildRoute(route, heading);
    }

    public void setLabels(List<Double> yaws, List<Double> distances,
            List<String> names) {
        this.markerLayer.loadLabels(yaws, distances, names);
    }

    public void setArrowData(List<Double> yaws, List<String> roadNames,
            List<Double> northYaws, List<Double> radii) {
        this.textureLoader.setArrowData(yaws, roadNames, northYaws,
                radii);
    }

    /**
     * Mode 101 replaces the sphere texture with bitmaps[0], and any error, including one from an
     * empty array, is printed and swallowed. Mode 100 hands the whole array to
     * releaseZeroFaces/uploadZeroFaces. Other modes do nothing.
     */
    public void setBitmaps(Bitmap[] bitmaps) {
    	if (mode == 101) {
            try {
            	this.sphereBackground.clearTextures();
            	this.sphereBackground.loadBitmap(bitmaps[0]);
            } catch (Throwable e) {
            	e.printStackTrace();
            }
    	} else if (mode == 100) {
    		this.panoramaRenderer.releaseZeroFaces();
    		this.panoramaRenderer.uploadZeroFaces(bitmaps);
    	}
    }

    /**
     * Same flipping as pickRange, but the overlay's pickBackArrowInRect does the test.
     */
    public int pickRangeAlt(float x1, float y1,
            float x2, float y2) {
        return this.textureLoader.pickBackArrowInRect(x1,
                this.screenSize.height - y1, x2,
                this.screenSize.height - y2, this.projector);
    }

    /**
     * Pixel ints in native order are laid out as ABGR on little-endian devices. setPixels reads
     * them as ARGB, so red and blue arrive swapped and the loop below swaps them back. The result
     * is RGB_565 and has no alpha. Before the surface exists (no GL handle) it returns null.
     */
    public Bitmap readBitmapRgb(int left, int top, int width, int height) {
        if (gl == null)
            return null;
    	int mWidth = width;
        int mHeight = height;
        int bitmapSource[] = new int[mWidth * mHeight];
	    int dataLength = mWidth * mHeight * 4;
	    ByteBuffer mBuffer = ByteBuffer.allocateDirect(dataLength);   
	    mBuffer.order(ByteOrder.nativeOrder());      
	    gl.glReadPixels(0, 0,  mWidth,  mHeight,   GL10.GL_RGBA,   GL10.GL_UNSIGNED_BYTE, mBuffer);
	    IntBuffer intBuffer = mBuffer.asIntBuffer();  
	    intBuffer.get(bitmapSource); 
	    Bitmap mbit = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);   
	    // Starting at the last row with a negative stride writes GL's bottom row to the top, e.g.
	    // width 4 and height 3 read rows from offsets 8, 4 and 0.
	    mbit.setPixels(bitmapSource, mWidth * mHeight - mWidth, -mWidth, 0, 0, mWidth, mHeight);  
	    int length = mbit.getHeight() * mbit.getWidth();
	    short[] temp  = new short[length];
	    ShortBuffer sbuf = ShortBuffer.wrap(temp);
	    mbit.copyPixelsToBuffer(sbuf);
	    // swap the red and blue fields of each RGB565 pixel
	    for(int i = 0; i < length; ++i) {
            short v = temp[i];  
            // Blue bits 0-4 move to 11-15 and red bits 11-15 move to 0-4, with green kept. For
            // example, 0xF800 becomes 0x001F. The masks discard the sign extension of the short.
            temp[i] = (short) (((v & 0x1f) << 11) | (v & 0x7e0) | ((v & 0xf800) >> 11));
        }
	    sbuf.rewind();
	    mbit.copyPixelsFromBuffer(sbuf);
	    return mbit;
	}
    
    public void clearTextures() {
        this.textureLoader.releaseTextures();
    }

    public void setOverlayMode(int index) {
        this.textureLoader.restoreArrowTexture(index);
    }

    /**
     * Releases textures of the cube faces, arrow overlay, sprites, labels, route and billboards,
     * and also clears the route buffers; the sphere background and arrowRenderer are left as they
     * are.
     */
    public void refreshLayers() {
    	panoramaRenderer.releaseAllFaces();
        this.textureLoader.releaseTextures();
        this.spriteTexture.clearTextures();
        this.markerLayer.releaseTextures();
        this.routeOverlay.clearBuffers();
        this.routeOverlay.releaseTextures();
        this.billboardRenderer.releaseTextures();
    }

    /**
     * Steps 1 to 4 map to minNear, 0.21, 0.31 and maxNear, the inverse of getZoomIndex. Any other
     * value keeps the current zoom but still saves it and updates viewAngles.
     */
    public void setZoomLevel(int zoomLevel) {
        if (zoomLevel == 1) {
        	this.zoomLevel = this.minNear;
        } else if (zoomLevel == 2) {
            this.zoomLevel = 0.21F;
        } else if (zoomLevel == 3) {
            this.zoomLevel = 0.31F;
        } else if (zoomLevel == 4) {
            this.zoomLevel = this.maxNear;
        }
        this.savedNear = this.zoomLevel;
        viewAngles.update((float) computeViewDelta());
    }

    public List<TextureHolder> getRouteList() {
        return this.spriteTexture.getTextures();
    }

    public float getHeading() {
        return this.viewAngles.getYaw();
    }

    public float getPitch() {
        return this.viewAngles.getPitch();
    }

    /**
     * Returns {yaw min, yaw max, pitch min, pitch max} in degrees, or 0, 360, 0, 360 when
     * viewAngles is null. Yaw is offset by 135 in mode 100 and by 180 otherwise, pitch by 90.
     * Pitch is clamped to 0..180; yaw is not wrapped, so its range can leave 0..360.
     */
    public float[] getViewAngles() {
        float[] arrayOfFloat3 = { 0.0F, 360.0F, 0.0F, 360.0F };
        if (this.viewAngles != null) {
            if (mode == 100) {
            	float yaw = this.viewAngles.getYaw() + 135.0F;
            	// Half angle from a fixed 0.15 rather than zoomLevel: a half width of 0.222 gives
            	// atan(1.481), about 56 degrees, so the yaw range is about 112 degrees wide.
            	float ratio = (float)Math.toDegrees((float)Math.atan(frustumHalfWidth / 0.15F));
            	arrayOfFloat3[0] = (yaw - ratio);
            	arrayOfFloat3[1] = (yaw + ratio);
            	
            	float pitch = this.viewAngles.getPitch() + 90.0F;
            	float pitchRatio = (float)Math.toDegrees((float)Math.atan(frustumHalfHeight / 0.15F));
            	arrayOfFloat3[2] = (pitch - pitchRatio);
            	arrayOfFloat3[3] = (pitch + pitchRatio);
                if (arrayOfFloat3[2] <= 0.0F) {
                    arrayOfFloat3[2] = 0.0F;
                }
                
                if (arrayOfFloat3[3] >= 180.0F) {
                    arrayOfFloat3[3] = 180.0F;
                }
            } else {
            	float yaw = this.viewAngles.getYaw() + 180.0F;
            	float ratio = (float)Math.toDegrees((float)Math.atan(frustumHalfWidth / 0.15F));
            	arrayOfFloat3[0] = (yaw - ratio);
            	arrayOfFloat3[1] = (yaw + ratio);
            	
            	float pitch = this.viewAngles.getPitch() + 90.0F;
            	float pitchRatio = (float)Math.toDegrees((float)Math.atan(frustumHalfHeight / 0.15F));
            	arrayOfFloat3[2] = (pitch - pitchRatio);
            	arrayOfFloat3[3] = (pitch + pitchRatio);
                if (arrayOfFloat3[2] <= 0.0F) {
                    arrayOfFloat3[2] = 0.0F;
                }
                
                if (arrayOfFloat3[3] >= 180.0F) {
                    arrayOfFloat3[3] = 180.0F;
                }
            }
        }
        return arrayOfFloat3;
    }

    /**
     * For example, 0.15 / 0.31 is about 0.48 at zoom step 3; the ratio falls as the near plane
     * grows.
     */
    public float getZoomRatio() {
        return this.referenceNear / this.zoomLevel;
    }

    /**
     * Ends a gesture. It shows the logo again, resets BufferUtil's four static scale factors to
     * fixed values, and restores the default frustum and the saved zoom, so onScroll's changes
     * vanish. Arrows are drawn again from the next frame.
     */
    public void onTouchEnd() {
        this.interacting = false;
        if (this.panoramaRenderer != null)
        	this.panoramaRenderer.setLogoHidden(false);
        com.qualelin.panorama.arrow.BufferUtil.scaleX = 1.9F;
        com.qualelin.panorama.arrow.BufferUtil.scaleY = 1.89F;
        com.qualelin.panorama.arrow.BufferUtil.scaleZ = 1.89F;
        com.qualelin.panorama.arrow.BufferUtil.scaleW = 1.89F;
        this.frustumHalfWidth = this.defaultFrustumHalfWidth;
        this.frustumHalfHeight = this.defaultFrustumHalfHeight;
        this.zoomLevel = this.savedNear;
    }

    /**
     * Steps the near plane down by 0.01 (a wider view), clamps it at minNear, saves it and passes
     * the new view delta to viewAngles.
     */
    public void zoomOut() {
        this.zoomLevel = (this.zoomLevel - 0.01F);
        if (this.zoomLevel <= this.minNear) {
            this.zoomLevel = this.minNear;
        }
        this.savedNear = this.zoomLevel;
        viewAngles.update((float) computeViewDelta());
    }

    /**
     * Steps the near plane up by 0.01 (a narrower view), clamps it at maxNear, saves it and
     * updates viewAngles like zoomOut.
     */
    public void zoomIn() {
        this.zoomLevel = (this.zoomLevel + 0.01F);
        if (this.zoomLevel >= this.maxNear) {
            this.zoomLevel = this.maxNear;
        }
        this.savedNear = this.zoomLevel;
        viewAngles.update((float) computeViewDelta());
    }

    /**
     * 0 at minNear and 1 at maxNear; with the defaults, 0.31 gives (0.31 - 0.15) / 0.25 = 0.64.
     */
    public float getZoomFraction() {
        return (this.zoomLevel - this.minNear) / (this.maxNear - this.minNear);
    }

    /**
     * Angle between the half-height views at referenceNear and at zoomLevel. With a half height of
     * 0.125 and zoomLevel 0.4, atan(0.833) - atan(0.3125) is about 39.8 - 17.4 = 22.5 degrees.
     */
    public double computeViewDelta() {
        double angle1 = Math.toDegrees(Math.atan(this.frustumHalfHeight
                / this.referenceNear));
        double d2 = Math.toDegrees(Math.atan(this.frustumHalfHeight
                / this.zoomLevel));
        d2 = Math.abs(angle1 - d2);
        return d2;
    }

    /**
     * Projects the labels to screen positions with this frame's projector state, passing the
     * screen height along.
     */
    public List<Vector3> getLabelList() {
        return this.markerLayer.projectLabels(this.projector,
                this.screenSize.height);
    }

    /**
     * Brackets: below 0.21 gives 1, 0.21 to 0.31 gives 2, 0.31 up to maxNear - 0.01 gives 3, and
     * within 0.01 of maxNear gives 4. Anything higher, which only onScroll can produce, gives 0.
     */
    public int getZoomIndex() {
        int i = 0;
        if (this.zoomLevel < 0.21F) {
            i = 1;
        } else if ((this.zoomLevel >= 0.21F) && (this.zoomLevel < 0.31F)) {
            i = 2;
        } else if ((this.zoomLevel >= 0.31F)
                && (this.zoomLevel < this.maxNear - 0.01D)) {
            i = 3;
        } else if (Math.abs(this.zoomLevel - this.maxNear) <= 0.01F) {
            i = 4;
        }
        return i;
    }

    /**
     * Each frame posts what=1 to the handler 10 ms ahead, so setHandler must be called before the
     * first frame. projector.applyMatrices runs while the frustum is loaded and restoreMatrices
     * runs after gluLookAt, and both mark the projector's cached combined matrix stale.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        this.handler.sendEmptyMessageDelayed(1, 10L);
        double d1 = System.currentTimeMillis();
        gl10.glMatrixMode(5889);
        gl10.glShadeModel(7425);
        gl10.glLoadIdentity();
        gl10.glFrustumf(-this.frustumHalfWidth, this.frustumHalfWidth,
                -this.frustumHalfHeight, this.frustumHalfHeight,
                this.zoomLevel, 100.0F);
        this.projector.applyMatrices(gl10);
        gl10.glClear(16640);
        gl10.glTexEnvx(8960, 8704, 8448);
        gl10.glMatrixMode(5888);
        gl10.glLoadIdentity();
        // Yaw and pitch are converted to radians, and the eye direction is a unit vector. For
        // example, yaw 0 and pitch 0 give (0, 0, -1) with up (0, 1, 0), and yaw 90 gives (1, 0,
        // 0).
        double d2 = 2.0D * Math.PI * this.viewAngles.getYaw() / 360.0D;
        double d3 = 2.0D * Math.PI * this.viewAngles.getPitch() / 360.0D;
        float[] eyePos = { (float) (Math.sin(d2) * Math.cos(d3)),
                (float) Math.sin(d3), -(float) (Math.cos(d2) * Math.cos(d3)) };
        float[] upVector = { -(float) (Math.sin(d3) * Math.sin(d2)),
                (float) Math.cos(d3), (float) (Math.cos(d2) * Math.sin(d3)) };
        GLU.gluLookAt(gl10, eyePos[0] * this.cameraDistance, eyePos[1]
                * this.cameraDistance, eyePos[2] * this.cameraDistance,
                eyePos[0], eyePos[1], eyePos[2], upVector[0], upVector[1],
                upVector[2]);
        gl10.glClearDepthf(1.0F);
        gl10.glEnable(GL10.GL_DEPTH_TEST);
        gl10.glDepthFunc(GL10.GL_LEQUAL);
        this.projector.restoreMatrices(gl10);
        gl10.glClear(16384);
        gl10.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        if (mode == 100) {
        	this.panoramaRenderer.drawFaces();
        } else {
	        // Outside mode 100 the sphere is drawn after a 90-degree turn about the x axis.
	        gl10.glRotatef(90.0F, 1.0F, 0.0F, 0.0F);
	        this.sphereBackground.drawSphere();
        }
        // Arrows are hidden while a scroll gesture is active.
        if (!this.interacting) {
            this.textureLoader.draw(gl10, this.viewAngles.getYaw(),
                    this.viewAngles.getPitch());
        }
        if (this.routeOverlay != null) {
            this.routeOverlay.draw(gl10);
        }
        if (this.arrowRenderer != null) {
            this.arrowRenderer.draw(gl10);
        }
        if (this.billboardRenderer != null) {
            this.billboardRenderer.draw(gl10);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        gl10.glViewport(0, 0, width, height);
        this.screenSize = Size.of(width, height);
        this.aspectRatio = ((float) width / height);
        this.frustumHalfWidth = (this.aspectRatio / this.maxFrustumNear);
        this.defaultFrustumHalfWidth = this.frustumHalfWidth;
        this.baseFrustumHalfWidth = this.frustumHalfWidth;
        this.targetHalfWidth = this.frustumHalfWidth;
        this.frustumHalfHeight = (1.0F / this.maxFrustumNear);
        this.defaultFrustumHalfHeight = this.frustumHalfHeight;
        this.baseFrustumHalfHeight = this.frustumHalfHeight;
        this.projector.setViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        this.gl = gl10;
        this.textureManager.setGl(gl10);
        this.sphereBackground.setGL(gl10);
        this.spriteTexture.setGL(gl10);
        this.panoramaRenderer.setGL(gl10);
        this.panoramaRenderer.setTextures(this.textureManager);
        this.textureLoader.setGl(gl10);
        this.textureLoader.setTextureCache(this.textureManager);
        this.markerLayer.setGl(gl10);
        this.routeOverlay.setGL(gl10);
        this.routeOverlay.setTextureManager(this.textureManager);
        this.arrowRenderer.setGl(gl10);
        this.billboardRenderer.setGl(gl10);
        this.billboardRenderer.setTextureManager(this.textureManager);
        gl10.glDisable(3024);
        gl10.glHint(3152, 4353);
        if (this.readyListener != null)
            readyListener.onReady();
    }

    public static abstract interface OnReadyListener {
        public abstract void onReady();
    }
}
