/*
 * Shows the current user's stored messages, newest first, in a list that a LoadPager builds, and
 * keeps that list updated from NewPiMsgEvent posts. The static RegistPIMsgEvent sets up a polling
 * action that fetches messages from the server. On a background pool it stores them in the local
 * database and reports their IDs back with type=1. If that report succeeds it posts a
 * NewPiMsgEvent; if it fails it deletes the rows again. The activity subscribes to the event on
 * the main thread and puts the new messages at the top of its list. Opening the screen from a
 * notification posts an event with no messages and isReaded set.
 */
package com.qualelin.ma.pi.main;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.service.IntervalService;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.adapter.HolderAdapterNoMore;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.PiMsg;
import com.qualelin.ma.pi.util.EventBusUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */
public class PiMsgActivity extends MyBaseActivity {

    /**
     * 消息控制接口名
     */
    public static final String PIMsgControl = "piMsgControl";

    /**
     * 消息类型ID-超时提醒
     */
    public static final int MsgTypeID_OverTime = 0;
    /**
     * 启动PiMsg Activity时带上该参数表明是从快速栏通知点击进入的本页面
     */
    public static final String KeyIsFromNotify = "fromNotify";

    ListView lvMsg;
    PiMsgAdapter msgAdapter;
    /**
     * Assigned by load() from the database and handed to the adapter as its backing list, so
     * receivePIMsg changes the adapter's data by adding to this same list; load() does not assign
     * it when the login is anonymous.
     */
    List<PiMsg> msgs;
    private LoadPager loadPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pi_msg);

        // msgAdapter is only created inside createdLoadedView, so it stays null until the pager
        // builds that view; receivePIMsg relies on that null check to choose between reloading and
        // adding to the list.
        loadPager = new LoadPager(this) {

            @Override
            protected View createdLoadedView() {
                lvMsg = new ListView(PiMsgActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                int padding = UIUtils.dip2px(15);
                int dividerHeight = UIUtils.dip2px(17);
                params.leftMargin = params.rightMargin = padding;
                // The bottom padding equals the navigation bar height, and with
                // setClipToPadding(false) items still draw into the padding, so the last item can
                // scroll clear of the bar.
                lvMsg.setPadding(0, padding, 0, (int) getResources().getDimension(R.dimen.navigationbar_height));
                lvMsg.setLayoutParams(params);
                // The 17 dp divider height, drawn with bg_trans, separates the items while the 15
                // dp margins inset them from the sides.
                lvMsg.setDividerHeight(dividerHeight);
                lvMsg.setDivider(UIUtils.getDrawable(R.drawable.bg_trans));
                lvMsg.setClipToPadding(false);
                msgAdapter = new PiMsgAdapter(msgs);
                lvMsg.setAdapter(msgAdapter);
                return lvMsg;
            }

            @Override
            protected LoadResult load() {
                LoadResult state;
                // Anonymous logins skip the database and report EMPTY straight away.
                if (MyUserConfig.isAnonymousLogin) {
                    state = LoadResult.EMPTY;
                } else {
                    DBUtil<PiMsg> dbUtil = new DBUtil<>(PiMsg.class, AppPath.DB_DATA.toString());
                    // Only rows whose receiverID matches the current user, ordered by createTime
                    // descending; receivePIMsg inserts at index 0 so the list stays newest-first.
                    msgs = dbUtil.getBeanList("receiverID=" + MyUserConfig.getUserID(), "createTime desc");
                    state = checkLoadResult(msgs);
                }
                return state;
            }

            @Override
            protected int onRefresh() {
                // Recomputes the state from the list already in memory instead of querying the
                // database again.
                return checkLoadResult(msgs).getId();
            }
        };

        LinearLayout llMsg = (LinearLayout) findViewById(R.id.ll_msg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        llMsg.addView(loadPager, params);
        loadPager.showSafe();
        setLeftArrowAsUp();

        //如果是通过快速栏通知点击进入的本页面，则设通知为已读
        if (getIntent().getBooleanExtra(KeyIsFromNotify, false)) {
            NewPiMsgEvent msgEvent = new NewPiMsgEvent(null);
            msgEvent.isReaded = true;
            EventBus.getDefault().post(msgEvent);
        }
        EventBusUtil.regist(EventBus.getDefault(), this);
    }

    /**
     * Priority 1 makes this run before lower-priority MAIN subscribers, which then see isReaded
     * already set to true on the same event object when this screen shows the messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void receivePIMsg(NewPiMsgEvent msgEvent) {
        // Events without messages, such as the notification event from onCreate, change nothing
        // here.
        if (null == msgEvent.piMsgs || msgEvent.piMsgs.isEmpty()) return;
        msgEvent.isReaded = true;
        // The messages were inserted into the database before the event was posted, so a refresh
        // through load() picks them up.
        if (null == msgAdapter) {
            loadPager.refresh();
        } else {
            msgs.addAll(0, msgEvent.piMsgs);
            msgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so this destroyed activity no longer receives events.
        EventBusUtil.unregist(EventBus.getDefault(), this);
    }

    /**
     * Registers the polling action under this class's name; it makes a blocking HTTP call for
     * type=0 each time IntervalService runs it.
     */
    public static void RegistPIMsgEvent() {
        IntervalService.registAction(PiMsgActivity.class.getName(), new Runnable() {
            @Override
            public void run() {
                Response response = Requester.getInstance().http(PIMsgControl, "type=0");
                // Any code other than 0 counts as failure, and nothing is stored.
                if (response.getCode() != 0) return;
                //如果有新消息则入库，并通知界面刷新
                final List<PiMsg> list = CommonUtil.getGson().fromJson(response.getData(), new TypeToken<List<PiMsg>>() {
                }.getType());
                if (!list.isEmpty()) {
                    // Database writes and the second request run on the long pool, not on the
                    // thread that polls.
                    ThreadManager.getLongPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            DBUtil<PiMsg> dbUtil = new DBUtil<>(PiMsg.class, AppPath.DB_DATA.toString());
                            dbUtil.insert(list);
                            // Joins the message IDs with commas, e.g. IDs 3, 7 and 9 give "3,7,9"
                            // for the msgIDs parameter.
                            StringBuilder sb = new StringBuilder();
                            boolean isFirst = true;
                            for (PiMsg p : list) {
                                if (isFirst) {
                                    isFirst = false;
                                } else {
                                    sb.append(",");
                                }
                                sb.append(p.getMsgID());
                            }
                            //告知服务器已读到消息
                            Response response = Requester.getInstance()
                                    .http(PIMsgControl, "type=1&msgIDs=" + sb.toString());
                            // On failure the rows just inserted are deleted again, so a message
                            // stays stored only when the type=1 call returned code 0.
                            if (response.getCode() != 0) {
                                //如果修改状态失败，则删除
                                dbUtil.delete(list);
                            } else {
                                //通知PiMsgActivity
                                EventBus.getDefault().post(new NewPiMsgEvent(list));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates item_pi_msg once in initView and keeps its views, which refreshView then fills from
     * the bound PiMsg.
     */
    private static class PiMsgHolder extends BaseHolder<PiMsg> {

        TextView tvTitle, tvDate, tvRecID, tvContent, tvState, tvNotice;
        View trState;

        @Override
        protected View initView() {
            View view = UIUtils.inflate(R.layout.item_pi_msg);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvRecID = (TextView) view.findViewById(R.id.tv_recid);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvState = (TextView) view.findViewById(R.id.tv_state);
            tvNotice = (TextView) view.findViewById(R.id.tv_notice);
            trState = view.findViewById(R.id.tr_state);
            return view;
        }

        @Override
        public void refreshView() {
            PiMsg msg = this.getData();
            int msgTypeID = msg.getMsgTypeID();
            tvDate.setText(Convert.formatTimeStampString2(msg.getCreateTime().getTime(), false));
            tvRecID.setText(msg.getRelatedField());
            // Each content string gets a trailing newline, as does the fixed notice text.
            String content = msg.getMsgContent() + "\n";
            tvContent.setText(content);
            // Type 0 shows a fixed system reminder and hides the state row. Any other type shows
            // the state row with a label: 2 gives 处理中, 9 gives 已处理, 10 gives 作废, and anything else
            // gives 其它.
            if (msgTypeID == MsgTypeID_OverTime) {
                tvTitle.setText("系统提醒");
                trState.setVisibility(View.GONE);
                tvNotice.setText("你上报的案件还在紧张处理中，请耐心等待。\n");
                tvNotice.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setText("上报案件进度通知");
                trState.setVisibility(View.VISIBLE);
                tvState.setText(msgTypeID == 2 ? "处理中" : msgTypeID == 9 ? "已处理" : msgTypeID == 10 ? "作废" : "其它");
                tvNotice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Supplies a new PiMsgHolder whenever the base adapter asks for one.
     */
    static class PiMsgAdapter extends HolderAdapterNoMore<PiMsg> {

        public PiMsgAdapter(List<PiMsg> datas) {
            super(datas);
        }

        @Override
        public BaseHolder<PiMsg> getHolder() {
            return new PiMsgHolder();
        }
    }

    /**
     * Carries newly stored messages, or null for the notification case; subscribers set isReaded
     * on the shared instance to show that the messages were displayed.
     */
    public static final class NewPiMsgEvent extends NoProguardBean {
        public List<PiMsg> piMsgs;
        public boolean isReaded = false;

        public NewPiMsgEvent(List<PiMsg> piMsgs) {
            this.piMsgs = piMsgs;
        }
    }

}
