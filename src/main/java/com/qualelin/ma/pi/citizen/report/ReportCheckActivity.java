/*
 * Lets a user record a check of a reported case: a satisfied or unsatisfied choice, an opinion
 * text and attached media, which are then submitted. reportCheck starts the screen with the case
 * serialized under "rec_bean", and onCreate reads it back. initView binds the media grid to the
 * medias list, which onDelete, onActivityResult and clickReport all share. clickReport checks the
 * three-day window and the inputs, then asks for confirmation and sends the check on the long
 * pool. On success it updates the case and its media on the UI thread, rewrites the stored record
 * on the short pool and starts the media upload.
 */
package com.qualelin.ma.pi.citizen.report;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.media.MediaUtil;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.sqllite.AppDB;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.RecReq;
import com.qualelin.ma.pi.citizen.reclist.ReclistContentFragment;
import com.qualelin.ma.pi.main.RightMenuHolder;
import com.qualelin.ma.pi.media.MediaUploadServiceRec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * <p>页面：反馈核查页面</p>
 *
 */
public class ReportCheckActivity extends MyBaseActivity {

    /**
     * Minimum number of media files a check must attach; clickReport refuses a submission with
     * fewer.
     */
    private static int REPORTCHECK_MIN_MEDIA_COUNT;

    static {
        // The two string literals compared here are different, so the condition is false and the
        // minimum is set to 1.
        if ("changzhou".equals("xuzhou"))
            REPORTCHECK_MIN_MEDIA_COUNT = 2;
        else REPORTCHECK_MIN_MEDIA_COUNT = 1;
    }

    protected EditText etDesc;
    protected MediaOperateGrid gvMedia;
    protected RadioGroup rgResult;

    /**
     * Case being checked, read from the launching intent; clickReport writes the opinion, state
     * IDs, times, stage and media into it before saving.
     */
    protected RecBeanPI rec;
    /**
     * Media attached on this screen; the grid is given this same list instance, so a change here
     * shows in the grid after notifyDataSetChanged.
     */
    protected ArrayList<MediaBean> medias;

    /**
     * Launches this screen by the class name held in a string resource, passing rec as a
     * Serializable extra under "rec_bean", the key onCreate reads.
     */
    public static void reportCheck(Context context, RecBeanPI rec) {
        Intent intent = new Intent();
        intent.setClassName(context, context.getString(R.string.activity_reportcheck_classname));
        intent.putExtra("rec_bean", rec);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window opens with the keyboard
        // hidden instead of over the description field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏软键盘
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_check);
        setLeftArrowAsUp();
        setRightAsMenuItem(getString(R.string.report));
        rec = (RecBeanPI) getIntent().getSerializableExtra("rec_bean");
        assert (rec != null);
        initView();
    }

    /*****************************************************************************
     *                     1 ********  init-View  ********
     ******************************************************************************/
    protected void initView() {
        etDesc = (EditText) findViewById(R.id.et_reportcheck_desc);
        gvMedia = (MediaOperateGrid) findViewById(R.id.gv_reportcheck_media);
        rgResult = (RadioGroup) findViewById(R.id.rg_reportcheck);

        medias = new ArrayList<>();
        // The callbacks below keep the grid and medias in step, because both work on the same
        // list.
        gvMedia.initGrid(this, medias, new MediaDLRule(MediaOwnerType.PIREC), new MediaOperateGrid.OnMediaOperateEvent() {
            @Override
            public void onDelete(MediaBean bean) {
                // Refreshes only when the bean was actually in the list, so deleting an unknown
                // bean does nothing.
                if (medias.remove(bean))
                    gvMedia.notifyDataSetChanged();
            }

            @Override
            public HashSet<Integer> getSelectedMedia(int type) {
                // Collects the IDs of attached media of the requested type; returns an empty set
                // when none match.
                HashSet<Integer> ids = new HashSet<>();
                for (MediaBean bean : medias) {
                    if (bean.getType() == type)
                        ids.add(bean.getID());
                }
                return ids;
            }
        }, true);
    }


    /*****************************************************************************
     *                2 ******************* click-Event *****************
     ******************************************************************************/
    @Override
    public void onClick(View v) {
        // The right action-bar item starts submission; any other view falls through to the base
        // class handler.
        if (v.getId() == R.id.tv_actionbar_right) {
            clickReport();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Checks come in a fixed order: the deadline first, where an expired case closes the screen,
     * then the opinion, then the media count. Only when all pass is rec filled and the confirm
     * dialog shown, so nothing is sent without confirmation.
     */
    private void clickReport() {
        //核查判断 开始
        Date deptCheckTime = rec.getFinishTime();
        if (deptCheckTime != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(deptCheckTime);
            // The deadline is the finish time plus three days, compared with server time, or
            // device time when there is none. For example, a case finished four days ago had its
            // deadline one day ago, which is before now, so the check is refused. A null finish
            // time skips the limit.
            c.add(Calendar.DAY_OF_YEAR, 3);
            if (c.getTime().before(MApp.getServerDateOrMobileWhenNull())) {
                showLongToast("案件已超出核查的有效时间,不能核查");
                // Before the screen closes, the record list is told to refresh, since this case
                // can no longer be checked.
                ReclistContentFragment.notifyRecListChanged();
                finish();
                return;
            }
        }//核查判断 结束
        String desc = etDesc.getText().toString().trim();
        boolean satisfied = (rgResult.getCheckedRadioButtonId() == R.id.rb_reportcheck_satisfied) ? true : false;
        // An opinion is required only for an unsatisfied result. desc is trimmed, so input made
        // only of spaces counts as empty.
        if (!satisfied && TextUtils.isEmpty(desc)) {
            showShortToast("如不满意请输入核查意见");
        } else if (medias.size() < REPORTCHECK_MIN_MEDIA_COUNT) {
            showShortToast("至少上传" + REPORTCHECK_MIN_MEDIA_COUNT + "个多媒体文件");
        } else {
            rec.setCheckOpinion(desc);
            // Satisfied maps to check state 5 and anything else to 6; if no radio button is
            // checked, the result counts as unsatisfied.
            rec.setCheckStateID(satisfied ? 5 : 6);
            new SweetAlertDialog(this, 3)
                    .setTitleText("确定提交？")
                    .setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog dialog) {
                            // The same dialog becomes a progress dialog with the cancel button
                            // hidden while the request runs.
                            dialog.setTitleText("正在提交...").showCancelButton(false).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                            ThreadManager.getLongPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The network call runs on the long pool, off the UI thread;
                                    // its result goes back through runOnUiThread because the
                                    // dialog and views may only be touched there.
                                    final Response response = RecReq.getInstance().reportCheck(rec);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success means a non-null response with code 0; a
                                            // null response or any other code takes the failure
                                            // branch.
                                            if (response != null && response.getCode() == 0) {
                                                dialog.setTitleText("核查" + "成功");
                                                rec.setRecStateID(RecBeanPI.ReportState.ReportState_Checked.getId());
                                                rec.setCheckTime(MApp.getServerDateOrMobileWhenNull());
                                                rec.setStage(RecStage.UpMedia.stage());
                                                final String uniqueID = rec.getUniqueID();
                                                int len = medias.size();
                                                MediaBean mb = null;
                                                // Media IDs are renumbered from 1 in list order.
                                                // Each item is linked to the case's unique ID and
                                                // given use type 5, the same use type the delete
                                                // below targets.
                                                for (int i = 0; i < len; i++) {
                                                    mb = medias.get(i);
                                                    mb.setID(i + 1);
                                                    mb.setRecUID(uniqueID);
                                                    mb.setStage(1);
                                                    mb.setUseType(5);
                                                }
                                                // The media are added to rec's own list so they
                                                // travel with rec into the save and the upload
                                                // below.
                                                rec.getMedias().addAll(medias);
                                                ThreadManager.getShortPool().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 删除旧的核查多媒体记录，没有uniqueID时按recID删除
                                                        String recUID = String.valueOf(TextUtils.isEmpty(uniqueID) ? (Object) rec.getRecID() : (Object) uniqueID);
                                                        // recUID goes through sqlEscapeString, which quotes
                                                        // it and doubles any quote inside, before it is
                                                        // joined into the statement.
                                                        String deleteSql = " delete from RecMedia where RecUID =" + DatabaseUtils.sqlEscapeString(recUID) + " and UseType = 5";
                                                        AppDB.getDB(AppPath.DB_DATA.toString()).execSQL(deleteSql);
                                                        // The updated case is saved to the same data
                                                        // database only after the old check media rows are
                                                        // removed.
                                                        new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString()).save(rec);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The local counters move one case from unchecked to
                                                                // processed. The unchecked count is clamped, so a
                                                                // count of 0 stays 0 instead of becoming -1. This
                                                                // runs on the UI thread, before the menu and list
                                                                // are told to refresh.
                                                                RecBeanPI.ReportState.RecState.Processed.setCount(RecBeanPI.ReportState.RecState.Processed.getCount() + 1);
                                                                RecBeanPI.ReportState.RecState.UnCheck.setCount(Math.max(0, RecBeanPI.ReportState.RecState.UnCheck.getCount() - 1));
                                                                RightMenuHolder.notifyRecCountChanged(false);
                                                                ReclistContentFragment.notifyRecListChanged();
                                                            }
                                                        });
                                                    }
                                                });
                                                // The upload starts on its own thread right away,
                                                // without waiting for the database task above.
                                                MediaUploadServiceRec.uploadObjectByNewThread(rec);
                                                // On success the confirm button closes both the
                                                // dialog and the screen.
                                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog dialog) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                                dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            } else {
                                                dialog.setTitleText("核查" + "失败");
                                                // The server's data is shown as detail text; a null
                                                // response sets no detail.
                                                dialog.setContentText(response == null ? null : response.getData());
                                                // On failure only the dialog closes, so the inputs
                                                // and media stay in place for another try.
                                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to MediaUtil together with medias and gvMedia, the same list and
        // grid that clickReport counts and submits.
        MediaUtil.onActivityResult(this, requestCode, resultCode, data, medias, gvMedia);
    }
}
