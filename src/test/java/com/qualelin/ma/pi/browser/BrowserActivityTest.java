package com.qualelin.ma.pi.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.qualelin.ma.pi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A23 browser: showURL opens the page in the web view; the page's confirm is put to the user; back walks the history, then closes. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Before
    public void setUp() throws Exception {
        com.qualelin.ma.pi.PiSteps.initApp(); // the start-up that the welcome screen runs before any screen
    }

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

    @Test
    public void pageConfirmAsksTheUserAndBackWalksTheHistory() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.showURL(from, "http://www.inspect.example/newview/static/notice.jsp", "公告");
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView inner = (android.webkit.WebView) ((ViewGroup) a.findViewById(R.id.x5WebView)).getChildAt(0);
        android.webkit.JsResult result = new android.webkit.JsResult(r -> { });
        assertTrue(shadowOf(inner).getWebChromeClient().onJsConfirm(inner, "", "确认提交?", result));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认提交?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        shadowOf(inner).setCanGoBack(true);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
    }
}
