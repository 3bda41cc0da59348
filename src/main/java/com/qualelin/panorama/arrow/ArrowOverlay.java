/*
 * Builds and draws a panorama overlay of flat quads, one set per nearby road: a faint bank strip,
 * a vertical road-name label and an arrow textured with a compass-direction icon. The overlay also
 * lets touch code pick an arrow by screen point or rect. setArrowData takes parallel lists of
 * yaws, road names and north-relative yaws, spreads crowded yaws apart and rotates three template
 * quads per yaw. It then renders the label, bank and compass bitmaps and uploads them through the
 * shared TextureManager. draw paints the three layers in order every frame and records the arrow
 * quads it drew in drawnVertices, which the pick methods project through a ViewportProjector.
 * setTextureCache and setBaseBitmap supply what setArrowData renders with, setHighlightBitmap what
 * updateArrowTexture needs, and setGl what releaseTextures checks for.
 */
package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.frame.ViewportProjector;
import com.qualelin.panorama.opengl.TextureKey;
import com.qualelin.panorama.opengl.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 *  Streetview arrow overlay: renders directional arrows pointing at nearby roads,
 *  with road name labels, compass direction text, and road bank indicators.
 */
public class ArrowOverlay {

    /**
     * Index and vertex buffers rebuilt from drawnVertices by rebuildBuffers, one pair per quad.
     */
    private List<ShortBuffer> indexBuffers;
    private List<FloatBuffer> vertexBuffers;
    /**
     * Compass icon texture id per arrow, in arrow order; draw binds entry i for arrow i, and
     * updateArrowTexture and restoreArrowTexture swap single entries in place.
     */
    private List<Integer> arrowTextureIds;
    /**
     * Road-name texture ids, one per entry of roadNames and in the same order.
     */
    private List<Integer> labelTextureIds;
    /**
     * Rotated world-space quads (four xyz corners, 12 floats each) for labels, banks and arrows,
     * all built by setArrowData in the same arrow order.
     */
    private List<float[]> labelVertices;
    private List<float[]> bankVertices;
    private List<Integer> bankTextureIds;
    private List<Double> yaws;
    /**
     * References to the caller's lists as handed to setArrowData; northYaws drives compass labels
     * and roadNames drives label and bank textures.
     */
    private List<String> roadNames;
    private List<Double> northYaws;
    private List<float[]> arrowVertices;
    /**
     * Arrow quads as actually drawn in the most recent draw call, with view offsets applied; the
     * pick methods project these.
     */
    private List<float[]> drawnVertices;
    private Bitmap baseBitmap;
    private Bitmap normalBitmap;
    private Bitmap highlightBitmap;
    /**
     * Compass texture id displaced by the latest updateArrowTexture; restoreArrowTexture puts it
     * back, and only one is held at a time.
     */
    private int savedTextureId;
    /**
     * Used as the lock object for swapping entries of arrowTextureIds.
     */
    protected byte[] pixelData = new byte[0];
    /**
     * A fan of triangles that all share vertex 0, copied into each index buffer by rebuildBuffers.
     */
    private short[] indices = new short[] { 0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4,
            5, 0, 5, 6 };
    private float minX = 9999999, maxX = -9999999, minY = 9999999, maxY = -9999999;
    private float minZ = 9999999, maxZ = -9999999;
    // Arrow dimension constants
    private final float shaftWidth = 0.05f;
    private final float headWidth = 0.78f;
    private final float arrowDistance = 3.8f;
    private TextureManager textureCache;
    public String tag = "PLArrows";
    private final double offsetY = 0;
    private final double offsetX = 0;
    private GL10 gl;
    /**
     * 1.0 expressed in 16.16 fixed point, the GL_FIXED scale.
     */
    int fixedOne = 65536;
    float colorRed = 1.0f;
    float colorGreen = 0.9529f;
    float colorBlue = 0.5921f;
    float[] whiteColors = new float[] { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };
    float[] zeroColors = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
    float[] transparentColors = new float[] { 1.0f, 1.0f, 1.0f, 1e-09f, 1.0f, 1.0f,
            1.0f, 1e-09f, 1.0f, 1.0f, 1.0f, 1e-09f, 1.0f, 1.0f, 1.0f, 1e-09f };
    float[][] mirroredTexCoords = new float[][] { { 1.0f, 1.0f, 1.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f } };
    float[][] texCoords = new float[][] { { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f,
            1.0f, 0.0f } };

    /**
     * Starts with empty per-quad lists; yaws, roadNames and northYaws stay null until
     * setArrowData, and the upload and release methods check for that.
     */
    public ArrowOverlay() {
        arrowVertices = new ArrayList<float[]>();
        drawnVertices = new ArrayList<float[]>();
        indexBuffers = new ArrayList<ShortBuffer>();
        vertexBuffers = new ArrayList<FloatBuffer>();
        arrowTextureIds = new ArrayList<Integer>();
        labelTextureIds = new ArrayList<Integer>();
        labelVertices = new ArrayList<float[]>();
        bankVertices = new ArrayList<float[]>();
        bankTextureIds = new ArrayList<Integer>();
    }

    /**
     * Draws a compass direction label onto a 128x128 bitmap over the base
     * bitmap.
     *
     * @param text  Text to render
     * @return      128x128 ARGB bitmap
     */
    private Bitmap renderLabel(String text) {
        int fontSize = 20;
        int textLength = text.length();
        int paddingLeft = 0;
        int paddingBottom = 0;
        int charSpacing = 0;
        int charHeight = 0;

        // Switch alignment and sizing based on character count
        if (1 == textLength) {
            fontSize = 40;
            charSpacing = 40;
            charHeight = 40;
            paddingLeft = 44;
            paddingBottom = 44 + fontSize;
        } else if (2 == textLength) {
            fontSize = (int) (fontSize * 1.7f);
            charSpacing = 40;
            charHeight = 20;
            paddingLeft = (128 - 2 * fontSize) / 2;
            paddingBottom = (128 - fontSize) / 2 + fontSize;
        } else {
            paddingLeft = 20;
            paddingBottom = 40;
            charSpacing = 50;
            charHeight = 50;
        }

        // Power-of-two sizes
        int textWidth = nextPowerOfTwo(charSpacing);
        int textHeight = nextPowerOfTwo(charHeight);

        Bitmap textureBitmap = Bitmap.createBitmap(128, 128,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textureBitmap);

        // Draw bg
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        // Transparent fill
        canvas.drawARGB(0, 0, 0, 0);

        // Set font style
        Paint paint = new Paint();
        Typeface typeface = Typeface.create("宋体", Typeface.BOLD);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize);

        // Draw text
        canvas.drawText(text, paddingLeft, paddingBottom, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return textureBitmap;
    }

    /**
     * Composites the highlight or normal background bitmap with text into one
     * bitmap.
     */
    private Bitmap renderArrowIcon(String text, boolean shoulHighlight) {
        int fontSize = 20;
        int textLength = text.length();
        int paddingLeft = 0;
        int paddingBottom = 0;
        int charSpacing = 0;
        int charHeight = 0;

        // Switch alignment and sizing based on character count
        if (1 == textLength) {
            fontSize = 40;
            charSpacing = 40;
            charHeight = 40;
            paddingLeft = 44;
            paddingBottom = 44 + fontSize;
        } else if (2 == textLength) {
            fontSize = (int) (fontSize * 1.7f);
            charSpacing = 40;
            charHeight = 20;
            paddingLeft = (128 - 2 * fontSize) / 2;
            paddingBottom = (128 - fontSize) / 2 + fontSize;
        } else {
            paddingLeft = 20;
            paddingBottom = 40;
            charSpacing = 50;
            charHeight = 50;
        }

        // Power-of-two sizes
        int textWidth = nextPowerOfTwo(charSpacing);
        int textHeight = nextPowerOfTwo(charHeight);

        Bitmap textureBitmap = Bitmap.createBitmap(128, 128,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textureBitmap);

        // Draw bg
        if (shoulHighlight) {
            canvas.drawBitmap(highlightBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(normalBitmap, 0, 0, null);
        }
        // Transparent fill
        canvas.drawARGB(0, 0, 0, 0);

        // Set font style
        Paint paint = new Paint();
        Typeface typeface = Typeface.create("宋体", Typeface.BOLD);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize);

        // Draw text
        canvas.drawText(text, paddingLeft, paddingBottom, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return textureBitmap;
    }

    /**
     * Returns Chinese compass direction for the given heading yaw.
     */
    private String compassLabel(double yaw) {
        // Wraps by a single 360 step only, so inputs below -360 or above 720 stay outside 0..360,
        // match no band and return the default north label.
        if (yaw < 0) {
            yaw += 360;
        } else if (yaw > 360) {
            yaw -= 360;
        }
        String compassStr = "北";
        // Bands are tested in order and overlap slightly, so the earlier one wins: 3 gives north,
        // not north-east, and 85.05 gives north-east because 0..85.1 is tested before the 85..95
        // east band. -30 becomes 330 and lands in the 270..355.1 north-west band.
        if (Math.abs(yaw - 0) < 5) {
            compassStr = "北";
        } else if (yaw > 0 && yaw < 85.1) {
            compassStr = "东北";
        } else if (Math.abs(yaw - 90) < 5) {
            compassStr = "东";
        } else if (yaw > 90 && yaw < 175.1) {
            compassStr = "东南";
        } else if (Math.abs(yaw - 180) < 5) {
            compassStr = "南";
        } else if (yaw > 180 && yaw < 265.1) {
            compassStr = "西南";
        } else if (Math.abs(yaw - 270) < 5) {
            compassStr = "西";
        } else if (yaw > 270 && yaw < 355.1) {
            compassStr = "西北";
        } else if (Math.abs(yaw - 360) < 5) {
            compassStr = "北";
        }
        return compassStr;
    }

    /**
     * Renders a road name as vertical text onto a power-of-two bitmap.
     */
    private Bitmap renderRoadName(String text) {
        // A null name becomes one space so measuring and layout always have a character to work
        // with.
        if (null == text) {
            text = " ";
        }
        int str_len = text.length();

        int textWidth, textHeight, avaHeightUnicode, textYOffset;

        TextPaint textPaint = new TextPaint();
        Typeface typeface = Typeface.create("宋体", Typeface.BOLD);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(64);

        textPaint.setAlpha(234);
        textPaint.setAntiAlias(true);

        textWidth = (int) textPaint.measureText("大", 0, 1); // 一个汉字的宽度
        avaHeightUnicode = 64; // 布局宽度，等于字号

        // Measure line height from font metrics
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Descent minus top spans the tallest glyph extent of the font; the extra 2 px keeps
        // adjacent characters from touching.
        int textHeightGipple = (int) Math.ceil(fm.descent - fm.top) + 2; // 每行的高度
        textHeight = str_len * textHeightGipple; // 把每一个汉字的高度加起来
        int textureWidth = nextPowerOfTwo(avaHeightUnicode); // 贴图宽
        int textureHeight = nextPowerOfTwo(textHeight); // 贴图高

        // 每个汉字可分到的预留高度与行高之比，最多 0.2
        float fontPadding = (float) (textureHeight - textHeight) / str_len / textHeightGipple;
        fontPadding = fontPadding > 0.2f ? 0.2f : fontPadding;

        Bitmap textureBitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textureBitmap);
        canvas.drawARGB(0, 255, 255, 255);

        float lineSpacing = 1 + fontPadding;
        // The layout width equals the 64 px font size, so about one character fits per line and
        // the name wraps into a vertical column. The 1+padding multiplier spreads those lines over
        // the spare texture height.
        StaticLayout myStaticLayout = new StaticLayout(text, textPaint,
                avaHeightUnicode, Layout.Alignment.ALIGN_NORMAL, lineSpacing, // 行间距乘数
                0.0f, // Additional line spacing (in pixels)
                true);// Include font padding
        // 文字偏移量：剩余高度加上其 20%（最多 60）
        textYOffset = (int) (textureHeight - textHeightGipple * str_len * lineSpacing);
        int paddingYOffset = (int) (textYOffset * 0.2f);
        textYOffset = (paddingYOffset > 60 ? 60 : paddingYOffset) + textYOffset;
        // The horizontal shift is (64-64)/2 = 0, since the texture width is nextPowerOfTwo(64) =
        // 64.
        canvas.translate((textureWidth - avaHeightUnicode) / 2, textYOffset);
        myStaticLayout.draw(canvas);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return textureBitmap;
    }


    private void rebuildBuffers() {
        vertexBuffers.clear();
        indexBuffers.clear();

        // Each quad goes into a direct, native-order float buffer, the form GL client arrays read.
        // Both buffers are rewound so GL starts reading at element 0.
        for (int t = 0; t < drawnVertices.size(); t++) {
            ByteBuffer byteBuf = ByteBuffer.allocateDirect(drawnVertices
                    .get(t).length * 4);
            byteBuf.order(ByteOrder.nativeOrder());
            FloatBuffer vertexBuffer = byteBuf.asFloatBuffer();

            ByteBuffer indexBuf = ByteBuffer.allocateDirect(indices.length * 2);
            indexBuf.order(ByteOrder.nativeOrder());
            ShortBuffer indexBuffer = indexBuf.asShortBuffer();

            vertexBuffer.put(drawnVertices.get(t));
            indexBuffer.put(indices);

            vertexBuffer.position(0);
            indexBuffer.position(0);

            vertexBuffers.add(vertexBuffer);
            indexBuffers.add(indexBuffer);

        }

    }

    private void uploadYawTextures() {
        if (null == northYaws || null == textureCache) {
            return;
        }
        // Makes one compass icon per northYaws entry and appends its id in arrow order. The key is
        // the label text, so roads in the same compass band share one texture that is loaded only
        // once. The list is never cleared here, so releaseTextures has to run before another
        // setArrowData to keep index i aligned with arrow i.
        for (int i = 0; i < northYaws.size(); i++) {
            String compassStr = compassLabel(northYaws.get(i));
            Bitmap bm = renderLabel(compassStr);

            TextureKey ifoID = new TextureKey(compassStr);

            if (null == textureCache.getTextureId(ifoID)) {
                textureCache.loadTexture(ifoID, bm);
            }
            arrowTextureIds
                    .add(textureCache.getTextureId(ifoID));
        }
    }

    private boolean isPowerOfTwo(int x) {
        // Operator precedence makes this x & (x-1), which clears the lowest set bit and leaves
        // zero only when a single bit was set; 0 is excluded explicitly.
        return x != 0 && (x & x - 1) == 0;
    }

    /**
     * Rounds x up to the next power of two.
     */
    private int nextPowerOfTwo(int x) {
        // Powers of two pass through unchanged; otherwise exponents are tried from 1 upward until
        // 2^n ≥ x. So 50 → 64, 64 → 64 and 1 → 1, while 0 or any negative gives 2 because the
        // search starts at exponent 1.
        if (!isPowerOfTwo(x)) {
            int nextPower = 0;
            do {
                nextPower++;
            } while (!(Math.pow(2, nextPower) >= x));
            x = (int) Math.pow(2, nextPower);
        }
        return x;
    }

    private void uploadLabelTextures() {
        if (null == roadNames || null == textureCache) {
            return;
        }
        // Road-name textures are keyed by the name itself, so duplicate names share one texture id
        // while labelTextureIds still gets one entry per name.
        for (int i = 0; i < roadNames.size(); i++) {
            String label = roadNames.get(i);
            Bitmap labelBM = renderRoadName(label);
            TextureKey bmID = new TextureKey(label);
            if (null == textureCache.getTextureId(bmID)) {
                textureCache.loadTexture(bmID, labelBM);
            }
            labelTextureIds.add(textureCache.getTextureId(bmID));
        }
        // Every road uses the same shared bank key. The first pass uploads it and later passes
        // append the cached id, so bankTextureIds has one entry per road, which draw indexes by
        // bank quad.
        for (int i = 0; i < roadNames.size(); i++) {

            Bitmap bankBM = createBankBitmap();
            TextureKey ifoID = new TextureKey("streetview_arrow_bank");
            if (null == textureCache.getTextureId(ifoID)) {
                textureCache.loadTexture(ifoID, bankBM);
            }
            bankTextureIds.add(textureCache.getTextureId(ifoID));
        }
    }

    /**
     * Returns the index of the arrow whose projected bounds overlap the rect
     * and whose center is nearest to the rect center, or -1.
     */
    public int pickArrowInRect(float rect_minx, float rect_miny,
                               float rect_maxx, float rect_maxy, ViewportProjector projector) {

        //find the distance between the rect center and the arrow center
        int nearLen2Center = 999999;
        int retIndex = -1;
        float wgs_center_x = (rect_minx + rect_maxx)/2.0f;
        float wgs_center_y = (rect_miny + rect_maxy)/2.0f;

        // Get arrow x,y
        for (int m = 0; m < drawnVertices.size(); m ++){
            float[] curVertices = drawnVertices.get(m);
            boolean enable = false;
            float minX = 999999;
            float maxX = -99999;
            float minY = 999999;
            float maxY = -99999;
            for(int k = 0; k <curVertices.length/3;k++ ){
                // projectPoint reads the homogeneous point at offset 0 and writes its result at
                // offset 4. Elements 4 and 5 are then used as screen x and y and element 6 as
                // depth.
                float[] mvp = new float[8];

                mvp[0] = curVertices[k * 3 + 0];
                mvp[1] = curVertices[k * 3 + 1];
                mvp[2] = curVertices[k * 3 + 2];
                mvp[3] = 1.0f;
                projector.projectPoint(mvp, 0, mvp, 4);

                float screenx = mvp[4];
                float screeny = mvp[5];

                // Depth below 1 turns the flag on and a negative screen coordinate turns it off.
                // The outcome therefore follows the last corner, in vertex order, that triggered
                // either test.
                if (mvp[6] < 1.0f) {
                    enable = true;
                }

                if (screenx < 0 || screeny < 0) {
                    enable = false;
                }

                //change the bound box
                if(screenx < minX){
                    minX = screenx;
                }
                if(screenx > maxX){
                    maxX = screenx;
                }
                if(screeny < minY){
                    minY = screeny;
                }
                if(screeny >maxY){
                    maxY = screeny;
                }
            }

            //arrow not in rect range
            if(minX > rect_maxx ||  maxX < rect_minx || minY > rect_maxy || maxY < rect_miny){
                enable = false;
            }
            //keep the arrow nearest to the rect center
            if(enable){
                // Centres and distances are truncated to int, and the strict comparison keeps the
                // earlier arrow on ties. A box centred at (130, 140) against a rect centre of
                // (100, 100) gives a distance of 50.
                int arrow_centerx = (int) ((minX+maxX)/2.0f);
                int arrow_centery = (int) ((minY+maxY)/2.0f);
                int len2CenterNew = (int) (Math.sqrt((wgs_center_x-arrow_centerx)*(wgs_center_x-arrow_centerx) + (wgs_center_y-arrow_centery)*(wgs_center_y-arrow_centery)));

                if(len2CenterNew < nearLen2Center){
                    retIndex = m;
                    nearLen2Center = len2CenterNew;
                }
            }
        }
        return retIndex;
    }

    /**
     * Returns the index of the arrow whose projected bounds contain the screen
     * point and whose center is nearest to it, or -1.
     */
    public int pickArrowAt(float screenx, float screeny, ViewportProjector projector) {
        int nearestIndex = -1;
        int nearestLen = 999999;

        // Get arrow x,y
        for (int m = 0; m < drawnVertices.size(); m ++){
            float[] curVertices = drawnVertices.get(m);
            boolean enable = false;
            float minX = 999999;
            float maxX = -99999;
            float minY = 999999;
            float maxY = -99999;
            for(int j = 0; j <curVertices.length/3;j++ ){
                float[] mvp = new float[8];

                mvp[0] = curVertices[j * 3 + 0];
                mvp[1] = curVertices[j * 3 + 1];
                mvp[2] = curVertices[j * 3 + 2] ;
                mvp[3] = 1.0f;
                projector.projectPoint(mvp, 0, mvp, 4);

                float posx = mvp[4];
                float posy = mvp[5];

                if (mvp[6] < 1.0f) {
                    enable = true;
                }

                if (posx < 0 || posy < 0) {
                    enable = false;
                }

                //change the bound box
                if(posx < minX){
                    minX = posx;
                }
                if(posx > maxX){
                    maxX = posx;
                }
                if(posy < minY){
                    minY = posy;
                }
                if(posy >maxY){
                    maxY = posy;
                }

            }
            //if screen pos in arrow screen range
            if(enable){
                // Containment is strict, so a point exactly on a box edge is not a hit.
                if((screenx > minX && screenx < maxX) &&  (screeny > minY && screeny < maxY)){
                    enable = true;
                }else{
                    enable = false;
                }
                if(enable){
                    int arrow_centerx = (int) ((minX+maxX)/2.0f);
                    int arrow_centery = (int) ((minY+maxY)/2.0f);
                    // A touch at (120, 90) against a box centred at (150, 130) gives
                    // sqrt(900+1600) = 50, and the smallest such distance wins.
                    int curLen = (int) (Math.sqrt((screenx-arrow_centerx)*(screenx-arrow_centerx) + (screeny-arrow_centery)*(screeny-arrow_centery)));

                    if(curLen < nearestLen){
                        nearestLen = curLen;
                        nearestIndex = m;
                    }
                }
            }
        }
        return nearestIndex;
    }

    /**
     * Releases the arrow, label and bank textures and clears arrow data.
     */
    public void releaseTextures() {
        // Needs both setGl and setArrowData to have run first; gl itself is only checked, never
        // called.
        if (null == gl || null == roadNames) {
            return;
        }
        // clear all arrow related data
        arrowVertices.clear();
        labelVertices.clear();
        bankVertices.clear();
        arrowTextureIds.clear();
        // Textures are deleted by rebuilding the keys the upload methods used: names from
        // roadNames, compass labels from northYaws. Both loops count up to the road-name list
        // size, so northYaws needs at least that many entries. The shared bank key is deleted once
        // per road.
        for (int i = 0; i < roadNames.size(); i++) {
            String label = roadNames.get(i);
            TextureKey bmID = new TextureKey(label);

            textureCache.deleteTexture(bmID);

        }
        for (int k = 0; k < roadNames.size(); k++) {
            String compassStr = compassLabel(northYaws.get(k));
            TextureKey ifoID = new TextureKey(compassStr);
            {
                textureCache.deleteTexture(ifoID);
            }
            TextureKey ifoBankID = new TextureKey(
                    "streetview_arrow_bank");
            textureCache.deleteTexture(ifoBankID);

        }
        labelTextureIds.clear();
        bankTextureIds.clear();
    }

    public void updateArrowTexture(int index) {
        // Indices at or beyond the list size are ignored.
        if (index < arrowTextureIds.size()) {
            // Locks the pixelData array, as restoreArrowTexture does, so a swap and a restore
            // don't interleave.
            synchronized (pixelData) {
                // Renders the label on highlightBitmap and caches it under the label plus "_f", a
                // key separate from the plain icon's.
                String compassStr = compassLabel(northYaws.get(index));
                Bitmap bm = renderArrowIcon(compassStr, true);

                TextureKey ifoID = new TextureKey(compassStr + "_f");
                if (null == textureCache.getTextureId(ifoID)) {
                    textureCache.loadTexture(ifoID, bm);
                }
                // Only one displaced id is kept, so highlighting a second arrow before
                // restoreArrowTexture overwrites it; each update needs a matching restore of the
                // same index. remove followed by add at the same index replaces the entry without
                // shifting the others.
                savedTextureId = arrowTextureIds.get(index);
                arrowTextureIds.remove(index);
                arrowTextureIds.add(index,
                        textureCache.getTextureId(ifoID));
            }
        }
    }

    public void setBaseBitmap(Bitmap baseMap) {
        // One bitmap serves both as the background of the plain compass labels and as the
        // unhighlighted arrow icon.
        baseBitmap = baseMap;
        normalBitmap = baseMap;
    }

    public void setTextureCache(TextureManager textureCache) {
        // With no cache set, both upload methods return at once, so no textures exist and draw
        // returns early.
        this.textureCache = textureCache;
    }

    /**
     * Creates a semi-transparent bitmap for road bank background.
     */
    private Bitmap createBankBitmap() {
        Bitmap bm = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Semi-transparent
        canvas.drawARGB(89, 245, 255, 250);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bm;
    }

    public void setArrowData(List<Double> yawlist, List<String> roadNameList,
                             List<Double> northYawlist, List<Double> radiusList) {

        // Every entry of all four lists is logged; radiusList is not used for anything else.
        for (Double d : yawlist) {
            Log.e("yawlist is", "" + d);
        }
        for (String d : roadNameList) {
            Log.e("roadNameList is", "" + d);
        }
        for (Double d : northYawlist) {
            Log.e("northYawlist is", "" + d);
        }
        for (Double d : radiusList) {
            Log.e("radiusList is", "" + d);
        }

        // The lists are stored by reference. yawlist sets the number of quads, and draw indexes
        // texture lists built from roadNameList and northYawlist by quad index, so all three lists
        // need the same length.
        this.yaws = yawlist;
        this.roadNames = roadNameList;
        this.northYaws = northYawlist;

        List<Double> yawsArrow = new ArrayList<Double>();
        yawsArrow.clear();
        if (yawlist.size() > 0) {
            yawsArrow.add(yawlist.get(0));
        }

        // Shift angles that lie less than 10 degrees past the reference angle
        for (int i = 1; i < yawlist.size(); i++) {
            double includeAngle = 0;
            double prevAngle = 0;
            double nextAngle = 0;
            if (i < yawlist.size() - 1) {
                prevAngle = yawlist.get(i - 1);
                nextAngle = yawlist.get(i);
            } else if (i == yawlist.size() - 1) {
                prevAngle = yawlist.get(0);
                nextAngle = yawlist.get(i);
                if (nextAngle - yawlist.get(i - 1) < 10) {
                    prevAngle = yawlist.get(i - 1);
                }
            }
            includeAngle = nextAngle - prevAngle;
            double preAngleDraw = yawlist.get(i);
            if (includeAngle < 10) {
                preAngleDraw = yawlist.get(i) + 10 - includeAngle;

            } else if (includeAngle > 350) {
                preAngleDraw = yawlist.get(i) - (10 - (360 - includeAngle));
            }

            if (i > 0) {
                yawsArrow.add(preAngleDraw);
            }

        }
        drawnVertices.clear();
        arrowVertices.clear();
        bankVertices.clear();
        labelVertices.clear();
        for (int arrowNum = 0; arrowNum < yawsArrow.size(); arrowNum++) {

            // Fresh templates are needed each pass because the rotated arrays are stored. They lie
            // flat at y = -0.4 and point along -z, with corners in strip order near-left,
            // far-left, near-right, far-right. The arrow spans x ±0.39 and z -1.55..-5.35 (0.78 by
            // 3.8 units), the label a 0.14-wide strip from z -0.65 to -2.35, and the bank a
            // 0.14-wide strip from z -0.26 to -9.99.
            float[] vtmp = new float[] {
                    -0.39f,
                    -0.4f,
                    -1.55f,
                    -0.39f,
                    -0.4f,
                    -5.3500004f,
                    0.39f,
                    -0.4f,
                    -1.55f,
                    0.39f,
                    -0.4f,
                    -5.3500004f,
            };

            float[] label_vtmp = new float[] {
                    -0.07f,
                    -0.4f,
                    -0.65000004f,
                    -0.07f,
                    -0.4f,
                    -2.35f,
                    0.07f,
                    -0.4f,
                    -0.65000004f,
                    0.07f,
                    -0.4f,
                    -2.35f,

            };

            float[] bank_vtmp = new float[] {
                    -0.07f,
                    -0.4f,
                    -0.26f,
                    -0.07f,
                    -0.4f,
                    -9.99f,
                    0.07f,
                    -0.4f,
                    -0.26f,
                    0.07f,
                    -0.4f,
                    -9.99f,
            };

            double zoffset = 0;
            double angle = 0;

            angle = yawsArrow.get(arrowNum);

            if (angle < 0.0) {
                angle += 360.0;
            }
            // Each corner becomes a homogeneous point rotated by the arrow's yaw through
            // MatrixMath.rotate. Because zoffset is 0, the z shifts around the rotation leave
            // positions unchanged.
            for (int i = 0; i < vtmp.length / 3; i++) {
                vtmp[i * 3 + 2] += zoffset;
                double[] point = new double[] { vtmp[i * 3], vtmp[i * 3 + 1],
                        vtmp[i * 3 + 2], 1 };

                double x = point[0];
                point = MatrixMath.rotate(
                        Math.toRadians(angle), point);
                vtmp[i * 3] = (float) point[0];
                vtmp[i * 3 + 1] = (float) point[1];
                vtmp[i * 3 + 2] = (float) point[2];
                vtmp[i * 3 + 2] -= zoffset;
                vtmp[i * 3 + 2] -= zoffset;
            }

            arrowVertices.add(vtmp);
            for (int i = 0; i < label_vtmp.length / 3; i++) {
                label_vtmp[i * 3 + 2] += zoffset;
                double[] point = new double[] { label_vtmp[i * 3],
                        label_vtmp[i * 3 + 1], label_vtmp[i * 3 + 2], 1 };
                double x = point[0];
                point = MatrixMath.rotate(
                        Math.toRadians(angle), point);

                label_vtmp[i * 3] = (float) point[0];
                label_vtmp[i * 3 + 1] = (float) point[1];
                label_vtmp[i * 3 + 2] = (float) point[2];
                label_vtmp[i * 3 + 2] -= zoffset;
                label_vtmp[i * 3 + 2] -= zoffset;
            }
            labelVertices.add(label_vtmp);
            for (int i = 0; i < bank_vtmp.length / 3; i++) {
                bank_vtmp[i * 3 + 2] += zoffset;
                double[] point = new double[] { bank_vtmp[i * 3],
                        bank_vtmp[i * 3 + 1], bank_vtmp[i * 3 + 2], 1 };
                double x = point[0];
                point = MatrixMath.rotate(
                        Math.toRadians(angle),
                        point);
                bank_vtmp[i * 3] = (float) point[0];
                bank_vtmp[i * 3 + 1] = (float) point[1];
                bank_vtmp[i * 3 + 2] = (float) point[2];
                bank_vtmp[i * 3 + 2] -= zoffset;
                bank_vtmp[i * 3 + 2] -= zoffset;
            }
            bankVertices.add(bank_vtmp);
        }
        rebuildBuffers();
        // upload textures
        uploadLabelTextures();
        uploadYawTextures();

    }

    public void setGl(GL10 gl) {
        // Kept only so releaseTextures can see that GL is available; draw uses its own GL10
        // argument.
        this.gl = gl;
    }

    /**
     * Draws arrow overlay via legacy GL: bank backgrounds, then road name
     * labels, then compass direction arrows.
     *
     * @param gl       GL used for drawing
     * @param fov      Angle in degrees used for the view offset
     * @param pitch    Camera pitch
     */
    public void draw(GL10 gl, double fov, double pitch) {
        if (PanoramaRenderer.mode == 100) {
            ;
        }

        // fovOffset is fixed at 0, so every quadrant branch adds 0, and yOffset is multiplied by
        // 0; each quad is drawn at its stored position. The branches split fov -180..180 into
        // quarter ranges, and a fov outside that range matches none of them.
        double fovOffset = 0.0, xOffset = 0, zOffset = 0;
        double yOffset = 0;
        yOffset = 0 * Math.sin(Math.PI * 2.0f * pitch / 360.0f);
        double ang = Math.PI * 2.0f * fov / 360.0f;
        if (fov < -90 && fov >= -180) {
            zOffset -= fovOffset * Math.sin(-ang + Math.PI / 2);
            xOffset += fovOffset * Math.cos(-ang + Math.PI / 2);
        } else if (fov < 0 && fov >= -90) {
            xOffset += fovOffset * Math.sin(-ang);
            zOffset -= fovOffset * Math.cos(-ang);
        } else if (fov < 90 && fov >= 0) {
            xOffset += fovOffset * Math.sin(ang);
            zOffset -= fovOffset * Math.cos(ang);
        } else if (fov <= 180 && fov >= 90) {
            zOffset += fovOffset * Math.sin(ang - Math.PI / 2);
            xOffset += fovOffset * Math.cos(ang - Math.PI / 2);

        }
        zOffset += 0 * 0.0f;
        // An empty list means setArrowData uploaded nothing or releaseTextures ran. Returning here
        // also leaves drawnVertices from the previous frame in place for the pick methods.
        if (labelTextureIds.size() == 0) {
            return;
        }
        // 显示街道后景
        gl.glPushMatrix();
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Depth testing is off in all three passes, so later passes paint over earlier ones: banks
        // first, then labels, then arrows on top. Source-alpha blending lets the semi-transparent
        // bank texture show the panorama through it.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // texCoords puts v=1 on the near corners and v=0 on the far ones, with u running 0 on the
        // left to 1 on the right, so each texture covers its whole quad.
        FloatBuffer bankTexBuffer = BufferUtil
                .toFloatBuffer(texCoords[0]);
        for (int i = 0; i < bankVertices.size(); i++) {
            float[] curVertices = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
            float[] drawV = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
            float[] label_from = null;
            label_from = bankVertices.get(i);
            for (int k = 0; k < curVertices.length / 3; k++) {
                curVertices[k * 3 + 0] = label_from[k * 3 + 0]
                        + (float) (xOffset + offsetX);
                curVertices[k * 3 + 1] = label_from[k * 3 + 1]
                        + (float) (yOffset + offsetY);
                curVertices[k * 3 + 2] = label_from[k * 3 + 2]
                        + (float) (zOffset);
            }
            ByteBuffer byteBuf = ByteBuffer
                    .allocateDirect(curVertices.length * 4);
            byteBuf.order(ByteOrder.nativeOrder());
            FloatBuffer vertexBuffer = byteBuf.asFloatBuffer();
            vertexBuffer.put(curVertices);
            vertexBuffer.position(0);
            ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(4 * 16);
            byteBuf2.order(ByteOrder.nativeOrder());
            FloatBuffer colorsBuffer = byteBuf2
                    .asFloatBuffer();
            colorsBuffer.put(zeroColors);

            // Reset buffer position to 0
            colorsBuffer.position(0);
            gl.glColorPointer(4, GL10.GL_FIXED, 0, colorsBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D,
                    bankTextureIds.get(i));
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, bankTexBuffer);
            // The four strip vertices, taken in near-left, far-left, near-right, far-right order,
            // form two triangles that cover the quad.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
        // disable states
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glPopMatrix();
        if (labelTextureIds.size() == 0) {
            return;
        }
        // 显示街道标签
        gl.glPushMatrix();
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        FloatBuffer labelTexBuffer = BufferUtil
                .toFloatBuffer(texCoords[0]);
        for (int i = 0; i < labelVertices.size(); i++) {
            float[] curVertices = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
            float[] drawV = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
            float[] label_from = null;
            label_from = labelVertices.get(i);
            for (int k = 0; k < curVertices.length / 3; k++) {
                curVertices[k * 3 + 0] = label_from[k * 3 + 0]
                        + (float) (xOffset + offsetX);
                curVertices[k * 3 + 1] = label_from[k * 3 + 1]
                        + (float) (yOffset + offsetY);
                curVertices[k * 3 + 2] = label_from[k * 3 + 2]
                        + (float) (zOffset);

            }

            ByteBuffer byteBuf = ByteBuffer
                    .allocateDirect(curVertices.length * 4);
            byteBuf.order(ByteOrder.nativeOrder());
            FloatBuffer vertexBuffer = byteBuf.asFloatBuffer();
            vertexBuffer.put(curVertices);
            vertexBuffer.position(0);
            ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(4 * 16);
            byteBuf2.order(ByteOrder.nativeOrder());
            FloatBuffer colorsBuffer = byteBuf2
                    .asFloatBuffer();
            colorsBuffer.put(zeroColors);

            // Reset buffer position to 0
            colorsBuffer.position(0);

            gl.glBindTexture(GL10.GL_TEXTURE_2D,
                    labelTextureIds.get(i));
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, labelTexBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
        // disable states
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glPopMatrix();


        // 显示指向箭头
        gl.glPushMatrix();
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        FloatBuffer texBuffer = BufferUtil
                .toFloatBuffer(texCoords[0]);
        // Rebuilt every frame from the offset copies, which is what the pick methods project. The
        // bound texture may be a highlighted icon swapped in by updateArrowTexture.
        drawnVertices.clear();
        for (int i = 0; i < arrowVertices.size(); i++) {
            float[] curVertices = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
            float[] drawV = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
            float[] source = null;
            source = arrowVertices.get(i);
            for (int k = 0; k < curVertices.length / 3; k++) {
                curVertices[k * 3 + 0] = source[k * 3 + 0]
                        + (float) (xOffset + offsetX);
                curVertices[k * 3 + 1] = source[k * 3 + 1]
                        + (float) (yOffset + offsetY);
                curVertices[k * 3 + 2] = source[k * 3 + 2]
                        + (float) (zOffset);

            }
            drawnVertices.add(curVertices);

            ByteBuffer byteBuf = ByteBuffer
                    .allocateDirect(curVertices.length * 4);
            byteBuf.order(ByteOrder.nativeOrder());
            FloatBuffer curBuffer = byteBuf.asFloatBuffer();
            curBuffer.put(curVertices);
            curBuffer.position(0);

            gl.glBindTexture(GL10.GL_TEXTURE_2D,
                    arrowTextureIds.get(i));
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, curBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        }

        // disable states
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glPopMatrix();
    }

    /**
     * Returns the index of the arrow with projected depth of at least 1 whose
     * bounds lie inside the rect and whose center is nearest to the rect
     * center, or -1.
     */
    public int pickBackArrowInRect(float rect_minx, float rect_miny,
                                   float rect_maxx, float rect_maxy, ViewportProjector projector) {

        //find the distance between the rect center and the arrow center
        int nearLen2Center = 999999;
        int retIndex = -1;
        float wgs_center_x = (rect_minx + rect_maxx)/2.0f;
        float wgs_center_y = (rect_miny + rect_maxy)/2.0f;

        // Get arrow x,y
        for (int m = 0; m < drawnVertices.size(); m ++){
            float[] curVertices = drawnVertices.get(m);
            boolean enable = false;
            float minX = 999999;
            float maxX = -99999;
            float minY = 999999;
            float maxY = -99999;
            for(int k = 0; k <curVertices.length/3;k++ ){
                float[] mvp = new float[8];

                mvp[0] = curVertices[k * 3 + 0];
                mvp[1] = curVertices[k * 3 + 1];
                mvp[2] = curVertices[k * 3 + 2];
                mvp[3] = 1.0f;
                projector.projectPoint(mvp, 0, mvp, 4);

                float screenx = mvp[4];
                float screeny = mvp[5];

                // Opposite of pickArrowInRect's depth test: corners with depth 1 or more switch
                // the flag on.
                if (mvp[6] >= 1.0f) {
                    enable = true;
                }

                if (screenx < 0 || screeny < 0) {
                    enable = false;
                }

                //change the bound box
                if(screenx < minX){
                    minX = screenx;
                }
                if(screenx > maxX){
                    maxX = screenx;
                }
                if(screeny < minY){
                    minY = screeny;
                }
                if(screeny >maxY){
                    maxY = screeny;
                }
            }

            //arrow not fully inside the rect
            if(maxX > rect_maxx ||  minX < rect_minx || maxY > rect_maxy || minY < rect_miny){
                enable = false;
            }
            //keep the arrow nearest to the rect center
            if(enable){
                int arrow_centerx = (int) ((minX+maxX)/2.0f);
                int arrow_centery = (int) ((minY+maxY)/2.0f);
                int len2CenterNew = (int) (Math.sqrt((wgs_center_x-arrow_centerx)*(wgs_center_x-arrow_centerx) + (wgs_center_y-arrow_centery)*(wgs_center_y-arrow_centery)));

                if(len2CenterNew < nearLen2Center){
                    retIndex = m;
                    nearLen2Center = len2CenterNew;
                }
            }
        }
        return retIndex;
    }

    public void restoreArrowTexture(int index) {
        // Puts savedTextureId back at the given index without checking which arrow was
        // highlighted, so it must get the index passed to the matching updateArrowTexture.
        if (index < arrowTextureIds.size()) {
            synchronized (pixelData) {
                arrowTextureIds.remove(index);
                arrowTextureIds.add(index, savedTextureId);

            }
        }
    }

    public void setHighlightBitmap(Bitmap bm) {
        // Background of the highlighted icon that updateArrowTexture renders, so it must be set
        // before that call.
        this.highlightBitmap = bm;
    }
}
