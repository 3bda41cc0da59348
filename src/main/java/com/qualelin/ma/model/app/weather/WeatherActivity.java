/*
 * Screen that shows one city's forecast: a header with details for one selected day, above a grid
 * of days. onCreate builds the views, reads the city code from the intent, falling back to the
 * default when it is empty, and then requests data through WeatherUtil. The callbacks post the
 * bean to the Handler as message 1, which stores it and gives it to the adapter. The adapter
 * answers with message 2 carrying a single day, which settingData writes into the header. Tapping
 * a grid cell also sends message 2.
 */
package com.qualelin.ma.model.app.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.BaseActivity;

/**
 * 
 * 天气activity 
 *
 */
@SuppressLint("HandlerLeak")
public class WeatherActivity extends BaseActivity {

	private final static String TAG=WeatherActivity.class.getName();
	public static final String DATA_CITY_CODE = "cityCode";
	public static final int HANDLER_WHAT_ONE = 1;
	public static final int HANDLER_WHAT_TWO = 2;

	private TextView releaseTime, atmosphere, windPower, windDirection,
			temperature1, temperature2, city, tvWeek, tvdateDescribe;
	private GridView gridview;
	private ImageView weatherPhoto;
	private String cityCode = "101010100";
	// 默认 北京

	WeatherBean weatherBean;
	/**
	 * City name from the latest bean, kept for settingData to show in the header.
	 */
	String weatherCity;
	WeatherAdapter adapter;

	/**
	 * The day currently shown in the header, replaced on every HANDLER_WHAT_TWO message.
	 */
	WeatherBean.F.F1 dayForecast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.model_weather);
		// The views must exist before intiData runs, because it attaches the adapter to gridview.
		intiView();
		cityCode = getIntent().getStringExtra(DATA_CITY_CODE);
		if(TextUtils.isEmpty(cityCode)){
			cityCode="101010100";
		}
		intiData(this, cityCode);

	}

	private void intiView() {
		city = (TextView) findViewById(R.id.tv_city);
		windDirection = (TextView) findViewById(R.id.tv_windDirection);
		windPower = (TextView) findViewById(R.id.tv_windPower);
		temperature1 = (TextView) findViewById(R.id.tv_temperature1);
		temperature2 = (TextView) findViewById(R.id.tv_temperature2);
		releaseTime = (TextView) findViewById(R.id.tv_release_time);
		weatherPhoto = (ImageView) findViewById(R.id.iv_weather_photo);
		atmosphere = (TextView) findViewById(R.id.tv_atmosphere);
		tvWeek = (TextView) findViewById(R.id.tv_release_week);
		tvdateDescribe = (TextView) findViewById(R.id.tv_date_describe);

		gridview = (GridView) findViewById(R.id.gridview);
	}

	private void intiData(Context context, String cityCode) {
		this.weatherBean = new WeatherBean();
		// The adapter gets this handler so it can post selected days back as HANDLER_WHAT_TWO.
		adapter = new WeatherAdapter(this, handler);
		gridview.setAdapter(adapter);
		WeatherUtil.requestWeatherData(this, cityCode, new ResponseData() {
			@Override
			public void noDataWithError() {
				super.noDataWithError();

			}

			@Override
			public void getOldDataWithError(WeatherBean bean) {
				super.getOldDataWithError(bean);
				// Stale cached data is still displayed, after a long toast asking the user to
				// check the network.
				Toast.makeText(WeatherActivity.this, "请检查网络,更新最新数据",
						Toast.LENGTH_LONG).show();
				Message msg = handler.obtainMessage();
				msg.obj = bean;
				msg.what = HANDLER_WHAT_ONE;
				handler.sendMessage(msg);

			}

			@Override
			public void getNewData(WeatherBean bean) {
				// This callback runs on Volley's parse thread, so the bean is posted to the
				// handler instead of touching views here.
				Message msg = handler.obtainMessage();
				msg.obj = bean;
				msg.what = HANDLER_WHAT_ONE;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * Built on the main thread, so its messages run there. Message 1 carries a whole WeatherBean,
	 * and message 2 carries one day.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_ONE:

				weatherBean = (WeatherBean) msg.obj;
				// Stored before the adapter update, because setWeatherData immediately posts
				// message 2, and settingData reads weatherCity.
				weatherCity=weatherBean.getC().c3;
				adapter.setWeatherData(weatherBean);
				break;
			case HANDLER_WHAT_TWO:
				dayForecast = (WeatherBean.F.F1) msg.obj;
				settingData(dayForecast);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * setting weather refresh data 
	 */
	final void settingData(WeatherBean.F.F1 tempDay) {
		if(tempDay==null){
			Log.d(TAG, "return data null");
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_LONG).show();
			return;
		}

		// The city view's content description works as a flag: the fetched name replaces the text
		// only when the description is empty or "stub".
		String city_stub = city.getContentDescription().toString().trim();
		if (TextUtils.isEmpty(city_stub) || TextUtils.equals(city_stub, "stub")) {
			city.setText(weatherCity);
		}

		// Each coded field prefers its first code and falls back to the second when the first is
		// empty; for example, if fa is "" and fb is "x", both the text and the icon are decoded
		// from "x".
		String atmosphereStr = WeatherBean
				.codeAtmosphere(TextUtils.isEmpty(tempDay.fa) ? tempDay.fb
						: tempDay.fa);
		int resourceId = WeatherBean
				.codeWeatherPhoto(TextUtils.isEmpty(tempDay.fa) ? tempDay.fb
						: tempDay.fa);
		weatherPhoto.setImageResource(resourceId);
		atmosphere.setText(atmosphereStr);
		// 风向
		String windDirectionStr = WeatherBean
				.codeWindDirection(TextUtils.isEmpty(tempDay.fe) ? tempDay.ff
						: tempDay.fe);
		windDirection.setText(windDirectionStr);

		// 风力
		String windPowerStr = WeatherBean
				.codeWindPower(TextUtils.isEmpty(tempDay.fg) ? tempDay.fh
						: tempDay.fg);
		windPower.setText(windPowerStr);

		// 温度.
		temperature1.setText(TextUtils.isEmpty(tempDay.fc) ? "" : tempDay.fc
				+ "°/");
		temperature2.setText(tempDay.fd + "°");

		releaseTime.setText(tempDay.date);
		tvWeek.setText(tempDay.week);

		// datedescribe is filled by the adapter's setDate, and only for the first three days.
		tvdateDescribe.setText(tempDay.datedescribe);
		tvdateDescribe.setVisibility(View.VISIBLE);
		
	}

}
