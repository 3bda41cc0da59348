/*
 * Builds and drives the right-hand slide-out user menu of the main screen. It inflates the menu
 * layout, attaches it to the host activity through MenuDrawer, and fills it with the current
 * user's name, gender icon, score, avatar and per-state report counts. Counts are refreshed on a
 * background pool and written to views on the UI thread. notifyRecCountChanged sends a local
 * broadcast that the inner receiver turns into a re-count, first bumping stored counters when the
 * report succeeded. Clicks open list, draft, user-center, message, about and browser screens, or
 * start logout or avatar upload. The host must forward onActivityResult, onBackPressed and
 * unregistAndUnbind, and anonymous logins hide the score, message, counter and user-center
 * entries.
 */
package com.qualelin.ma.pi.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.CircularImageView;
import com.qualelin.ma.model.app.ldview.ITAView;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.browser.BrowserActivity;
import com.qualelin.ma.pi.citizen.RecHolder;
import com.qualelin.ma.pi.citizen.RecReq;
import com.qualelin.ma.pi.citizen.reclist.DraftActivity;
import com.qualelin.ma.pi.citizen.reclist.ReclistActivity;
import com.qualelin.ma.pi.config.AppConfigC;
import com.qualelin.ma.pi.config.AppConfigK;
import com.qualelin.ma.pi.launch.LoginActivity;
import com.qualelin.ma.pi.usercenter.UserReq;
import com.qualelin.ma.pi.usercenter.UsercenterAcivity;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

/**
 * Holds no data item (Void) and serves as the click listener for every tappable view in the menu,
 * so onClick dispatches on the clicked view's id rather than on separate listeners.
 */
public class RightMenuHolder extends BaseHolder<Void> implements
        View.OnClickListener {
    /**
     * Created in initRightMenu during construction, so after the constructor returns it is set;
     * isMenuOpen and toggleMenu still check for null before use.
     */
    private MenuDrawer mDrawerRight;
    /**
     * Request code handed to BrowserActivity.showURL for the lottery page so that its result is
     * routed back through onActivityResult.
     */
    public static int RightMenu_Lottery_Code = 90;
    ITAView mItavScore, mItavDraft;
    TextView mTvUnProcess, mTvProcessed, mTvProcessing, mTvReported;
    CircularImageView mIvAvatar;
    private ImageView ivMsg;
    private TextView mTvName, mTvPreCheck;
    /**
     * Progress or result dialog shared by logout and uploadHead; each of them replaces it with a
     * new instance, and several dismiss or click callbacks reset it to null afterwards.
     */
    SweetAlertDialog mSweetDialog;
    /**
     * Host screen, used to attach the drawer, start activities, post work with runOnUiThread, open
     * the fragment manager and finish on logout.
     */
    MainActivity activity;
    /**
     * Registered with LocalBroadcastManager in initRightMenu and removed in unregistAndUnbind; it
     * is an inner instance, so while registered it keeps this holder reachable.
     */
    private RecCountChangeBroadcast recCountChangeBroadcast;

    /**
     * Compared in onActivityResult; a matching OK result is expected to carry a MediaBean under
     * the "cropped_media" extra.
     */
    public static int RightMenu_ChangeAvatar_Code = 80;

    /**
     * The activity is stored before initRightMenu runs because attaching the drawer, registering
     * the receiver and the count refresh all use it.
     */
    public RightMenuHolder(MainActivity activity) {
        super(false);
        this.activity = activity;
        initRightMenu();
    }

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.layout_menu_right);

        mItavDraft = ((ITAView) view.findViewById(R.id.itav_usercenter_draft));
        mItavScore = ((ITAView) view.findViewById(R.id.itav_usercenter_score));

        ivMsg = (ImageView) view.findViewById(R.id.iv_usercenter_msg);
        // Anonymous users get a reduced menu with score, message icon, counter row and user-center
        // entry hidden and a different header background; the message icon only gets a click
        // listener for real users.
        if (MyUserConfig.isAnonymousLogin) {
            mItavScore.setVisibility(View.GONE);
            ivMsg.setVisibility(View.GONE);
            view.findViewById(R.id.ll_usercenter_numbers).setVisibility(
                    View.GONE);
            view.findViewById(R.id.itav_usercenter_usercenter).setVisibility(
                    View.GONE);
            view.findViewById(R.id.fl_usercenter).setBackgroundResource(
                    R.drawable.bg_usercenter_selected);
        } else {
            ivMsg.setOnClickListener(this);
        }
        view.findViewById(R.id.itav_usercenter_about).setOnClickListener(this);
        view.findViewById(R.id.btn_usercenter_logout).setOnClickListener(this);
        view.findViewById(R.id.ll_usercenter_reported).setOnClickListener(this);
        view.findViewById(R.id.ll_usercenter_processing).setOnClickListener(
                this);
        view.findViewById(R.id.ll_usercenter_processed).setOnClickListener(
                this);
        view.findViewById(R.id.ll_usercenter_untreated).setOnClickListener(
                this);
        view.findViewById(R.id.ll_usercenter_preverify).setOnClickListener(
                this);
        view.findViewById(R.id.itav_usercenter_draft).setOnClickListener(this);
        view.findViewById(R.id.itav_usercenter_score).setOnClickListener(this);
        view.findViewById(R.id.itav_usercenter_usercenter).setOnClickListener(
                this);
        // The lottery entry is clickable only for non-anonymous users when the FuncSwitch /
        // LOTTERY_ENABLE config lookup returns true; otherwise it is removed from layout with
        // GONE.
        if (!MyUserConfig.isAnonymousLogin
                && AppConfig.mConfig.getBoolean(false, AppConfigC.FuncSwitch
                .toString(), AppConfigK.LOTTERY_ENABLE.toString())) {
            view.findViewById(R.id.itav_usercenter_score_lottery)
                    .setOnClickListener(this);
        } else {
            view.findViewById(R.id.itav_usercenter_score_lottery).setVisibility(
                    View.GONE);
        }

        mIvAvatar = ((CircularImageView) view
                .findViewById(R.id.iv_usercenter_avatar));
        // Only real users can tap the avatar to change it; anonymous users get a borderless avatar
        // that ignores clicks.
        if (!MyUserConfig.isAnonymousLogin) {
            mIvAvatar.setOnClickListener(this);
        } else {
            mIvAvatar.setHasBorder(false);
        }
        mTvName = ((TextView) view.findViewById(R.id.tv_usercenter_username));
        mTvReported = ((TextView) view
                .findViewById(R.id.tv_usercenter_reported));
        mTvProcessed = ((TextView) view
                .findViewById(R.id.tv_usercenter_processed));
        mTvProcessing = ((TextView) view
                .findViewById(R.id.tv_usercenter_processing));
        mTvPreCheck = ((TextView) view
                .findViewById(R.id.tv_usercenter_preverify));
        mTvUnProcess = ((TextView) view
                .findViewById(R.id.tv_usercenter_untreated));
        return view;
    }

    /**
     * Attaches an overlay drawer on the right edge and installs getView() as its content. The menu
     * width is 80% of the screen width, truncated to int: for example 1080 px gives 864 px, and
     * 1081 px gives 864.8, stored as 864.
     */
    private void initRightMenu() {
        Resources resources = UIUtils.getResources();
        mDrawerRight = MenuDrawer.attach(activity,
                MenuDrawer.Type.OVERLAY, Position.RIGHT,
                1);
        mDrawerRight.setDropShadow(resources
                .getDrawable(R.drawable.shadow_right));
        mDrawerRight.setMenuSize((int) ((MApp.screenWidth * 0.8)));
        mDrawerRight.setMenuView(getView());
        mDrawerRight.getMenuContainer().setBackgroundDrawable(resources
                .getDrawable(R.drawable.bg_home));
        // The receiver listens only for ACTION_DRAFT_CHANGED; the null check means a repeated call
        // reuses the same receiver instance instead of creating a second one.
        IntentFilter filter = new IntentFilter(RecCountChangeBroadcast.ACTION_DRAFT_CHANGED);
        if (null == recCountChangeBroadcast) {
            recCountChangeBroadcast = new RecCountChangeBroadcast();
        }
        LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(recCountChangeBroadcast, filter);

        // Anonymous users never trigger the initial count load, so their counter views keep the
        // layout's default text.
        if (!MyUserConfig.isAnonymousLogin) {
            initRecCount();
        }
    }

    @Override
    public void refreshView() {
        UserBean mUser = MyUserConfig.user();
        if (mUser == null) {
            return;
        }

        String name = mUser.getName();
        mTvName.setText(name == null ? "无名氏" : name);
        int gender = mUser.getGender();
        int ic = gender == 1 ? R.drawable.ic_usercenter_male
                : gender == 2 ? R.drawable.ic_usercenter_female
                : R.drawable.ic_usercenter_private;
        mTvName.setCompoundDrawablesWithIntrinsicBounds(ic, 0, 0, 0);

        // The cached mark is shown at once, then a fresh one is fetched on the short pool. A
        // negative result leaves the cached value in place. user() is checked again inside the
        // worker because logout can clear it while the request runs.
        if (!MyUserConfig.isAnonymousLogin) {
            mItavScore.setTopRightText(Integer.toString(mUser.getMark()));
            ThreadManager.getShortPool().execute(new Runnable() {

                @Override
                public void run() {
                    final int currentMark_final = UserReq.getUserMark();
                    if (currentMark_final >= 0 && MyUserConfig.user() != null) {
                        MyUserConfig.user().setMark(currentMark_final);
                        // The view update is posted to the UI thread, while the database save
                        // stays on the worker thread so disk access does not block the UI.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mItavScore.setTopRightText(String
                                        .valueOf(currentMark_final));
                            }
                        });

                        new DBUtil<>(
                                UserBean.class,
                                AppPath.DB_CONFIG.toString()
                        ).save(MyUserConfig.user());
                    }
                }
            });

            // An empty head URL shows the bundled default avatar without a border. Otherwise the
            // image loads with memory and disk caching and the same default shown while loading or
            // on failure. The border is turned on only in onLoadingComplete, so a failed load
            // stays borderless.
            String url = UserReq.getHeadMediaUrl(mUser.getHeadImgPath(), false,
                    true);
            if (TextUtils.isEmpty(url)) {
                mIvAvatar.setHasBorder(false);
                mIvAvatar.setImageResource(R.drawable.ic_usercenter_avatar_defualt);
            } else {
                mIvAvatar.setHasBorder(false);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnLoading(R.drawable.ic_usercenter_avatar_defualt)
                        .showImageOnFail(R.drawable.ic_usercenter_avatar_defualt).cacheOnDisk(true)
                        .build();
                ImageLoader.getInstance().displayImage(url, mIvAvatar,
                        options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                mIvAvatar.setHasBorder(true);
                            }
                        });
            }
        }
    }

    /**
     * resetRecCount runs on the long pool because it blocks. After it returns, the per-state
     * counts are read from the RecState values on the UI thread, so the views only see counts
     * after the reset has finished.
     */
    private void initRecCount() {

        ThreadManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {

                RecReq.getInstance().resetRecCount();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The draft badge is blank when the count is 0 and shows the plain number
                        // otherwise, with no cap.
                        int draftCount = RecBeanPI.ReportState.RecState.Draft
                                .getCount();
                        String draftStr = Integer.toString(draftCount);
                        mItavDraft.setTopRightText(
                                (draftCount == 0) ? "" : draftStr
                        );
                        int reported = RecBeanPI.ReportState.RecState.Reported
                                .getCount();
                        String reportedStr = reported + "";
                        // Counts above 999 are shown as "999+": for example 1200 gives "999+"
                        // while 999 gives "999". The same rule is repeated for every state below.
                        mTvReported.setText((reported > 999) ? 999 + "+"
                                : reportedStr);

                        int processing = RecBeanPI.ReportState.RecState.Processing
                                .getCount();
                        String processingStr = processing + "";
                        mTvProcessing
                                .setText((processing > 999) ? 999 + "+"
                                        : processingStr);

                        int processed = RecBeanPI.ReportState.RecState.Processed
                                .getCount();
                        String processedStr = processed + "";
                        mTvProcessed
                                .setText((processed > 999) ? 999 + "+"
                                        : processedStr);

                        int unprocess = RecBeanPI.ReportState.RecState.UnProcess
                                .getCount();
                        String unprocessStr = unprocess + "";
                        mTvUnProcess.setText((unprocess > 999) ? 999 + "+"
                                : unprocessStr);

                        int preCheck = RecBeanPI.ReportState.RecState.UnCheck
                                .getCount();
                        String preCheckStr = preCheck + "";
                        mTvPreCheck.setText((preCheck > 999) ? 999 + "+"
                                : preCheckStr);
                    }
                });
            }
        });
    }

    /**
     * Reports false when the drawer was never created as well as when it is closed.
     */
    public boolean isMenuOpen() {
        return mDrawerRight != null && mDrawerRight.isMenuVisible();
    }


    void toggleMenu() {
        if (mDrawerRight != null) {
            mDrawerRight.toggleMenu();
        }
    }

    /**
     * Cases that open a screen only build an Intent, which is started once after the switch. Cases
     * that show a dialog, open the browser or log out leave it null so nothing extra is started.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_usercenter_avatar:
                showAvatarDialog();
                break;
            // Two different views share the user-center destination by falling through to the same
            // case.
            case R.id.itav_usercenter_usercenter:
            case R.id.fl_usercenter_arrow:
                intent = new Intent();

                intent.setClass(activity, UsercenterAcivity.class);

                break;
            // Clearing the selected state removes the unread indicator that receivePIMsg sets.
            case R.id.iv_usercenter_msg:
                intent = new Intent(activity, PiMsgActivity.class);
                ivMsg.setSelected(false);
                break;

            // Each counter row opens the same list screen; the "select_type" extra carries the
            // RecState enum value that decides which state the list shows. The rows below differ
            // only in that value.
            case R.id.ll_usercenter_reported:
                intent = new Intent(activity,
                        ReclistActivity.class);
                intent.putExtra(
                        "select_type",
                        RecBeanPI.ReportState.RecState.Reported
                );

                break;
            case R.id.ll_usercenter_processing:
                intent = new Intent(activity,
                        ReclistActivity.class);
                intent.putExtra(
                        "select_type",
                        RecBeanPI.ReportState.RecState.Processing
                );
                break;
            case R.id.ll_usercenter_preverify:
                intent = new Intent(activity, ReclistActivity.class);
                intent.putExtra("select_type",
                        RecBeanPI.ReportState.RecState.UnCheck);
                break;
            case R.id.ll_usercenter_processed:
                intent = new Intent(activity,
                        ReclistActivity.class);
                intent.putExtra(
                        "select_type",
                        RecBeanPI.ReportState.RecState.Processed
                );
                break;
            case R.id.ll_usercenter_untreated:
                intent = new Intent(activity,
                        ReclistActivity.class);
                intent.putExtra(
                        "select_type",
                        RecBeanPI.ReportState.RecState.UnProcess
                );
                break;
            case R.id.itav_usercenter_draft:
                if (MyUserConfig.isAnonymousLogin) {
                }
                intent = new Intent(activity,
                        DraftActivity.class);
                break;
            // The path is appended directly after BaseConfig.server with no separator, so the
            // server value must already end with one. The mobile number comes from
            // MyUserConfig.user().
            case R.id.itav_usercenter_score:
                BrowserActivity.showURL(
                        activity,
                        String.format(
                                "%sscore/standard/integralDetail.htm?mobile=%s",
                                BaseConfig.server, MyUserConfig.user()
                                        .getMobile()), "积分明细"
                );
                break;
            // Unlike the score page, the lottery page is opened with RightMenu_Lottery_Code so its
            // result comes back through onActivityResult.
            case R.id.itav_usercenter_score_lottery:
                BrowserActivity
                        .showURL(
                                activity,
                                String.format(
                                        "%sprize/prize.htm?userID=%s&recsource=1",
                                        BaseConfig.server,
                                        MyUserConfig.getUserID()
                                ), "积分抽奖", RightMenu_Lottery_Code);
                break;
            // The about screen is resolved by a class name read from a string resource rather than
            // by a class reference.
            case R.id.itav_usercenter_about:
                intent = new Intent();
                intent.setClassName(activity,
                        activity.getString(R.string.activity_about_classname));
                break;
            // logout() assigns mSweetDialog synchronously before returning, which these lines
            // depend on. Making the dialog non-cancelable stops a back press from dismissing the
            // progress dialog while the worker runs.
            case R.id.btn_usercenter_logout:
                logout();
                mSweetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mSweetDialog = null;
                    }
                });
                mSweetDialog.setCancelable(false);
                break;
            default:
                break;
        }

        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Shows a progress dialog and waits one second on the long pool before switching, on the main
     * thread, to a success dialog. The dialog is cancelled 350 ms later. That dismissal fires the
     * listener, which opens the login screen, tears down the activity and clears the login state.
     */
    private void logout() {
        mSweetDialog = new SweetAlertDialog(activity,
                SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍后...");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000L);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mSweetDialog.setTitleText("注销成功")
                                .setConfirmClickListener(null)
                                .setConfirmText(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mSweetDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(
                                            DialogInterface dialog) {
                                        Intent intent = new Intent(
                                                UIUtils.getContext(), LoginActivity.class);
                                        // FLAG_ACTIVITY_NEW_TASK is needed because the login
                                        // screen is started from the application context rather
                                        // than from an activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        UIUtils.getContext().startActivity(
                                                intent);
                                        // doDestroy runs before the static user fields are cleared
                                        // and before finish, so teardown still sees the logged-in
                                        // state.
                                        activity.doDestroy(false);
                                        MyUserConfig.user = null;
                                        MyUserConfig.online = false;
                                        MyUserConfig.isAnonymousLogin = false;
                                        activity.finish();
                                    }
                                });
                        UIUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetDialog.cancel();
                            }
                        }, 350L);
                    }
                });
            }
        });
        // show() is called after the worker is submitted; the one-second sleep keeps the worker
        // from touching the dialog before it is on screen.
        mSweetDialog.show();
    }

    /**
     * Any result other than RESULT_OK is ignored. For the avatar request, a non-null cropped
     * MediaBean is uploaded after a 500 ms delay on the main thread rather than immediately.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RightMenu_ChangeAvatar_Code && data != null) {
            final MediaBean mb = (MediaBean) data
                    .getSerializableExtra("cropped_media");
            if (mb != null) {

                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadHead(mb);
                    }
                }, 500L);
            }
        } else if (requestCode == RightMenu_Lottery_Code) {
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then uploads the file with the user's mobile on the
     * long pool. A response code of 0 counts as success; a null response or any other code is
     * treated as failure.
     */
    final void uploadHead(MediaBean mb) {
        mSweetDialog = new SweetAlertDialog(activity,
                SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在上传头像...");
        mSweetDialog.setCancelable(false);
        mSweetDialog.show();
        final String filePath = mb.getFile();
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                final Response data = UserReq.uploadHead(filePath, MyUserConfig.user().getMobile());
                if (data != null && data.getCode() == 0) {
                    UserBean user = MyUserConfig.user();
                    //delete old head
                    String oldUrl = UserReq.getHeadMediaUrlByMobile(
                            user.getMobile(), false);
                    // The old head URL is removed from the reporter-head loader's memory and disk
                    // caches so other views do not keep showing the previous image for this user.
                    if (!TextUtils.isEmpty(oldUrl)) {
                        MemoryCacheUtils.removeFromCache(oldUrl, RecHolder
                                .getRecReporterHeadLoader().getMemoryCache());
                        DiskCacheUtils.removeFromCache(oldUrl, RecHolder
                                .getRecReporterHeadLoader().getDiskCache());
                    }

                    // On success the response data field holds the new head path; on failure the
                    // same field is shown as the error text.
                    String newPath = data.getData();

                    // The local file is decoded and stored in the default ImageLoader disk cache
                    // under the new URL, so the new avatar can be shown without downloading it
                    // again. An IOException is only logged and the upload still counts as
                    // successful.
                    try {
                        ImageLoader.getInstance().getDiskCache().save(
                                UserReq
                                        .getHeadMediaUrl(newPath, false, true),
                                BitmapFactory.decodeFile(filePath)
                        );
                    } catch (IOException e) {
                        AppLog.error(
                                RightMenuHolder.class,
                                e.getLocalizedMessage(),
                                e
                        );
                    }

                    // The user record is written to the config database only when the returned
                    // path differs from the stored one.
                    if (!TextUtils.equals(newPath,
                            user.getHeadImgPath())) {
                        user.setHeadImgPath(newPath);
                        new DBUtil<UserBean>(UserBean.class, AppPath.DB_CONFIG
                                .toString()).save(user);
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same success test is repeated on the UI thread to pick the dialog
                        // outcome. Success loads the new avatar from the freshly stored path and
                        // offers a confirm button that clears mSweetDialog; failure switches to
                        // the error type with a cancel button that dismisses it.
                        if (data != null && data.getCode() == 0) {
                            mIvAvatar.setHasBorder(true);
                            ImageLoader.getInstance().displayImage(
                                    UserReq.getHeadMediaUrl(MyUserConfig.user()
                                            .getHeadImgPath(), false, true),
                                    mIvAvatar
                            );
                            mSweetDialog
                                    .setTitleText("上传成功")
                                    .showCancelButton(false)
                                    .setConfirmClickListener(
                                            new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(
                                                        SweetAlertDialog sweetAlertDialog) {
                                                    mSweetDialog = null;
                                                    sweetAlertDialog.dismiss();
                                                }
                                            }
                                    ).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        } else {
                            mSweetDialog
                                    .setTitleText("上传失败")
                                    .setContentText((data == null) ? "" : data.getData())
                                    .setCancelClickListener(
                                            new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(
                                                        SweetAlertDialog sweetAlertDialog) {
                                                    mSweetDialog.dismiss();
                                                    mSweetDialog = null;
                                                }
                                            }
                                    ).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Must be called by the host before it goes away, so the local broadcast manager no longer
     * holds the receiver.
     */
    void unregistAndUnbind() {
        if (null != recCountChangeBroadcast) {
            LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(
                    recCountChangeBroadcast
            );
        }
    }

    private void showAvatarDialog() {
        // Uses the platform fragment manager of the host activity, with no tag.
        new AvatarDFragment().show(activity.getFragmentManager(), null);
    }

    /**
     * Consumes the back press by closing the menu when it is visible, and returns false otherwise
     * so the activity handles the press itself.
     */
    boolean onBackPressed() {
        if (mDrawerRight.isMenuVisible()) {
            mDrawerRight.toggleMenu();
            return true;
        }
        return false;
    }

    /**
     * Static so any screen can ask for a re-count. The success extra is only added when true, and
     * the receiver reads a missing extra as false.
     */
    public static void notifyRecCountChanged(boolean isSuccess) {
        Intent intent = new Intent();
        intent.setAction(RecCountChangeBroadcast.ACTION_DRAFT_CHANGED);
        if (isSuccess) {
            intent.putExtra(RecCountChangeBroadcast.KEY_IS_SUCCESS, true);
        }
        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(
                intent
        );
    }

    /**
     * EventBus delivers this on the main thread. The icon is marked selected while a message is
     * unread and cleared once the event reports it as read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePIMsg(PiMsgActivity.NewPiMsgEvent e) {
        ivMsg.setSelected(!e.isReaded);
    }

    /**
     * Non-static so onReceive can call this holder's initRecCount. The constants name the
     * broadcast action, the success extra and the SharedPreferences file.
     */
    public class RecCountChangeBroadcast extends BroadcastReceiver {
        public static final String ACTION_DRAFT_CHANGED = "action_rec_count_changed";
        public static final String KEY_IS_SUCCESS = "is_success";
        public static final String SP_REC_COUNT = "sp_rec_count";

        /**
         * Counter keys join the RecState's toString with UserConfig.getUserID(), so each user has
         * separate counters. A missing key reads as 0, so the first success stores 1. A re-count
         * runs after every broadcast, whether or not it reported success.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // a successful report bumps the stored reported and total counts of the current user
            if (intent.getBooleanExtra(KEY_IS_SUCCESS, false)) {
                SharedPreferences sp = UIUtils
                        .getContext()
                        .getSharedPreferences(SP_REC_COUNT,
                                Context.MODE_PRIVATE
                        );
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(RecBeanPI.ReportState.RecState.Reported.toString()
                                + UserConfig.getUserID(),
                        sp.getInt(RecBeanPI.ReportState.RecState.Reported.toString()
                                + UserConfig.getUserID(), 0) + 1
                );
                editor.putInt(RecBeanPI.ReportState.RecState.All.toString()
                        + UserConfig.getUserID(), sp.getInt(
                        RecBeanPI.ReportState.RecState.All.toString()
                                + UserConfig.getUserID(), 0) + 1);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
            }
            initRecCount();
        }
    }
}
