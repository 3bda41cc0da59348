/* Stand-in for the X5 web view SDK's WebViewClient: the callbacks the app overrides, fed by WebView's system view. */
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
