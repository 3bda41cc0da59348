package com.qualelin.ma.model.app.base.bean;

import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.annotations.DBTableName;
import com.qualelin.ma.model.app.tool.bean.DBBean;

/**
 * An update offered by the server (appUpdate) and, once applied, the installed version (table
 * AppUpdate in Config.db).
 */
@DBTableName("AppUpdate")
public class UpdateBean extends DBBean {

	private static final long serialVersionUID = 1L;

	/** "apk" for the app itself, else the name of the data set */
	@DBPrimaryKey
	private String key;
	/** version */
	private String ver;
	/** "apk", "data" or "sql" */
	private String type;
	/** zip file, relative to the server URL */
	private String url;
	/** for "data": folder under the storage to unzip into */
	private String path;
	/** size in KB */
	private long size;
	/** release time */
	private String time;
	/** release notes */
	private String info;
	/** whether the user must install it */
	private boolean force;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}
