/*
 * Contract for paging adapters: report whether more data exists, start a load, and fetch the next
 * page.
 */
package com.qualelin.ma.model.app.ldview.adapter;

import java.util.List;

public interface MoreInterface<T> {
    /**
     * 是否有更多
     */
    public boolean hasMore();

    /**
     * 加载更多
     */
    public void loadMore();

    /**
     * 真实的加载更多
     * 
     * @param size 数据的大小
     */
    public List<T> onLoadMore(int size);
}
