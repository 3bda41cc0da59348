/*
 * Fills a record summary panel: description, main and sub type, address, report time and media
 * grids. initView inflates the layout into this view and must run before any field is used. The
 * given Activity is kept to open the map screen when the address is tapped and to set up the media
 * grids. Which media fill which grid depends on the record's message type.
 */
package com.qualelin.ma.model.app.rec.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.ITAView;
import com.qualelin.ma.model.app.map.MapActivity;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.bean.MediaUseType;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.ma.model.app.rec.enums.MsgType;
import com.qualelin.ma.model.app.tool.Convert;

import java.util.ArrayList;
import java.util.Date;

public class RecInfoView extends LinearLayout {

    private TextView mTvDesc;
    private TextView mTvMainType;
    private TextView mTvSubType;
    private ITAView mItavAddress;
    private ITAView mItavTime;
    private MediaOperateGrid gvMedias;
    Activity activity;

    public RecInfoView(Context context) {
        super(context);
    }

    public RecInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * bean must be non-null, and the click listener captures it for the map screen.
     */
    public void initView(Activity activity, final RecBean bean) {
        this.activity = activity;
        LayoutInflater.from(getContext()).inflate(R.layout.model_rec_detail_rec_info, this);
        // 描述
        mTvDesc = (TextView) findViewById(R.id.model_rec_detail_rec_info_tvDesc);
        // 大类
        mTvMainType = (TextView) findViewById(R.id.model_rec_detail_rec_info_tvMaintype);
        // 小类
        mTvSubType = (TextView) findViewById(R.id.model_rec_detail_rec_info_tvSubtype);
        // 地址
        mItavAddress = (ITAView) findViewById(R.id.model_rec_detail_rec_info_itavAddress);
        // 地址点击
        mItavAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the map in its show-location mode with the record attached, so the map can
                // place the record's location.
                intent.setClass(RecInfoView.this.activity, MapActivity.class);
                intent.putExtra("model", LDMapModel.ShowLocation.name());
                intent.putExtra("recBean", bean);
                RecInfoView.this.activity.startActivity(intent);
            }
        });
        // 时间
        mItavTime = (ITAView) findViewById(R.id.model_rec_detail_rec_info_itavTime);
        // 多媒体
        gvMedias = (MediaOperateGrid) findViewById(R.id.model_rec_detail_rec_info_gvMedias);

        // 赋值
        mTvDesc.setText(bean.getRecDesc());
        mTvMainType.setText(bean.getMainTypeName());
        mItavAddress.setTopLeftText(bean.getAddress());
        mTvSubType.setText(bean.getSubTypeName());
        // The report time falls back to the creation time. If both are null, getTime throws.
        Date reportTime = bean.getReportTime() == null ? bean.getCreateTime() : bean.getReportTime();
        // A fixed suffix word is appended after the formatted time.
        mItavTime.setTopLeftText(Convert.formatTimeStampString(activity, reportTime.getTime(), false) + "上报");

        int msgTypeID = bean.getMsgTypeID();
        // The deal grid is looked up by id and may be absent from the layout, in which case it is
        // null.
        View gvDeal = (MediaOperateGrid) findViewById(R.id.model_rec_detail_rec_info_gvMedias_deal);
        // For deal reports with a deal grid, the main grid shows pre-deal uploads. The second grid
        // and both captions become visible only when after-deal uploads exist.
        if (msgTypeID == MsgType.Report_Deal.type() && gvDeal != null) {
            gvMedias.initGrid(this.activity, bean.getUpMediaList(MediaUseType.Deal_Pre), new MediaDLRule(-1,
                    MediaOwnerType.REC, ""), null, false);
            ArrayList<MediaBean> upMediaList = bean.getUpMediaList(MediaUseType.Deal_Aft);
            if (upMediaList != null && !upMediaList.isEmpty()) {
                findViewById(R.id.model_rec_tv_report_dealbefor).setVisibility(VISIBLE);
                findViewById(R.id.model_rec_tv_report_dealafter).setVisibility(VISIBLE);
                gvDeal.setVisibility(VISIBLE);
                ((MediaOperateGrid) gvDeal).initGrid(this.activity, upMediaList, new MediaDLRule(-1,
                        MediaOwnerType.REC, ""), null, false);
            }
        } else if (msgTypeID == MsgType.Report_Check.type() || msgTypeID == MsgType.Report_Verify.type()) {
            // Check and verify reports show the downloaded media list instead of uploads.
            gvMedias.initGrid(this.activity, bean.getDownMediaList(), new MediaDLRule(-1, MediaOwnerType.REC, ""),
                    null, false);
        } else {

            // Other types prefer the downloaded media and fall back to normal uploads when that
            // list is null or empty.
            ArrayList<MediaBean> datas = bean.getDownMediaList();
            datas = datas == null || datas.isEmpty() ? bean.getUpMediaList(MediaUseType.Normal) : datas;
            gvMedias.initGrid(this.activity, datas, new MediaDLRule(-1, MediaOwnerType.REC, ""), null, false);
        }
    }
}
