/*
 * Runs tile downloads on a pool of three threads sharing one HTTP client, and keeps a map of
 * pending requests so an id already in flight is not submitted again. Each accepted request
 * becomes a TileFetchTask that reads pendingTasks, httpClient and executor directly, removes its
 * own entry when done, and publishes results through this Observable. shutdown() must come last,
 * since it stops the pool and closes the connections.
 */
package com.qualelin.tilecache;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class TileDownloader extends Observable {
	HttpClient httpClient;
	ExecutorService executor;
	/**
	 * Keyed by TileRequest, whose equality is the tileId only. The fetch task removes an
	 * entry when its request finishes or gives up.
	 */
	ConcurrentHashMap<TileRequest, Future<TileRequest>> pendingTasks;

	private byte[] emptyBytes =new byte[0];

	public TileDownloader(DiskCache cache) {
		pendingTasks = new ConcurrentHashMap<TileRequest, Future<TileRequest>>();
		httpClient = createHttpClient();
		executor = Executors.newFixedThreadPool(3);

	}

	/**
	 * Returns the entity content, wrapped in a GZIPInputStream when the Content-Encoding value
	 * contains gzip, which matches the Accept-Encoding the tasks send; null content comes back as
	 * null.
	 */
	public static InputStream openDecodedStream(HttpEntity entity) throws IOException {
		InputStream wrapped = entity.getContent();
		if (wrapped != null) {
			Header contentEncoding = entity.getContentEncoding();
			if (contentEncoding != null) {
				String encoding = contentEncoding.getValue();
				if (encoding != null) {
					if (encoding.contains("gzip")) {
						wrapped = new GZIPInputStream(wrapped);
					}
				}
			}
		}
		return wrapped;
	}

	/**
	 * TileFetchTask also calls this to resubmit the same request object when it retries.
	 */
	Callable<TileRequest> createTask(TileRequest request) {
		return new TileFetchTask(this, request);
	}

	/**
	 * Holding the pendingTasks lock makes the check and the submit one step against other submits
	 * and the task's retry block. Returns the new Future, or null when a request with the same
	 * tileId is already pending; the task is built either way but only runs when the request is
	 * new.
	 */
	public Future<TileRequest> submit(Uri imageUri,String tileId, String stationId,int cameraIndex, int row, int column,String key,int mode,Uri cacheUri) {
		TileRequest temp = new TileRequest(imageUri, tileId,stationId,cameraIndex,row,column,key,mode,cacheUri);

		synchronized (pendingTasks) {
			Callable<TileRequest> task = createTask(temp);
			Future<TileRequest> existed = null;
			if (!pendingTasks.containsKey(temp)) {
				existed = executor.submit(task);
				pendingTasks.putIfAbsent(temp, existed);
			}

			return existed;
		}
	}
	public Future<TileRequest> submit(Uri imageUri,String tileId, String stationId,int cameraIndex, int row, int column,String key,int mode,Uri cacheUri,int statusCode) {
		TileRequest temp = new TileRequest(imageUri, tileId,stationId,cameraIndex,row,column,key,mode,cacheUri,statusCode);

		synchronized (pendingTasks) {
			Callable<TileRequest> task = createTask(temp);
			Future<TileRequest> existed = null;
			if (!pendingTasks.containsKey(temp)) {
				existed = executor.submit(task);
				pendingTasks.putIfAbsent(temp, existed);
			}

			return existed;
		}
	}

	/**
	 * Signals the futures, interrupting running fetches, and removes their map entries.
	 */
	public void cancelAll() {
		if (pendingTasks.size() > 0) {
			for (Map.Entry<TileRequest, Future<TileRequest>> task : pendingTasks.entrySet()) {
				task.getValue().cancel(true);
				// remove(key, value) drops the entry only while it still maps to the future just
				// cancelled.
				pendingTasks.remove(task.getKey(), task.getValue());
			}
		}
	}

	/**
	 * Interrupts running fetches and discards queued ones, then closes pooled connections; with
	 * the executor nulled, no submit may follow.
	 */
	public void shutdown() {
		executor.shutdownNow();
		executor = null;
		httpClient.getConnectionManager().shutdown();

	}

	/**
	 * Plain HTTP on port 80 only, with 10-second connect and read timeouts, 8 KB socket buffers
	 * and stale-connection checks off; ThreadSafeClientConnManager lets the pool threads share
	 * this one client.
	 */
	public DefaultHttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		PlainSocketFactory plainFactory = PlainSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("http", plainFactory, 80));

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}
	/**
	 * Sets the changed flag before every broadcast so each call from a fetch task actually reaches
	 * observers.
	 */
	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);

	}

	/**
	 * One download job: what to fetch (imageUri), what to pass the image cache (cacheUri, key),
	 * what to report (stationId, cameraIndex, row, column, statusCode) and how (mode).
	 */
	class TileRequest {
		Uri imageUri;
		String tileId;
		String stationId;
		int row;
		int column;
		/**
		 * The fetch task increments this on each failed attempt of a row -1 request, and retries
		 * stop once it reaches 2.
		 */
		int retries;
		String key;
		int cameraIndex;
		int mode;
		Uri cacheUri;
		int statusCode = -1;
		public TileRequest(Uri imageUri, String tileId, String stationId,int cameraIndex, int row, int column,String key,int mode,Uri cacheUri) {
			this.imageUri = imageUri;
			this.tileId = tileId;
			this.stationId = stationId;
			this.cameraIndex=cameraIndex;
			this.row=row;
			this.column=column;
			this.key=key;
			this.mode=mode;
			this.cacheUri=cacheUri;
		}

		public TileRequest(Uri imageUri, String tileId, String stationId,int cameraIndex, int row, int column,String key,int mode,Uri cacheUri,int statusCode) {
			this.imageUri = imageUri;
			this.tileId = tileId;
			this.stationId = stationId;
			this.cameraIndex=cameraIndex;
			this.row=row;
			this.column=column;
			this.key=key;
			this.mode=mode;
			this.cacheUri=cacheUri;
			this.statusCode=statusCode;
		}

		/**
		 * Two requests are equal when their tileIds match, and this is what dedupes
		 * pendingTasks. tileId must be non-null.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof TileRequest)) {
				return false;
			}
			return this.tileId.equals(((TileRequest) obj).tileId);
		}

		@Override
		public int hashCode() {
			return this.tileId.hashCode();
		}

	}

}
