/*
 * Abstract contract for station sources: a lookup of one extended station by a string key and
 * request object, and a list built from a source station, a target station and an automatic flag.
 */
package com.qualelin.ma.model.app.tvview.loader;

import com.qualelin.ma.model.app.tvview.bean.LDStationEx;

import java.util.List;

public abstract class AStationLoader {
	public abstract LDStationEx getStationEx(final String dataType,
			LDStationEx newRequestParam);

	public abstract List<LDStationEx> getStationExList(
			LDStationEx sourceStation, LDStationEx targetStation,
			boolean isAutomatic);
}
