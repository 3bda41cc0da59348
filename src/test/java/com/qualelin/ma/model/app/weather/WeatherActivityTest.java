package com.qualelin.ma.model.app.weather;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.weather.util.ACache;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B7: three-day forecast from the weather service; the last one is shown when it fails. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        BaseConfig.server = stubs.server.base();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private WeatherActivity open() throws Exception {
        Intent in = new Intent().putExtra(WeatherActivity.DATA_CITY_CODE, "101190401");
        final WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class, in).setup().get();
        final TextView city = (TextView) a.findViewById(R.id.tv_city);
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return city.getText().length() > 0 || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return a;
    }

    @Test
    public void showsTodayAndTheGridAndATappedDay() throws Exception {
        WeatherActivity a = open();
        assertEquals("苏州", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("多云", ((TextView) a.findViewById(R.id.tv_atmosphere)).getText().toString());
        assertEquals("今天", ((TextView) a.findViewById(R.id.tv_date_describe)).getText().toString());
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // a recycled row reports its own day
        android.view.View row0 = grid.getAdapter().getView(0, null, grid);
        android.view.View row2 = grid.getAdapter().getView(2, row0, grid);
        row2.findViewById(R.id.ll_weatherItme).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("后天", ((TextView) a.findViewById(R.id.tv_date_describe)).getText().toString());
        assertEquals("晴", ((TextView) a.findViewById(R.id.tv_atmosphere)).getText().toString());
    }

    @Test
    public void failedRequestShowsTheCachedForecast() throws Exception {
        open();
        stubs.backend.state.put("weather.fail", true);
        ShadowToast.reset();
        WeatherActivity a = open();
        assertEquals("请检查网络,更新最新数据", ShadowToast.getTextOfLatestToast());
        assertEquals("苏州", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void forecastJsonWithoutDaysIsRefused() {
        try {
            WeatherListJson.readJsonWeatherToday("{\"c\":{\"c3\":\"x\"},\"f\":{\"f0\":\"201709121100\",\"f1\":[]}}");
            throw new AssertionError("accepted");
        } catch (org.json.JSONException expected) {
        }
        assertEquals(null, ACache.get(RuntimeEnvironment.getApplication(), "none").getAsObject("Weather"));
    }

    @Test
    public void codesInWords() {
        assertEquals("雷阵雨", WeatherBean.codeAtmosphere("04"));
        assertEquals("霾", WeatherBean.codeAtmosphere("53"));
        assertEquals("", WeatherBean.codeAtmosphere("99"));
        assertEquals("西北风", WeatherBean.codeWindDirection("7"));
        assertEquals("11-12级", WeatherBean.codeWindPower("9"));
        assertEquals(R.drawable.model_weather_rain, WeatherBean.codeWeatherPhoto("08"));
    }
}
