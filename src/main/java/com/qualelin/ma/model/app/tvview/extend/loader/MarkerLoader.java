/*
 * Concrete marker loader whose three overrides each return null, so callers get no marker list, no
 * symbol bitmap and no property map from it.
 */
package com.qualelin.ma.model.app.tvview.extend.loader;

import android.graphics.Bitmap;

import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;
import com.qualelin.ma.model.app.tvview.loader.AMarkerLoader;

import java.util.HashMap;
import java.util.List;

public class MarkerLoader extends AMarkerLoader {

	@Override
	public List<LDMarker> loadMarkerList(LDStation station) {
		return null;
	}

	@Override
	public Bitmap getSymbol(String symbolName) {
		return null;
	}

	@Override
	public HashMap<String, String> getMarkerProperty(String code) {
		return null;
	}

}
