/*
 * Complaint form: the shared report screen with report type 3.
 */
package com.qualelin.ma.pi.citizen.report;

/**
 *投诉
 */
public class ComplainActivity extends BaseReportActivity {
    @Override
    protected int getReportType() {
        return 3;
    }
}
