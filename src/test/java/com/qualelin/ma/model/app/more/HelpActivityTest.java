package com.qualelin.ma.model.app.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.qualelin.ma.model.app.base.config.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B4: the server's help pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Test
    public void loadsTheHelpPageOfTheServer() {
        BaseConfig.server = "http://127.0.0.1:8080/SCMA/";
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView wv = (WebView) a.findViewById(R.id.model_more_activity_help_wv_help);
        assertEquals("http://127.0.0.1:8080/SCMA/Html/index.html", shadowOf(wv).getLastLoadedUrl());
    }
}
