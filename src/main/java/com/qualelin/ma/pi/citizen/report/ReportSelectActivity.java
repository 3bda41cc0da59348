/*
 * Shows six report categories as an icon grid before a report is made. onCreate builds the list
 * from getRecTypes and hands it to ReportSelectAdapter. onItemClick opens the report screen by
 * class name, with the tapped position as the category ID, and forwards rec when one was passed
 * under "rec_bean". It then finishes this screen.
 */
package com.qualelin.ma.pi.citizen.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.bean.BaseBean;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.base.beans.RecBeanPI;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>页面描述：案件上报前的类型选择页面。<br/>
 */
public class ReportSelectActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Optional case from the launching intent; it is null when the starter passed none, and then
     * nothing is forwarded.
     */
    protected RecBeanPI rec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rec = (RecBeanPI) getIntent().getSerializableExtra("rec_bean");
        setContentView(R.layout.activity_report_select);
        setLeftArrowAsUp();

        GridView gvReportType = (GridView) findViewById(R.id.gv_report_select);
        gvReportType.setOnItemClickListener(this);
        gvReportType.setAdapter(new ReportSelectAdapter(getRecTypes()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClassName(this, getResources().getString(R.string.activity_report_classname));
        // The grid position is the category ID, so it equals the index in getRecTypes; reordering
        // that list changes which ID each icon sends.
        intent.putExtra(ReportActivity.KEY_RECTYPE_ID, position);
        if (rec != null)
            intent.putExtra("rec_bean", rec);
        startActivity(intent);
        // Finishing here means going back from the report screen skips this chooser.
        finish();
    }

    /**
     * Each BaseBean holds a drawable resource in its ID and the label as its name, which is how
     * getView reads them. The list order defines category IDs 0 to 5.
     */
    protected List<BaseBean> getRecTypes() {
        List<BaseBean> types = new ArrayList<>(6);
        types.add(new BaseBean(R.drawable.ic_report_0, "园林绿化"));
        types.add(new BaseBean(R.drawable.ic_report_1, "市容环境"));
        types.add(new BaseBean(R.drawable.ic_report_2, "道路交通设施"));
        types.add(new BaseBean(R.drawable.ic_report_3, "市政公用设施"));
        types.add(new BaseBean(R.drawable.ic_report_4, "房屋建筑"));
        types.add(new BaseBean(R.drawable.ic_report_5, "其它或未知"));

        return types;
    }

    private static class ReportSelectAdapter extends BaseAdapter {
        List<BaseBean> types;

        ReportSelectAdapter(List<BaseBean> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; onItemClick uses only the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseBean item = types.get(position);
            // A new row is inflated on every call with the context from UIUtils, and convertView
            // is not reused.
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_report_selecte, parent, false);

            ImageView ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            ivImg.setImageResource(item.getID());
            tvTitle.setText(item.getName());
            return convertView;
        }
    }
}
