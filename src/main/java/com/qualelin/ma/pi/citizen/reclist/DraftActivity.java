/*
 * Screen that lists only draft records, with a DraftTitleHolder above them that gets the list
 * fragment as its delegate. The title holder is registered on the default EventBus from onResume
 * until onStop.
 */
package com.qualelin.ma.pi.citizen.reclist;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.util.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

public class DraftActivity extends BaseActivity {
    /**
     * Public because RecHolderMyRecList resets it with setData(null) after it deletes a record
     * shown in this activity.
     */
    public DraftTitleHolder titleHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_draft);

        ReclistContentFragment fragment = new ReclistContentFragment();
        // The fragment gets its state filter and parent before it is handed to the title holder
        // and committed.
        fragment.setCurrentStateIDByType(RecBeanPI.ReportState.RecState.Draft);
        fragment.setParent(this);

        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_draft_title);

        titleHolder = new DraftTitleHolder(this, fragment);
        fl.addView(titleHolder.getView());

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_draft_content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the title on every resume, before the holder starts receiving events again.
        titleHolder.setData(1);
        EventBusUtil.regist(EventBus.getDefault(), titleHolder);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onResume, so the holder gets no events while the screen is
        // stopped.
        EventBusUtil.unregist(EventBus.getDefault(), titleHolder);
    }
}
