/*
 * Concrete station loader whose two overrides both return null, giving callers no station list and
 * no single station for any input.
 */
package com.qualelin.ma.model.app.tvview.extend.loader;

import com.qualelin.ma.model.app.tvview.bean.LDStationEx;
import com.qualelin.ma.model.app.tvview.loader.AStationLoader;

import java.util.List;

public class StationLoader extends AStationLoader {

	@Override
	public List<LDStationEx> getStationExList(LDStationEx sourceStation,
			LDStationEx targetStation, boolean isAutomatic) {
		return null;
	}

	@Override
	public LDStationEx getStationEx(String code, LDStationEx newRequestParam) {
		return null;
	}

}
