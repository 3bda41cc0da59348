/*
 * Draws a round magnifier over a bitmap: setBm takes the picture once, each touch moves a
 * 168-pixel oval lens that shows the touched spot at twice its size, and onDraw paints the lens
 * with a cross bitmap at its top-left corner. The lens sits up and to the left of the finger, and
 * flips to the other side near the left or top edge.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class ShaderView extends View {
    private ShapeDrawable drawable;
    private Matrix matrix = new Matrix();
    private int touchX = 0;
    private int touchY = 0;
    /**
     * 84 is half the 168-pixel lens size; the sign of offsetX and offsetY decides which side of
     * the finger the lens sits on.
     */
    private int offsetY = 84;
    private int offsetX = 84;
    public Bitmap image;
    private Bitmap cross;

    public ShaderView(Context context) {
        super(context);
        this.cross = decodeCross();
    }

    private static Bitmap decodeCross() {
        InputStream in = TrueVisionOffline.class.getResourceAsStream("/image/ShaderCross.png");
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w("Magnifier", "close failed", e);
                }
            }
        }
    }

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cross = decodeCross();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.image != null) {
            this.drawable.draw(canvas);
            canvas.drawBitmap(this.cross, (float) (this.touchX - 84 - this.offsetX), (float) (this.touchY - 84 - this.offsetY), null);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.image != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Log.v("Magnifier", "x:" + x + "----y:" + y);
            this.touchX = x;
            this.touchY = y;
            // With offsetY 84 the lens spans y-168 to y, so near the top it would start above the
            // view and is moved below the finger instead; x works the same way at the left edge.
            if (y < 112) {
                this.offsetY = -84;
            } else {
                this.offsetY = 84;
            }

            if (x < 112) {
                this.offsetX = -84;
            } else {
                this.offsetX = 84;
            }

            // ShapeDrawable draws relative to its bounds, so this maps pixel (2x, 2y) of the
            // doubled bitmap to (84, 84), the lens centre; for x = 200 the shift is 84 - 400 =
            // -316, and 400 - 316 = 84.
            this.matrix.setTranslate((float) (84 - x * 2), (float) (84 - y * 2));
            this.drawable.getPaint().getShader().setLocalMatrix(this.matrix);
            this.drawable.setBounds(x - 84 - this.offsetX, y - 84 - this.offsetY, x + 84 - this.offsetX, y + 84 - this.offsetY);
            this.invalidate();
        }

        return true;
    }

    public void setBm(Bitmap bm) {
        // Only the first bitmap is taken; later calls leave image, shader and lens unchanged.
        if (this.image == null) {
            this.image = bm;
            Bitmap tempBm = Bitmap.createScaledBitmap(bm, bm.getWidth() * 2, bm.getHeight() * 2, true);
            BitmapShader bitmapShader = new BitmapShader(tempBm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.drawable = new ShapeDrawable(new OvalShape());
            this.drawable.getPaint().setShader(bitmapShader);
            this.drawable.setBounds(0, 0, 168, 168);
        }

    }
}
