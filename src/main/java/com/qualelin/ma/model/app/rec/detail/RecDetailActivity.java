/*
 * Shows one record passed in through the Intent under KEY_REC. onCreate inflates the screen, reads
 * the record, fills the title, RecInfoView and bottom bar hook, then adds a LoadPager. The
 * LoadPager's load() fetches detail via requestDetail and stores it in recDetaill.
 * createdLoadedView then builds a vertical container filled by initDetailView. Subclasses may
 * override initLlytBottom, initDetailView and requestDetail, and the type parameter Rec lets them
 * work with their own RecBean subtype.
 */
package com.qualelin.ma.model.app.rec.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.ma.model.app.rec.bean.RecDetailBean;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.request.bean.Response;

@SuppressWarnings("unused")
public class RecDetailActivity<Rec extends RecBean> extends BaseActivity {

    private LinearLayout llytBottom;
    protected RecInfoView recInfoView;
    private LoadPager loadPager;
    protected RecDetailBean recDetaill;
    protected Rec rec;
    public static final String KEY_REC = "rec";
    public static final String GetRecDetail = "getRecDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_rec_activity_recdetail);
        recInfoView = (RecInfoView) findViewById(R.id.model_rec_activity_recdetail_recInfo);
        llytBottom = (LinearLayout) findViewById(R.id.model_rec_activity_recdetail_llytBottom);
        // Order matters: initActivity sets rec, which requestDetail reads once the pager starts
        // loading.
        initActivity();
        loadDetail();
    }

    @SuppressWarnings("unchecked")
    private void initActivity() {
        // Without the extra the activity cannot show anything, so creation fails with a
        // RuntimeException.
        if (!getIntent().hasExtra(KEY_REC)) {
            throw new RuntimeException("请传入要展示的案件");
        }
        rec = (Rec) getIntent().getSerializableExtra(KEY_REC);
        // tvTitle comes from BaseActivity. The record's task number becomes the screen title.
        tvTitle.setText(rec.getTaskNum());
        recInfoView.initView(RecDetailActivity.this, rec);
        initLlytBottom(llytBottom, rec);
    }

    /**
     * This is an empty hook; the base screen adds no bottom actions.
     */
    protected void initLlytBottom(LinearLayout llyt, Rec rec) {

    }

    private void loadDetail() {
        loadPager = new LoadPager(RecDetailActivity.this) {

            @Override
            protected LoadResult load() {
                // On failure the stored detail is null, and checkLoadResult receives that null.
                recDetaill = requestDetail();
                return checkLoadResult(recDetaill);
            }

            @Override
            protected View createdLoadedView() {
                LinearLayout llyt = new LinearLayout(RecDetailActivity.this);
                llyt.setOrientation(LinearLayout.VERTICAL);
                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                llyt.setLayoutParams(llp);
                initDetailView(llyt);
                return llyt;
            }
        };

        ViewGroup layout = (ViewGroup) findViewById(R.id.model_rec_activity_recdetail_content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10 dp margin on every side is converted to pixels for the current screen density.
        int d = UIUtils.dip2px(10);
        layoutParams.setMargins(d, d, d, d);
        layout.addView(loadPager, layoutParams);
        loadPager.showSafe();
    }

    /**
     * This runs only from createdLoadedView, after load() has stored recDetaill, and it reads the
     * process list straight from it.
     */
    protected void initDetailView(LinearLayout llyt) {
        RecProcessView recProcessView = new RecProcessView(this);
        llyt.addView(recProcessView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        recProcessView.initView(recDetaill.getProcessInfo());
    }

    protected RecDetailBean requestDetail() {
        return getRecDetail(GetRecDetail, rec.getID(), RecDetailBean.class);
    }

    /**
     * Sends the operation with the body "recID=<id>", for example "recID=42". A response code of 0
     * means success, and the data string is parsed with the shared Gson into the requested class.
     * Any other code yields null.
     */
    protected final static RecDetailBean getRecDetail(String operation, int recID, Class<? extends RecDetailBean> classes) {
        Response response = Requester.getInstance().http(operation, "recID=" + recID);
        return response.getCode() == 0 ? CommonUtil.getGson().fromJson(response.getData(), classes) : null;
    }
}
