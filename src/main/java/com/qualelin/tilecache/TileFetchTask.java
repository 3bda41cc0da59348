/*
 * Performs one download request on a pool thread in one of three ways, chosen by the request mode.
 * Mode 1 serves from MapImageCache or downloads and stores, publishing a TileInfo. Mode 2 only
 * fills the cache and, once nothing remains pending, publishes a CacheStatusEvent. Any other mode
 * downloads and publishes a TileInfo without caching. A finished or abandoned request is removed
 * from the owner's pendingTasks, while a retried one keeps its entry. A failed download whose row
 * is not -1 publishes the request's imageUri, so observers can tell a failure from data.
 */
package com.qualelin.tilecache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpGet;

import com.qualelin.cache.MapImageCache;
import com.qualelin.entity.CacheStatusEvent;

class TileFetchTask implements Callable {
	final TileDownloader owner;
	final TileDownloader.TileRequest request;

	TileFetchTask(TileDownloader owner, TileDownloader.TileRequest request) {
		this.owner = owner;
		this.request = request;
	}

	public TileDownloader.TileRequest fetch() throws IOException {
		InputStream imageStream = null;
		int contentLength = 0;
		// Mode 1: a cache hit is published straight away with no network traffic.
		if (request.mode == 1) {
		    MapImageCache cache = new MapImageCache();
			byte[] data = null;
			data = cache.loadImage(request.cacheUri.toString(), request.key);
			if (data != null) {
				TileInfo info = new TileInfo();
				info.setData(data);
				info.setUrl(request.imageUri.toString());
				info.setStationId(request.stationId);
				info.setCameraIndex(request.cameraIndex);
				info.setRow(request.row);
				info.setColumn(request.column);
				info.setKey(request.key);
				owner.notifyObservers(info);
				owner.pendingTasks.remove(request);

			} else {
				try {
					// Asks for gzip, then reads the decoded body fully into memory in 1 KB reads
					// before building the tile.
					HttpGet get = new HttpGet(request.imageUri.toString());
					get.addHeader("Accept-Encoding", "gzip");
					imageStream = owner.openDecodedStream(owner.httpClient.execute(get).getEntity());

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					for (int read = 0; (read = imageStream.read(buffer)) != -1;) {
						baos.write(buffer, 0, read);
						contentLength += read;
					}
					imageStream.close();
					data = baos.toByteArray();
					TileInfo info = new TileInfo();
					info.setData(data);
					info.setUrl(request.imageUri.toString());
					info.setStationId(request.stationId);
					info.setCameraIndex(request.cameraIndex);
					info.setRow(request.row);
					info.setColumn(request.column);
					info.setKey(request.key);
					baos.flush();
					baos.close();

					cache.saveImage(request.cacheUri.toString(), data, request.key);
					owner.notifyObservers(info);
					owner.pendingTasks.remove(request);
				} catch (IOException e) {

					// Only requests with row -1 are retried. The first and second failures
					// resubmit the same request object, so at most three attempts are made, and a
					// third failure drops the request with no notification. The lock keeps the
					// retry from interleaving with submit's check-and-insert. Other rows fail at
					// once, and observers receive imageUri.
					if (request.row == -1) {
						synchronized (owner.pendingTasks) {
							if (request.retries < 2) {
								request.retries++;
								Callable<TileDownloader.TileRequest> task = owner.createTask(request);
								owner.executor.submit(task);
							} else {
								owner.pendingTasks.remove(request);
							}
						}
					} else {
						owner.pendingTasks.remove(request);
						owner.notifyObservers(request.imageUri);
					}
					e.printStackTrace();
				} finally {
					// Closes the stream on every outcome, including a failure partway through the
					// read.
					if (imageStream != null) {
						imageStream.close();
					}

				}

			}

		}else if(request.mode == 2){
			MapImageCache cache = new MapImageCache();
			byte[] data = null;
			data = cache.loadImage(request.cacheUri.toString(), request.key);
			// A cache hit is written back as is, and observers get no tile for it.
			if(data != null){
				cache.saveImage(request.cacheUri.toString(), data, request.key);
				owner.pendingTasks.remove(request);
			}else {

				try {
					HttpGet get = new HttpGet(request.imageUri.toString());
					get.addHeader("Accept-Encoding", "gzip");
					imageStream = owner.openDecodedStream(owner.httpClient.execute(get).getEntity());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					for (int read = 0; (read = imageStream.read(buffer)) != -1;) {
						baos.write(buffer, 0, read);
						contentLength += read;
					}
					imageStream.close();
					data = baos.toByteArray();
					baos.flush();
					baos.close();
					cache.saveImage(request.cacheUri.toString(), data, request.key);

					owner.pendingTasks.remove(request);

				} catch (IOException e) {

					if (request.row == -1) {
						synchronized (owner.pendingTasks) {
							if (request.retries < 2) {
								request.retries++;
								Callable<TileDownloader.TileRequest> task = owner.createTask(request);
								owner.executor.submit(task);
							} else {
								owner.pendingTasks.remove(request);
							}
						}
					} else {
						owner.pendingTasks.remove(request);
						owner.notifyObservers(request.imageUri);
					}
					e.printStackTrace();
				} finally {
					if (imageStream != null) {
						imageStream.close();
					}

				}
			}
			// Checked after both a hit and a miss: the completion event fires only when this
			// request's removal has left the map empty, and a request still being retried keeps
			// its entry and holds the event back. statusCode is -1 unless the count-carrying
			// submit supplied one.
			if (owner.pendingTasks.size() == 0) {
				CacheStatusEvent event = new CacheStatusEvent();
				event.setStatusCode(request.statusCode);
				owner.notifyObservers(event);
			}

		}else {
			// Any other mode: the tile is downloaded and published but never written to
			// MapImageCache.
			try {
				HttpGet get = new HttpGet(request.imageUri.toString());
				get.addHeader("Accept-Encoding", "gzip");
				imageStream = owner.openDecodedStream(owner.httpClient.execute(get).getEntity());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int read = 0; (read = imageStream.read(buffer)) != -1;) {
					baos.write(buffer, 0, read);
					contentLength += read;
				}
				imageStream.close();
				byte[] data = baos.toByteArray();
				TileInfo info = new TileInfo();
				info.setData(data);
				info.setUrl(request.imageUri.toString());
				info.setStationId(request.stationId);
				info.setCameraIndex(request.cameraIndex);
				info.setRow(request.row);
				info.setColumn(request.column);
				info.setKey(request.key);
				baos.flush();
				baos.close();

				owner.notifyObservers(info);
				owner.pendingTasks.remove(request);
			} catch (IOException e) {

				// Same retry rule as the cached modes: row -1 gets up to three attempts, and other
				// rows report imageUri on the first failure.
				if (request.row == -1) {
					synchronized (owner.pendingTasks) {
						if (request.retries < 2) {
							request.retries++;
							Callable<TileDownloader.TileRequest> task = owner.createTask(request);
							owner.executor.submit(task);
						} else {
							owner.pendingTasks.remove(request);
						}
					}
				} else {
					owner.pendingTasks.remove(request);
					owner.notifyObservers(request.imageUri);
				}
				e.printStackTrace();
			} finally {
				if (imageStream != null) {
					imageStream.close();
				}

			}
		}

		return request;
	}

	/**
	 * The Future's result is the request object that fetch returns; an IOException, for example
	 * from closing the stream, surfaces through the Future.
	 */
	@Override
	public Object call() throws IOException {
		return fetch();
	}
}
