/*
 * An expandable list adapter whose rows are built by BaseHolder instances and whose last row is a
 * load-more footer. The count is the data size plus one, and binding that extra row in
 * getTitleView triggers loadMore. loadMore calls onLoadMore on a background pool, then posts the
 * result to the main thread to append it and notify. The footer holder's integer data tracks the
 * paging state: 0 for more to load, 1 for a failed load, 2 for nothing more. Holders in use are
 * kept in a list, and views moved to the scrap heap are dropped from it through the list's
 * recycler listener.
 */
package com.qualelin.ma.model.app.ldview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有更多的adapter
 * 
 * @param <T> 数据的类型
 */
public abstract class ExpandableHolderAdapter<T> extends ExpandableListItemAdapter<T> implements
                                                AbsListView.RecyclerListener, MoreInterface {
    /**
     * Holders whose views are currently handed out; filled on each bind and emptied in
     * onMovedToScrapHeap.
     */
    private List<BaseHolder> mHolder     = new ArrayList<BaseHolder>();

    public static final int  ITEM_TYPE   = 0;
    public static final int  MORE_TYPE   = 1;

    /**
     * A load that returns fewer than this many items ends paging.
     */
    public static final int  LOAD_SIZE   = 5;       // 加载更多一次加载的数量

    /**
     * The caller's own list, not a copy; loaded pages are appended to it.
     */
    List<T>                  mData;
    /**
     * Prevents a second load from starting before the first result arrives.
     */
    boolean                  mIsLoading;

    BaseHolder<Integer>      mMoreHolder;
    private AbsListView      mListView;

    protected ExpandableHolderAdapter(Context context, AbsListView listView, int titleLayoutResId,
                                      int expandedLayoutResId, int collapsedLayoutResId, List<T> items) {
        super(context, titleLayoutResId, expandedLayoutResId, collapsedLayoutResId, items);

        // 复用列表原始数据
        mData = items;
        mListView = listView;
        // Registers this adapter so onMovedToScrapHeap is called whenever the list recycles a row.
        mListView.setRecyclerListener(this);
        mMoreHolder = new MoreHolder(this);
        // 0：还有更多，2：没有更多
        mMoreHolder.setData(hasMore() ? 0 : 2);
    }

    public abstract BaseHolder getTitleHolder();

    public abstract BaseHolder getContentHolder();

    @Override
    public View getTitleView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when its tag is a holder; BaseHolder's constructor sets
        // that tag.
        BaseHolder titolHolder = null;
        // 复用convertView
        if (convertView != null && convertView.getTag() instanceof BaseHolder) {
            titolHolder = (BaseHolder) convertView.getTag();
        } else {
            // A position equal to the data size is the footer row.
            if (position < mData.size()) {
                // 创建新的holder对象
                titolHolder = this.getTitleHolder();
            } else {
                // 最后一条，加载更多
                titolHolder = mMoreHolder;
            }
        }

        titolHolder.setPosition(position);

        // 绑定数据
        if (position < mData.size()) {
            // Data rows are refilled here. The footer row instead calls loadMore on every bind,
            // and loadMore's own guard makes repeat calls return early.
            titolHolder.setData(mData.get(position));
        } else {
            // 加载更多
            this.loadMore();
        }

        // 添加到list
        mHolder.add(titolHolder);

        // 返回view对象
        return titolHolder.getView();
    }

    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {

        BaseHolder holder = null;
        // 复用convertView
        if (convertView != null && convertView.getTag() instanceof BaseHolder) {
            holder = (BaseHolder) convertView.getTag();
        } else {
            if (position < mData.size()) {
                holder = this.getContentHolder();
            }
        }

        // The footer has no content holder, so its expanded part is a bare empty View.
        if (position == mData.size()) {
            // 最后一条，空holder  由于ExpandListAdapter不能start一个不是holder的view，所以提供一个空View对象
            convertView = new View(UIUtils.getContext());
        } else {
            holder.setPosition(position);

            // 绑定数据
            holder.setData(mData.get(position));

            // 添加到list
            mHolder.add(holder);

            // 返回view对象
            convertView = holder.getView();
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One extra view type for the footer row, so its view is never recycled into a data row.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? ITEM_TYPE : MORE_TYPE;
    }

    @Override
    public int getCount() {
        return mData.size() + 1;
    }

    @Override
    public T getItem(int position) {
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            Object object = view.getTag();
            if (object != null && object instanceof BaseHolder) {
                mHolder.remove((BaseHolder) object);
            }
        }
    }

    @Override
    public void loadMore() {
        // 判断是否正在加载或者没有更多
        if (mIsLoading || mMoreHolder.getData() == 2) {
            // Returns at once while a load is pending or after paging has ended (state 2). State 1
            // still allows a retry.
            return;
        }

        mIsLoading = true;

        // onLoadMore runs off the main thread and receives the current data size as the offset of
        // the next page.
        ThreadManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                // 加载更多数据
                final List<T> list = onLoadMore(mData.size());
                UIUtils.runInMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null result means the load failed, and the data list and count stay
                        // unchanged.
                        if (list == null) {
                            // 加载失败
                            mMoreHolder.setData(1);
                            mIsLoading = false;
                        } else {
                            // 还有更多
                            if (list.size() < LOAD_SIZE) {
                                // 空集合
                                System.out.println("EMPTY");
                                // With LOAD_SIZE 5, a page of 3 items sets state 2 and a page of 5
                                // sets state 0. Either page is then appended.
                                mMoreHolder.setData(2);
                            } else {
                                System.out.println("HASMORE");
                                mMoreHolder.setData(0);
                            }
                            mData.addAll(list);
                            notifyDataSetChanged();
                            mIsLoading = false;
                        }
                    }
                });
            }
        });

    }

    @Override
    public boolean hasMore() {
        // Returns true unless overridden, so the footer starts in state 0.
        return true;
    }

    /**
     * Returns null unless overridden, and every load treats null as a failure, shown as state 1.
     */
    @Override
    public List<T> onLoadMore(int position) {
        // 子类实现
        return null;
    }

}
