/*
 * Shows the help page in a WebView with JavaScript enabled, keeps link navigation inside the
 * WebView and drives a progress bar from load progress. The options menu's first item, retitled to
 * a refresh label, reloads the page. onDestroy detaches and destroys the WebView.
 */
package com.qualelin.ma.model.app.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qualelin.ma.model.app.base.config.BaseConfig;

public class HelpActivity extends Activity {

    ProgressBar mPbProgress;
    private WebView mWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_more_activity_help);
        mWeb = (WebView) findViewById(R.id.model_more_activity_help_wv_help);
        mPbProgress = (ProgressBar) findViewById(R.id.model_more_activity_help_pb_progress);
        // The page is BaseConfig.server (ending in "/") followed by "Html/index.html".
        mWeb.loadUrl(BaseConfig.server+"Html/index.html");
        mWeb.getSettings().setJavaScriptEnabled(true);
        // Loading each clicked URL in the same view and returning true keeps navigation inside
        // this WebView instead of handing links to another app.
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a reload or a
                // followed link brings it back.
                if (newProgress == 100) {
                    mPbProgress.setVisibility(View.GONE);
                } else {
                    if (mPbProgress.getVisibility() == View.GONE)
                        mPbProgress.setVisibility(View.VISIBLE);
                    mPbProgress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.base_menu_ok, menu);
        // Reuses the shared OK menu and retitles its first item with a Chinese "refresh" label;
        // selecting it reloads the page.
        menu.getItem(0).setTitle("刷新");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.base_menu_action_ok) {
            mWeb.reload();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeb.freeMemory();
        ((ViewGroup) mWeb.getParent()).removeView(mWeb);
        mWeb.destroy();
    }
}
