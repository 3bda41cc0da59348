/*
 * Loads the tiles of the current DMIOnline image and runs whole-image fetches on a fixed pool of
 * three threads. loadVisibleTiles works out the tile grid for the current zoom and pushes onto
 * pendingImages each tile that meets the view and is not yet in loadedImages. It then hands this
 * loader to four TileFetchThread workers. Whole images are queued with addFetchTask and started by
 * runFetchTasks. The public cancelled flag is shared with the fetch threads and is set by
 * cancelAll, which also disconnects open downloads.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Rect;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImageTile;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.RectAnaysisManager;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.online.OnlineApi;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TileLoader {
	/**
	 * Four workers share a pool of three threads, so the fourth starts only after another
	 * finishes.
	 */
	private int threadCount = 4;
	public int progress = 0;
	public boolean cancelled = false;
	public ArrayList<ImageTile> loadedImages = new ArrayList();
	public DMIOnline online;
	Stack<ImageTile> pendingImages = new Stack();
	/**
	 * Null until reset() runs, so reset must come before addFetchTask and runFetchTasks.
	 */
	ArrayList<ImageFetchThread> fetchTasks;
	ArrayList<TileFetchThread> workers;
	private ThreadPoolExecutor executor;

	public TileLoader(DMIOnline online) {
		this.cancelled = false;
		this.online = online;
		this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	}

	public void reset() {
		this.loadedImages = new ArrayList();
		this.pendingImages = new Stack();
		this.cancelled = false;
		this.fetchTasks = new ArrayList();
		this.workers = new ArrayList();
	}

	/**
	 * Creating the task binds its result handler to the calling thread's Looper, so call this on a
	 * thread that has one.
	 */
	public void addFetchTask(String imageId, int resultCode) {
		ImageFetchThread task = new ImageFetchThread(imageId, resultCode, this);
		if (!this.fetchTasks.contains(task)) {
			this.fetchTasks.add(task);
		}

	}

	public void runFetchTasks() {
		int count = this.fetchTasks.size();

		for (int index = 0; index < count; ++index) {
			ImageFetchThread task = (ImageFetchThread) this.fetchTasks.get(index);

			try {
				this.executor.execute(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// Queues the tiles of the current zoom level that intersect the view and are not loaded yet
	public void loadVisibleTiles() {
		this.cancelled = false;
		int zoom = this.online.getZoom();
		this.pendingImages = new Stack();
		int maxZoom = GetInfoHelper.getMaxZoom(this.online.getImageType());
		// Each level below the maximum halves the image, so scale is a power of two: maxZoom 3 at
		// zoom 1 gives 4.
		int scale = (int) Math.pow(2.0D, (double) (maxZoom - zoom));
		int partWidth = ConfigureUtils.imagePixPart.getWidth();
		int partHeight = ConfigureUtils.imagePixPart.getHeight();
		int width = 0;
		int height = 0;
		if (this.online.getImageType() == ImageTypes.ORIGINAL) {
			width = ConfigureUtils.imagePixOri.getWidth();
			height = ConfigureUtils.imagePixOri.getHeight();
		} else if (this.online.getImageType() == ImageTypes.COMPARISON) {
			width = ConfigureUtils.imageComparaPixOri.getWidth();
			height = ConfigureUtils.imageComparaPixOri.getHeight();
		}

		// With width 1392, scale 2 and part width 256, 696 / 256 gives 2 columns, and the
		// remainder 184 adds a third.
		int columns = width / scale / partWidth;
		int rows = height / scale / partHeight;
		// One column or row is added when the scaled width or height is not a multiple of the
		// part size.
		if (width / scale % partWidth != 0) {
			++columns;
		}

		if (height / scale % partHeight != 0) {
			++rows;
		}

		for (int row = 0; row < rows; ++row) {
			for (int column = 0; column < columns; ++column) {
				int loadedCount = this.loadedImages.size();
				boolean loaded = false;

				ImageTile tile;
				String imageId;
				// A tile counts as loaded only when its row, column, zoom and image id all match
				// the current ones; tiles from another zoom or image are fetched again.
				for (int index = 0; index < loadedCount; ++index) {
					tile = (ImageTile) this.loadedImages.get(index);
					imageId = this.online.getImageID();
					if (tile.getColumn() == column && tile.getRow() == row
							&& tile.getZoom() == zoom && tile.getImageId().equals(imageId)) {
						loaded = true;
						break;
					}
				}

				if (!loaded) {
					Rect tileRect = RectAnaysisManager.CurrentViewRect(
							this.online, row, column);
					int left = this.online.getLeft();
					int right = this.online.getRight();
					int top = this.online.getTop();
					int bottom = this.online.getBottom();
					Rect viewRect = new Rect(left, top, right, bottom);
					if (RectAnaysisManager.IsIntersect(viewRect, tileRect)) {
						tile = new ImageTile(this.online.getContext());

						try {
							imageId = this.online.getImageID();
						} catch (TrueMapException e) {
							// A failed id lookup still queues the tile, under the id ";".
							imageId = ";";
							e.printStackTrace();
						}

						tile.setRow(row);
						tile.setColumn(column);
						tile.setZoom(zoom);
						tile.setImageId(imageId);
						this.pendingImages.add(tile);
					}
				}
			}
		}

		this.workers = new ArrayList();
		// Workers start only when at least one tile is queued, and the worker list is replaced on
		// every call.
		if (this.pendingImages != null && this.pendingImages.size() != 0) {
			for (int index = 0; index < this.threadCount; ++index) {
				TileFetchThread worker = new TileFetchThread(this.online, this);
				this.workers.add(worker);
				this.executor.execute(worker);
			}
		}

	}

	public void cancelAll() {
		this.cancelled = true;
		// OnlineApi adds and removes connections under the same lock.
		synchronized (OnlineApi.class) {
		ArrayList<HttpURLConnection> connections = OnlineApi.openConnections;
		if (connections != null) {
			int count = connections.size();

			for (int index = 0; index < count; ++index) {
				HttpURLConnection connection = connections.get(index);
				// Open connections are cut off rather than waited for, and the list is then
				// replaced so that later downloads start from an empty set.
				connection.setConnectTimeout(1);
				connection.setReadTimeout(1);
				connection.disconnect();
			}
		}

		OnlineApi.openConnections = new ArrayList();
		}
	}
}
