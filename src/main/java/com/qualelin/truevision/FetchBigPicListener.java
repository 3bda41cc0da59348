package com.qualelin.truevision;

/**
 * Asked to fetch the large picture of a gallery camera of a station.
 */
public interface FetchBigPicListener {
	void FetchBigPic(int cameraIndex, String stationId);
}
