package com.qualelin.ma.model.app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.map.bean.SearchBtnItem;
import com.qualelin.ma.model.app.map.search.SearchResultAdapter;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.mapview.event.OnSearchDataResultListener;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.window.Popup;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 搜索与搜索数据
 */
public class SearchHolder {
    ALDMapView ldMapView;
    Context context;
    MapViewHolder mHolder;
    private LinearLayout llytBTN;
    private ListView lvResult;
    private PopupWindow popupWindowSearch;
    private PopupWindow popupWindowResult;
    /**
     * Non-null means a result is on the map and the earlier overlays are backed up; clearSearch
     * resets it to null.
     */
    SearchBtnItem<List<? extends Object>> curSearchItem;

    /**
     * 友图层搜索返回的结果显示时，为了保证点能显示出来,使用的固定级别
     */
    private static int mapLevelForResult;

    private List<SearchBtnItem> searchBtnItemList;
    EditText etKeyword;

    /**
     * Kept so refreshSearch can repeat the last button search.
     */
    String lastKeyword;

    public boolean isSearching = false;//判断是否搜索模式

    public SearchHolder(ALDMapView ldMapView, MapViewHolder mHolder, List<SearchBtnItem> searchBtnItemList) {
        this.ldMapView = ldMapView;
        this.mHolder = mHolder;
        this.searchBtnItemList = searchBtnItemList;
        this.context = ldMapView.getContext();
        // Created once and reused for every search; doDestroy sets it to null.
        lvResult = createListView(context);
    }

    public static ListView createListView(Context context) {
        int padding = (int) context.getResources().getDimension(R.dimen.dip10);

        ListView view = new ListView(context);
        view.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(padding, padding, padding, padding);
        // Transparent cache hint and divider, so the divider height only adds spacing equal to the
        // padding.
        view.setCacheColorHint(0);
        view.setDivider(new ColorDrawable(0));
        view.setFooterDividersEnabled(false);
        view.setDividerHeight(padding);
        return view;
    }

    public void showSearchView(View anchor, Object view) {
        this.popupWindowSearch = Popup.showPopUpRight(anchor, view, MApp.screenWidth);
    }

    public void showLastResult(View anchor) {
        // Shows the popup again only if a result popup was created before and is hidden now.
        if (popupWindowResult != null && !popupWindowResult.isShowing()) {
            popupWindowResult = Popup.showPopUpRightFull(anchor, lvResult);
        }
    }

    public void hideSearchResultView() {
        if (popupWindowResult != null && popupWindowResult.isShowing()) {
            popupWindowResult.dismiss();
        }
    }

    /**
     * 刷新搜索
     */
    public void refreshSearch() {
        if (isSearching) {
            // Repeats the search with the current selected point, which may differ from the one
            // used the first time.
            doSearch(lastKeyword, ldMapView.getSelectedPoint(), curSearchItem);
        }
    }

    /**
     * 搜索成功时,重新设置搜索结果与搜索监听事件
     *
     * @param searchBtn 按钮
     * @param resList   搜索结果
     * @param point     位置 - 可以null
     */
    final void showSearchResult(final SearchBtnItem<List<? extends Object>> searchBtn, final List<? extends Object> resList, final double[] point) {
        try {
            isSearching = true;
            // Backs up only on the first result, so later searches never overwrite the overlays
            // from before searching; clearSearch restores them.
            if (this.curSearchItem == null) {
                // 为空时才备份当前视图
                // 备份视图,再显示搜索结果时有利于覆盖物的清除
                ldMapView.getLDOverLayUtil().backup();
                ldMapView.setIsShowLayer(false);
            }
            this.curSearchItem = searchBtn;
            ListAdapter adapter = null;
            // The search event may supply its own adapter; the default adapter is used when it
            // returns null or there is no event.
            if (this.curSearchItem.getOnSearchEvent() != null) {
                adapter = this.curSearchItem.getOnSearchEvent().getSearchResultListAdapter(lvResult, this.curSearchItem, resList);
            }
            if (adapter == null) {
                adapter = new SearchResultAdapter(context, resList, this.curSearchItem);
            }
            lvResult.setAdapter(adapter);
            // Redraws the result overlays whenever the adapter reports a data change, not only
            // when the result is first shown.
            adapter.registerDataSetObserver(new DataSetObserver() {
                public void onChanged() {
                    if (searchBtn.getOnSearchEvent() != null) {
                        searchBtn.getOnSearchEvent().showSearchResultOverlay(ldMapView, resList, point);
                    }
                }
            });

            if (popupWindowSearch != null && popupWindowSearch.isShowing()) {
                popupWindowSearch.dismiss();
            }
            popupWindowResult = Popup.showPopUpRightFull(mHolder.llytOriginParent, lvResult);

            // The old overlays are cleared before the new results are drawn, so the two sets never
            // mix.
            ldMapView.getLDOverLayUtil().clear();
            if (curSearchItem.getOnSearchEvent() != null) {
                curSearchItem.getOnSearchEvent().showSearchResultOverlay(ldMapView, resList, point);
            }

            mHolder.showWithMapModel(LDMapModel.SearchResult);
            if (point != null) {
                // 默认中心点为当前点
                double[] centerP = point;
                // Centres on the first result unless the item name contains "周边"; in that case it
                // stays on the given point.
                if (resList != null && resList.size() > 0 && curSearchItem.getOnSearchEvent() != null) {
                    // 已制定了特定事件时采用
                    if (!this.curSearchItem.getName().contains("周边")) {
                        centerP = curSearchItem.getOnSearchEvent().getGeoPoint(resList.get(0));
                    }
                }
                // Never zooms out: for example, current level 12 with result level 15 gives 15,
                // and current 17 gives 17.
                int level = Math.max(ldMapView.getLDMapControler().getZoomLevel(), getMapLevelForResult(ldMapView));
                ldMapView.getLDMapControler().animateTo(centerP,level);
            } else {
                ldMapView.postMapInvalidate();
            }

        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught here; any other exception reaches the
            // caller.
            AppLog.error(getClass(), "[showSearchResult][" + curSearchItem.getName() + "]" + e.getMessage(), e);
        }
    }

    /**
     * 根据友图层显示返回一个搜索的地图层级,以显示服务返回的数据为目标
     */
    public static int getMapLevelForResult(ALDMapView aLDMapView) {
        // Computed once and cached in a static field, so it is shared by all instances. The
        // default is the maximum zoom minus 2 (for example 19 gives 17), or the current zoom if
        // that is not positive. The config value overrides the default.
        if (mapLevelForResult <= 0) {
            int level = aLDMapView.getLDMapControler().getMaxZoomLevel()-2;
            if (level <= 0) {
                level = aLDMapView.getLDMapControler().getZoomLevel();
            }
            mapLevelForResult = AppConfig.mConfig.getInt(level,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_LAYER_SHOWLEVEL.toString()});
        }
        return mapLevelForResult;
    }

    /**
     * 清除当前搜索结果
     */
    public void clearSearch() {
        try {
            isSearching = false;
            if (popupWindowSearch != null && popupWindowSearch.isShowing()) {
                popupWindowSearch.dismiss();
            }
            hideSearchResultView();
            // Clears before restoring, so only the backed-up overlays from before searching stay
            // on the map.
            ldMapView.getLDOverLayUtil().clear();
            ldMapView.getLDOverLayUtil().restore();
            mHolder.showWithMapModel(LDMapModel.BrowseAndReport);
            ldMapView.postMapInvalidate();
            if (curSearchItem != null) {
                SearchBtnItem.OnSearchEvent se = curSearchItem.getOnSearchEvent();
                if (se != null && se instanceof SearchBtnItem.OnSearchEventAdapter) {
                    ((SearchBtnItem.OnSearchEventAdapter) se).onClearSearch();
                }
            }
            // Resetting to null makes the next result take a fresh backup.
            curSearchItem = null;
            // etKeyword exists only after getSearchView; before that, this throws and the catch
            // below logs it.
            etKeyword.setText("");
            etKeyword.clearFocus();
        } catch (Exception e) {
            AppLog.error(this.getClass(), "[clearSearch]" + e.getMessage(), e);
        }
    }


    public void doDestroy() {
        try {
            if (lvResult != null) {
                lvResult.destroyDrawingCache();
                lvResult = null;
            }
        } catch (Exception e) {
            AppLog.error(this.getClass(), "[doDestroy]" + e.getMessage(), e);
        }
    }

    /**
     * 生成搜索辅助视图
     */
    @SuppressLint("InflateParams")
    public View getSearchView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.model_map_search, null, false);
        try {
            llytBTN = (LinearLayout) view.findViewById(R.id.model_map_search_llytBTN);
            etKeyword = (EditText) view.findViewById(R.id.model_map_search_etKeyWord);
            // 检索按钮创建
            if (searchBtnItemList != null && searchBtnItemList.size() > 0) {
                for (SearchBtnItem sb : searchBtnItemList) {
                    Button btn = getButton(this.context, sb);
                    // The id is the child index before adding, so the third button gets id 2.
                    btn.setId(llytBTN.getChildCount());
                    llytBTN.addView(btn);
                    if (sb.isHiden()) {
                        btn.setVisibility(View.GONE);
                    }
                }
            }
            lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListAdapter lvAdapter = (ListAdapter) parent.getAdapter();
                    Object data = lvAdapter.getItem(position);
                    locateItem(position, data);
                    ((SearchResultAdapter) lvAdapter).currentPosition = position;
                }
            });
        } catch (Exception e) {
            AppLog.error(this.getClass(), "[getSearchView]" + e.getMessage(), e);
        }
        return view;
    }

    public void locateItem(int position, Object data) {
        try {
            // The overlay is tapped at the list position, so overlay items must be in the same
            // order as the list.
            hideSearchResultView();
            if (curSearchItem != null && curSearchItem.getOnSearchEvent() != null) {
                // 获取坐标并定位
                double[] geo = curSearchItem.getOnSearchEvent().getGeoPoint(data);
                int level = Math.max(ldMapView.getLDMapControler().getZoomLevel(), getMapLevelForResult(ldMapView));
                ldMapView.getLDMapControler().animateTo(geo,level);
                // 事物触发
                ldMapView.performOnTap(curSearchItem.getOverlayUID(), position);
            }
        } catch (Exception e) {
            AppLog.error(this.getClass(), "[getSearchView][onItemClick]" + e.getMessage(), e);
        }
    }

    private Button getButton(Context context, final SearchBtnItem<List<? extends Object>> sb) {
        Button btn = new Button(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                UIUtils.dip2px(25));
        lp.rightMargin = UIUtils.dip2px(10);
        btn.setLayoutParams(lp);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.setPadding(UIUtils.dip2px(15), 0, UIUtils.dip2px(15), 0);
        btn.setTextColor(context.getResources().getColor(R.color.model_map_selector_black_blue));
        btn
                .setBackgroundResource(R.drawable.model_map_shape_btn_round);
        if (sb != null) {
            btn.setText(sb.getName());
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = etKeyword.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(SearchHolder.this.context, "关键字不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    lastKeyword = keyword;
                    doSearch(keyword, ldMapView.getSelectedPoint(), sb);
                }
            });
        }
        return btn;
    }

    /**
     * A data delegate takes precedence; the async task runs only when there is none.
     */
    public void doSearch(final String keyword, final double[] point, final SearchBtnItem<List<? extends Object>> sb) {
        // 使用委托事件搜索
        if (sb.getSearchDataDelegate() != null) {
            searchWithDelegate(keyword, point, sb);
            return;
        }
        // 普通搜索
        new LDAsyncTask<String, Void, List<Object>>(context, "正在搜索" + sb.getName() + "...",
                new LDAsyncTask.OnAsyncTaskEvent<String, List<Object>>() {
                    @Override
                    public List<Object> doInBackground(
                            String... params) {
                        if (sb.getOnSearchEvent() != null) {
                            try {
                                // An exception becomes an empty list, which shows "搜索结果为空."; no
                                // event at all returns null, which shows the network failure
                                // toast.
                                List<Object> data = sb.getOnSearchEvent().doSearch(keyword, point, 100, 20);
                                return data;
                            } catch (Exception e) {
                                AppLog.error(SearchHolder.class, e.getMessage(), e);
                                return new ArrayList<Object>(0);
                            }
                        }
                        return null;
                    }

                    public void onPostExecute(List<Object> result) {
                        if (curSearchItem != null) {
                            // 移除上次结果,从头进行查询
                            mHolder.btnClearResult.performClick();
                        }
                        // Reset here; showSearchResult sets it back to true only when there are
                        // results.
                        isSearching = false;
                        if (result == null) {
                            Toast.makeText(context, "因网络原因, 搜索失败.", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.isEmpty()) {
                            Toast.makeText(context, "搜索结果为空.", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            if (sb.isShowSearchResultListCountToast) {
                                Toast.makeText(context, "共搜索到" + result.size() + "条数据",
                                        Toast.LENGTH_SHORT).show();
                            }
                            showSearchResult(sb, result, point);
                        }
                    }
                }).execute(keyword);
    }

    private void searchWithDelegate(String keyword, final double[] point, final SearchBtnItem<List<? extends Object>> sb) {
        // Clears the previous result before the search starts, so a failed or empty search leaves
        // nothing on screen.
        if (curSearchItem != null) {
            // 移除上次结果,从头进行查询
            mHolder.btnClearResult.performClick();
        }
        // The waiting dialog is dismissed on both success and failure.
        final SweetAlertDialog waitingDialog = new SweetAlertDialog(context, 5).setTitleText(String.format("正在搜索%s...", sb.getName()));
        waitingDialog.showCancelButton(false);
        waitingDialog.show();
        sb.getSearchDataDelegate().search(keyword, point, 100, 20, new OnSearchDataResultListener<List<? extends Object>>() {
            @Override
            public void onSuccess(List<? extends Object> data) {
                waitingDialog.dismissWithAnimation();
                if (data.isEmpty()) {
                    Toast.makeText(context, "搜索结果为空.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (sb.isShowSearchResultListCountToast) {
                        Toast.makeText(context, "共搜索到" + data.size() + "条数据",
                                Toast.LENGTH_SHORT).show();
                    }
                    showSearchResult(sb, data, point);
                }
            }

            @Override
            public void onFailue(String message) {
                waitingDialog.dismissWithAnimation();
                Toast.makeText(context, "因网络原因, 搜索失败.", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
}
