/*
 * A plain list adapter with the same paging footer. Rows come from getHolder, and the extra last
 * row is bound to the footer holder and triggers loadMore. Results fetched on a background thread
 * are applied on the main thread. Replacing the data with setData bumps a version counter, so a
 * load started before the swap is discarded when it finishes.
 */
package com.qualelin.ma.model.app.ldview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有更多的adapter
 * 
 * @param <T> 数据的类型
 */
public abstract class HolderAdapter<T> extends BaseAdapter implements MoreInterface<T> {
    public static final int     ITEM_TYPE   = 0;
    public static final int     MORE_TYPE   = 1;

    /**
     * Static and not final, so changing it affects every HolderAdapter.
     */
    public static int           LOAD_SIZE   = 10;   // 加载更多一次加载的数量

    List<T>                     mData;
    boolean                     mIsLoading;
    /**
     * Incremented by setData; each load remembers the value it started with.
     */
    int                         mLoadVersion;

    protected BaseHolder<Integer> mMoreHolder;

    public HolderAdapter(List<T> data) {
        this(data, null);
    }

    public HolderAdapter(List<T> data, AbsListView absListView) {
        // 复用列表原始数据
        mData = data;
        mMoreHolder = new MoreHolder(this);
        initHasMore();
    }
    
    /**
     * Resets the footer from hasMore: state 0 when more may come, 2 when not.
     */
    public void initHasMore(){
        // 0：还有更多，2：没有更多
        mMoreHolder.setData(hasMore() ? 0 : 2);
    }

    public abstract BaseHolder<T> getHolder();

    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    public int getItemViewType(int position) {
        return position < mData.size() ? ITEM_TYPE : MORE_TYPE;
    }

    public int getCount() {
        return mData.size() + 1;
    }

    public Object getItem(int position) {
        return position < mData.size() ? mData.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so the count is still 1 for the footer.
        mData = data == null ? new ArrayList<T>(0) : data;
        mLoadVersion++;
        // Cleared so a new load can start at once; the older load's result is dropped by the
        // version check.
        mIsLoading = false;
        initHasMore();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder = null;
        // The footer row always uses mMoreHolder, whatever convertView holds. A view tagged with
        // the footer holder is never reused for a data row, since rebinding it would change the
        // footer's state.
        if (position == mData.size()) {
            // 最后一条，加载更多
            holder = mMoreHolder;
        } else if (convertView != null && //
                convertView.getTag() != mMoreHolder && //
                convertView.getTag() instanceof BaseHolder) {
            holder = (BaseHolder) convertView.getTag();
        } else {
            // 创建新的holder对象
            holder = this.getHolder();
        }
        holder.setPosition(position);

        // 绑定数据
        if (position < mData.size()) {
            holder.setData(mData.get(position));
        } else {
            // 加载更多
            this.loadMore();
        }

        // 返回view对象
        return holder.getView();
    }


    public void loadMore() {
        // 判断是否正在加载或者没有更多
        if (mIsLoading || mMoreHolder.getData() == 2) {
            return;
        }

        mIsLoading = true;
        // Captured for the version check. If a load starts at version 3 and setData runs
        // meanwhile, the result arrives at version 4 and is ignored without touching the new list.
        final int version = mLoadVersion;
        ThreadManager.getLongPool().execute(new Runnable() {
            public void run() {
                // 加载更多数据
                final List<T> list = onLoadMore(mData.size());
                UIUtils.runInMainThread(new Runnable() {

                    public void run() {
                        if (version != mLoadVersion) {
                            // 数据已被替换，丢弃旧的结果
                            return;
                        }
                        if (list == null) {
                            // 加载失败
                            mMoreHolder.setData(1);
                            mIsLoading = false;
                        } else {
                            // 还有更多
                            if (list.size() < LOAD_SIZE) {
                                // 空集合
                                System.out.println("EMPTY");
                                // Fewer than LOAD_SIZE items (10 by default) marks the last page:
                                // 4 items set state 2, while 10 items set state 0.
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
        return true;
    }

    @Override
    public List<T> onLoadMore(int position) {
        // The default null result is handled as a failed load, state 1.
        return null;
    }

}
