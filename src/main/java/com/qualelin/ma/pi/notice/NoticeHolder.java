/*
 * Binds one notice to a list row. initView inflates the row layout and keeps its title, time,
 * department and content views, and refreshView fills them from the bound NoticeBean. Null text
 * fields are shown as empty strings, and the detail is rendered as HTML with remote images.
 */
package com.qualelin.ma.pi.notice;

import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.htmltextview.HtmlTextView;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.NoticeBean;

public class NoticeHolder extends BaseHolder<NoticeBean> {

    private TextView tvTitle;

    private TextView tvTime;

    private TextView tvSource;

    private HtmlTextView tvDetail;

    @Override
    protected View initView() {
        View v = UIUtils.inflate(R.layout.item_notice_list);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
        // The source text goes into the view with id tv_department.
        tvSource = (TextView) v.findViewById(R.id.tv_department);
        tvDetail = (HtmlTextView) v.findViewById(R.id.tv_content);
        return v;
    }

    @Override
    public void refreshView() {
        NoticeBean notice = getData();

        String title = notice.getTitle();
        tvTitle.setText(title == null ? "" : title);

        String source = notice.getInfoSrc();
        tvSource.setText(source == null ? "" : source);

        // Unlike the other fields there is no null check here, so getPublishTime() must return a
        // non-null date.
        String time = Convert.formatTimeStampString2(notice.getPublishTime().getTime(), false);
        tvTime.setText(time == null ? "" : time);

        String detail = notice.getFormatdetail();
        // An empty string is passed when there is no detail, and images in the HTML are fetched
        // through RemoteImageGetter.
        tvDetail.setHtmlFromString(detail == null ? "" : detail, new HtmlTextView.RemoteImageGetter());
    }
}
