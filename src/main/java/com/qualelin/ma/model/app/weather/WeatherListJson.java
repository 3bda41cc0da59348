package com.qualelin.ma.model.app.weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the weather service's forecast JSON.
 */
public class WeatherListJson {

	/**
	 * {"c":{"c1":…,"c3":city,…},"f":{"f0":release time,"f1":[{"fa":…,"fi":…},…]}}; throws when
	 * c, f or f1 is missing or f1 holds no day.
	 */
	public static WeatherBean readJsonWeatherToday(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject c = root.getJSONObject("c");
		JSONObject f = root.getJSONObject("f");
		WeatherBean bean = new WeatherBean();

		WeatherBean.C city = new WeatherBean.C();
		city.c1 = JsonPacket.getString("c1", c);
		city.c2 = JsonPacket.getString("c2", c);
		city.c3 = JsonPacket.getString("c3", c);
		city.c4 = JsonPacket.getString("c4", c);
		city.c5 = JsonPacket.getString("c5", c);
		city.c6 = JsonPacket.getString("c6", c);
		city.c7 = JsonPacket.getString("c7", c);
		city.c8 = JsonPacket.getString("c8", c);
		city.c9 = JsonPacket.getString("c9", c);
		city.c10 = JsonPacket.getString("c10", c);
		city.c11 = JsonPacket.getString("c11", c);
		city.c12 = JsonPacket.getString("c12", c);
		city.c13 = JsonPacket.getString("c13", c);
		city.c14 = JsonPacket.getString("c14", c);
		city.c15 = JsonPacket.getString("c15", c);
		city.c16 = JsonPacket.getString("c16", c);
		city.c17 = JsonPacket.getString("c17", c);
		bean.setC(city);

		WeatherBean.F forecast = new WeatherBean.F();
		forecast.f0 = JsonPacket.getString("f0", f);
		JSONArray days = f.getJSONArray("f1");
		if (days.length() == 0) {
			throw new JSONException("no forecast day");
		}
		forecast.f1 = new ArrayList<WeatherBean.F.F1>();
		for (int i = 0; i < days.length(); i++) {
			JSONObject d = days.getJSONObject(i);
			WeatherBean.F.F1 day = new WeatherBean.F.F1();
			day.fa = JsonPacket.getString("fa", d);
			day.fb = JsonPacket.getString("fb", d);
			day.fc = JsonPacket.getString("fc", d);
			day.fd = JsonPacket.getString("fd", d);
			day.fe = JsonPacket.getString("fe", d);
			day.ff = JsonPacket.getString("ff", d);
			day.fg = JsonPacket.getString("fg", d);
			day.fh = JsonPacket.getString("fh", d);
			day.fi = JsonPacket.getString("fi", d);
			forecast.f1.add(day);
		}
		bean.setF(forecast);
		return bean;
	}
}
