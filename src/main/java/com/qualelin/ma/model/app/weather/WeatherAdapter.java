/*
 * Grid adapter over the forecast days in a WeatherBean. setWeatherData takes the day list and base
 * time, stamps each day with a weekday and a date derived from its position, refreshes the grid,
 * then posts the first day to the owning handler as HANDLER_WHAT_TWO. Each cell shows the icon,
 * weather, wind and temperatures decoded from coded fields, and tapping a cell posts that cell's
 * day the same way. Cells reuse a holder stored in the view tag, and the clickable layout keeps
 * the cell position under a keyed tag.
 */
package com.qualelin.ma.model.app.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelin.ma.model.app.weather.util.TimeUtils;

import java.util.List;

/**
 * 
 * weatherGridView
 *
 */
public class WeatherAdapter extends BaseAdapter {

	/**
	 * Null until setWeatherData runs; getCount reports zero items while it is null.
	 */
	List<WeatherBean.F.F1> list;
	Handler mHandler;
	private Context mContext;
	/**
	 * Base time string for position 0; later days are derived from it.
	 */
	private String weatherTime;

	public WeatherAdapter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;

	}

	/**
	 * update itme Data
	 * @param weatherBean
	 */
	public void setWeatherData(WeatherBean weatherBean) {
		// Works on the bean's own list in place: week, date and datedescribe are written onto its
		// items.
		list = weatherBean.getF().f1;
		weatherTime  = weatherBean.getF().f0;
		// Positions beyond 2 get a null week and date, because getWeek and setDate only handle
		// positions 0 to 2.
		for(int i = 0; i < list.size(); i++){
		list.get(i).week=getWeek(i);
		list.get(i).date=setDate(i);
		}
		notifyDataSetChanged();
		Message msg=mHandler.obtainMessage();
		// The first day becomes the header's initial selection; an empty day list makes get(0)
		// throw here.
		msg.obj=list.get(0);
		msg.what=WeatherActivity.HANDLER_WHAT_TWO;
		mHandler.sendMessage(msg);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i , View v, ViewGroup parent) {
		WeatherBean.F.F1 forecast = list.get(i);
		HolderView holder = null;
		// A fresh view is inflated and wired once, while a recycled view takes back its holder
		// from the tag.
		if (v == null) {
			v = View.inflate(mContext, R.layout.model_weather_item, null);
			holder = new HolderView();
			holder.weatherPhoto = (ImageView) v
					.findViewById(R.id.iv_weather_photo);
			holder.atmosphere = (TextView) v.findViewById(R.id.tv_atmosphere);
			holder.windDirection = (TextView) v
					.findViewById(R.id.tv_windDirection);
			holder.windPower = (TextView) v.findViewById(R.id.tv_windPower);
			holder.temperature1 = (TextView) v
					.findViewById(R.id.tv_temperature1);
			holder.temperature2 = (TextView) v
					.findViewById(R.id.tv_temperature2);
			holder.week = (TextView) v.findViewById(R.id.tv_week);

			holder.llItme = (LinearLayout) v.findViewById(R.id.ll_weatherItme);
			// The listener is created once per view and survives reuse, so it reads the position
			// from the keyed tag rather than capturing i, which would go stale.
			holder.llItme.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg=mHandler.obtainMessage();
					msg.obj=list.get((Integer) v.getTag(R.id.ll_weatherItme));
					msg.what=WeatherActivity.HANDLER_WHAT_TWO;
					mHandler.sendMessage(msg);
				}
			});
			v.setTag(holder);
		} else {
			holder = (HolderView) v.getTag();
		}
		// Reset on every bind, so a recycled cell's tap points at its current position.
		holder.llItme.setTag(R.id.ll_weatherItme, i);
		updateItme(holder, forecast,i);
		return v;
	}

	/**
	 * 
	 * update item data
	 */

	private void updateItme(HolderView holder,
			WeatherBean.F.F1 day,int i) {
		int resourceId = WeatherBean.codeWeatherPhoto(TextUtils
				.isEmpty(day.fa) ? day.fb : day.fa);
		holder.weatherPhoto.setImageResource(resourceId);

		// 天气
		holder.atmosphere.setText(WeatherBean.codeAtmosphere(TextUtils
				.isEmpty(day.fa) ? day.fb : day.fa));
		// 风向
		holder.windDirection.setText(WeatherBean.codeWindDirection(TextUtils
				.isEmpty(day.fe) ? day.ff : day.fe));
		// 风力
		holder.windPower.setText(WeatherBean.codeWindPower(TextUtils
				.isEmpty(day.fg) ? day.fh : day.fg));
		// 温度.
		holder.temperature1.setText(TextUtils.isEmpty(day.fc) ? ""
				: day.fc + "°/");
		holder.temperature2.setText(day.fd + "°");
		holder.week.setText(day.week);
	}

	/**
	 * 
	 * 获取周几
	 */
	private String getWeek(int i) {
		// 0 当前日期，1，未来一天，2未来两天
		String weekDay = null;
		if(i == 0){
			weekDay = TimeUtils.getWeekStr(weatherTime);
		}else if( i == 1){
			// Day numbers run from 1 for Sunday to 7 for Saturday, as getWeekStr documents, so one
			// day ahead wraps past 7: Saturday 7 + 1 = 8 becomes 1, Sunday.
			int week1 = TimeUtils.getWeek(weatherTime) + 1 ;
			if(week1 == 8){
				week1 = 1;
			}
			weekDay = getWeekStr(week1);
		}else if( i == 2){
			// Two days ahead can wrap by one or two: Friday 6 + 2 = 8 becomes 1, Sunday, and
			// Saturday 7 + 2 = 9 becomes 2, Monday.
			int week2 = TimeUtils.getWeek(weatherTime) + 2 ;
			if(week2 == 8){
				week2 = 1;
			}else if( week2 == 9){
				week2 = 2;
			}
			weekDay = getWeekStr(week2);
		}
		return weekDay;
	}

	/**
	 * 设置时间
	 * @param i
	 */
	private String setDate(int i) {
		
		String date = null;
		// 0 当前日期，1，未来一天，2未来两天
		if(i == 0){
			// Besides returning the date, each branch sets the item's label to today, tomorrow or
			// the day after.
			list.get(i).datedescribe = "今天";
			date = TimeUtils.getFormatDateTime(weatherTime);
		}else if( i == 1){
			list.get(i).datedescribe = "明天";
			// Parses the base time, passes position i to TimeUtils.addDateOneDay as the offset,
			// and formats the result.
			date = TimeUtils.getFormatDateTime(TimeUtils.addDateOneDay(
					TimeUtils.strToDate(weatherTime), i));
		}else if( i == 2){
			list.get(i).datedescribe = "后天";
			date = TimeUtils.getFormatDateTime(TimeUtils.addDateOneDay(
					TimeUtils.strToDate(weatherTime), i));
		}
		return date;
	}

	/**
	 * 周数
	 * 
	 * @param dayNumber 1 为星期日，7 为星期六
	 */
	public static String getWeekStr(int dayNumber) {
		String weekStr = "";

		// Any number outside 1 to 7 yields the empty string.
		switch (dayNumber) {
		case 1:
			weekStr = "星期日";
			break;
		case 2:
			weekStr = "星期一";
			break;
		case 3:
			weekStr = "星期二";
			break;
		case 4:
			weekStr = "星期三";
			break;
		case 5:
			weekStr = "星期四";
			break;
		case 6:
			weekStr = "星期五";
			break;
		case 7:
			weekStr = "星期六";
			break;
		}
		return weekStr;
	}

	/**
	 * Keeps one cell's views, so rebinding a recycled cell skips findViewById.
	 */
	class HolderView {
		private ImageView weatherPhoto;
		private TextView atmosphere;
		private TextView windDirection;
		private TextView windPower;
		private TextView temperature1;
		private TextView temperature2;
		private TextView week;
		private LinearLayout llItme;

	}

}
