/*
 * Builds signed request URLs through StreetViewClient and turns them into download requests for a
 * TileDownloader backed by a DiskCache directory. Every object the downloader publishes is relayed
 * to this class's own observers, on the downloader's worker threads. The request methods differ by
 * URL shape and by whether a status code rides along. After release() the request and cancel
 * methods do nothing, while the disk-cache queries still work.
 */
package com.qualelin.tilecache;

import android.content.Context;
import android.net.Uri;

import java.util.Observable;
import java.util.Observer;

import com.qualelin.streetview.net.StreetViewClient;

public class TileCache extends Observable {

	private CacheObserver observer = new CacheObserver();
	private DiskCache diskCache;
	private TileDownloader downloader;
	private Context context;
	public TileCache(Context mContext) {

		diskCache = new DiskCache(mContext, "ldcache");
		downloader = new TileDownloader(diskCache);
		downloader.addObserver(observer);
		context=mContext;
	}

	public long cacheSize() {
		return diskCache.totalSize();

	}

	/**
	 * Builds server URL + image/icon/ + stationId + "?t=555", then returns StreetViewClient's
	 * signed form of it.
	 */
	String buildIconUrl(String indexPath, String stationId, int row, int column, int zoom, boolean icon, String tileId) {
		StringBuilder sb = new StringBuilder();

		StreetViewClient client = new StreetViewClient(context);
		sb.append(client.resolveServerUrl(context)+"image/icon/");

		sb.append(stationId).append("?t=555");
		return client.signUrl(sb.toString());
	}
	/**
	 * Builds server URL + image/tile/ + stationId with face, zoom, row, col, d (the level letter)
	 * and c (the caller's key) parameters, then signs it; zoom is always the literal 3.
	 */
	String buildTileUrl(String indexPath, String stationId, int row, int column, int zoom, boolean icon, String tileId,int face) {
		StringBuilder sb = new StringBuilder();
		StreetViewClient client = new StreetViewClient(context);
		sb.append(client.resolveServerUrl(context)+"image/tile/");
		sb.append(stationId).append("?face=").append(face).append("&");
		sb.append("zoom=").append(3).append("&");
		sb.append("row=").append(row).append("&");
		sb.append("col=").append(column).append("&");
		sb.append("d=").append(indexPath).append("&c=").append(tileId);
		return client.signUrl(sb.toString());
	}


	/**
	 * Levels 3..7 map to letters C..G; below 3 the call is dropped, and above 7 the letter stays
	 * empty. The caller's tileId becomes the request key, while the downloader dedupes on the
	 * URI-encoded signed URL.
	 */
	public void requestTile(String stationId, int cameraIndex, int row, int column, String tileId,int level, int mode) {
		if (downloader == null || level < 3) {
			return;
		}
		String index = "";
		if (level == 3) {
			index = "C";
		}else if(level == 4){
			index = "D";
		}else if(level == 5){
			index = "E";
		}else if(level == 6){
			index = "F";
		}else if(level == 7){
			index = "G";
		}

		String url = buildIconUrl(index,stationId,row, column, 3, true, tileId);
		
		// The text after the last '/', such as "S1?t=555" plus whatever signing appends, becomes
		// cacheUri, the first argument the fetch task gives MapImageCache.
		String [] str = url.split("/");
		Uri area = Uri.parse(str[str.length -1]);
		
		Uri uri = Uri.parse(url);

		downloader.submit(uri,Uri.encode(uri.toString()), stationId,cameraIndex, row, column, tileId,mode,area);
	}
	/**
	 * Same as requestTile, but the request carries statusCode for the mode-2 completion event.
	 */
	public void requestTileWithCount(String stationId, int cameraIndex, int row, int column, String tileId,int level, int mode,int statusCode) {
		if (downloader == null || level < 3) {
			return;
		}
		String index = "";
		if (level == 3) {
			index = "C";
		}else if(level == 4){
			index = "D";
		}else if(level == 5){
			index = "E";
		}else if(level == 6){
			index = "F";
		}else if(level == 7){
			index = "G";
		}

		String url = buildIconUrl(index,stationId,row, column, 3, true, tileId);

		String [] str = url.split("/");
		Uri area = Uri.parse(str[str.length -1]);

		Uri uri = Uri.parse(url);

		downloader.submit(uri,Uri.encode(uri.toString()), stationId,cameraIndex, row, column, tileId,mode,area,statusCode);
	}
	/**
	 * Null counts as not cached; otherwise a file named tileId must exist in the cache directory.
	 */
	public boolean isCached(String tileId) {

		if(tileId==null)return false;
		return diskCache.hasEntry(tileId);
	}

	public void cancelPending() {
		if (downloader != null)
			downloader.cancelAll();

	}

	public void removeCached(String tileId) {
		diskCache.deleteEntry(tileId);
	}

	/**
	 * Quadrant column 0..3 becomes URL row/col 0/0, 0/1, 1/0 or 1/1, any other column gives 0/0,
	 * and cameraIndex becomes face. The request itself keeps the caller's row and column, and a
	 * row of -1 makes failed downloads retry.
	 */
	public void prefetchTile(String stationId, int cameraIndex, int row, int column, String tileId,int level, int mode) {
		if (downloader == null || level < 3) {
			return;
		}
		// Levels above 7 keep F here.
		String index = "F";
		int xTile=0;
		int yTile=0;
		if(column == 0){
			xTile =0;
			yTile=0;
		}else if(column==1){
			xTile =0;
			yTile=1;
		}else if(column==2){
			xTile=1;
			yTile=0;
		}else if(column==3){
			xTile=1;
			yTile=1;
		}
		if (level == 3) {
			index = "C";
		}else if(level == 4){
			index = "D";
		}else if(level == 5){
			index = "E";
		}else if(level == 6){
			index = "F";
		}else if(level == 7){
			index = "G";
		}

		String url = buildTileUrl(index,stationId,xTile, yTile, 3, false, tileId,cameraIndex);

		Uri uri = Uri.parse(url);
		if(downloader != null){
			String [] str = url.split("/");
			Uri area = Uri.parse(str[str.length -1]);
			downloader.submit(uri,Uri.encode(uri.toString()), stationId,cameraIndex, row, column, tileId,mode,area);
		}

	}
	public void prefetchTileWithCount(String stationId, int cameraIndex, int row, int column, String tileId,int level, int mode,int statusCode) {
		if (downloader == null || level < 3) {
			return;
		}
		String index = "F";
		int xTile=0;
		int yTile=0;
		if(column == 0){
			xTile =0;
			yTile=0;
		}else if(column==1){
			xTile =0;
			yTile=1;
		}else if(column==2){
			xTile=1;
			yTile=0;
		}else if(column==3){
			xTile=1;
			yTile=1;
		}
		if (level == 3) {
			index = "C";
		}else if(level == 4){
			index = "D";
		}else if(level == 5){
			index = "E";
		}else if(level == 6){
			index = "F";
		}else if(level == 7){
			index = "G";
		}

		String url = buildTileUrl(index,stationId,xTile, yTile, 3, false, tileId,cameraIndex);

		Uri uri = Uri.parse(url);
		if(downloader != null){
			String [] str = url.split("/");
			Uri area = Uri.parse(str[str.length -1]);
			downloader.submit(uri,Uri.encode(uri.toString()), stationId,cameraIndex, row, column, tileId,mode,area,statusCode);
		}

	}


	/**
	 * Re-publishes each downloader event unchanged; setChanged is required because
	 * Observable.notifyObservers does nothing unless the changed flag is set.
	 */
	private class CacheObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			setChanged();
			notifyObservers(data);
		}

	}

	/**
	 * Observers are detached first so no later event reaches them; then the downloader's threads
	 * and connections stop and the reference is dropped.
	 */
	public void release() {
		deleteObservers();
		if (downloader != null) {
			downloader.shutdown();
			downloader = null;
		}

	}
}
