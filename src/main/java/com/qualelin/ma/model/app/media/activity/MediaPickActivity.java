/*
 * Lets the user pick photos or videos, depending on an intent extra, from media buckets shown in a
 * grid, with a drop-down album list under the action bar title for switching buckets. It returns
 * either one chosen item or a map of all selected items keyed by id. onCreate runs initData,
 * initActionBar2, initView and initListeners in that order, because each step uses views or data
 * that the step before it set up. initData loads the buckets, removes items whose mime type is
 * filtered, and restores earlier selections. The grid's first cell starts a capture. Camera,
 * browser and bucket selections are merged in returnMergedResult before the activity finishes.
 */
package com.qualelin.ma.model.app.media.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.ldview.AnimDownView;
import com.qualelin.ma.model.app.ldview.AnimShowView;
import com.qualelin.ma.model.app.media.MediaItemModel;
import com.qualelin.ma.model.app.media.MediaUtil;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.adapter.MediaAlmubListAdapter;
import com.qualelin.ma.model.app.media.adapter.MediaPickGridAdapter;
import com.qualelin.ma.model.app.media.bean.Image;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaBucket;
import com.qualelin.ma.model.app.media.bean.Video;
import com.qualelin.ma.model.app.media.provider.PhotoProvider;
import com.qualelin.ma.model.app.media.provider.VideoProvider;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.media.view.MediaPickTitleView;
import com.qualelin.ma.model.app.tool.AppLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 图片/视频选取界面 1.媒体的分组和分组媒体展示
 * 2.已选数量达到上限时提示
 */
public class MediaPickActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for MediaBrowseActivity; its result is handled in onActivityResult, which
     * merges the list it returns with the selections in the other buckets.
     */
    public static final int REQUESTCODE_PHOTO_BROWSER = 10;

    public static final int REQUESTCODE_PHOTO_GET = 20;

    /**
     * 是否单选参数
     */
    public static final String KEY_IS_SINGLE_PICK = "is_single_pick";

    /**
     * singlePick返回参数：返回对象
     */
    public static final String KEY_SINGLE_PICK_RESULT = "single_pick_result";

    /**
     * 需要过滤文件后缀/类型参数
     */
    public static final String KEY_SIKP_MIMETYPE_ARR = "skip_type_arr";

    /**
     * 类型：图片/视频
     */
    public static final String KEY_TYPE = "type";

    /**
     * KEY_TYPE falls back to this value when the extra is absent; any value other than these two
     * leaves buckets empty.
     */
    public static final int TYPE_PHOTO = 1;

    public static final int TYPE_VIDEO = 2;

    /**
     * 视频文件夹索引
     */
    static int videoBucketIndex = 0;
    /**
     * 图片文件夹索引
     */
    static int photoBucketIndex = 0;
    /**
     * 相册列表
     */
    private ListView albumListView;
    /**
     * 相册下拉view
     */
    private AnimDownView animDownView;
    /**
     * 相册
     */
    private GridView photoAlbumGrid;
    /**
     * 顶部view
     */
    MediaPickTitleView titleView;
    /**
     * Holds video buckets too, under the Image type parameter, so the video paths use a raw cast
     * to read Video items; its positions match the album list rows and the static bucket indices.
     */
    ArrayList<MediaBucket<Image>> buckets;
    /**
     * Grid position 0 is the capture cell, so grid position p maps to index p - 1 of the shown
     * bucket's mediaList.
     */
    MediaPickGridAdapter gridAdapter;

    /**
     * When true, the OK menu is not shown and tapping an item returns it at once through
     * returnSingleResult.
     */
    boolean singlePick = false;
    int mediaType;

    /**
     * initActionBar2 must run before initView because initView sets the title on titleView, and
     * initListeners needs animDownView and albumListView, which initView finds; one try block
     * means a failure in any step skips the later steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_media_activity_photo_vedio_pick);
        try {
            initData();
            initActionBar2();
            initView();
            initListeners();
        } catch (Exception e) {
            AppLog.error(getClass(), e.getMessage(), e);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            mediaType = getIntent().getIntExtra(MediaPickActivity.KEY_TYPE, TYPE_PHOTO);
            singlePick = getIntent().getBooleanExtra(MediaPickActivity.KEY_IS_SINGLE_PICK, false);
            String[] skipMimeTypes = getIntent().getStringArrayExtra(MediaPickActivity.KEY_SIKP_MIMETYPE_ARR);

            // 获取数据
            if (mediaType == TYPE_PHOTO) {
                buckets = new PhotoProvider(getApplicationContext()).getImagesBucketList(false);
            } else if (mediaType == TYPE_VIDEO) {
                buckets = new VideoProvider(getApplicationContext()).getList();
            }
            // 数据为null时,使用空列表
            if (buckets == null) {
                // Replaces a null provider result so the loops below, the grid adapter and the
                // album adapter all get a list they can use.
                buckets = new ArrayList<MediaBucket<Image>>();
            }

            // A single pick with no mime filter leaves the buckets exactly as the provider
            // returned them; a single pick never reads selected_media.
            if (!singlePick || skipMimeTypes != null) {// 多选,初始化选择信息;或需要过滤类型
                HashSet<?> selectedSet = null;
                Serializable serializable = singlePick ? null : getIntent().getSerializableExtra("selected_media");
                if (serializable instanceof HashSet<?>) {
                    selectedSet = (HashSet<?>) serializable;
                }
                if (selectedSet != null || skipMimeTypes != null) {
                    // Counts down as ids are found, so once every id in the set has matched, the
                    // contains lookup is skipped for the remaining items; with a null set it
                    // starts at 0, which also keeps the later contains call off a null set.
                    int needSelectCount = selectedSet != null ? selectedSet.size() : 0;
                    // Both loops run backwards so that remove(i) and remove(j) do not shift
                    // entries that are still to be visited.
                    for (int i = buckets.size() - 1; i >= 0; i--) {
                        MediaBucket<Image> bucket = buckets.get(i);
                        // The selection is rebuilt from scratch for each bucket, so stale entries
                        // left in selectedList are dropped.
                        bucket.selectedList.clear();
                        ArrayList<Image> imges = bucket.mediaList;
                        for (int j = imges.size() - 1; j >= 0; j--) {
                            Image image = imges.get(j);

                            // 类型为空或属于过滤类型时移除
                            boolean isSkip = false;
                            if (skipMimeTypes != null && skipMimeTypes.length > 0) {
                                for (String skipMimeType : skipMimeTypes) {
                                    // Matching is a case-insensitive substring test, so a skip
                                    // entry "gif" removes an item of type "image/gif"; an empty or
                                    // missing mime type is removed only when the skip array has at
                                    // least one entry.
                                    isSkip = TextUtils.isEmpty(image.getMimeType())
                                            || image.getMimeType().toLowerCase()
                                                    .contains(skipMimeType.toLowerCase());
                                    if (isSkip) {
                                        break;
                                    }
                                }
                            }
                            if (isSkip) {
                                imges.remove(j);
                                // The count is kept in step with the removal because the bucket is
                                // dropped below based on count, not on mediaList size.
                                bucket.count--;
                                continue;
                            }

                            // Cleared first so an item carries the selected flag only if its id is
                            // in the incoming set.
                            image.isSelected = false;
                            if (needSelectCount > 0 && selectedSet.contains(image.getID())) {
                                image.isSelected = true;
                                needSelectCount--;
                                bucket.selectedList.add(image);
                            }
                        }

                        // A bucket whose count drops to zero or below after filtering is removed,
                        // so the album list shows no empty buckets.
                        if (bucket.count <= 0) {
                            buckets.remove(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[initData]" + e.getMessage(), e);
        }
    }

    /**
     * Must run after initView; if initView failed before animDownView was found, the first call
     * here throws and onCreate logs it.
     */
    private void initListeners() {
        animDownView.setOnContentOutsideTouchedListener(new AnimShowView.OnContentOutsideTouchedListener() {

            @Override
            public void onContentOutsideTouched() {
                // Clicking the title toggles the drop-down, so a touch outside its content closes
                // it the same way the title does.
                titleView.performClick();
            }
        });

        animDownView.setOnStateChangedListener(new AnimShowView.OnStateChangeListener() {

            @Override
            public void onShowed() {
                // The title is made unfocusable while the album list is shown and focusable again
                // once it is dismissed.
                titleView.setFocusable(false);
            }

            @Override
            public void onDismissed() {
                titleView.setFocusable(true);
            }
        });
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored in the static field for the current type, so the next launch
                // of the picker of the same type opens on this bucket.
                if (mediaType == TYPE_PHOTO) {
                    photoBucketIndex = position;
                } else {
                    videoBucketIndex = position;
                }
                gridAdapter.setImages(buckets.get(position));
                // Toggles the drop-down closed after the grid has been switched to the chosen
                // bucket.
                titleView.performClick();
                titleView.setTitle(buckets.get(position).bucketName);

            }
        });

        photoAlbumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The first cell is the capture cell; any other position refers to media item
                    // position - 1.
                    if (position == 0) {
                        // 打开拍照
                        if (MediaOperateGrid.pickableMediaCount > 0
                                && MediaOperateGrid.pickedMediaCount >= MediaOperateGrid.pickableMediaCount) {
                            // A positive pickableMediaCount is the limit; once pickedMediaCount
                            // reaches it, capture is refused with a toast showing the limit, and 0
                            // or less means no limit is checked.
                            showShortToast(String.format(getString(R.string.model_media_over_restcount),
                                    MediaOperateGrid.pickableMediaCount));
                        } else {
                            if (mediaType == TYPE_PHOTO) {
                                // Asks the camera for the remaining room: with 9 pickable and 4
                                // picked it requests 5, while a single pick always requests 1.
                                int needTakeCount = !singlePick
                                        ? (MediaOperateGrid.pickableMediaCount - MediaOperateGrid.pickedMediaCount)
                                        : 1;
                                MediaUtil.takePhoto(MediaPickActivity.this, needTakeCount);
                            } else {
                                // The configured value, 10240 by default, is multiplied by 1024,
                                // so the default passes 10485760 to takeVideo.
                                int maxSize = AppConfig.mConfig.getInt(10240, //
                                        new String[]{AppConfigC.MEDIA.toString(),//
                                        AppConfigK.MEDIA_VIDEOMAXFILESIZE.toString()})
                                        * 1024;
                                MediaUtil.takeVideo(MediaPickActivity.this, maxSize);
                            }

                        }
                    } else {
                        if (mediaType == TYPE_PHOTO) {
                            // 打开预览
                            MediaBucket<Image> bucket = buckets.get(photoBucketIndex);
                            if (singlePick) {
                                Image image = bucket.mediaList.get(position - 1);
                                returnSingleResult(image);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(MediaPickActivity.this, MediaBrowseActivity.class);
                                // The browser receives the whole bucket list and the tapped index,
                                // and it returns its result under the same key, which is read in
                                // the REQUESTCODE_PHOTO_BROWSER case.
                                intent.putExtra("selected_media", bucket.mediaList);
                                intent.putExtra("selected_index", position - 1);
                                startActivityForResult(intent, REQUESTCODE_PHOTO_BROWSER);
                            }
                        } else {
                            // 打开播放
                            Video video = (Video) ((MediaBucket) buckets.get(videoBucketIndex)).mediaList
                                    .get(position - 1);
                            // A single pick returns the tapped video; in multi-pick mode, tapping
                            // a video plays its file instead of selecting it.
                            if (singlePick) {
                                returnSingleResult(video);
                            } else {
                                if (video != null) {
                                    MediaUtil.openVideo(MediaPickActivity.this, new File(video.getFile()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(getClass(), e.getMessage(), e);
                }
            }

        });

    }

    /**
     * 返回单选的结果
     */
    private void returnSingleResult(MediaBean mediaBean) {
        // mediaBean may be null when returnPickedList had nothing to pass; the result is still
        // RESULT_OK, with a null KEY_SINGLE_PICK_RESULT extra.
        Intent intent = new Intent();
        intent.putExtra(KEY_SINGLE_PICK_RESULT, mediaBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        try {
            photoAlbumGrid = (GridView) findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum);
            photoAlbumGrid.setNumColumns(3);
            if (buckets != null && buckets.size() != 0) {
                // The local index and the static field both fall back to 0.
                int index = mediaType == TYPE_PHOTO ? photoBucketIndex : videoBucketIndex;
                // The static index can be out of range for this launch because the bucket count
                // depends on what the provider returned and what the filter removed.
                if (index < 0 || index >= buckets.size() || buckets.get(index) == null) {
                    index = 0;
                    if (mediaType == TYPE_PHOTO) {
                        photoBucketIndex = 0;
                    } else {
                        videoBucketIndex = 0;
                    }
                }
                // The item model passed to the adapter is the only difference between the
                // single-pick and multi-pick grids.
                if (singlePick) {
                    gridAdapter = new MediaPickGridAdapter(this, buckets.get(index),
                            MediaItemModel.Pick_Single, mediaType == TYPE_VIDEO);
                } else {
                    gridAdapter = new MediaPickGridAdapter(this, buckets.get(index), MediaItemModel.Pick,
                            mediaType == TYPE_VIDEO);
                }
                titleView.setTitle(buckets.get(index).bucketName);
            } else {
                // With no buckets, the grid gets a null bucket and the title is left as it was
                // inflated.
                gridAdapter = new MediaPickGridAdapter(this, null, MediaItemModel.Pick, mediaType == TYPE_VIDEO);
            }
            photoAlbumGrid.setAdapter(gridAdapter);

            animDownView = (AnimDownView) findViewById(R.id.model_media_activity_photo_vedio_pick_adflPhotoAlmub);
            albumListView = (ListView) animDownView
                    .findViewById(R.id.model_media_activity_photo_vedio_pick_animdown_lvContent);
            if (albumListView != null) {
                // The album adapter uses the same buckets list, so a tapped row position indexes
                // buckets directly in the album list listener.
                albumListView.setAdapter(new MediaAlmubListAdapter(this, buckets, mediaType));
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[initView]" + e.getMessage(), e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The OK menu exists only in multi-pick mode, where its first item is styled as a custom
        // action view.
        if (singlePick) {
            return super.onCreateOptionsMenu(menu);
        } else {
            MenuInflater inflater = new MenuInflater(this);
            inflater.inflate(R.menu.base_menu_ok, menu);
            setCustomeActionView(this, menu.getItem(0),
                    R.drawable.base_selector_actionbar_menuitem_bg,
                    R.color.base_selector_actionbar_menuitem_text);
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.base_menu_action_ok) {
            // Passing null makes returnMergedResult collect only the bucket selectedLists built in
            // initData and kept by the adapters.
            returnPickedList(null);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar2() {
        try {
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // The inflated title view replaces the standard action bar title, and its clicks come
            // to onClick to toggle the album drop-down.
            titleView = (MediaPickTitleView) View.inflate(this, R.layout.model_media_photopick_titlebar, null);
            titleView.setOnClickListener(this);
            mActionBar.setCustomView(titleView, layoutParams);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setDisplayShowCustomEnabled(true);
        } catch (Exception e) {
            AppLog.error(getClass(), "[initActionBar]" + e.getMessage(), e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the drop-down is fully shown and not animating, a touch that reaches the activity
        // closes it and is consumed.
        if (animDownView.isAnimating() == false && animDownView.isShowing() == true) {
            titleView.performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onClick(View v) {
        // Only the title bar view is handled; the outside-touch listener, back press, album pick
        // and touch handler all reach this code through performClick.
        if (v.getId() == R.id.model_media_photopick_titlebar_llTitle) {
            MediaPickTitleView llTitle = (MediaPickTitleView) v;
            if (llTitle.isOpen()) {
                // 关闭
                animDownView.showContent(true);
            } else {
                // 打开
                animDownView.showContent(false);
            }
        }

    }

    /**
     * 以下回调结果为HashMap,key为媒体的id
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored, which leaves the picker open in its current
        // state.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    // Each captured image is marked selected and, where the provider finds its
                    // path, given the stored id, so it can be merged with bucket selections by id;
                    // the picker then finishes.
                    case 1:// 拍照回调
                        ArrayList<MediaBean> images = MediaUtil.parsePhotoIntent(this, data);
                        if (images != null && images.size() > 0) {
                            for (MediaBean image : images) {
                                image.isSelected = true;
                                // 拍照需要查询图片加入Image预览
                                int id = new PhotoProvider(this).getIDByPath(image.getFile());
                                // getIDByPath returns -1 when no row matches, and the id from the
                                // parsed intent is then kept.
                                if (id != -1) {
                                    image.setID(id);
                                }
                            }
                            returnPickedList(images);
                        } else {
                            Toast.makeText(getApplicationContext(), "拍照失败!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:// 录像回调
                        ArrayList<MediaBean> videos = MediaUtil.parseVideoIntent(this, data);
                        if (videos != null && videos.size() > 0) {
                            // Only the first parsed video is used: its file is passed to
                            // scanMedia, then the provider rebuilds it from the returned Uri and
                            // it replaces the parsed list.
                            MediaUtil.scanMedia(getApplicationContext(), videos.get(0).getFile());
                            // 解析视频
                            VideoProvider videoProvider = new VideoProvider(getApplicationContext());
                            Video video = videoProvider.getSingleVideo(data.getData());
                            video.isSelected = true;
                            videos.clear();
                            videos.add(video);
                            returnPickedList(videos);
                        }
                        break;
                    case REQUESTCODE_PHOTO_BROWSER: {
                        // 图片浏览图片返回
                        Serializable serializable = data.getSerializableExtra("selected_media");
                        // The bucket on display is the one that was opened in the browser.
                        int index = mediaType == TYPE_PHOTO ? photoBucketIndex : videoBucketIndex;
                        MediaBucket<Image> bucket = buckets.get(index);
                        @SuppressWarnings("unchecked")
                        ArrayList<MediaBean> pickImages = serializable instanceof ArrayList
                                ? (ArrayList<MediaBean>) serializable
                                : null;
                        // Passing that bucket as currentBucket leaves out its own selectedList, so
                        // the list returned by the browser stands in for that bucket's selection;
                        // a result that is not an ArrayList gives null, leaving only the other
                        // buckets.
                        returnMergedResult(null, pickImages, bucket);
                    }
                        break;
                }
            } catch (Exception e) {
                AppLog.error(getClass(), e.getMessage(), e);
            }
        }
    }

    /**
     * 返回选择的图片集合
     */
    private void returnPickedList(ArrayList<MediaBean> medias) {
        if (singlePick) {
            MediaBean media = null;
            if (medias != null && medias.size() != 0) {
                media = medias.get(0);
            }
            returnSingleResult(media);
        } else {
            returnMergedResult(null, medias, null);
        }

    }

    /**
     * 不同来源的数据合并
     */
    private void returnMergedResult(MediaBean media, ArrayList<MediaBean> medias, MediaBucket<Image> currentBucket) {
        // Keyed by id, so duplicates collapse and a later put wins: sources are added in the order
        // single, list, other buckets, so an id 7 present both in medias and in another bucket
        // keeps the bucket's object.
        HashMap<Integer, MediaBean> totalSelected = new HashMap<Integer, MediaBean>();

        // 传递过来的单个
        if (media != null) {
            totalSelected.put(media.getID(), media);
        }

        // 传递过来的多个
        if (medias != null && medias.size() > 0) {
            for (MediaBean media2 : medias) {
                totalSelected.put(media2.getID(), media2);
            }
        }

        // 其他的
        for (MediaBucket<Image> bucket : buckets) {
            if (bucket.selectedList.size() > 0) {
                // Reference comparison, so only the exact bucket instance passed in is excluded.
                if (currentBucket == null || bucket != currentBucket) {
                    for (MediaBean media2 : bucket.selectedList) {
                        totalSelected.put(media2.getID(), media2);
                    }
                }
            }
        }

        Intent intent = new Intent();
        // The output is a HashMap of id to media under the same key that carried the incoming
        // HashSet of ids.
        intent.putExtra("selected_media", totalSelected);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the album drop-down first and leaves the activity only when it is already
        // closed.
        if (titleView.isOpen()) {
            titleView.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared ImageLoader so the thumbnails loaded by this
        // picker's grid are released.
        ImageLoader.getInstance().clearMemoryCache();
    }

}
