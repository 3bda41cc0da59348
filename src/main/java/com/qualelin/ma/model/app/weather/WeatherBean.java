package com.qualelin.ma.model.app.weather;

import java.io.Serializable;
import java.util.List;

/**
 * A forecast of the weather service: the city (c) and the days (f), as the service sends them
 * (codes; the code* methods give the text and picture).
 */
public class WeatherBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private C c;
	private F f;

	public WeatherBean() {
	}

	public C getC() {
		return c;
	}

	public void setC(C c) {
		this.c = c;
	}

	public F getF() {
		return f;
	}

	public void setF(F f) {
		this.f = f;
	}

	/** The city: c1 area id, c3 name (the other fields: province, country, codes…). */
	public static class C implements Serializable {
		private static final long serialVersionUID = 1L;
		public String c1;
		public String c2;
		public String c3;
		public String c4;
		public String c5;
		public String c6;
		public String c7;
		public String c8;
		public String c9;
		public String c10;
		public String c11;
		public String c12;
		public String c13;
		public String c14;
		public String c15;
		public String c16;
		public String c17;
	}

	/** Release time f0 (yyyyMMddHHmm) and the days f1, today first. */
	public static class F implements Serializable {
		private static final long serialVersionUID = 1L;
		public String f0;
		public List<F1> f1;

		/**
		 * One day: fa/fb weather code by day/night, fc/fd highest/lowest temperature (°C), fe/ff
		 * wind direction code, fg/fh wind power code, fi sunrise|sunset; week, date and
		 * datedescribe are filled in for display.
		 */
		public static class F1 implements Serializable {
			private static final long serialVersionUID = 1L;
			public String fa, fb, fc, fd, fe, ff, fg, fh, fi;
			public String week, date, datedescribe;
		}
	}

	private static final String[] ATMOSPHERES = { "晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨",
			"大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾", "冻雨", "沙尘暴", "小到中雨", "中到大雨",
			"大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪", "大到暴雪", "浮尘", "扬沙", "强沙尘暴" };

	private static final String[] WIND_DIRECTIONS = { "无持续风向", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风", "北风",
			"旋转风" };

	private static final String[] WIND_POWERS = { "微风", "3-4级", "4-5级", "5-6级", "6-7级", "7-8级", "8-9级", "9-10级",
			"10-11级", "11-12级" };

	private static int parseCode(String code) {
		try {
			return Integer.parseInt(code.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static String pick(String[] names, String code) {
		int i = parseCode(code);
		return i >= 0 && i < names.length ? names[i] : "";
	}

	/** The weather in words, e.g. "01" gives 多云; "" for an unknown code. */
	public static String codeAtmosphere(String code) {
		if (parseCode(code) == 53) {
			return "霾";
		}
		return pick(ATMOSPHERES, code);
	}

	/** Picture of the weather code. */
	public static int codeWeatherPhoto(String code) {
		int i = parseCode(code);
		switch (i) {
		case 0:
			return R.drawable.model_weather_sunny;
		case 1:
			return R.drawable.model_weather_cloudy;
		case 2:
			return R.drawable.model_weather_overcast;
		case 3:
		case 4:
		case 5:
			return R.drawable.model_weather_thunder;
		case 6:
		case 19:
			return R.drawable.model_weather_sleet;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			return R.drawable.model_weather_rain;
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 26:
		case 27:
		case 28:
			return R.drawable.model_weather_snow;
		case 18:
		case 53:
			return R.drawable.model_weather_fog;
		case 20:
		case 29:
		case 30:
		case 31:
			return R.drawable.model_weather_sand;
		default:
			return R.drawable.model_weather_unknown;
		}
	}

	/** The wind direction in words, e.g. "4" gives 南风. */
	public static String codeWindDirection(String code) {
		return pick(WIND_DIRECTIONS, code);
	}

	/** The wind force in words, e.g. "1" gives 3-4级. */
	public static String codeWindPower(String code) {
		return pick(WIND_POWERS, code);
	}
}
