/*
 * Abstract contract for marker sources: subclasses turn a station into a list of markers, a symbol
 * name into a bitmap, and a code into a string property map.
 */
package com.qualelin.ma.model.app.tvview.loader;

import android.graphics.Bitmap;

import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AMarkerLoader {
	/**
	 * Atomic so subclasses can read and flip it across threads; it starts as true.
	 */
	protected AtomicBoolean isWorking =new AtomicBoolean(true);
	
	public abstract List<LDMarker> loadMarkerList(final LDStation station);
	public abstract Bitmap getSymbol(final String symbolName) ;
	public abstract HashMap<String, String> getMarkerProperty(final String code);
}
