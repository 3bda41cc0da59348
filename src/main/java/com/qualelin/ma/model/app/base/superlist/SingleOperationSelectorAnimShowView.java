/*
 * Wraps a SingleOperationSelectorListView in an AnimShowView and builds it in code rather than
 * inflating it. The constructor fixes the inner list's click handler: each click hides the
 * content, then forwards to itemClickListener if one is set. Operations and the preselected
 * position pass straight through to the inner list.
 */
package com.qualelin.ma.model.app.base.superlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.qualelin.ma.model.app.ldview.AnimShowView;

import java.util.ArrayList;

public class SingleOperationSelectorAnimShowView extends AnimShowView {
	SingleOperationSelectorListView.OnOperationItemClickListener itemClickListener;
    public SingleOperationSelectorAnimShowView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        // Created here, so onFinishInflate must not add content again.
        mContentView = new SingleOperationSelectorListView(mContext);
        addView(mContentView);
        ((SingleOperationSelectorListView)mContentView).setOnOperationItemClickListener(new SingleOperationSelectorListView.OnOperationItemClickListener() {
			@Override
			public void onOperationItemClick(BaseOperationBean item, boolean isChangedOperation) {
				// Hidden before forwarding, so the outer listener runs while the panel is already
				// closing.
				showContent(false);
				if (itemClickListener!=null) {
					itemClickListener.onOperationItemClick(item, isChangedOperation);
				}
			}
		});
    }

    @Override
    protected void onFinishInflate() {
        // 不执行父类的默认处理,内容视图已在构造中添加
    }

    
    public void setOperations(ArrayList<BaseOperationBean> operations) {
    	// -1 means no row is preselected.
    	setOperations(operations, -1);
	}
    public void setOperations(ArrayList<BaseOperationBean> operations,int defaultOperationPositon) {
    	if (mContentView!=null) {
    		((SingleOperationSelectorListView)mContentView).setOperations(operations, defaultOperationPositon);
		}
	}
    public void setOnOperationItemClickListener( SingleOperationSelectorListView.OnOperationItemClickListener itemClickListener ) {
    	// The listener is stored only while mContentView is non-null, which the constructor sets.
    	if (mContentView!=null) {
    		this.itemClickListener=itemClickListener;
		}
	}
    /**
     * @return list Item
     */
    public ListView getListView(){
    	return (ListView)mContentView;
    }
}
