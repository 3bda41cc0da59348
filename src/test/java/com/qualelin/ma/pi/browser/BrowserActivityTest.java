package com.qualelin.ma.pi.browser;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.qualelin.ma.pi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A23 browser: showURL opens the page in the web view; back without history closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void showsPageAndClosesOnBack() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://www.inspect.example/score/standard/integralDetail.htm?mobile=13900001111";
        BrowserActivity.showURL(from, url, "积分明细");
        Intent i = shadowOf(from).getNextStartedActivity();
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        X5WebView web = (X5WebView) a.findViewById(R.id.x5WebView);
        android.webkit.WebView inner = (android.webkit.WebView) ((ViewGroup) web).getChildAt(0);
        assertEquals(url, shadowOf(inner).getLastLoadedUrl());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyTitleOpensNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.showURL(from, "http://www.inspect.example/prize/prize.htm", "");
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
