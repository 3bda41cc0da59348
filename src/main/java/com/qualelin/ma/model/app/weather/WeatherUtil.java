package com.qualelin.ma.model.app.weather;

import android.content.Context;

import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.weather.util.ACache;

/**
 * Asks the weather service for a city's forecast; the last forecast is kept for when it fails.
 */
public class WeatherUtil {

	/** Address of the weather service; null: "weather" on the app's server (BaseConfig.server). */
	public static String weatherServer = null;

	/** cityCode: the 9-digit area id, e.g. 101010100. */
	public static void requestWeatherData(Context context, String cityCode, ResponseData data) {
		String base = weatherServer != null ? weatherServer : BaseConfig.server + "weather";
		VolleyUtils.getVolleyData(base + "?areaid=" + cityCode, context, data);
	}

	/** Hands the cached forecast on, if there is one. */
	public static void errorResponse(Context context, ResponseData data) {
		WeatherBean bean = (WeatherBean) ACache.get(context).getAsObject(VolleyUtils.KEY);
		if (bean != null) {
			data.getOldDataWithError(bean);
		} else {
			data.noDataWithError();
		}
	}
}
