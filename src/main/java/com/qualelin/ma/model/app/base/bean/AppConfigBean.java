package com.qualelin.ma.model.app.base.bean;

import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.DBBean;

/**
 * One app setting (table AppConfig in Config.db): category and key form the key.
 */
public class AppConfigBean extends DBBean {

	private static final long serialVersionUID = 1L;

	@DBPrimaryKey
	private String category;
	@DBPrimaryKey
	private String key;
	private String value;
	/** What the setting is for. */
	private String remark;

	public AppConfigBean() {
	}

	public AppConfigBean(String category, String key, String value) {
		this.category = category;
		this.key = key;
		this.value = value;
	}

	public AppConfigBean(String category, String key, String value, String remark) {
		this(category, key, value);
		this.remark = remark;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
