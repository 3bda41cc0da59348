/*
 * Holds one definition row with its user id and a child list of UserPhraseBean that is kept out of
 * the column mapping. Reading the UserID column sets userID and queries the phrase rows for that
 * user, sorted by SHOWORDER then PHRASEID. When getID() is still 0 at that point, the ACTDEFID
 * filter is left out. editChildBean later sends each loaded child through the same EditType.
 */
package com.qualelin.ma.modle.app.phrase;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.bean.BaseBean;
import com.qualelin.ma.model.app.tool.bean.DBField;
import com.qualelin.ma.model.app.tool.bean.EditType;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.List;

public class ActDefInfoBean extends BaseBean {

	private static final long serialVersionUID = 4732479293247084799L;

	/**
	 * 用户id字段名
	 */
	private static final String Field_UserID = "UserID";

	private int userID;
	/**
	 * Set only by setFieldByDBValue or setList, so it stays null until one of them runs.
	 */
	@DBExclude
	private List<UserPhraseBean> list;

	@Override
	public boolean setFieldByDBValue(DBField fieldName, String fieldValue) {

		// Loading the UserID column also fills the child phrase list. The query filters by the
		// userID read from fieldValue.
		if (fieldName.getFieldName().equalsIgnoreCase(Field_UserID)) {
			// Text that cannot be parsed gives 0, and the query then still runs with UserID=0.
			userID = Convert.parseInt(fieldValue, 0);
			DBUtil<UserPhraseBean> dbUtil = new DBUtil<>(
					UserPhraseBean.class, AppPath.DB_CONFIG.toString());
			StringBuilder whereBuilder = new StringBuilder();
			whereBuilder.append(" UserID=").append(userID);
			// For example, id 5 and user 12 build " UserID=12 and ACTDEFID=5".
			if (getID() != 0) {
				whereBuilder.append(" and ACTDEFID=").append(getID());
			}
			List<UserPhraseBean> listChild = dbUtil.getBeanList(
					whereBuilder.toString(), "SHOWORDER asc, PHRASEID asc");
			setList(listChild);
		} else {
			// False tells the caller this column is not handled here.
			return false;
		}
		return true;
	}

	@Override
	public boolean editChildBean(String dbPath, EditType editType) {
		// A null or empty list writes nothing and still counts as success.
		if (list == null || list.isEmpty()) {
			return true;
		}
		DBUtil<UserPhraseBean> dbUtil = new DBUtil<UserPhraseBean>(
				UserPhraseBean.class, dbPath);
		for (int i = 0; i < list.size(); i++) {
			UserPhraseBean phrase = list.get(i);
			// Each edit's result is ignored, so the method returns true whatever the outcome.
			dbUtil.edit(phrase, editType);
		}
		return true;
	}

	@Override
	public boolean hasChild() {
		return true;
	}

	public List<UserPhraseBean> getList() {
		return list;
	}

	public void setList(List<UserPhraseBean> list) {
		this.list = list;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

}
