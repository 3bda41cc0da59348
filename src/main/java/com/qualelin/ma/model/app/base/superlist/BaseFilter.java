package com.qualelin.ma.model.app.base.superlist;

import java.util.ArrayList;
import java.util.Collection;

/** 过滤器 支持多级 item.**/
public class BaseFilter  extends BaseOperationBean {

	private static final long serialVersionUID = -1302144648580054612L;
	
	/**子筛选器**/
	private ArrayList<BaseFilter> subFilters;
	/**
	 * 
	 * @param name 过滤器标识
	 * @param title 过滤器显示名称
	 * @param value 过滤器值
	 * @param defaultTitle 过滤器不选中标题显示
	 */
	public BaseFilter(String name,String title, String value, String defaultTitle) {
		// Filters built without a sub-list keep subFilters null, and getSubFilters then returns
		// null.
		super(name, title, value, defaultTitle,false);
	}
	/**
	 * 
	 * @param name 过滤器标识
	 * @param title 过滤器显示名称
	 * @param value 过滤器值
	 * @param defaultTitle 过滤器不选中标题显示
	 */
	public BaseFilter(String name,String title, String value, String defaultTitle,boolean isPicked) {
		super(name, title, value, defaultTitle,isPicked);
	}
	/**
	 * 
	 * @param name 过滤器标识
	 * @param title 过滤器显示名称
	 * @param value 过滤器值
	 * @param defaultTitle 过滤器不选中标题显示
	 * @param subFilters 子过滤器
	 */
	public BaseFilter(String name,String title, String value, String defaultTitle,ArrayList<BaseFilter> subFilters) {
		super(name, title, value, defaultTitle,false);
		// The list is kept by reference, so later changes to it show through this filter.
		this.subFilters = subFilters;
	}
	
	/**
	 * 
	 * @param name 过滤器标识
	 * @param title 过滤器显示名称
	 * @param value 过滤器值
	 * @param defaultTitle 过滤器不选中标题显示
	 * @param subFilters 子过滤器
	 */
	public BaseFilter(String name,String title, String value, String defaultTitle,ArrayList<BaseFilter> subFilters,boolean isPicked) {
		super(name, title, value, defaultTitle,isPicked);
		this.subFilters = subFilters;
	}
	/**
	 * @return the subFilters
	 */
	public ArrayList<BaseFilter> getSubFilters() {
		// Returns the stored list itself; changes the caller makes alter this filter's sub-level.
		return subFilters;
	}

	/**
	 * @param subFilters the subFilters to set
	 */
	public void setSubFilters(ArrayList<BaseFilter> subFilters) {
		// Stores the reference as given; null removes the sub-level.
		this.subFilters = subFilters;
	}
	
	/** 过滤器 填充的数据源 **/
	public interface BaseFilterDataSource{
		
		/**
		 * 填充过滤器选项 每组过滤器有多个选项
		 * @param group 过滤器分组
		 * @return 返回默认选项
		 */
		public BaseFilter getDefaultFilterByGroup(int group);
		/**
		 * 用于触发过滤器下拉列表的多组过滤器数据源
		 * @return 获取多组过滤器  过滤器下属会有子过滤器
		 */
		public ArrayList<BaseFilter> getFilterDataByGroup(int group);
		/**过滤分组数量**/
		public int getFilterGroupCount();
	}
	
	/** 过滤器 执行方 **/
	public interface BaseFilterDelegate{
		/**
		 * 筛选
		 * @param filters
		 */
		public void OnFilterPick(BaseFilter...filters);
		/**获取所有 过滤器**/
		public Collection<BaseFilter> getAllFilter();
		/**直接获取一个过滤器**/
		public BaseFilter getFilter(String filterName);
	}

}
