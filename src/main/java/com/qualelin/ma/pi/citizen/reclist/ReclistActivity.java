/*
 * Screen that lists records for the state passed in the KEY_SELECT_TYPE extra. It puts a
 * TitleHolder above a ReclistContentFragment, and both are set up with that state. The title
 * holder is registered on the default EventBus from onResume until onStop.
 */
package com.qualelin.ma.pi.citizen.reclist;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.util.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

public class ReclistActivity extends BaseActivity {
    public static final String KEY_SELECT_TYPE = "select_type";
    public TitleHolder titleHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup is skipped when UIUtils has no context; no layout, fragment or title holder is
        // created.
        if (UIUtils.getContext() == null) {
            return;
        }

        // This is null when the extra is absent, and it is passed as is to both the fragment and
        // the title holder.
        RecBeanPI.ReportState.RecState types = (RecBeanPI.ReportState.RecState) getIntent().getSerializableExtra(KEY_SELECT_TYPE);
        setContentView(R.layout.activity_reclist);

        ReclistContentFragment fragment = new ReclistContentFragment();
        // The fragment is set up fully before the title holder gets it as delegate and before it
        // is committed into the content frame.
        fragment.setCurrentStateIDByType(types);
        fragment.setParent(this);

        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_reclist_title);

        titleHolder = new TitleHolder(this, fragment);
        // The title shows the same state the fragment filters by.
        titleHolder.setShowState(types);
        fl.addView(titleHolder.getView());

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_reclist_content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the title on each resume before it rejoins the default bus.
        titleHolder.setData(1);
        EventBusUtil.regist(EventBus.getDefault(), titleHolder);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onResume.
        EventBusUtil.unregist(EventBus.getDefault(), titleHolder);
    }

}
