package com.qualelin.truevision;

/**
 * Told when a preloaded image or station has arrived, with its preload index.
 */
public interface PreloadDataListener {
	void imagePreload(int index);

	void stationPreload(int index);
}
