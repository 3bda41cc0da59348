/*
 * Shows one web page inside an in-app X5WebView. The page's URL and title arrive as intent extras.
 * showURL builds the intent, and onCreate checks the URL, inflates the layout and posts init. init
 * wires link, dialog and progress callbacks into the web view, then loads the page. Back presses
 * step through the web history before leaving, and onDestroy releases the web view.
 */
package com.qualelin.ma.pi.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URL;

public class BrowserActivity extends MyBaseActivity {

	/**
	 * Extra keys shared by showURL, which writes them, and by onCreate and initActionBar, which
	 * read them.
	 */
	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";
	private X5WebView mWebView;
	ProgressBar mPageLoadingProgressBar;
	/**
	 * Set only when parsing succeeds in onCreate, because a parse failure finishes the activity,
	 * so init can rely on it being non-null.
	 */
	private URL mIntentUrl;

	/**
	 * Passes requestCode 0, which makes the four-argument overload use plain startActivity.
	 */
	public static void showURL(Activity context, String url, String title) {
		showURL(context, url, title, 0);
	}

	public static void showURL(Activity context, String url, String title, int requestCode) {
		// Both url and title must be non-empty; otherwise nothing is launched and the caller gets
		// no signal.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
			Intent i = new Intent(context, BrowserActivity.class);
			i.putExtra(KEY_URL, url);
			i.putExtra(KEY_TITLE, title);
			// 0 means no result is wanted, so a caller needing onActivityResult must pass a
			// non-zero code.
			if (requestCode == 0) {
				context.startActivity(i);
			} else {
				context.startActivityForResult(i, requestCode);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		Intent intent = getIntent();
		// Only the URL extra is required here; the title is read later in initActionBar without a
		// check.
		if (intent == null || !intent.hasExtra(KEY_URL)) {
			finish();
			return;
		}
		try {
			mIntentUrl = new URL(intent.getStringExtra(KEY_URL));
		} catch (Exception e) {
			finish();
			return;
		}
		// Any exception from setting the flag is swallowed, so the page still opens without forced
		// hardware acceleration.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
		}
		setContentView(R.layout.activity_browser);
		// Posting defers init to a later pass of the main looper, so onCreate returns before the
		// web view is configured and loaded.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});

	}

	@Override
	protected void initActionBar(TextView tvTitle, TextView tvRightFirst, TextView tvRightSecond) {
		setLeftArrowAsUp();
		Intent intent = getIntent();
		// Writes the title into the inherited mTvTitle field rather than the tvTitle parameter.
		mTvTitle.setText(intent.getStringExtra(KEY_TITLE));
	}

	final void init() {
		mWebView = (X5WebView) findViewById(R.id.x5WebView);
		mWebView.setWebViewClient(new WebViewClient() {
			// Returning false lets the web view load every navigated link itself instead of
			// handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setTitle(view.getTitle());
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
				builder.setTitle("确定?");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value re-shows it if hidden and sets the
				// value: for example, 40 shows the bar at 40 of 100.
				if(newProgress==100){
					mPageLoadingProgressBar
				.setVisibility(View.GONE);
				}
				else{
					if(mPageLoadingProgressBar
							.getVisibility()==View.GONE){
						mPageLoadingProgressBar
						.setVisibility(View.VISIBLE);
					}
				mPageLoadingProgressBar
				.setProgress(newProgress);
				}
				
			}

		});
		mWebView.loadUrl(mIntentUrl.toString());
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// 100 matches the 0–100 range that onProgressChanged reports.
		mPageLoadingProgressBar
		.setMax(100);
		mPageLoadingProgressBar
		.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
	}
	
	@Override
	public void onBackPressed(){
		// The null check covers the case where onCreate finished early and init never ran.
		if(mWebView != null && mWebView.canGoBack()){
			mWebView.goBack();
		}
		else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy(){
		if(mWebView !=null){
			// Destroying the web view before super.onDestroy frees its resources while the
			// activity is still valid.
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
