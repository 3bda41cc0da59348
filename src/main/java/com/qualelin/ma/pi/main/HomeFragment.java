/*
 * Builds the home screen fragment: a weather or date panel, a notice line, and shortcut tiles that
 * open reporting, complaint and consultation screens. When the view is created it reads two
 * feature switches from the app config, styles the default notice text, and asks a background
 * request for the city name, falling back to a single device location fix. The city name is turned
 * into a city code through the local city database and cached in the "city" shared preferences,
 * which initData and setCityCodeByName both read and write. Each onResume calls initData, and the
 * LoadState fields keep the weather and notice requests from starting twice.
 */
package com.qualelin.ma.pi.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.map.LocationService;
import com.qualelin.ma.model.app.mapview.event.OnLDLocationEvent;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.app.weather.CityBean;
import com.qualelin.ma.model.app.weather.ResponseData;
import com.qualelin.ma.model.app.weather.WeatherActivity;
import com.qualelin.ma.model.app.weather.WeatherBean;
import com.qualelin.ma.model.app.weather.WeatherUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.NoticeBean;
import com.qualelin.ma.pi.citizen.report.ComplainActivity;
import com.qualelin.ma.pi.citizen.report.ConsultActivity;
import com.qualelin.ma.pi.citizen.report.ConsultComplainActivity;
import com.qualelin.ma.pi.config.AppConfigC;
import com.qualelin.ma.pi.config.AppConfigK;
import com.qualelin.ma.pi.notice.NoticeReq;
import com.qualelin.ma.pi.usercenter.UserReq;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@SuppressLint("InflateParams")
public class HomeFragment extends BaseMainFragment implements OnClickListener {
    public static final String KEY_CITY_CODE = "city_code";
    public static final String KEY_CITY_NAME = "city_name";
    /**
     * Set again on every onCreateView from the FuncSwitch config section, and false when the key
     * is absent; being static, they are shared by all instances and read later by the location
     * callback and initData.
     */
    public static boolean WEATHER_ENABLE;
    public static boolean HOME_SHOW_FIRST_NOTICE;
    TextView  mTvWeatherCity, mTvWeatherInfo, mTvNotice;
    private View mLlWeather;
    /**
     * Each moves UnLoad to Loading to Complete; initData starts a load only from UnLoad, so a
     * request that never completes is not retried on later resumes.
     */
    LoadState weatherState = LoadState.UnLoad;
    LoadState noticeState  = LoadState.UnLoad;
    /**
     * Set by initWeatherData and passed to the weather screen on click; null until a weather
     * request has started.
     */
    private String mCityCode;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (AppConfig.mConfig.containsKeys(AppConfigC.FuncSwitch.toString(), AppConfigK.WEATHER_ENABLE.toString())) {
            WEATHER_ENABLE = AppConfig.mConfig.getBoolean(false,
                    AppConfigC.FuncSwitch.toString(),
                    AppConfigK.WEATHER_ENABLE.toString()
            );
        } else {
            WEATHER_ENABLE = false;
        }
        if (AppConfig.mConfig.containsKeys(AppConfigC.FuncSwitch.toString(), AppConfigK.HOME_SHOW_FIRST_NOTICE.toString())) {
            HOME_SHOW_FIRST_NOTICE = AppConfig.mConfig.getBoolean(false,
                    AppConfigC.FuncSwitch.toString(),
                    AppConfigK.HOME_SHOW_FIRST_NOTICE.toString()
            );
        } else {
            HOME_SHOW_FIRST_NOTICE = false;
        }
        // Inflated with no parent, so the root's layout params from the XML are not applied here;
        // the class-level lint suppression covers this call.
        View view = inflater.inflate(R.layout.frag_home, null);
        mLlWeather = view.findViewById(R.id.ll_home_weather);
        mTvWeatherCity = (TextView) view.findViewById(R.id.tv_home_weather_city);
        mTvWeatherInfo = (TextView) view.findViewById(R.id.tv_home_weather_info);
        mTvNotice = (TextView) view.findViewById(R.id.tv_home_notice);
        mLlWeather.setOnClickListener(this);
        // The notice is clickable only when this switch is on, so the tv_home_notice case in
        // onClick is reached only then.
        if (HOME_SHOW_FIRST_NOTICE) {
            mTvNotice.setOnClickListener(this);
        }

        // The resource string must contain the curly quote marks: if it has none, indexOf returns
        // -1 and setSpan throws. With one quoted phrase, the first and last pairs cover the same
        // range, so both spans land on it.
        final String string = getString(R.string.defula_notice_string);
        SpannableString ss = new SpannableString(string);
        int start = string.indexOf('“');
        int end = string.indexOf('”') + 1;
        int startLast = string.lastIndexOf('“');
        int endLast = string.lastIndexOf('”') + 1;
        ss.setSpan(new ForegroundColorSpan(0xffff8f67), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xffff8f67), startLast, endLast, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Converts 16sp to pixels with the display's text scale, so for a scaled density of 2.0
        // the span size is 32 px.
        int size = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        ss.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(size), startLast, endLast, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvNotice.setText(ss);

        // The report tile has no null check, so every layout must have it, while the other three
        // tiles are optional per layout.
        view.findViewById(R.id.itav_home_report).setOnClickListener(this);
        View vComplain = view.findViewById(R.id.itav_home_complain);
        if (vComplain != null) vComplain.setOnClickListener(this);
        View vConsult = view.findViewById(R.id.itav_home_consult);
        if (vConsult != null) vConsult.setOnClickListener(this);
        View vConsultOrComplain = view.findViewById(R.id.itav_home_consult_or_complain);
        if (vConsultOrComplain != null) vConsultOrComplain.setOnClickListener(this);
        // The flag is cleared and saved before the dialog shows, so the first-use image appears
        // only once even if the screen is recreated.
        if (BaseConfig.isFirstUse) {
            BaseConfig.isFirstUse = false;
            BaseConfig.save();
            showIndicator();
        }
        // The city name request runs on a pool thread, and its result is handled on the UI thread
        // because the handler touches views and shared preferences.
        ThreadManager.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                final Response res = UserReq.getCityName("CityName");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A null response or a non-zero code falls back to the location
                            // service to find the city.
                            if (res == null || res.getCode() != 0) {
                                LocationService.getInstance(UIUtils.getContext()).registerLocationEvent(new OnLDLocationEvent() {

                                    @Override
                                    public String getKey() {
                                        // The class name is the key under which this listener is
                                        // registered, and the same key removes it.
                                        return HomeFragment.class.getName();
                                    }

                                    @Override
                                    public double[] transLocation(Location location) {
                                        return null;
                                    }

                                    @Override
                                    public void onLoctionListener(Location location) {
                                        // Unregisters on the first fix, so only one location is
                                        // used per view creation.
                                        LocationService.getInstance(UIUtils.getContext())
                                                .unregisterLocationEvent(this.getKey());
                                        if (WEATHER_ENABLE) { //获取城市天气

                                            // The city name comes from the location's extras.
                                            // Without extras, a "city" key or a non-empty value,
                                            // no lookup happens.
                                            Bundle extras = location.getExtras();
                                            if (null != extras) {
                                                if (extras.containsKey("city")) {
                                                    String city = extras.getString("city");
                                                    if (!TextUtils.isEmpty(city)) {
                                                        // Drops the final character before the database
                                                        // lookup, so a one-character name becomes empty and
                                                        // will not match.
                                                        city = city.substring(0, city.length() - 1);
                                                        setCityCodeByName(city);
                                                    }
                                                }
                                            }
                                        }

                                    }

                                });
                            } else {
                                // The response data is parsed as a flat JSON string map, and the
                                // name is read from its CITYNAME key; a parse failure or null map
                                // is caught and logged below.
                                Map<String, String> map = CommonUtil.getGson()
                                        .fromJson(res.getData(), new TypeToken<Map<String, String>>() {
                                        }
                                                .getType());
                                String cityName = map.get("CITYNAME");
                                if (WEATHER_ENABLE) {
                                    setCityCodeByName(cityName);
                                } else {
                                    SharedPreferences sp = UIUtils.getContext().getSharedPreferences("city",
                                            Context.MODE_PRIVATE);
                                    String city_name = sp.getString("city_name", null);
                                    // With weather off, the view and cache are updated only when
                                    // the name differs from the cached one.
                                    if (!TextUtils.equals(cityName, city_name)) {
                                        mTvWeatherCity.setText(cityName);
                                        sp.edit().putString("city_name", cityName).apply();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLog.error(this.getClass(), e.getMessage(), e);
                        }
                    }

                });
            }

        });

        return view;
    }

    /** Doubles single quotes so a value can be placed inside a quoted SQL literal. */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Looks up the city code only when the name differs from the cached "city_name". A matching
     * cached name does nothing here, and an unknown name stores nothing. When the lookup succeeds,
     * the name and code are cached together and a weather request starts. It does not check
     * weatherState, so it can start a second request after initData has already started one.
     */
    final void setCityCodeByName(String cityName) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences("city", Context.MODE_PRIVATE);
        String city_name = sp.getString("city_name", null);
        if (!TextUtils.equals(cityName, city_name)) {
            // Queries the local city table by its NameCN column, using escapeSql so a quote in the
            // name does not end the literal.
            CityBean seqCode3 = new DBUtil<CityBean>(CityBean.class, AppPath.DB_DATA.toString())
                    .getBean(String.format("NameCN='%s'", escapeSql(cityName)));
            if (null != seqCode3) {
                String cityId = String.valueOf(seqCode3.getCityCode());
                sp.edit()
                        .putString("city_name", cityName)
                        .putString("city_code", cityId)
                        .apply();
                initWeatherData(cityName, cityId);
            }
        }
    }

    @Override
    protected boolean isShowRightMenu() {
        return true;
    }

    /**
     * Shows the first-use image in a full-screen dialog; a tap anywhere on it dismisses it.
     */
    private void showIndicator() {
        View iv = new View(UIUtils.getContext());
        iv.setBackgroundResource(R.drawable.img_home_first_user);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Full_Screen_NoAnimation);
        dialog.setContentView(iv);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // Weather loading starts only from UnLoad. Once a request is Loading or Complete, later
        // resumes do not repeat it. Its early exits break out of this block only, so the notice
        // below still loads.
        weather:
        if (weatherState == LoadState.UnLoad) {
            // The cached city from the same preferences file that setCityCodeByName writes.
            SharedPreferences sp = getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
            String city_name = sp.getString("city_name", null);
            // With weather off, the panel shows the cached city and today's date from the server
            // clock, or the phone clock when there is none. It is marked Complete so it is built
            // once.
            if (!WEATHER_ENABLE) {
                Date time = MApp.getServerDateOrMobileWhenNull();
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(time);
                mTvWeatherCity.setText(city_name);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 of the array is padding. For
                // example, Monday gives 2, which picks "一".
                mTvWeatherInfo.setText(String.format("%s\n星期%s",
                        Convert.toStr(time, "yyyy年MM月dd日"),
                        new String[]{"", "日", "一", "二", "三", "四", "五", "六"}[mCalendar.get(Calendar.DAY_OF_WEEK)]
                ));
                // Turns the panel's click off, since there is no weather screen to open.
                mLlWeather.setClickable(false);
                weatherState = LoadState.Complete;
                break weather;
            }
            String cityCode = null;
            // With no cached city, the name is taken from the view: its content description first,
            // and its text when that is empty or "stub".
            if (TextUtils.isEmpty(city_name)) {
                city_name = mTvWeatherCity.getContentDescription().toString().trim();
                if (TextUtils.isEmpty(city_name) || TextUtils.equals(city_name, "stub")) {
                    city_name = mTvWeatherCity.getText().toString().trim();
                }
                CityBean seqCode3 = new DBUtil<CityBean>(CityBean.class, AppPath.DB_DATA.toString())
                        .getBean(String.format("NameCN='%s'", escapeSql(city_name)));
                if (null == seqCode3) {
                    // With no matching city the panel shows an error text and stays UnLoad, so the
                    // next resume tries the lookup again.
                    mTvWeatherInfo.setText("当前城市名找不到对应的城市编码");
                    mLlWeather.setClickable(false);
                    break weather;
                } else {
                    cityCode = String.valueOf(seqCode3.getCityCode());
                }
            } else {
                // A cached name normally has its code cached beside it; the database is queried
                // only when that code is missing.
                cityCode = sp.getString("city_code", null);
                if (TextUtils.isEmpty(cityCode)) {
                    CityBean seqCode3 = new DBUtil<CityBean>(CityBean.class, AppPath.DB_DATA.toString())
                            .getBean(String.format("NameCN='%s'", escapeSql(city_name)));
                    if (null == seqCode3) {
                        mTvWeatherInfo.setText("当前城市名找不到对应的城市编码");
                        mLlWeather.setClickable(false);
                        break weather;
                    } else {
                        cityCode = String.valueOf(seqCode3.getCityCode());
                    }
                }
            }
            // Sets weatherState to Loading, so later resumes skip this block until the app
            // recreates the fragment.
            initWeatherData(city_name, cityCode);
        }
        if (HOME_SHOW_FIRST_NOTICE) {
            if (noticeState == LoadState.UnLoad) {
                initNoticeData();
            }
        }
    }

    /**
     * Fetches the newest notice on the long pool and shows its detail on the main thread. An empty
     * or null result removes the notice click listener, so the default text is left untappable.
     * Both outcomes end in Complete, so each view loads the notice at most once.
     */
    private void initNoticeData() {
        // Marked before the thread starts so a resume that comes before the reply does not queue a
        // second request.
        noticeState = LoadState.Loading;
        ThreadManager.getLongPool().execute(new Runnable() {
            public void run() {
                final ArrayList<NoticeBean> notice = NoticeReq.getNotice(-1, 1, 1, false);
                UIUtils.runInMainThread(new Runnable() {
                    public void run() {
                        if (notice == null || notice.isEmpty()) {
                            mTvNotice.setOnClickListener(null);
                        } else {
                            NoticeBean bean = notice.get(0);
                            if (bean != null) {
                                if (mTvNotice != null) {
                                    mTvNotice.setText(bean.getDetail());
                                }
                            }
                        }
                        noticeState = LoadState.Complete;
                    }
                });
            }
        });
    }

    /**
     * Records the code for onClick, makes the panel clickable and shows the loading text. A
     * content description other than empty or "stub" is a fixed title, and then the city name is
     * not written over it. Each of the three callbacks goes through setWeather.
     */
    private void initWeatherData(String city_name, String cityCode) {
        mCityCode = cityCode;
        mLlWeather.setClickable(true);
        weatherState = LoadState.Loading;
        mTvWeatherInfo.setText("正在加载");
        String titleContent = mTvWeatherCity.getContentDescription().toString().trim();
        if (TextUtils.isEmpty(titleContent) || TextUtils.equals(titleContent, "stub")) {
            mTvWeatherCity.setText(city_name);
        }
        WeatherUtil.requestWeatherData(getParent(), cityCode, new ResponseData() {
            /**有更新数据了*/

            @Override
            public void getNewData(WeatherBean bean) {
                setWeather(bean);
            }

            /**虽然有失败信息,但是因为本地有缓存,所以可以继续使用*/

            @Override
            public void getOldDataWithError(WeatherBean bean) {
                setWeather(bean);
            }

            /**没有数据*/

            @Override
            public void noDataWithError() {
                // setWeather ignores null, so with no data the loading text stays and weatherState
                // stays Loading.
                setWeather(null);
            }
        });
    }

    /**
     * Needs both the c and f parts of the bean and uses only the first f1 entry. An empty fa falls
     * back to fb and shows the single temperature fd; otherwise fc and fd are shown as high and
     * low. The date comes from the phone clock here, unlike the server-time date in initData.
     */
    final void setWeather(final WeatherBean bean) {
        if (null != bean) {
            if (null != bean.getC() && null != bean.getF()) {
                // Posted to the UI thread because the weather callbacks may arrive on another
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WeatherBean.F.F1 info = bean.getF().f1.get(0);
                        String weatherC = info.fa;
                        Calendar mCalendar = Calendar.getInstance();
                        if (TextUtils.isEmpty(weatherC)) {
                            weatherC = info.fb;
                            mTvWeatherInfo.setText(String.format("%s  温度%s℃\n%s  星期%s",
                                    WeatherBean.codeAtmosphere(weatherC),
                                    info.fd,
                                    Convert.toStr(mCalendar.getTime(), "yyyy年MM月dd日"),
                                    new String[]{"", "日", "一", "二", "三", "四", "五", "六"}[mCalendar.get(Calendar.DAY_OF_WEEK)]
                            ));
                        } else {
                            mTvWeatherInfo.setText(String.format("%s  高温%s℃/低温%s℃\n%s  星期%s",
                                    WeatherBean.codeAtmosphere(weatherC),
                                    info.fc,
                                    info.fd,
                                    Convert.toStr(mCalendar.getTime(), "yyyy年MM月dd日"),
                                    new String[]{"", "日", "一", "二", "三", "四", "五", "六"}[mCalendar.get(Calendar.DAY_OF_WEEK)]
                            ));
                        }
                        // The icon follows the same code used for the text, fa or, when that is
                        // empty, fb.
                        int dr = WeatherBean.codeWeatherPhoto(weatherC);
                        Drawable drawable = getResources().getDrawable(dr);
                        mTvWeatherCity.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        // Complete is set only after a bean with data is shown.
                        weatherState = LoadState.Complete;
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Tile cases build an intent and break to the shared startActivity below. The notice and
        // default cases return early because they build none.
        switch (view.getId()) {
            case R.id.itav_home_report: // 事件上报
                if (MyUserConfig.isAnonymousLogin) {

                }
                intent = new Intent();
                // The report screen is named by a class name held in a string resource, not by a
                // class reference.
                intent.setClassName(getActivity(), getString(R.string.activity_report_classname));
                break;
            case R.id.itav_home_complain: // 我要投诉
                if (MyUserConfig.isAnonymousLogin) {

                }
                intent = new Intent(getActivity(), ComplainActivity.class);
                break;
            case R.id.itav_home_consult: // 在线咨询
                if (MyUserConfig.isAnonymousLogin) {

                }
                intent = new Intent(getActivity(), ConsultActivity.class);
                break;
            case R.id.itav_home_consult_or_complain: // 我要反映
                if (MyUserConfig.isAnonymousLogin) {

                }
                intent = new Intent(getActivity(), ConsultComplainActivity.class);
                break;
            case R.id.ll_home_weather: // 天气
                intent = new Intent(getActivity(), WeatherActivity.class);
                // Read on the weather screen under "cityCode"; it is null if the panel is tapped
                // before initWeatherData has run.
                intent.putExtra("cityCode", mCityCode);
                break;
            case R.id.tv_home_notice:
                ((MainActivity) getActivity()).mHolderLeft.openTab(TabsUtil.sTabIndexNotice);
                return;
            default:
                super.onClick(view);
                return;
        }
        startActivity(intent);
    }

    enum LoadState {
        UnLoad, Loading, Complete
    }

}
