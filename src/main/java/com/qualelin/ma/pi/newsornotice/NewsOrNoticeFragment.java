/*
 * Shows either a news list or a notice list inside this fragment's own layout, picked by the
 * "type" argument read in onCreate. onCreateView builds the matching child fragment and gives it a
 * copy of the arguments with "title" and "type" removed and "typeID" turned into an int. It then
 * swaps the child into the content container and forwards later hidden or shown changes to it.
 */
package com.qualelin.ma.pi.newsornotice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.model.app.base.BaseFragment;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.main.BaseMainFragment;
import com.qualelin.ma.pi.news.NewsContentFragment;
import com.qualelin.ma.pi.notice.NoticeContentFragment;

public class NewsOrNoticeFragment extends BaseMainFragment {

    private static String KEY_TYPE = "type";

    public static String KEY_TYPE_ID = "typeID";

    private BaseFragment contentFrag;

    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" falls back to "new", so news is the default; getArguments() must be set
        // before onCreate runs.
        type = getArguments().getString(KEY_TYPE, "new");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_newsornotice, container, false);

        // Only the exact string "new" picks news, and any other value, such as "notice", picks
        // notices.
        contentFrag = "new".equals(type) ? new NewsContentFragment() : new NoticeContentFragment();

        // This is a copy of this fragment's Bundle, so the removals and the int "typeID" do not
        // touch its own arguments. -1 is passed as the fallback, matching
        // NoticeContentFragment.sDefaultNoticeType.
        Bundle args = new Bundle(getArguments());
        args.remove("title");
        args.remove(KEY_TYPE);
        // For example, a "typeID" of "3" becomes 3, and the fallback -1 is used when the key is
        // absent.
        args.putInt(KEY_TYPE_ID, Convert.parseInt(getArguments().getString(KEY_TYPE_ID), -1));
        contentFrag.setArguments(args);
        contentFrag.setParent(getParent());
        getFragmentManager().beginTransaction().replace(R.id.fl_newornotice_content, contentFrag)
                .commit();

        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // contentFrag stays null until onCreateView runs, so hidden changes that come earlier are
        // not forwarded.
        if (contentFrag != null) {
            contentFrag.onHiddenChanged(hidden);
        }
    }
}
