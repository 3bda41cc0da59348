/*
 * A tab page that places a NoticeContentFragment with no arguments into its layout, so that child
 * keeps typeID -1 and lists notices of every type; getTitle supplies the tab label from resources.
 */
package com.qualelin.ma.pi.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.main.BaseMainFragment;

public class NoticeFragment extends BaseMainFragment {

    private NoticeContentFragment contentFrag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_notice, container, false);

        // A new child is made each time the view is created and replaces whatever the container
        // holds.
        contentFrag = new NoticeContentFragment();
        getFragmentManager().beginTransaction().replace(R.id.fl_notice_content, contentFrag)
                .commit();

        return v;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_title_notice);
    }
}
