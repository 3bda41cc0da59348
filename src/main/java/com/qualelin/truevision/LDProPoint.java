package com.qualelin.truevision;

import com.qualelin.entity.LDPoint;

/**
 * A point asked about for a street-view preview: FetchStationManager.getTrueVisionPreUrl fills in
 * the data type of the station there (0 none) and the preview image URL.
 */
public class LDProPoint extends LDPoint {
	private int dataType;
	private String url;

	@Override
	public void setDataType(int dataType) {
		super.setDataType(dataType);
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}

	public String getUrl() {
		return url;
	}
}
