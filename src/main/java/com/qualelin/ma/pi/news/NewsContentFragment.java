/*
 * Shows a pull-to-refresh news list for one news type taken from the fragment arguments, with a
 * header slider of focus news above it. For page 1, two requests are made: up to 5 focus items and
 * 10 regular items. Their JSON is joined into one string with "##abcd##" between them, stored in
 * ACache under a type-and-page key, and split again by getResult. load fills news and newsFocus
 * from the cache or the network, and createdLoadedView builds the list and slider from those
 * lists. A pull refresh loads on a pool thread and posts list and slider updates back to the UI
 * thread.
 */
package com.qualelin.ma.pi.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualelin.ma.ldview.sliderlayout.SliderLayout;
import com.qualelin.ma.ldview.sliderlayout.slidertype.BaseSliderView;
import com.qualelin.ma.ldview.sliderlayout.slidertype.TextSliderView;
import com.qualelin.ma.model.app.base.LoadPagerFragment;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.weather.util.ACache;
import com.qualelin.ma.model.javatool.common.bean.PageData;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.NewsBean;
import com.qualelin.ma.pi.newsornotice.NewsOrNoticeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsContentFragment extends LoadPagerFragment implements
        BaseSliderView.OnSliderClickListener {
    /**
     * Maps a focus news title to its image URL; its keys are the slide captions.
     */
    protected HashMap<String, String> url_maps;
    /**
     * Maps a focus image URL to its news bean, so a slider click can be resolved to the news it
     * shows.
     */
    protected HashMap<String, NewsBean> newHashMap;

    public final static int sDefaultNewType = -1;
    /**
     * Page used by the next request and by the cache key. Page 1 also fetches the focus part.
     */
    public int currentPagte = 1;
    boolean isRefresh;
    PullToRefreshListView mPtrLv;
    ArrayList<NewsBean> news, newsFocus;
    NewAdapter mAdapter;

    SliderLayout mSliderlayout;
    private View headView;
    /**
     * True when the data shown came from the cache; createdLoadedView then starts a refresh if
     * online.
     */
    boolean firstPageDataFromCaceh = false;
    private int typeID = sDefaultNewType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without the argument, typeID stays -1, so requests carry no newsTypeId.
            typeID = getArguments().getInt(NewsOrNoticeFragment.KEY_TYPE_ID,
                    sDefaultNewType);
        }
    }

    @Override
    protected LoadPager.LoadResult load() {
        currentPagte = 1;
        url_maps = new HashMap<String, String>();
        newHashMap = new HashMap<String, NewsBean>();
        // isOffline is true here, so the cache is tried first and the network is only used when
        // the cache gives nothing.
        loadData(false, true);

        // The result is checked against the focus list when it has items, otherwise against the
        // regular list.
        LoadPager.LoadResult result = checkLoadResult((newsFocus == null || newsFocus
                .isEmpty()) ? news : newsFocus);
        return result;
    }

    @Override
    protected View createdLoadedView() {
        mPtrLv = (PullToRefreshListView) UIUtils
                .inflate(R.layout.layout_ptr_lv);

        headView = (View) UIUtils.inflate(R.layout.head_item);

        mSliderlayout = (SliderLayout) headView.findViewById(R.id.slider);

        mSliderlayout.setOffscreenPageLimit(3);

        ((ListView) mPtrLv.getRefreshableView()).addHeaderView(headView);

        ((ListView) mPtrLv.getRefreshableView()).setSelector(new ColorDrawable(
                0));

        mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ((ListView) mPtrLv.getRefreshableView()).setDividerHeight(0);

        // onLoadMore advances the page before loading, and then loads on the calling thread with
        // isPtr false.
        mAdapter = new NewAdapter(news) {
            @Override
            public List<NewsBean> onLoadMore(int page) {
                currentPagte++;
                List<NewsBean> newData = loadData(false, false);
                return newData;
            }

            @Override
            public boolean hasMore() {
                // More pages are offered only when the list holds at least 10 items, the size of
                // one regular page.
                return news != null && news.size() >= 10;
            }
        };
        mPtrLv.setAdapter(mAdapter);

        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (MApp.is_connection) {
                    // After 1000 ms the page resets to 1 and both maps and all slides are cleared.
                    // isRefresh tells getResult's UI step to replace the adapter contents rather
                    // than keep them.
                    mPtrLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentPagte = 1;
                            isRefresh = true;
                            url_maps.clear();
                            newHashMap.clear();
                            mSliderlayout.removeAllSliders();
                            loadData(true, false);
                        }
                    }, 1000);
                } else {
                    refreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            showShortToast(UIUtils
                                    .getString(R.string.base_network_error));
                            mPtrLv.onRefreshComplete();
                        }
                    });
                }
            }
        });
        initSliderLayout(newsFocus);
        mPtrLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ids outside the bounds of news are ignored.
                if (id < 0 || id >= news.size()) {
                    return;
                }
                NewsBean newsBean = news.get((int) id);
                go2NewsDetail(newsBean);
            }
        });

        // Cached data is replaced with fresh data: 400 ms after the view is built, the refresh
        // state is set.
        if (firstPageDataFromCaceh && MApp.is_connection) {
            mPtrLv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrLv.setRefreshing(true);
                }
            }, 400);
        }

        return mPtrLv;
    }

    public void go2NewsDetail(NewsBean newsBean) {
        Intent intent = new Intent(getParent(),
                NewDetailsActivity.class);
        intent.putExtra("new_bean", newsBean);
        if (getArguments() != null)
            if (getArguments().containsKey("detailTitle"))
                intent.putExtra("detailTitle", getArguments().getString("detailTitle"));
        startActivity(intent);
    }

    /**
     * Without a connection, or with isOffline, the cache is read. If it is empty, holds only the
     * separator, or parses to no items, the network is used on the calling thread. Online pull
     * refreshes run on the long pool and return null, because their results arrive through
     * runOnUiThread.
     */
    final List<NewsBean> loadData(boolean isPtr, boolean isOffline) {
        List<NewsBean> newData = null;
        if (isOffline || !MApp.is_connection) {
            firstPageDataFromCaceh = true;
            if(!isOffline)
                showShortToast(getString(R.string.base_network_error));
            String cacheStr = ACache.get(getParent()).getAsString(getCacheKey());
            // A cache value equal to the separator alone means both parts were empty when it was
            // saved.
            if (!TextUtils.isEmpty(cacheStr) && !"##abcd##".equals(cacheStr)) {
                newData = getResult(cacheStr, isPtr, false);
                if (newData == null || newData.isEmpty()) {
                    firstPageDataFromCaceh = false;
                    newData = loadNewList(false);
                }
            } else {
                firstPageDataFromCaceh = false;
                newData = loadNewList(false);
            }
        } else {
            if (isPtr) {
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadNewList(true);
                    }
                });

            } else {
                newData = loadNewList(false);
            }

        }
        return newData;
    }

    final List<NewsBean> loadNewList(boolean isPtr) {
        String str = "";
        String contentNet;
        try {
            if (currentPagte == 1) {
                // Page 1 always adds the separator, even when the focus request returns nothing,
                // so getResult can split it. For example, no focus gives "##abcd##" followed by
                // the list JSON.
                contentNet = NewReq.getNewsStr(typeID, 1, 5, 1);
                if (!TextUtils.isEmpty(contentNet)) {
                    str = contentNet;
                }
                str += "##abcd##";
            }
            str += NewReq.getNewsStr(typeID, currentPagte, 10, 0);
            // If both requests fail, str is exactly the separator on page 1, or "" on later pages.
            // A pull refresh is then ended and null is returned.
            if (TextUtils.isEmpty(str) || "##abcd##".equals(str)) {
                if (isPtr) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPtrLv.onRefreshComplete();
                        }
                    });
                }
            } else {
                // Network results are saved to the cache before parsing.
                return getResult(str, isPtr, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<NewsBean> getResult(String str, boolean isPtr, boolean isCache) {
        PageData<NewsBean> pData;
        List<NewsBean> newData = null;
        if (isCache) {
            ACache.get(getParent()).put(getCacheKey(), str);
        }
        if (currentPagte == 1) {
            // first part holds the focus news, second part the news list
            String strCen[] = str.split("##abcd##", -1);
            str = strCen[1];

            if (newsFocus == null)
                newsFocus = new ArrayList<NewsBean>();
            else
                newsFocus.clear();
            if (!TextUtils.isEmpty(strCen[0])) {
                pData = NewReq.getNewsFromStr(strCen[0]);
                if (pData != null && pData.getList() != null) {
                    newsFocus.addAll(pData.getList());
                }
            }
        }

        pData = NewReq.getNewsFromStr(str);
        if (pData != null) {
            final List<NewsBean> pageList = pData.getList();
            // news is created on first use and is the same list the adapter was built with.
            if (news == null) {
                news = new ArrayList<NewsBean>();
            }
            // The list is replaced only when this load came from a user refresh (isRefresh); the
            // slider is rebuilt in either case.
            if (isPtr) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            isRefresh = false;
                            mAdapter.clear();
                            mAdapter.appendList(pageList);
                            mAdapter.initHasMore();

                            String label = Convert.formatTimeStampString(getParent(), System.currentTimeMillis(), false);

                            mPtrLv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新于:" + label);
                            mPtrLv.onRefreshComplete();
                        }
                        initSliderLayout(newsFocus);
                    }
                });

            } else {
                // Only the first load fills news; later pages go back to the caller through
                // newData.
                if (news.isEmpty()) {
                    news.addAll(pageList);
                }
                newData = pageList;
            }
        } else if (isPtr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    mPtrLv.onRefreshComplete();
                }
            });
        }
        return newData;
    }

    final void initSliderLayout(List<NewsBean> newsFocus) {
        // With no focus news, the header is hidden and removed from the list. It is added back the
        // next time focus news arrives.
        if (newsFocus == null || newsFocus.isEmpty()) {
            headView.setVisibility(View.GONE);
            ((ListView) mPtrLv.getRefreshableView())
                    .removeHeaderView(headView);
        } else {
            if (headView.getVisibility() == View.GONE) {
                headView.setVisibility(View.VISIBLE);
                ((ListView) mPtrLv.getRefreshableView())
                        .addHeaderView(headView);
            }
            for (NewsBean fNewsBean : newsFocus) {
                String imgUrl = NewReq.getNewsFirstPicUrl(fNewsBean.getPic(), false);
                // Because entries are keyed by title and by URL, duplicate titles collapse into
                // one slide. Focus news without a picture is stored under a null URL.
                newHashMap.put(imgUrl, fNewsBean);
                url_maps.put(fNewsBean.getTitle(), imgUrl);
            }

            int i = 1;
            for (String name : url_maps.keySet()) {
                // At most 5 slides are added, in HashMap key order.
                if (i > 5) break;
                TextSliderView tvSliderView = new TextSliderView(getParent());
                tvSliderView.setOnSliderClickListener(this);

                // A missing image URL shows the empty-media placeholder instead.
                if (url_maps.get(name) != null) {
                    tvSliderView.description(name).image(url_maps.get(name));

                } else
                    tvSliderView.description(name).image(
                            R.drawable.model_media_icon_empty);

                {
                    tvSliderView.getBundle().putString("extra", name);
                    mSliderlayout.addSlider(tvSliderView);
                }
                i++;
            }

            // Auto cycling is stopped first so that a restart does not stack. With one slide or
            // none, swiping is disabled and cycling stays off.
            mSliderlayout.stopAutoCycle();
            if (url_maps.size() <= 1) {
                mSliderlayout.getmViewPager().setScrollAble(false);
            } else {
                mSliderlayout.startAutoCycle();
                mSliderlayout.getmViewPager().setScrollAble(true);
            }
            mSliderlayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The lookup depends on the slider URL matching the imgUrl key stored in newHashMap; if no
        // entry matches, null is passed on.
        NewsBean foucsNews = newHashMap.get(slider.getUrl());
        go2NewsDetail(foucsNews);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mSliderlayout != null) {
            // Cycling matters only with more than one slide. Showing the fragment again restarts
            // cycling with a stop before the start.
            if (url_maps != null && url_maps.size() > 1) {
                if (hidden) {
                    mSliderlayout.stopAutoCycle();
                } else {
                    mSliderlayout.stopAutoCycle();
                    mSliderlayout.startAutoCycle();
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private String getCacheKey() {
        // For example, typeID -1 on page 1 gives "NewsFragment_-1_1".
        return String.format("NewsFragment_%d_%d", typeID, currentPagte);
    }

}
