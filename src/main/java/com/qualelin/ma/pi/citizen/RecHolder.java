/*
 * Binds one citizen report into a list row: reporter name and avatar, time, description, state,
 * media grid, type, address and finish reply. Tapping the address opens MapActivityPi centered on
 * the report's coordinates. Avatars load through a single class-wide ImageLoader that
 * getRecReporterHeadLoader builds on first use.
 */
package com.qualelin.ma.pi.citizen;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.ITAView;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.rec.holder.BaseRecHolder;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.map.MapActivityPi;
import com.qualelin.ma.pi.usercenter.UserReq;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecHolder extends BaseRecHolder<RecBeanPI> implements View.OnClickListener
{
    protected View ivArrow;
    protected ImageView ivAvatar;
    protected TextView tvName;
    protected TextView tvType;
    protected TextView tvTime;
    protected TextView tvReplayDesc;

    protected TextView tvDesc;
    protected TextView tvState;
    protected ITAView itavAddres;
    protected MediaOperateGrid gvMedia;
    /**
     * Set on each refreshView; onClick reads its coordinates, so a tap always refers to the report
     * bound last.
     */
    public RecBeanPI data;
    /**
     * Shared by every RecHolder and created once by getRecReporterHeadLoader.
     */
    protected static ImageLoader loader;

    public RecHolder(Activity context)
    {
        super(context, 1);
    }

    @Override
    protected View initView()
    {
        View conView = UIUtils.inflate(R.layout.item_citizen_rec_list);
        ivAvatar = (ImageView) conView.findViewById(R.id.iv_avatar);
        tvName = (TextView) conView.findViewById(R.id.tv_name);
        tvType = (TextView) conView.findViewById(R.id.tv_type);
        tvTime = (TextView) conView.findViewById(R.id.tv_time);
        tvReplayDesc = (TextView) conView.findViewById(R.id.tv_replay_desc);
        tvDesc = (TextView) conView.findViewById(R.id.tv_desc);
        ivArrow = conView.findViewById(R.id.iv_arrow);
        tvState = (TextView) conView.findViewById(R.id.tv_state);
        itavAddres = (ITAView) conView.findViewById(R.id.itav_address);
        gvMedia = (MediaOperateGrid) conView.findViewById(R.id.gv_media);
        // The grid starts with an empty list; refreshView swaps in each report's media.
        gvMedia.initGrid((Activity) getContext(), new ArrayList<MediaBean>(), new MediaDLRule(MediaOwnerType.PIREC),
                null, false);
        return conView;
    }

    @Override
    public void refreshView()
    {
        data = getData();
        if (data != null)
        {
            // The default avatar is set first so a reused row never keeps the previous reporter's
            // image while a new one loads.
            ivAvatar.setImageResource(R.drawable.ic_usercenter_avatar_defualt);
            String name = data.getReporterName();
            // The reporter is treated as a guest in any of these cases: the anonymous name, either
            // of two fixed mobile strings, or an empty mobile. A guest gets a fixed label and a
            // local head image, with no network load.
            if (TextUtils.equals("匿名用户", name) ||
                    "11111111111".equals(data.getReporterMobile()) ||
                    "10000000000".equals(data.getReporterMobile()) ||
                    TextUtils.isEmpty(data.getReporterMobile()))
            {
                tvName.setText("游客");
                ivAvatar.setImageResource(R.drawable.ic_rec_head_default);
            }
            else
            {
                tvName.setText(name == null ? "" : name);
                // The avatar URL is derived from the reporter's mobile, so the same mobile always
                // shares one cached image.
                String url = UserReq.getHeadMediaUrlByMobile(data.getReporterMobile(), false);
                getRecReporterHeadLoader().displayImage(url, ivAvatar);
            }
            Date recTime = data.getReportTime();
            // A null time leaves tvTime untouched, so a reused row keeps its previous text.
            if (recTime != null)
            {
                String newString = Convert.formatTimeStampString2(recTime.getTime(), false);
                tvTime.setText(newString);
            }
            String recContent = data.getRecDesc();
            tvDesc.setText(recContent == null ? "" : recContent);
            String stateName = data.getReportState().getName();
            tvState.setText(stateName);
            List<MediaBean> mediaS = data.getMedias();
            if (mediaS != null && !mediaS.isEmpty())
            {
                gvMedia.setVisibility(View.VISIBLE);
                // The cast requires getMedias to return an ArrayList; any other List type throws
                // ClassCastException here.
                gvMedia.setMediaList((ArrayList<MediaBean>) mediaS);
            }
            else
            {
                gvMedia.setVisibility(View.GONE);
            }
            // Type ID 1 shows the rec type name and, when present, the address. Every other ID
            // shows the report type name and hides the address.
            if (data.getReportTypeID() == 1)
            {
                tvType.setText(data.getRecTypeName());
                String address = data.getAddress();
                if (TextUtils.isEmpty(address))
                {
                    itavAddres.setVisibility(View.GONE);
                }
                else
                {
                    itavAddres.setVisibility(View.VISIBLE);
                    itavAddres.setTopLeftText(address);
                    itavAddres.measure(itavAddres.getMeasuredWidthAndState(), itavAddres.getMeasuredHeightAndState());
                    // The click listener is attached only when the address is visible, which is
                    // the only case onClick can handle.
                    itavAddres.setOnClickListener(this);
                }
            }
            else
            {
                tvType.setText(data.getReportTypeName());
                itavAddres.setVisibility(View.GONE);
            }
            String finishReply = data.getFinishReply();
            if (TextUtils.isEmpty(finishReply))
            {
                tvReplayDesc.setVisibility(View.GONE);
            }
            else
            {
                tvReplayDesc.setVisibility(View.VISIBLE);
                // The span covers only the label. SPAN_INCLUSIVE_EXCLUSIVE does not grow with text
                // added at its end, so the appended reply keeps the default color.
                SpannableString subText = new SpannableString("处理结果: ");
                subText.setSpan(new ForegroundColorSpan(0xffffbe9b), 0, subText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvReplayDesc.setText(subText);
                tvReplayDesc.append(finishReply);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.itav_address:
                Intent intent = new Intent(getContext(), MapActivityPi.class);
                intent.putExtra("model", LDMapModel.ShowLocation.name());
                // The map screen receives its mode by enum name and the location as a two-element
                // {x, y} array.
                intent.putExtra("coordPicked", new double[]
                        {data.getCoordX(), data.getCoordY()});
                getContext().startActivity(intent);
                break;
        }
    }

    public static ImageLoader getRecReporterHeadLoader()
    {
        if (loader == null)
        {
            // The empty anonymous subclass reaches ImageLoader's protected constructor, so this
            // loader is separate from the library's singleton and can carry its own configuration.
            loader = new ImageLoader()
            {
            };
            // The loading, failure and empty-URI states all show the default head, so a row never
            // shows a blank avatar.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnLoading(R.drawable.ic_rec_head_default)
                    .showImageOnFail(R.drawable.ic_rec_head_default)
                    .showImageForEmptyUri(R.drawable.ic_rec_head_default).cacheOnDisk(true).build();
            // Memory decoding is capped at 120×120, and the disk cache under the media directory
            // expires entries after 86400 seconds (one day). Three threads work in LIFO order, so
            // the most recently requested rows load first, and the memory cache may use 13% of
            // available memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(UIUtils.getContext()).defaultDisplayImageOptions(options)
                    .memoryCacheExtraOptions(120, 120).diskCache(new LimitedAgeDiskCache(new File(AppPath.MEDIADIR.toString()),
                            null, new HashCodeFileNameGenerator(), 86400L)).threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(13)
                    .tasksProcessingOrder(QueueProcessingType.LIFO).build();
            loader.init(config);
        }
        return loader;
    }
}
