/*
 * A tab fragment that inflates a container and places a new NewsContentFragment in it, passing its
 * parent on and forwarding hidden-state changes so the content can pause or resume its slider.
 */
package com.qualelin.ma.pi.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.main.BaseMainFragment;

public class NewsFragment extends BaseMainFragment {

    private NewsContentFragment contentFrag;

    @Override
    public String getTitle() {
        return getString(R.string.tab_title_news);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_news, container, false);

        // A new content fragment is made on each view creation; it gets no arguments, so it uses
        // the default news type.
        contentFrag = new NewsContentFragment();
        contentFrag.setParent(getParent());

        getFragmentManager().beginTransaction()
                .replace(R.id.fl_new_content, contentFrag).commit();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (contentFrag != null) {
            contentFrag.onHiddenChanged(hidden);
        }
    }

}
