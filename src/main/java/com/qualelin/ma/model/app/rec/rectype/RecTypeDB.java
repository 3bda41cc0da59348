/*
 * Reads the rec type table and assembles RecTypeBean trees of up to three levels. Each query
 * orders rows by level and then parent ID so parents come before their children, and caches keyed
 * by the ID string let later rows find their parent. getComponent builds a single tree from a
 * filtered query, while getTopParentsWithNameLike builds a forest from the whole table and prunes
 * branches without leaves. All methods share one lazily created DBUtil.
 */
package com.qualelin.ma.model.app.rec.rectype;

import android.text.TextUtils;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 案卷类别数据表操作
 */
public class RecTypeDB {

	private static DBUtil<RecTypeBean> dbUtil;

	public static DBUtil<RecTypeBean> getDBUtil() {
		if (dbUtil == null) {
			dbUtil = new DBUtil<RecTypeBean>(RecTypeBean.class, AppPath.DB_DATA.toString());
		}
		return dbUtil;
	}

	public static RecTypeBean getComponent() {
		// Returns the first top-level type whose name contains 部件 and that still has leaves after
		// pruning, or null when there is none.
		ArrayList<RecTypeBean> topParentsWithNameLike = getTopParentsWithNameLike("部件", null);
		return (topParentsWithNameLike == null || topParentsWithNameLike.isEmpty()) ? null : topParentsWithNameLike.get(0);
	}
	
	public static ArrayList<RecTypeBean> getAll(ArrayList<Integer> subtypeIDs) {
		ArrayList<RecTypeBean> rectTypeBeans = getTopParentsWithNameLike(null,subtypeIDs);
		return rectTypeBeans;
	}

	public static RecTypeBean getComponentBySubUniqueCode(String uniquecode) {
		String quotedCodes = toQuotedList(uniquecode);
		// Selects the listed leaf rows plus the rows that are their parents, and getComponent
		// links them into one tree.
		return getComponent(" uniquecode in(" + quotedCodes + ") or rectypeid in(select parentid from rectype where uniquecode in("
				+ quotedCodes + ")) ");
	}

	// 将逗号分隔的编码转为带引号的SQL字符串列表，并转义单引号
	private static String toQuotedList(String values) {
		// A null input yields in(null), which matches no rows; otherwise "a, O'b" becomes
		// 'a','O''b'.
		if (values == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (String value : values.split(",")) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('\'').append(value.trim().replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
	
	public static RecTypeBean getComponentBySubName(String name) {
		// 转义单引号，防止拼接SQL出错
		String escapedName = name == null ? null : name.replace("'", "''");
		// The clause also selects the row named 部件, so that row can serve as the level-1 root.
		return getComponent(" RECTYPENAME ='" + escapedName + "' or rectypeid in(select parentid from rectype where RECTYPENAME ='" + escapedName
				+ "') or rectypename='部件' ");
	}

	/**
	 * 物理层案卷类别和主要业务案卷类别 dbWhere 档条件为null时查询所有
	 */
	public static RecTypeBean getComponent(String dbWhere) {
		RecTypeBean component = null;
		Map<String, RecTypeBean> cache = new HashMap<String, RecTypeBean>();// 用于缓存的容器
		List<RecTypeBean> recTypes = getDBUtil().getBeanList(dbWhere, "RECTYPELEVEL, PARENTID");
		Iterator<RecTypeBean> iterator = recTypes.iterator();
		// 部件下子节点存在因父节点的ID缺失被过滤，子节点的父节点查询数据库获取，以便显示
		while (iterator.hasNext()) {
			RecTypeBean recTypeBean = iterator.next();
			// A later level-1 row replaces an earlier one as the returned root.
			switch (recTypeBean.getRecTypeLevel()) {
			case 1:
				if (recTypeBean != null) {
					component = recTypeBean;
				}
				break;

			case 2:
				
				if (component == null && recTypeBean != null) {
					// When no level-1 row was selected, the root is fetched by the parent ID of
					// the first level-2 row, and every level-2 row is attached to it whatever its
					// own parent ID. For example, a query that hits only leaf X under level-2 row
					// 12 returns 12's parent, with 12 below it and X below 12.
					component = getDBUtil().getBean("rectypeid=" + recTypeBean.getParentID());
				}
				
				if (component != null) {
					component.addChild(recTypeBean);
					cache.put(String.valueOf(recTypeBean.getRecTypeID()), recTypeBean);
				}
				break;

			case 3: {
				// A level-3 row whose parent was not attached is dropped.
				RecTypeBean pRecTypeBean = cache.get(String.valueOf(recTypeBean.getParentID()));
				if (pRecTypeBean != null) {
					pRecTypeBean.addChild(recTypeBean);
				}
			}
				break;
			}
		}
		return component;
	}

	public static ArrayList<RecTypeBean> getTopParentsWithNameLike(String name, List<Integer> subtypeIDs) {

		ArrayList<RecTypeBean> recTypes = new ArrayList<RecTypeBean>();
		Map<String, RecTypeBean> cache = new HashMap<String, RecTypeBean>();// 用于缓存的容器
		List<RecTypeBean> childTypes = getDBUtil().getBeanList(null, "RECTYPELEVEL, PARENTID");

		if (childTypes != null && !childTypes.isEmpty()) {
			
			// With a non-empty ID list, only level-3 rows whose ID is in the list are attached.
			// Each match is removed from the caller's list, so the list is used up and later
			// leaves are rejected once it is empty.
			boolean needCheck = subtypeIDs != null && !subtypeIDs.isEmpty();
			
			Iterator<RecTypeBean> iterator = childTypes.iterator();
			while (iterator.hasNext()) {
				RecTypeBean currentRecType = iterator.next();
				int recTypeLevel = currentRecType.getRecTypeLevel();
				int recTypeID = currentRecType.getRecTypeID();
				switch (recTypeLevel) {
				case 1: // 一级
					// 名称不为空时, 名称模糊匹配
					if (!TextUtils.isEmpty(name)) {
						if(!currentRecType.getRecTypeName().contains(name)){
							continue;
						}
					}
					
					cache.put(String.valueOf(recTypeID), currentRecType);
					
					recTypes.add(currentRecType);
					break;

				case 2:
					RecTypeBean pRecTypeBean = cache.get(String.valueOf(currentRecType.getParentID()));
					
					// Level-2 rows under a top-level type that failed the name filter are skipped,
					// and so are their leaves.
					if (pRecTypeBean != null) {
						pRecTypeBean.addChild(currentRecType);
						
						cache.put(String.valueOf(recTypeID), currentRecType);
					}
					break;

				case 3: {  // 三级
					if(!needCheck || (!subtypeIDs.isEmpty() && subtypeIDs.remove(Integer.valueOf(recTypeID)))){
						pRecTypeBean = cache.get(String.valueOf(currentRecType.getParentID()));
						
						if (pRecTypeBean != null) {
							pRecTypeBean.addChild(currentRecType);
						}
					}
					
				}
					break;
				}
			}
			
			// Pruning keeps only level-2 nodes that have leaves and top-level nodes left with at
			// least one such child, so every returned tree reaches level 3.
			for(int i=recTypes.size()-1;i>=0;i--){ // 循环过程中要动态删除节点，所以使用i--
				RecTypeBean recTypeBean = recTypes.get(i); 
				ArrayList<RecTypeBean> children = recTypeBean.children;
				if(children == null || children.isEmpty()){
					recTypes.remove(i);
					continue;
				}else{
					for(int j = children.size()-1; j >= 0; j--){  // 循环过程中要动态删除节点，所以使用j--
						RecTypeBean rb = children.get(j);
						if(rb.children == null || rb.children.isEmpty()){
							children.remove(j);
						}
					}
					
					if(children.isEmpty()){
						recTypes.remove(i);
					}
				}
				
			}
		}

		return recTypes;
	}

}
