/*
 * A WebView that draws charts from HTML templates and serializes page loads and showChart script
 * calls through a FIFO queue, so each action starts only after the previous one completes.
 * showChart either runs its script at once or queues it. When the chart type changes, it drops
 * pending work, starts or queues a page load, and queues the script after it. The page-finish
 * callbacks call actionOnPageFinished, which records curType from the file name and pops the next
 * action; evaluateJavascript's callback pops the next one too. isLoading, runnableList and
 * curLDChartRunnable are the shared state that decides between running now and queuing.
 */
package com.qualelin.ma.model.app.ldview.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.app.tool.GestureDetector;
import com.qualelin.ma.model.javatool.common.KVMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 统计图
 */
public class LDChart extends WebView implements GestureDetector.OnGestureListener {
	/**
	 * Pending actions in run order; popRunnable takes from index 0 and new work is appended at the
	 * end.
	 */
	List<LDChartRunnable> runnableList;

	private WebViewClient webViewClient;
	/** 正在加载 */
	volatile Boolean isLoading = false;
	/**
	 * When true, file URLs are built from class resources and loaded as data instead of being
	 * loaded directly.
	 */
	private boolean loadHtmlByClass = true;
	private ChartType curType = ChartType.Demo;
	/**
	 * Marker in each chart template; the chart scripts are inserted right after the first
	 * occurrence.
	 */
	final private String script = "<script type=\"text/javascript\">";

	public LDChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChart();
	}

	public LDChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChart();
	}

	public LDChart(Context context) {
		super(context);
		initChart();
	}

	@SuppressWarnings("deprecation")
	private void initChart() {
		runnableList = Collections.synchronizedList(new ArrayList<LDChartRunnable>());
		this.setBackgroundColor(0);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setSoundEffectsEnabled(false);
		WebSettings settings = this.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("utf-8");
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.requestFocus();
		mGestureDetector = new GestureDetector(this);
		webViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isLoading = true;
				// A load that did not come from the queue gets a TYPE_LOAD entry here, so the
				// finish callbacks have something to match against getUrl.
				if (curLDChartRunnable == null) {
					curLDChartRunnable = getRunnableLoad(LDChart.this.getUrl());
				}
				AppLog.test(LDChart.class, "[onPageStarted]" + LDChart.this.getUrl());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only a pending load of the same URL counts as finished, so a running script or a
				// stale load never advances the queue.
				if (curLDChartRunnable != null && curLDChartRunnable.getType() == LDChartRunnable.TYPE_LOAD) {
					if (curLDChartRunnable.getUrlOrJs().equals(LDChart.this.getUrl())) {
						actionOnPageFinished(LDChart.this.getUrl());
					}
				}
			}


			@Override
			public void onPageCommitVisible(WebView view, String url) {
				super.onPageCommitVisible(view, url);
				// Whichever finish callback fires first pops the queue. Afterwards
				// curLDChartRunnable is null or the next action, so the second callback matches
				// only if that action loads the same URL.
				if (curLDChartRunnable != null && curLDChartRunnable.getType() == LDChartRunnable.TYPE_LOAD) {
					if (curLDChartRunnable.getUrlOrJs().equals(LDChart.this.getUrl())) {
						actionOnPageFinished(LDChart.this.getUrl());
					}
				}
			}
		};
		this.setWebViewClient(webViewClient);

		// curType starts as Demo, so this takes loadChart's equal-type branch: no page is loaded
		// and actionOnPageFinished(null) runs on the empty queue.
		loadChart(ChartType.Demo);
	}

	final void actionOnPageFinished(String url) {
		AppLog.test(LDChart.class, "[onPageFinished]" + url);
		if (url != null && url.startsWith("file")) {
			String typeStr = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
			try {
				curType = ChartType.valueOf(typeStr);
			} catch (Exception e) {
				AppLog.error(getClass(), "未知的统计图类型[" + typeStr + "]", e);
			}
			AppLog.test(LDChart.class, "[onPageFinished] ------curType[" + curType.name() + "]------");
		}
		isLoading = false;
		AppLog.test(LDChart.class, "[onPageFinished] ------runnableList.size()---" + runnableList.size() + "------");
		// Handing over to popRunnable is what chains queued actions after each page load.
		popRunnable();
	}

	final void popRunnable() {
		popRunnable(0);
	}

	/**
	 * A positive delay posts the next action to the view's handler; otherwise it runs
	 * synchronously on this call stack. An empty queue leaves the view idle with isLoading false.
	 */
	private void popRunnable(long delayedMillis) {
		curLDChartRunnable = null;
		if (runnableList.size() > 0) {
			curLDChartRunnable = runnableList.remove(0);
			if (delayedMillis > 0) {
				this.postDelayed(curLDChartRunnable, delayedMillis);
			} else {
				curLDChartRunnable.run();
			}
		} else {
			isLoading = false;
		}
	}

	private void loadChart(ChartType type) {
		// The matching page is treated as already shown, so the queue just advances.
		if (curType == type) {
			AppLog.test(LDChart.class, "[loadChart] ------curType == type------");
			actionOnPageFinished(null);
		} else {
			String url = "file:///android_asset/Chart/" + type.name() + ".html";
			AppLog.test(LDChart.class, "[loadChart] ------runnableList.size()---" + runnableList.size() + "------");
			// While anything is loading or queued, the load waits its turn; otherwise it starts
			// now and onPageStarted records it as current.
			if (isLoading || runnableList.size() > 0) {
				AppLog.test(LDChart.class, "[loadChart] ------add runnableList---" + url + "------");
				LDChartRunnable runnableLoad = getRunnableLoad(url);
				runnableList.add(runnableLoad);
			} else {

				AppLog.test(LDChart.class, "[loadChart] ------loadUrl---" + url + "------");
				isLoading = true;
				this.loadUrl(url);
			}
		}
	}

	private String getChartStyleJson(ChartStyle chartStyle) {
		Gson gson = CommonUtil.getGson();
		// A null style becomes the JavaScript literal null in the generated call.
		return chartStyle == null ? "null" : gson.toJson(chartStyle);
	}

	public void showChartLoading(ChartType type, ChartStyle chartStyle) {
		// The chart data argument is the JavaScript string literal 'Loading', not JSON.
		showChart(type, "'Loading'", getChartStyleJson(chartStyle));
	}

	public void showChart(ChartType type, ChartData chartData, ChartStyle chartStyle) {
		Gson gson = CommonUtil.getGson();
		showChart(type, chartData == null ? "null" : gson.toJson(chartData), getChartStyleJson(chartStyle));
	}

	private volatile String curShowChartData = "";

	private void showChart(ChartType type, String chartData, String chartStyle) {
		// For example, data {"a":1} with no style gives showChart({"a":1}, null);
		String js = "showChart(" + chartData + ", " + chartStyle + ");";
		AppLog.test(LDChart.class, "[showChart] ------js---" + js + "------");
		if (curType != type) {
			// Resetting the last script lets the same call run again on the newly loaded page.
			curShowChartData = "";
			AppLog.test(LDChart.class, "[showChart] ------curType["+curType.name()+"]---type["+type.name()+"]------");
			runnableList.clear(); // 清空正在等待执行的动作
			loadChart(type);
			// Added after loadChart, so the script runs only once the new page finishes and pops
			// it.
			runnableList.add(getRunnableJS(js));
		} else {
			// This skips a redraw when the script equals the last one invoked.
			if (js.equals(curShowChartData)) {
				AppLog.test(LDChart.class, "[showChart] ------当前显示内容一致,不需要刷新------");
			} else {
				if (isLoading || runnableList.size() > 0) {
					AppLog.test(LDChart.class, "[showChart] ------加入等待执行的队列------");
					// 如果队列中有本函数要做的事,则删除.
					for (int i = 0, size = runnableList.size(); i < size; i++) {
						LDChartRunnable runable = runnableList.get(i);
						if (runable.getUrlOrJs().equalsIgnoreCase(js)) {
							AppLog.test(LDChart.class, "[showChart] ------移除重复的操作[" + runable.getUrlOrJs() + "]-----");
							runnableList.remove(runable);
							size--;
							i--;
						}
					}
					runnableList.add(getRunnableJS(js));
				} else {
					invokeJS(js);
				}
			}
		}
	}


	/**
	 * The URL last passed to loadUrl. getUrl prefers it, so the finish callbacks compare and parse
	 * that URL even when the content was loaded as data.
	 */
	private String realUrl;
	@Override
	@ViewDebug.ExportedProperty(category = "webview")
	public String getUrl() {
		String url = null;
		if (realUrl != null) {
			url = realUrl;
		} else {
			url = super.getUrl();
		}
		return url;
	}

	@Override
	public void loadUrl(String url) {
		String curUrl = getUrl();
		AppLog.test(LDChart.class, "[loadUrl] ------url---" + url + "------");
		AppLog.test(LDChart.class, "[loadUrl] ------curUrl---" + curUrl + "------");
		// Asking for the URL already shown does not reload; the page is treated as finished at
		// once.
		if (curUrl != null && url.equalsIgnoreCase(curUrl)) {
			actionOnPageFinished(url);
		} else {
			realUrl = url;
			// The page is the template with common.css appended as a style block. LDChart.js and
			// then ichart.1.2.min.js are spliced in after the first script tag.
			if (url.startsWith("file") && loadHtmlByClass) {
				String fileName = url.substring(url.lastIndexOf("/")+1);
				StringBuilder html = new StringBuilder();
				html.append(getHtml(fileName));
				html.append(getHtml("common.css"));
				String css = getHtml("LDChart.js");
				String file = getHtml("ichart.1.2.min.js");
				html.insert(html.indexOf(script) + script.length(), css + file);

				loadDataWithBaseURL(LDChart.class.getPackage().getName(), html.toString(), "text/html", "utf-8", null);
			} else {
				super.loadUrl(url);
			}
		}
	}

	/**
	 * Static, so it is shared by all instances; it is keyed by file name, and .css entries are
	 * stored already wrapped in a style tag.
	 */
	private static KVMap<String, String> htmlCache = new KVMap<>();

	private String getHtml(String fileName) {
		String content = "";
		if (htmlCache.containsKey(fileName)) {
			content = htmlCache.get(fileName);
		} else {
			content = FileTool.getClassResource(LDChart.class, "html/"+fileName);
			if (fileName.endsWith(".css")) {
				content = "<style type=\"text/css\">" + content + "</style>";
			}
			htmlCache.put(fileName, content);
		}
		return content;
	}

	/**
	 * The action now in progress, or null when idle; the finish callbacks use it to decide whether
	 * to advance.
	 */
	volatile LDChartRunnable curLDChartRunnable;
	final LDChartRunnable getRunnableLoad(String url) {
		return new LDChartRunnable(LDChartRunnable.TYPE_LOAD, url);
	}

	private LDChartRunnable getRunnableJS(String js) {
		return new LDChartRunnable(LDChartRunnable.TYPE_JS, js);
	}

	private void invokeJS(String js) {
		// Recorded before running, so showChart can skip an identical repeat.
		curShowChartData = js;
		AppLog.test(LDChart.class, "[invokeJS] ------js---" + js + "------");
		// 4.4之前用loadUrl加载js方法.4.4之后用evaluateJavascript加载js方法.
		if (Build.VERSION.SDK_INT >= 19) {
			// 4.4之后的才有此方法.
			this.evaluateJavascript(js, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					AppLog.test(LDChart.class, "[onReceiveValue] ------runnableList.size()---" + runnableList.size() + "------");
					// Script completion is the signal to start the next queued action.
					popRunnable();
				}
			});
		} else {
			AppLog.error(LDChart.class, "------invokeJS---low ver------", null);
			// Without evaluateJavascript, the script goes through the overridden loadUrl as a
			// javascript: URL. Because there is no completion signal, the next action is posted
			// after a fixed 500 ms.
			String url = "javascript:" + js;
			isLoading = true;
			loadUrl(url);
			popRunnable(500);
		}
	}

	/**
	 * Drops pending actions, detaches from the parent if there is one, and destroys the WebView.
	 */
	public void release() {
		runnableList.clear();
		ViewParent parent = getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(this);
		}
		destroy();
	}


	// -------------------------------- 是否为正方形(等宽高) -----------------------------
	private boolean isSquare;  // 表是否为正方形(width=height)

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isSquare) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else {
			// Example: specs of 1080 by 600 measure 1080x600. Width exceeds height, so a 600
			// EXACTLY spec is passed for both dimensions, giving 600x600. A narrower width is used
			// as is.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
			int childWidthSize = getMeasuredWidth();
			int childHeightSize = getMeasuredHeight();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
			if (childWidthSize > childHeightSize) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
					MeasureSpec.EXACTLY);
			}

			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

	// ------------------------------------- 增加点击事件 ---------------------------------------

	public interface OnChartClickListener {
		public void onChartClick(View view);
	}

	private OnChartClickListener onChartClickListener;
	private GestureDetector mGestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean onTouchEvent = false;
		// With a listener set on an enabled view, every touch goes to the detector and is
		// consumed, so the page itself gets no touches.
		if (this.isEnabled() && onChartClickListener != null) {
			mGestureDetector.onTouchEvent(event);
			onTouchEvent = true;
		} else {
			onTouchEvent = super.onTouchEvent(event);
		}
		return onTouchEvent;
	}

	public void setOnChartClickListener(OnChartClickListener listener) {
		this.onChartClickListener = listener;
	}

	@Override
	public void onDown(double[] xy) {
	}

	@Override
	public void onMultiDown(double[] xy1, double[] xy2) {
	}

	@Override
	public void onStartMove(double[] xy1, double[] xy2) {
	}

	@Override
	public void onStartScale(double S, double[] xy1, double[] xy2) {
	}

	@Override
	public void onMoving(double[] xy1, double[] xy2) {
	}

	@Override
	public void onScaling(double percent, double[] xy1, double[] xy2) {
	}

	@Override
	public void OnStopScale(double percent, double[] xy1, double[] xy2) {
	}

	@Override
	public void onStopMove(double[] xy1, double[] xy2) {
	}

	@Override
	public void onTap(double[] xy) {
		// Reached only through the detector, which is fed only while a listener is set.
		onChartClickListener.onChartClick(this);
	}

	@Override
	public void OnLongPress(double[] xy) {
	}

	public boolean isSquare() {
		return isSquare;
	}

	public void setSquare(boolean isSquare) {
		this.isSquare = isSquare;
	}

	public boolean isLoadHtmlByClass() {
		return loadHtmlByClass;
	}

	public void setLoadHtmlByClass(boolean loadHtmlByClass) {
		this.loadHtmlByClass = loadHtmlByClass;
	}

	/**
	 * An inner class, so run() acts on the owning chart's loadUrl and invokeJS.
	 */
	public class LDChartRunnable implements Runnable {
		public static final int TYPE_LOAD = 0;
		public static final int TYPE_JS = 1;
		private int type = TYPE_LOAD;
		private String urlOrJs;

		public LDChartRunnable(int type, String urlOrJs) {
			this.type = type;
			this.urlOrJs = urlOrJs;
		}

		@Override
		public void run() {
			// Cleared before dispatch: onPageStarted sets it again for a load, and on API 19 and
			// above it stays false while a script runs.
			isLoading = false;
			if (type == TYPE_LOAD) {
				loadUrl(urlOrJs);
			} else {
				invokeJS(urlOrJs);
			}
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUrlOrJs() {
			return urlOrJs;
		}

		public void setUrlOrJs(String urlOrJs) {
			this.urlOrJs = urlOrJs;
		}

	}
}
