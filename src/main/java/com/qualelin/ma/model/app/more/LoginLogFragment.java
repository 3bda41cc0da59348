/*
 * Fetches today's login records in the background and shows them as a fading-in list under a
 * header that holds a date and an attendance note. The fragment builds its views and header in
 * onCreateView, then starts getData. The result callback chooses between a toast, the empty view
 * or the list. A non-empty list goes to LogAdapter for display and to checkLog, which compares its
 * first and last records with work hours read from AppConfig (defaults 9:00 and 18:00) and writes
 * a verdict into the header note.
 */
package com.qualelin.ma.model.app.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.BaseFragment;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.more.util.ReqUtil;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("deprecation")
public class LoginLogFragment extends BaseFragment {
	/**
	 * Delay in milliseconds before the first row's fade-in starts.
	 */
	private static final int	INITIAL_DELAY_MILLIS	= 200;
	TextView					mTvEmpty;
	ListView					mLv;
	TextView					mTvNote, mTvTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.model_more_activity_loginlog, container, false);
		mLv = (ListView) view.findViewById(R.id.model_more_activity_login_log_lv_loglist);
		View header = View.inflate(getActivity(), R.layout.model_more_layout_loginlog_heador, null);
		mTvTime = (TextView) header.findViewById(R.id.model_more_layout_loginlog_heador_tv_time);
		mTvNote = (TextView) header.findViewById(R.id.model_more_layout_loginlog_heador_tv_note);
		// The header holds mTvTime and mTvNote, so both are available to the callbacks once it is
		// added.
		mLv.addHeaderView(header);
		mTvEmpty = (TextView) view.findViewById(R.id.model_more_activity_login_log_tv_empty);
		// Started only after every view field is bound, because the async callbacks write to all
		// of them.
		getData();
		return view;
	}

	private void getData() {
		LDAsyncTask<Void, Void, Response> get = new LDAsyncTask<Void, Void, Response>(getActivity(),
				"正在获取登录记录...", new LDAsyncTask.OnAsyncTaskEvent<Void, Response>() {

					@Override
					public Response doInBackground(Void... params) {
						return ReqUtil.getLog();
					}

					@Override
					public void onPostExecute(Response result) {
						try {
							// The empty view is shown first, so every failure branch below ends
							// with the list hidden.
							mTvEmpty.setVisibility(View.VISIBLE);
							mLv.setVisibility(View.GONE);
							// A null result or code -100 is reported as a network failure, and any
							// other nonzero code shows the server's data text.
							if (result == null || result.getCode() == -100) {
								Toast.makeText(getActivity(), "因网络原因, 获取登录记录失败!", Toast.LENGTH_SHORT).show();
							} else if (result.getCode() != 0) {
								Toast.makeText(getActivity(), "获取登录记录失败: " + result.getData(),
										Toast.LENGTH_SHORT).show();
							} else {
								// Code 0 means the data is a JSON array of LoginLogBean; malformed
								// JSON falls through to the catch below.
								ArrayList<LoginLogBean> list = CommonUtil.getGson().fromJson(result.getData(),
										new TypeToken<ArrayList<LoginLogBean>>() {
										}.getType());
								// No records at all gets the same abnormal note as checkLog's -1
								// case.
								if (list == null || list.size() == 0) {
									mTvNote.setText("今日打卡异常！");
								} else {
									mTvEmpty.setVisibility(View.GONE);
									mLv.setVisibility(View.VISIBLE);
									LogAdapter adapter = new LogAdapter(getActivity().getApplicationContext(), list);
									AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
									animationAdapter.setAbsListView(mLv);
									assert animationAdapter.getViewAnimator() != null;
									animationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
									mLv.setAdapter(animationAdapter);
									mLv.setAdapter(animationAdapter);
									// The header date comes from the first record's timestamp.
									mTvTime.setText(Convert.toStr(new Date(list.get(0).updateTime), "yyyy年MM月dd日"));
									// The list is non-empty here, which checkLog requires because
									// it reads the last element.
									checkLog(list);
								}
							}
						} catch (JsonSyntaxException e) {
							AppLog.error(getClass(), "[onPostExecute]" + e.getMessage(), e);
							Toast.makeText(getActivity(), "获取登录记录失败!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCanceld() {
						// A cancelled request leaves the empty view showing.
						mTvEmpty.setVisibility(View.VISIBLE);
						mLv.setVisibility(View.GONE);
					}
				});
		get.execute();
	}

	/**
	 * The last record is taken as the morning entry and is checked only when its state is not 0.
	 * Among the earlier records, the first one with state 0 is taken as the clock-off. If none has
	 * state 0, early leave is never flagged.
	 */
	protected void checkLog(ArrayList<LoginLogBean> list) {
		// -1: abnormal check-in; otherwise bit 1 = late arrival, bit 2 = early leave
		int b = -1;
		int size = list.size();
		if (list.get(size - 1).patrolStateID != 0) {
			Calendar morning = Calendar.getInstance();
			morning.setTimeInMillis(list.get(size - 1).updateTime);
			int h = AppConfig.mConfig.getInt(9, AppConfigC.LoginLog.toString(),
					AppConfigK.LoginLog_Start_Work_Time_Hour.toString());
			int mi = AppConfig.mConfig.getInt(0, AppConfigC.LoginLog.toString(),
					AppConfigK.LoginLog_Start_Work_Time_Minute.toString());
			b = 0;
			// With the default 9:00, an entry at 09:00 is on time, while 09:01 (same hour, minute
			// 1 > 0) and 10:00 both count as late.
			if (morning.get(Calendar.HOUR_OF_DAY) > h
					|| (morning.get(Calendar.HOUR_OF_DAY) == h && morning.get(Calendar.MINUTE) > mi)) {
				b += 1;
			}
			for (int i = 0; i < size - 1; i++) {
				LoginLogBean l = list.get(i);
				if (l.patrolStateID == 0) {
					Calendar evening = Calendar.getInstance();
					evening.setTimeInMillis(l.updateTime);
					int hh = AppConfig.mConfig.getInt(18, AppConfigC.LoginLog.toString(),
							AppConfigK.LoginLog_Off_Work_Time_Hour.toString());
					int m = AppConfig.mConfig.getInt(0, AppConfigC.LoginLog.toString(),
							AppConfigK.LoginLog_Off_Work_Time_Minute.toString());
					// With the default 18:00, a clock-off at 17:59 counts as early leave and 18:00
					// does not, so b goes from 1 to 3 when the arrival was also late.
					if (evening.get(Calendar.HOUR_OF_DAY) < hh
							|| (evening.get(Calendar.HOUR_OF_DAY) == hh && evening.get(Calendar.MINUTE) < m)) {
						b += 2;
					}
					// Only the first state-0 record found is judged.
					break;
				}
			}
		}
		// For 0 the note keeps whatever text it already had.
		switch (b) {
			case -1:
				mTvNote.setText("今日打卡异常！");
				break;
			case 0:
				break;
			case 1:
				mTvNote.setText("今日迟到！");
				break;
			case 2:
				mTvNote.setText("今日早退！");
				break;
			case 3:
				mTvNote.setText("今日迟到、早退！");
				break;
			default:
				break;
		}
	}

	/**
	 * Builds one row per record, with a state label, a colour, an icon and a time.
	 */
	public class LogAdapter extends BaseAdapter {
		private LayoutInflater		inflater;
		private ArrayList<LoginLogBean>	list;

		public LogAdapter(Context context, ArrayList<LoginLogBean> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated only when none is passed in.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.model_more_item_loginlog_list, null);
			TextView tv_state = (TextView) convertView.findViewById(R.id.model_more_item_loginlog_list_tv_state);
			TextView tv_date = (TextView) convertView.findViewById(R.id.model_more_item_loginlog_list_tv_date);
			View iv_icon = convertView.findViewById(R.id.model_more_item_loginlog_list_iv_icon);
			LoginLogBean l = list.get(position);
			// State 1 shows as a login in blue with the icon selected, 0 as clock-off, and any
			// other value as logout in gray.
			tv_state.setText(l.patrolStateID == 1 ? "登录" : (l.patrolStateID == 0 ? "打卡下班" : "退出"));
			tv_state.setTextColor(convertView.getContext().getResources()
					.getColor(l.patrolStateID == 1 ? R.color.blue : R.color.gray_text));
			iv_icon.setSelected(l.patrolStateID == 1 ? true : false);
			// A zero timestamp shows a placeholder instead of the 1970 epoch time.
			if (l.updateTime == 0)
				tv_date.setText("未知");
			else
				tv_date.setText(Convert.toStr(new Date(l.updateTime), "HH:mm:ss"));
			return convertView;
		}

	}
}
