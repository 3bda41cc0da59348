/*
 * Row holder for records in "my records" lists, built on RecHolder. refreshView decides whether
 * the arrow is shown and clickable, based on stage, state and reporter. Tapping the arrow opens a
 * popup whose buttons depend on the stage. Those buttons open a confirm dialog before uploading
 * media or deleting, or they reopen the matching report screen to resend. Tapping the address
 * opens the record's location on the map. After a delete, the record list, the side-menu count and
 * the draft title are notified through static calls and the host activity.
 */
package com.qualelin.ma.pi.citizen.reclist;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.app.tool.window.PopupHelper;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.RecHolder;
import com.qualelin.ma.pi.citizen.report.ComplainActivity;
import com.qualelin.ma.pi.citizen.report.ConsultActivity;
import com.qualelin.ma.pi.citizen.report.ReportCheckActivity;
import com.qualelin.ma.pi.main.RightMenuHolder;
import com.qualelin.ma.pi.map.MapActivityPi;
import com.qualelin.ma.pi.media.MediaUploadServiceRec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecHolderMyRecList extends RecHolder implements View.OnClickListener {
    /**
     * Container for the check section; refreshView hides it on every bind.
     */
    private View parentCheck;
    private TextView tvCheckOption;
    private MediaOperateGrid gvMediaCheck;

    public RecHolderMyRecList(Activity context) {
        super(context);
    }

    @Override
    protected View initView() {
        View view = super.initView();
        parentCheck = (View) view.findViewById(R.id.ll_check_info);
        tvCheckOption = (TextView) parentCheck.findViewById(R.id.tv_check_option);
        gvMediaCheck = (MediaOperateGrid) parentCheck.findViewById(R.id.gv_media_check);
        // The grid starts with an empty media list, uses the PIREC download rule, and is built
        // once when the view is created.
        gvMediaCheck.initGrid((Activity) getContext(), new ArrayList<MediaBean>(), new MediaDLRule(MediaOwnerType.PIREC), null, false);
        return view;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        boolean isErrStage = data.getStage() == RecStage.Error.stage();
        boolean isCheckState = data.getReportTypeID() == 1;
        // The arrow, the check section and the state color are reset on each refresh, so a reused
        // holder does not keep the listener or colors of the record it showed before.
        ivArrow.setOnClickListener(null);
        ivArrow.setVisibility(View.GONE);
        parentCheck.setVisibility(View.GONE);
        tvState.setTextColor(0xffffbe9b);
        int recStateID = data.getRecStateID();
        // A failed record clears the time, shows the failure text in red, and turns on the arrow
        // so it can be resent or deleted.
        if (isErrStage) {
            tvTime.setText("");
            tvState.setText("上报失败");
            tvState.setTextColor(0xffff0000);
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setOnClickListener(this);
        } else if ((recStateID == 0 || recStateID == RecBeanPI.ReportState.ReportState_Checked.getId()) && data.getStage() == RecStage.UpMedia.stage() && data.getReporterMobile().equals(MyUserConfig.user().getMobile())) {
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setOnClickListener(this);
        }
        // Shows the configured user's name when a user is set; otherwise it falls back to the
        // record's reporter name.
        String userName = (MyUserConfig.user != null) ? MyUserConfig.getUserName() : data.getReporterName();
        tvName.setText(userName);
    }

    /**
     * Colors the whole string from 0 to its length in the same orange used as the default state
     * color.
     */
    private Spannable getLabelText(String value) {
        SpannableString ss = new SpannableString(value);
        ss.setSpan(new ForegroundColorSpan(0xffffbe9b), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.iv_arrow:
            // The popup content follows the stage. UpMedia gets only the upload button, Error gets
            // resend and delete, and any other stage leaves the layout's items as inflated.
            final boolean isErrStage = data.getStage() == RecStage.Error.stage();
            View view = UIUtils.inflate(R.layout.layout_cityzen_pop);
            final PopupWindow window = PopupHelper.newBasicPopupWindow(view);
            if (getData().getStage() == RecStage.UpMedia.stage()) {
                addReportMediaBtn(view, window);
            } else if (isErrStage) {
                addReportBtn(view, window);
                addDeleteBtn(view, window);
            }
            // Before the first layout both calls return 0, which as a MeasureSpec means
            // UNSPECIFIED. The view therefore measures to its natural size, and that width is
            // needed for the offset on the next line.
            view.measure(view.getMeasuredWidthAndState(), view.getMeasuredHeightAndState());
            // Centers the popup under the arrow. For example, a 200px popup over a 40px arrow
            // gives (-200 + 40) * 0.5 = -80, with a 5dp vertical gap.
            PopupHelper.showDownFromRight(window, view, v, (int) ((-view.getMeasuredWidth() + v.getWidth()) * 0.5), UIUtils.dip2px(5));
            break;
        case R.id.itav_address:
            // Opens the map in ShowLocation mode with the record's coordinates passed as {x, y}.
            Intent intent = new Intent(getContext(),
                    MapActivityPi.class);
            intent.putExtra("model", LDMapModel.ShowLocation.name());
            intent.putExtra("coordPicked", new double[] { data.getCoordX(), data.getCoordY() });
            getContext().startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Reuses the filter entry as the upload button and hides the sort entry. Confirming passes the
     * current record to MediaUploadServiceRec.uploadObjectByNewThread and then closes the dialog.
     */
    public void addReportMediaBtn(View view, final PopupWindow window) {
        view.findViewById(R.id.tv_cityzen_pop_sort).setVisibility(View.GONE);
        TextView tv = (TextView) view.findViewById(R.id.tv_cityzen_pop_filte);
        tv.setText("上传多媒体");
        tv.setTextSize(15);
        tv.setBackgroundResource(R.drawable.selector_trans_trans1a);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                final SweetAlertDialog alert = new SweetAlertDialog(getContext(), 3);
                alert.setTitleText("确定上传多媒体？");
                alert.setContentText("多媒体将在后台上传, 不影响使用!");
                alert.setCancelText("不上传").setConfirmText("上传");
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        MediaUploadServiceRec.uploadObjectByNewThread(getData());
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                alert.show();

            }
        });
    }

    /**
     * Puts the resend action on the filter entry. The report screen is picked by type: 1 uses a
     * class name from a string resource, 2 opens ConsultActivity, and any other value opens
     * ComplainActivity.
     */
    public void addReportBtn(View view, final PopupWindow window) {
        TextView tv = (TextView) view.findViewById(R.id.tv_cityzen_pop_filte);
        tv.setText("重发");
        tv.setTextSize(15);
        tv.setBackgroundResource(R.drawable.selector_trans_trans1a);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                int reportTypeId = getData().getReportTypeID();
                String activityName = null;
                Intent in = new Intent();

                if (reportTypeId == 1) {
                    activityName = getContext().getString(R.string.activity_report_classname);
                } else if (reportTypeId == 2) {
                    activityName = ConsultActivity.class.getName();
                } else {
                    activityName = ComplainActivity.class.getName();
                }

                in.setClassName(getContext(), activityName);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The screen being opened receives the whole record under "rec_bean" so it can
                // fill in the earlier report.
                in.putExtra("rec_bean", getData());
                v.getContext().startActivity(in);

            }
        });
    }

    /**
     * Puts delete on the sort entry, so in the error popup it sits beside resend.
     */
    public void addDeleteBtn(View view, final PopupWindow window) {
        final TextView tv = (TextView) view.findViewById(R.id.tv_cityzen_pop_sort);
        tv.setText("删除");
        tv.setBackgroundResource(R.drawable.selector_trans_trans1a);
        tv.setTextSize(15);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                final SweetAlertDialog alert = new SweetAlertDialog(getContext(), 3);
                alert.setTitleText("确定删除？");
                alert.setContentText("删除后不能恢复当前记录！");
                alert.setCancelText("不删除").setConfirmText("删除");
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The record is removed from the local database at AppPath.DB_DATA. The
                        // same dialog then switches to a success state with a single confirm
                        // button.
                        DBUtil<RecBeanPI> db = new DBUtil<RecBeanPI>(RecBeanPI.class, AppPath.DB_DATA.toString());
                        db.delete(getData());
                        sweetAlertDialog.showCancelButton(false);
                        sweetAlertDialog.setTitleText("删除成功");
                        sweetAlertDialog.showContentText(false);
                        sweetAlertDialog.setConfirmText("确定");
                        sweetAlertDialog.changeAlertType(2);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        // These notices fire right after the delete, without waiting for the user
                        // to close the success dialog.
                        ReclistContentFragment.notifyRecListChanged();
                        RightMenuHolder.notifyRecCountChanged(false);
                        // Only in the draft screen is the title holder reset, through the
                        // activity's public field.
                        if (getContext() instanceof DraftActivity) {
                            ((DraftActivity) getContext()).titleHolder.setData(null);
                        }
                    }
                });
                alert.show();
            }
        });
    }

    /**
     * Opens the check screen for a finished record. If a finish time is set and finish time plus
     * three days is already before the server date (or the device date when no server date is
     * known), it shows a toast, asks the list to reload, and stops. Example: finished on day 1 at
     * 10:00, allowed until day 4 at 10:00, refused at 11:00 that day. With no finish time the
     * check is skipped.
     */
    public void addReportCheckBtn(View view, final PopupWindow window) {
        view.findViewById(R.id.tv_cityzen_pop_sort).setVisibility(View.GONE);
        TextView tv = (TextView) view.findViewById(R.id.tv_cityzen_pop_filte);
        tv.setText(R.string.report_check);
        tv.setTextSize(15);
        tv.setBackgroundResource(R.drawable.selector_trans_trans1a);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                Date finishTime = data.getFinishTime();
                if (finishTime != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(finishTime);
                    c.add(Calendar.DAY_OF_YEAR, 3);
                    Date checkDay = c.getTime();
                    if (checkDay.before(MApp.getServerDateOrMobileWhenNull())) {
                        Toast.makeText(getContext(), "案件已超出核查的有效时间,不能核查!请重新加载案件列表", Toast.LENGTH_SHORT).show();
                        ReclistContentFragment.notifyRecListChanged();
                        return;
                    }
                }
                ReportCheckActivity.reportCheck(getContext(), data);
            }
        });
    }
}
