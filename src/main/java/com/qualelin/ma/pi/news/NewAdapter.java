/*
 * Adapter for the news list, built on the HolderAdapter holder pattern. getHolder supplies a
 * NewHolder for each row, which inflates item_new and binds the title, summary and formatted
 * publish time, plus the first picture through Universal Image Loader. clear and appendList change
 * the adapter's backing list in place and then call notifyDataSetChanged.
 */
package com.qualelin.ma.pi.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.adapter.HolderAdapter;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.NewsBean;

import java.util.List;

class NewAdapter extends HolderAdapter<NewsBean> {

    public NewAdapter(List<NewsBean> recordList) {
        super(recordList);
    }

    /**  
     * 获取holder  
     */
    @Override
    public BaseHolder<NewsBean> getHolder() {
        return new NewHolder();
    }

    /**
     * 清空全部
     */
    public void clear() {
        // Empties the adapter's own list in place, so the data object already held by the adapter
        // stays in use.
        getData().clear();
        this.notifyDataSetChanged();
    }

    /**
     * 向底部追加更多列表
     * @param addList
     */
    public void appendList(List<NewsBean> addList) {
        // Adds nothing when every element of addList is already present (compared with
        // NewsBean.equals) or when addList is empty. With only partial overlap the whole list is
        // added, including the items already shown.
        if (!getData().containsAll(addList) && addList.size() > 0) {
            getData().addAll(addList);
        }
        // Notifies even when nothing was added.
        this.notifyDataSetChanged();
    }

    static class NewHolder extends BaseHolder<NewsBean> {
        protected TextView tvTitle;
        protected TextView tvContent;
        protected ImageView ivImg;
        private TextView tvTime;

        /**
         * The loader is the library singleton shared by all rows; options come from
         * Options.getListOptions.
         */
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        protected DisplayImageOptions options = Options.getListOptions();

        public NewHolder() {
        }

        @Override
        protected View initView() {
            View view = UIUtils.inflate(R.layout.item_new);
            ivImg = (ImageView) view.findViewById(R.id.iv_left_image);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            return view;
        }

        @Override
        public void refreshView() {
            NewsBean data = getData();
            if (data != null) {
                tvTitle.setText(data.getTitle());
                tvContent.setText(data.getSummary());
                // publishTime must not be null; its millisecond value is formatted by
                // Convert.formatTimeStampString2 with false as the second argument.
                tvTime.setText(Convert.formatTimeStampString2(data.getPublishTime().getTime(), false));
                String pic = data.getPic();
                //无图片的显示默认图片
                if (!TextUtils.isEmpty(pic)) {
                    // Passes the raw pic field and true to NewReq to get the URL of the first
                    // picture.
                    String url = NewReq.getNewsFirstPicUrl(pic, true);
                    imageLoader.displayImage(url, ivImg, options);
                } else {
                    // Sets the placeholder explicitly, so a row without pictures still has an
                    // image set.
                    ivImg.setImageResource(R.drawable.model_media_icon_empty);
                }
            }
        }
    }
}
