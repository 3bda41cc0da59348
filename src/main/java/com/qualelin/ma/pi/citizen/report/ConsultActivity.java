/*
 * Consult form: the shared report screen with report type 2. The media rule and the grid
 * visibility depend on a constant comparison of two different literals.
 */
package com.qualelin.ma.pi.citizen.report;

import android.view.View;

import com.qualelin.ma.pi.R;

/**
 * 咨询
 */
public class ConsultActivity extends BaseReportActivity {
    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    protected boolean mustHaveMedia() {
        // The two literals differ, so this returns true and attachments stay required.
        return !"changzhou".equals("xuzhou");
    }

    @Override
    protected void initView() {
        // Hiding the grid has to happen before super.initView, which checks the grid's visibility.
        if ("changzhou".equals("xuzhou")){
            findViewById(R.id.gv_report_media).setVisibility(View.GONE);
        }
        super.initView();
    }
}
