package com.qualelin.ma.model.app.map.bean;

import com.qualelin.ma.model.app.tool.annotations.DBTableName;
import com.qualelin.ma.model.app.tool.bean.BaseBean;

/**
 * 地图图层开关（表MapLayer）：类型（MapLayerType）、唯一编码、图层编码、最小显示级别、是否显示
 */
@DBTableName("MapLayer")
public class MapLayerBean extends BaseBean {

	private static final long serialVersionUID = -1453126578230719024L;

	private String type;
	private String uniqueCode;
	private String layerCode;
	private int minLevel;
	private boolean show;

	public MapLayerBean() {
		super();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUniqueCode() {
		return uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	public String getLayerCode() {
		return layerCode;
	}

	public void setLayerCode(String layerCode) {
		this.layerCode = layerCode;
	}

	public int getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
