/*
 * Shows the user's login trail for a day. It fetches records in the background through
 * ReqUtil.getLog, parses the JSON data into a LoginLogBean list, and fills a fade-in list under a
 * header that holds the date and a note. checkLog then compares the last record and the first
 * clock-off record against the configured start and off-work times to set the note to late, left
 * early, both, or abnormal. The empty text stays shown unless parsing yields a non-empty list, and
 * it is also shown on failure or cancel.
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
import com.qualelin.ma.model.app.base.BaseActivity;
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

/**
 * 登录轨迹 界面
 */
public class LoginLogActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the rows' fade-in animation starts.
     */
    private static final int INITIAL_DELAY_MILLIS = 200;
    ListView mLv;
    TextView mTvEmpty, mTvTime, mTvNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_more_activity_loginlog);
        mLv = (ListView) findViewById(R.id.model_more_activity_login_log_lv_loglist);

        View headView = View.inflate(this, R.layout.model_more_layout_loginlog_heador, null);
        mTvTime = (TextView) headView.findViewById(R.id.model_more_layout_loginlog_heador_tv_time);
        mTvNote = (TextView) headView.findViewById(R.id.model_more_layout_loginlog_heador_tv_note);
        // The header holds the date and note views, so it is a list row and scrolls with the
        // records.
        mLv.addHeaderView(headView);
        mTvEmpty = (TextView) findViewById(R.id.model_more_activity_login_log_tv_empty);

        getData();
    }

    private void getData() {
        new LDAsyncTask<Void, Void, Response>(this, "正在获取登录记录...", new LDAsyncTask.OnAsyncTaskEvent<Void, Response>() {
            @Override
            public Response doInBackground(Void... params) {
                return ReqUtil.getLog();
            }

            @Override
            public void onPostExecute(Response response) {
                try {
                    // Starts from the empty state; only a non-empty parsed list switches to the
                    // list.
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mLv.setVisibility(View.GONE);

                    // A null response or code -100 is treated as a network failure, code 0 as
                    // success with a JSON array in the data, and any other code shows the data as
                    // the error text.
                    if (response == null || response.getCode() == -100) {
                        Toast.makeText(LoginLogActivity.this, "因网络原因, 获取登录记录失败!", Toast.LENGTH_SHORT).show();
                    } else if (response.getCode() == 0) {
                        ArrayList<LoginLogBean> list = CommonUtil.getGson().fromJson(response.getData(), new TypeToken<ArrayList<LoginLogBean>>() {
                        }.getType());

                        // An empty success is reported as an abnormal clock-in in the header note,
                        // while the empty view stays visible.
                        if (list == null || list.size() == 0) {
                            mTvNote.setText("今日打卡异常！");
                        } else {
                            mTvEmpty.setVisibility(View.GONE);
                            mLv.setVisibility(View.VISIBLE);

                            LogAdapter logAdapter = new LogAdapter(getApplicationContext(), list);
                            AlphaInAnimationAdapter adapter2 = new AlphaInAnimationAdapter(logAdapter);
                            adapter2.setAbsListView(mLv);
                            assert adapter2.getViewAnimator() != null;
                            adapter2.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
                            mLv.setAdapter(adapter2);
                            mLv.setAdapter(adapter2);
                            // The header date comes from the first element's updateTime in epoch
                            // milliseconds, formatted as year, month and day.
                            mTvTime.setText(Convert.toStr(new Date(list.get(0).updateTime), "yyyy年MM月dd日"));
                            checkLog(list);
                        }
                    } else {
                        Toast.makeText(LoginLogActivity.this, "获取登录记录失败: " + response.getData(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    AppLog.error(getClass(), "[onPostExecute]" + e.getMessage(), e);
                    Toast.makeText(LoginLogActivity.this, "获取登录记录失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCanceld() {
                mTvEmpty.setVisibility(View.VISIBLE);
                mLv.setVisibility(View.GONE);
            }

        }).execute();
    }

    /**
     * nType starts at -1 (abnormal), becomes 0 or 1 for on time or late, and gains 2 for leaving
     * early. With the fallbacks of 9:00 start and 18:00 off, a first login at 9:05 gives 1, and a
     * clock-off at 17:30 adds 2 for 3, "late and left early". If the last element is itself a
     * clock-off (state 0), nType stays -1. The list must be non-empty, which getData ensures.
     */
    protected void checkLog(ArrayList<LoginLogBean> list) {
        int nSize = list.size();
        int nType = -1;
        // The last element is treated as the day's first record.
        LoginLogBean logFirst = list.get(nSize - 1);
        if (logFirst.patrolStateID != 0) {
            //	0打卡下班 1登录 2退出
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(logFirst.updateTime);
            int nStartHour = AppConfig.mConfig.getInt(9, new String[]{
                    AppConfigC.LoginLog.toString(), AppConfigK.LoginLog_Start_Work_Time_Hour.toString()});
            int nStartMin = AppConfig.mConfig.getInt(0, new String[]{
                    AppConfigC.LoginLog.toString(), AppConfigK.LoginLog_Start_Work_Time_Minute.toString()});
            int nFirstHour = c.get(Calendar.HOUR_OF_DAY);
            // Late when the hour is after the start hour, or the same hour with a later minute;
            // exactly 9:00 counts as on time.
            nType = nFirstHour > nStartHour ? 1 : 0;
            nType = nFirstHour == nStartHour && c.get(Calendar.MINUTE) > nStartMin ? 1 : nType;
            // The scan stops at the first clock-off record because of the break; the last element
            // is excluded, and other states are skipped.
            for (int i = 0; i < nSize - 1; i++) {
                LoginLogBean logBean = list.get(i);
                if (logBean.patrolStateID != 0) {
                    continue;
                }
                c = Calendar.getInstance();
                c.setTimeInMillis(logBean.updateTime);
                int nEndHour = c.get(Calendar.HOUR_OF_DAY);
                int nOffHour = AppConfig.mConfig.getInt(18, new String[]{
                        AppConfigC.LoginLog.toString(), AppConfigK.LoginLog_Off_Work_Time_Hour.toString()});
                int nOffMin = AppConfig.mConfig.getInt(0, new String[]{
                        AppConfigC.LoginLog.toString(), AppConfigK.LoginLog_Off_Work_Time_Minute.toString()});
                // Early when the clock-off is before the off time; exactly 18:00 is not early.
                // With no clock-off record, nType keeps its late/on-time value.
                if (nEndHour < nOffHour || (nEndHour == nOffHour && c.get(Calendar.MINUTE) < nOffMin)) {
                    nType += 2;
                }
                break;
            }
        }

        // Value 0 (on time and not early) falls to default and leaves the note unchanged.
        switch (nType) {
            case -1:
                mTvNote.setText("今日打卡异常！");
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
     * Row adapter over the parsed records; each row shows the state text and colour, an icon
     * selected for logins, and the time.
     */
    public class LogAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<LoginLogBean> list;

        public LogAdapter(Context context, ArrayList<LoginLogBean> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getItem returns null and getItemId 0; rows are built straight from the list in getView.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field is set again below so they show the
            // current record.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.model_more_item_loginlog_list, null);
            }
            TextView tvState = (TextView) convertView.findViewById(R.id.model_more_item_loginlog_list_tv_state);
            TextView tvDate = (TextView) convertView.findViewById(R.id.model_more_item_loginlog_list_tv_date);
            View ivIcon = convertView.findViewById(R.id.model_more_item_loginlog_list_iv_icon);

            LoginLogBean item = list.get(position);
            // State 1 is login, 0 is clock-off, and any other value is shown as logout.
            tvState.setText(item.patrolStateID == 1 ? "登录" : item.patrolStateID == 0 ? "打卡下班" : "退出");
            tvState.setTextColor(convertView.getContext().getResources().getColor(item.patrolStateID == 1 ? R.color.blue : R.color.gray_text));
            ivIcon.setSelected(item.patrolStateID == 1);
            // A zero updateTime shows "unknown" instead of formatting the epoch start.
            if (item.updateTime == 0) {
                tvDate.setText("未知");
            } else {
                tvDate.setText(Convert.toStr(new Date(item.updateTime), "HH:mm:ss"));
            }
            return convertView;
        }

    }

}
