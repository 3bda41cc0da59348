/*
 * Draws a measurement overlay: with one point, a red cross at it; with two, a blue line between
 * them with red crosses on both ends; with any other number of points, nothing. Points hold
 * positions as fractions of the measured bitmap. Each draw converts them to pixels from the owning
 * TrueVisionMeasure's image scale, zoom and pan offsets, so setThisParent must be called and its
 * image manager must hold a bitmap before the first draw.
 */
package com.qualelin.TV.Measure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;
import com.qualelin.TV.common.MeasurePoint;

import java.util.ArrayList;

public class MeasureDraw extends View {

	public TrueVisionMeasure measure;
	public ArrayList<MeasurePoint> points = new ArrayList<MeasurePoint>();

	public MeasureDraw(Context context) {
		super(context);
	}

	public void setThisParent(TrueVisionMeasure trueMeasure) {
		this.measure = trueMeasure;
	}

	/**
	 * Writes screenX and screenY into the given point and returns that same object, so callers see
	 * the point itself changed. Example for the horizontal case: bitmap width 1000, scale 1.2,
	 * view width 1000 at left 0, no pan and ratio 0.5. realX is 500, which gives 600 minus the
	 * 100-pixel centring shift, so screenX is 500.
	 */
	private MeasurePoint computeScreenPosition(MeasurePoint p) {
		double bitmapWidth = measure.imageManager.getBitmap().getWidth();
		double bitmapHeight = measure.imageManager.getBitmap().getHeight();
		double ratioX = p.imageScaleX;
		double ratioY = p.imageScaleY;
		double realX = ratioX * bitmapWidth;
		double realY = ratioY * bitmapHeight;
		if (GetInfoHelper
				.verticalOrhorizontal(MeasureDraw.this, Orientation.HORIZONTAL, ImageTypes.MEASURE)) {
			p.screenX = measure.imageManager.getScale() * realX
					+ MeasureDraw.this.getLeft() - measure.getOffsetX()
					- (bitmapWidth * measure.imageManager.getScale() - MeasureDraw.this.getWidth()) / 2;
			p.screenY = measure.imageManager.getScale() * realY
					+ MeasureDraw.this.getTop() - measure.getOffsetY()
					- (MeasureDraw.this.getHeight() * measure.zoomScale - MeasureDraw.this.getHeight()) / 2;
		} else if (!GetInfoHelper.verticalOrhorizontal(
				MeasureDraw.this, Orientation.HORIZONTAL, ImageTypes.MEASURE)) {
			p.screenY = measure.imageManager.getScale()
					* realY + MeasureDraw.this.getTop()
					- measure.getOffsetY()
					- (bitmapHeight * measure.imageManager.getScale()
							- MeasureDraw.this.getHeight()) / 2;
			p.screenX = measure.imageManager.getScale() * realX
					+ MeasureDraw.this.getLeft() - measure.getOffsetX()
					- (MeasureDraw.this.getWidth() * measure.zoomScale - MeasureDraw.this.getWidth()) / 2;
		}
		return p;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (points.size() == 1) {
			MeasurePoint p = points.get(0);

			Paint markerPaint = new Paint();
			markerPaint.setColor(Color.RED);
			markerPaint.setStrokeWidth(3.0f);
			p = computeScreenPosition(p);
			// Each cross spans 10 pixels on either side of the point.
			canvas.drawLine((float) p.screenX - 10.0f, (float) (p.screenY),
					(float) p.screenX + 10.0f, (float) (p.screenY),
					markerPaint);
			canvas.drawLine((float) (p.screenX), (float) p.screenY - 10.0f,
					(float) (p.screenX), (float) p.screenY + 10.0f,
					markerPaint);
		} else if (points.size() == 2) {
			MeasurePoint p1 = points.get(0);
			MeasurePoint p2 = points.get(1);

			p1 = computeScreenPosition(p1);
			p2 = computeScreenPosition(p2);

			Paint measurementPaint = new Paint();
			measurementPaint.setColor(Color.BLUE);
			measurementPaint.setStrokeWidth(5.0f);
			// The line is drawn before the crosses so that the red crosses stay on top of it.
			canvas.drawLine((float) (p1.screenX), (float) (p1.screenY),
					(float) (p2.screenX), (float) (p2.screenY),
					measurementPaint);

			Paint markerPaint = new Paint();
			markerPaint.setColor(Color.RED);
			markerPaint.setStrokeWidth(3.0f);

			canvas.drawLine((float) p1.screenX - 10.0f, (float) (p1.screenY),
					(float) p1.screenX + 10.0f, (float) (p1.screenY),
					markerPaint);
			canvas.drawLine((float) (p1.screenX), (float) p1.screenY - 10.0f,
					(float) (p1.screenX), (float) p1.screenY + 10.0f,
					markerPaint);

			canvas.drawLine((float) p2.screenX - 10.0f, (float) (p2.screenY),
					(float) p2.screenX + 10.0f, (float) (p2.screenY),
					markerPaint);
			canvas.drawLine((float) (p2.screenX), (float) p2.screenY - 10.0f,
					(float) (p2.screenX), (float) p2.screenY + 10.0f,
					markerPaint);
		}
		super.onDraw(canvas);
	}
}
