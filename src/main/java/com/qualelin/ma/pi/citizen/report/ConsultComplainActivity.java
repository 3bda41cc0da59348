/*
 * Combined consult and complaint form. It starts as consult (type 2) and shows a radio group that
 * switches rec's report type between 2 and 3 and updates the title used in the result dialog. The
 * radio group is found in initView and used in initListener, which onCreate calls afterwards, so
 * that order must hold. The default is checked before the listener is registered, so the initial
 * check does not fire it.
 */
package com.qualelin.ma.pi.citizen.report;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RadioGroup;

import com.qualelin.ma.pi.R;

/**
 * 咨询/投诉
 */
@SuppressLint("ResourceAsColor") public class ConsultComplainActivity extends BaseReportActivity {

    /**
     * Set in initView; initListener depends on it being non-null.
     */
    private RadioGroup rgReportType;

    @Override protected int getReportType() {
        return 2;
    }

    @Override protected void initView() {
        // The base setup runs first, and then the hidden separator and type selector are shown.
        super.initView();

        findViewById(R.id.view_report_sparete1).setVisibility(View.VISIBLE);
        rgReportType = (RadioGroup) findViewById(R.id.rg_report);
        rgReportType.setVisibility(View.VISIBLE);
    }

    protected void initListener() {
        super.initListener();

		/* 设置默认值，下面 Check 的变化方便检测按钮的状态 */
        rgReportType.check(R.id.rb_report_consult);

		/* 注册监听 ChecekdChange 事件 */
        rgReportType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {

				/* 获取变更后的选中项的 ID */
                int radioButtonId = checkedId;

                String str;
                // Any checked ID other than the consult button counts as a complaint, so rec's
                // type becomes 3 and the name becomes "投诉".
                if (radioButtonId == R.id.rb_report_consult) {
                    str = "咨询";
                    rec.setReportTypeID(2);
                } else {
                    str = "投诉";
                    rec.setReportTypeID(3);
                }
                reportTypeName = str;
            }
        });
    }
}
