/*
 * Shows the details of one news item, passed in the intent extras as a Serializable NewsBean under
 * KEY_NEW. onCreate binds the views, and init then fills the title, time, source and HTML body,
 * with inline img tags removed from the body. The pictures go to a separate area. A single picture
 * loads into one ImageView, with this activity as the loading and progress listener that drives
 * the pie progress view. Several pictures go into an auto-cycling slider.
 */
package com.qualelin.ma.pi.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelin.ma.ldview.sliderlayout.SliderLayout;
import com.qualelin.ma.ldview.sliderlayout.slidertype.DefaultSliderView;
import com.filippudak.ProgressPieView.ProgressPieView;
import com.qualelin.ma.model.app.ldview.htmltextview.HtmlTextView;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.base.beans.NewsBean;

/**
 * 公告消息详情
 */
public class NewDetailsActivity extends MyBaseActivity
		implements
			com.nostra13.universalimageloader.core.listener.ImageLoadingListener,
			com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {

	/**
	 * Callers must put the NewsBean under this extra key as a Serializable.
	 */
	public final static String KEY_NEW = "new_bean";

	/**
	 * Optional extra whose string replaces the screen title text when present.
	 */
	public final static String KEY_DETAIL_TITLE = "detailTitle";
	protected HtmlTextView mHtvContent;
	protected SliderLayout sliderLayout;
	private TextView mTvSource;
	protected TextView mTvTile;
	protected TextView mTvTime;

	//加载图片进度条
	protected ProgressPieView mProgressPieView;
	protected ImageView mIvImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_details);
		// initView must run first, because init uses every field it assigns.
		initView();
		init();
		setLeftArrowAsUp();
	}

	private void initView() {
		mTvTile = (TextView) findViewById(R.id.tv_new_title);
		mTvTime = (TextView) findViewById(R.id.tv_new_time);
		mTvSource = (TextView) findViewById(R.id.tv_new_department);
		mHtvContent = (HtmlTextView) findViewById(R.id.htv_new_details);
		mProgressPieView = (ProgressPieView) findViewById(R.id.ppv_new);
		mIvImg = (ImageView) findViewById(R.id.iv_new_img);
		sliderLayout = (SliderLayout) findViewById(R.id.slider);

		// Shows the percentage text inside the pie, which onProgressUpdate fills in.
		mProgressPieView.setShowText(true);
		mProgressPieView.setShowImage(false);
	}

	public void init() {
		// Any exception, such as a NullPointerException when the intent has no extras, is printed.
		// The screen then stays partly filled.
		try {
			Bundle bundle = this.getIntent().getExtras();
			NewsBean data = (NewsBean) bundle.getSerializable(KEY_NEW);
			//初始化内容
			if (data != null) {

				// mTvTitle is not declared in this class and is null-checked before use.
				if (mTvTitle != null && bundle.containsKey(NewDetailsActivity.KEY_DETAIL_TITLE)) {
					/** 使用传送过来的title */
					mTvTitle.setText(bundle.getString(KEY_DETAIL_TITLE));
				}

				// The content container is made visible only when a bean was passed.
				findViewById(R.id.rl_new_content).setVisibility(View.VISIBLE);
				String str = data.getTitle();
				// A null title hides the view; an empty string keeps it visible with no text.
				mTvTile.setVisibility(str == null ? View.GONE : View.VISIBLE);
				mTvTile.setText(str == null ? "" : str);

				// Formats the publish time with the pattern "yyyy-MM-dd HH:mm"; a null result
				// hides the time view.
				str = Convert.toStr(data.getPublishTime(), "yyyy-MM-dd HH:mm");
				mTvTime.setVisibility(str == null ? View.GONE : View.VISIBLE);
				mTvTime.setText(str == null ? "" : str);

				str = data.getInfoSrc();
				mTvSource.setVisibility(str == null ? View.GONE : View.VISIBLE);
				mTvSource.setText(str == null ? "" : str);// 来源部门

				str = data.getFormatdetail();
				// 正则匹配去掉所有图片链接
				str = str == null ? null : str.replaceAll("<img[^>]+src\\s*=\\s*['\\\"]([^'\\\"]+)['\\\"][^>]*>",
						"");
				mHtvContent.setVisibility(str == null ? View.GONE : View.VISIBLE);
				// RemoteImageGetter is passed for any images the HTML still references.
				mHtvContent.setHtmlFromString(str == null ? "" : str,
						new HtmlTextView.RemoteImageGetter());

				//图片
				String[] list = NewReq.getNewsAllPicUrl(data.getPic(), false);
				// With no pictures the slider is hidden and nothing is loaded.
				if (list == null || list.length == 0) {
					sliderLayout.setVisibility(View.GONE);
				} else if (list.length == 1) {// 只有一个图片显示
					mIvImg.setVisibility(View.VISIBLE);
					// Passing this twice registers the activity as both the loading listener and
					// the progress listener.
					ImageLoader.getInstance().displayImage(list[0], mIvImg, Options.getListOptions(), this, this);
				} else {
					findViewById(R.id.rl_new_img).setVisibility(View.VISIBLE);
					// Keeps three pages off-screen alongside the visible one.
					sliderLayout.setOffscreenPageLimit(3);
					for (String element : list) {
						DefaultSliderView abstractSliderView = new DefaultSliderView(this);
						abstractSliderView.image(element);
						sliderLayout.addSlider(abstractSliderView);
					}
					sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
					sliderLayout.startAutoCycle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingStarted(String img, View view) {
		mProgressPieView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String img, View view, FailReason failReason) {
		mProgressPieView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String img, View view, Bitmap loadedImage) {
		mProgressPieView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String img, View view) {
		mProgressPieView.setVisibility(View.GONE);
	}

	@Override
	public void onProgressUpdate(String img, View view, int current, int total) {
		// Integer percent: current 512 of total 2048 gives 25. A total of 0 throws
		// ArithmeticException.
		int progress = current * 100 / total;
		// At 100 the pie is hidden and its text turned off. Any lower value shows the pie with the
		// percentage as both progress and label.
		if (progress == 100) {
			mProgressPieView.setVisibility(View.GONE);
			mProgressPieView.setShowText(false);
		} else {
			mProgressPieView.setVisibility(View.VISIBLE);
			mProgressPieView.setProgress(current * 100 / total);
			mProgressPieView.setText(current * 100 / total + "%");
		}
	}
}
