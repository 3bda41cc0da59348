/*
 * Holds polygon items, their layer type and the paints used to draw them. The non-default
 * constructors set layerType before building default paints, because initDefaultPaint reads it.
 * setPaints may replace those defaults later. The no-argument constructor leaves both lists and
 * the type null.
 */
package com.qualelin.ma.model.app.mapview.overlay;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.layer.LayerType;

import java.util.ArrayList;
import java.util.List;

public abstract class PolygonOP<T> extends OverlayParam {

	protected List<T> polygonList;
	protected List<Paint> paints;
	protected LayerType layerType;

	public PolygonOP() {
		super(PolygonOP.class.getName(), null);
	}

	public PolygonOP(String key,
					 Drawable defaultMarker,
					 T polygon, LayerType layerType) {
		super(key, defaultMarker);
		polygonList = new ArrayList<T>();
		polygonList.add(polygon);
		this.layerType = layerType;
		// Must follow the layerType assignment, or the fill paint for FACE would be skipped.
		this.initDefaultPaint();
	}

	public PolygonOP(String key,
					 Drawable defaultMarker,
					 List<T> polygonList, LayerType layerType) {
		super(key, defaultMarker);
		this.polygonList = polygonList;
		this.layerType = layerType;
		this.initDefaultPaint();
	}

	public void initDefaultPaint() {
		paints = new ArrayList<Paint>();
		// FACE yields [fill, stroke]; any other type yields only [stroke].
		if (this.layerType == LayerType.FACE) {
			Paint p = new Paint();
			p.setColor(Color.RED);
			p.setStyle(Paint.Style.FILL);
			// Applied after setColor, which sets alpha from RED's 255; 80 of 255 makes the fill
			// translucent.
			p.setAlpha(80);
			p.setAntiAlias(true);
			paints.add(p);
		}
		Paint p = new Paint();
		p.setColor(Color.RED);
		p.setStrokeWidth(2);
		p.setStyle(Paint.Style.STROKE);
		// 128 of 255 gives roughly half-transparent outlines.
		p.setAlpha(128);
		p.setAntiAlias(true);
		paints.add(p);
	}

	public List<T> getPolygonList() {
		return polygonList;
	}

	public void setPolygonList(List<T> polygonList) {
		this.polygonList = polygonList;
	}

	public List<Paint> getPaints() {
		return paints;
	}

	public void setPaints(List<Paint> paints) {
		this.paints = paints;
	}
}
