/*
 * Lets the user search points of interest by keyword around a center coordinate, lists the hits,
 * and returns the tapped one to the calling screen. The center comes from the "CoordXY" intent
 * extra, or from a configured default when that extra is unusable. A search either goes through
 * the search object's callback delegate or, when it has none, runs a blocking call on a pooled
 * background thread. Both paths end in responseSearch, which moves to the main thread, refills the
 * dataList shared with the adapter, and dismisses the loading dialog. Tapping a row sends the
 * GeoBean back with RESULT_OK and finishes the screen.
 */
package com.qualelin.ma.pi.citizen.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.adapter.HolderAdapterNoMore;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.event.OnSearchDataResultListener;
import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;
import com.qualelin.ma.model.app.mapview.extend.LDPoiSearch;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.common.StrTool;
import com.qualelin.ma.pi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Extra key for the chosen result in the intent given to setResult; it is package-private so
     * callers in this package can read it back.
     */
    static final String KEY_SELECTED_SEARCH_RESULT = "selected_search_result";
    private ImageView mTvSearch;
    private ListView mLvResult;
    EditText mEtInput;
    /**
     * Shared with the adapter and mutated in place by responseSearch, so it must not be replaced
     * once onCreate has set it.
     */
    List<GeoBean> dataList;
    SearchAdapter adapter;
    /**
     * Search center; only the first two values are checked before being passed to the search
     * calls.
     */
    double[] coord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 软键盘默认隐藏，弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initListener();

        coord = getIntent().getDoubleArrayExtra("CoordXY");
        // A null array, fewer than two values, or either value exactly 0 counts as unset, so {0,
        // 31.2} falls back to the configured default, split on commas.
        if (coord == null || coord.length < 2 || coord[0] == 0 || coord[1] == 0) {
            coord = StrTool.splitDoubleArray(AppConfig.mConfig.getString(new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_DEFAULTCOORD.toString()}), ",");
        }

        // The listeners are attached earlier, but they only touch dataList and adapter when events
        // fire, after onCreate returns.
        dataList = new ArrayList<>();
        adapter = new SearchAdapter(dataList);
        mLvResult.setAdapter(adapter);
    }

    private void initListener() {
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so whitespace-only input counts as empty and is rejected without opening
                // the dialog.
                final String searchStr = mEtInput.getText().toString().trim();
                if (TextUtils.isEmpty(searchStr)) {
                    showShortToast("\u5173\u952e\u5b57\u4e0d\u80fd\u4e3a\u7a7a");
                } else if (!MApp.is_connection) {
                    showShortToast(getString(R.string.base_network_error));
                } else {
                    // Not cancelable, so it stays until responseSearch dismisses it; every
                    // success, failure and exception path below calls responseSearch with this
                    // dialog.
                    final SweetAlertDialog dialog = new SweetAlertDialog(SearchActivity.this, 5);
                    dialog.setTitleText("\u6b63\u5728\u52a0\u8f7d");
                    dialog.setCancelable(false);
                    dialog.show();
                    final LDPoiSearch search = new LDPoiSearch();
                    final SearchDataDelegate<List<POIBean>> searchDataDelegate = search.getSearchDataDelegate();
                    // With a delegate the search is asynchronous through the callback; otherwise
                    // searchList is called synchronously on the long pool with the same arguments.
                    if (searchDataDelegate != null) {
                        searchDataDelegate.search(searchStr, coord, 10000, 50, new OnSearchDataResultListener<List<POIBean>>() {
                            @Override
                            public void onSuccess(List<POIBean> result) {
                                responseSearch(dialog, result);
                            }

                            @Override
                            public void onFailue(String errorInfo) {
                                // A null list tells responseSearch that the search failed, as
                                // opposed to an empty list meaning no hits.
                                responseSearch(dialog, null);
                            }
                        });
                    } else {
                        ThreadManager.getLongPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If the search takes 300 ms, the thread sleeps the remaining
                                    // 500 ms so the dialog shows for at least 800 ms after the
                                    // search starts.
                                    long stime = SystemClock.elapsedRealtime();
                                    List<POIBean> searchlist = search.searchList(null, searchStr, coord, 10000, 50);
                                    long etime = SystemClock.elapsedRealtime() - stime;
                                    // 保证加载框至少显示800毫秒
                                    if (etime < 800) {
                                        SystemClock.sleep(800 - etime);
                                    }
                                    responseSearch(dialog, searchlist);
                                } catch (final Exception e) {
                                    // The exception is logged and turned into a null list, so the
                                    // dialog is still dismissed and the failure toast is shown.
                                    AppLog.error(SearchActivity.class, e.getMessage(), e);
                                    responseSearch(dialog, null);
                                }
                            }
                        });
                    }
                }
            }
        });
        mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The element must implement Serializable, or this cast throws ClassCastException.
                intent.putExtra(KEY_SELECTED_SEARCH_RESULT, (Serializable) dataList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Can be called from any thread, since the work is posted to the main thread that owns the
     * views. Old results are always cleared: null shows a failure toast, an empty list shows an
     * empty-result toast, and anything else replaces the rows.
     */
    final void responseSearch(final SweetAlertDialog dialog, final List<? extends GeoBean> list) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataList != null && adapter != null) {
                    dataList.clear();
                    if (list != null) {
                        if (list.isEmpty()) {
                            showShortToast("\u641c\u7d22\u7ed3\u679c\u4e3a\u7a7a");
                        } else {
                            dataList.addAll(list);
                        }
                    } else {
                        showShortToast("\u641c\u7d22\u5931\u8d25");
                    }
                    // Notified even when only cleared, so stale rows from an earlier search
                    // disappear.
                    adapter.notifyDataSetChanged();
                }
                // Dismissed last, after the list is refreshed, and independently of the adapter
                // guard.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    private void initView() {
        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mTvSearch = (ImageView) findViewById(R.id.tv_search_search);
        mLvResult = (ListView) findViewById(R.id.lv_search_result);
    }

    /**
     * Binds dataList to list rows, creating a new ViewHolder for each holder requested.
     */
    static class SearchAdapter extends HolderAdapterNoMore<GeoBean> {

        SearchAdapter(List<GeoBean> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder getHolder() {
            return new ViewHolder();
        }
    }

    /**
     * initView inflates the row layout once and keeps its two text views; refreshView fills them
     * with the name and address of the bound GeoBean.
     */
    static class ViewHolder extends BaseHolder<GeoBean> {
        private TextView tvTitle;
        private TextView tvAddress;

        @Override
        protected View initView() {
            View view = UIUtils.inflate(R.layout.item_search_list);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            return view;
        }

        @Override
        public void refreshView() {
            GeoBean data = getData();
            tvTitle.setText(data.getName());
            tvAddress.setText(data.getAddress());
        }
    }

    /**
     * Empty body, so the given title is not applied on this screen.
     */
    @Override
    protected void initActionBar(CharSequence title) {

    }
}
