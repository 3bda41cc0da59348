/*
 * Sends HTTP requests through HttpURLConnection. get and post share one routine that streams an
 * optional body and buffers the whole reply. down resumes a download into a side file ending in
 * .cache and renames it to the target once its length matches the remote size, which it learns
 * first from getSize. upload sends a file block by block through post. Progress reaches callers
 * through the optional download and upload listeners set by the two setters, and no events fire
 * while either is null; charset, credentials and logger come from the superclass.
 */
package com.qualelin.ma.model.javatool.request.http.urlconnection;

import com.qualelin.ma.model.javatool.common.Base64;
import com.qualelin.ma.model.javatool.common.Convert;
import com.qualelin.ma.model.javatool.request.bean.DownResult;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.model.javatool.request.event.LogEvent;
import com.qualelin.ma.model.javatool.request.event.OnDownFileEvent;
import com.qualelin.ma.model.javatool.request.event.OnUpFileEvent;
import com.qualelin.ma.model.javatool.request.http.HttpRequester;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过HttpURLConnection实现HTTP连接请求
 */
public class HttpURLConnectionRequester extends HttpRequester
{
	/**
	 * Static, so a change affects every instance. Only req reads these two timeouts, in
	 * milliseconds, while down and getSize use a fixed 60 seconds.
	 */
	public static int sConnectTimeout = 30 * 1000;
	public static int sReadTimeout = 30 * 1000;

	protected OnDownFileEvent mOnDownFileEvent;
	protected OnUpFileEvent onUpFileEvent;

	public HttpURLConnectionRequester()
	{
		super();
	}

	public HttpURLConnectionRequester(LogEvent event)
	{
		super(event);

	}

	@Override
	public byte[] get(String url)
	{
		return req(url, null, true);
	}

	@Override
	public byte[] post(String url, InputStream inputStream)
	{
		return req(url, inputStream, false);
	}

	/**
	 * Returns the whole response body. Any exception is logged and the method falls through to
	 * return null, whereas an empty reply gives an empty array.
	 */
	private byte[] req(String url, InputStream inputStream, boolean isGet)
	{
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		InputStream is = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 设置提交方式
			connection.setRequestMethod(isGet ? "GET" : "POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
			connection.setConnectTimeout(sConnectTimeout);
			connection.setReadTimeout(sReadTimeout);
			connection.setDoOutput(false);

			// The user:pwd pair is encoded for Basic authentication with getBytes, which uses the
			// platform default charset rather than the charset field.
			if (isAuthorize)
			{
				String tmp = user + ":" + pwd;
				connection.setRequestProperty("Authorization", "Basic " + Base64.encode(tmp.getBytes()));
			}

			if (inputStream != null)
			{
				int len;
				byte[] arr = new byte[1024 * 8];
				// Chunked streaming sends the body in 8 KB pieces as it is read, without knowing
				// its length first, and must be set before getOutputStream is called.
				connection.setChunkedStreamingMode(1024 * 8);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				outputStream = connection.getOutputStream();
				while ((len = inputStream.read(arr)) != -1)
				{
					outputStream.write(arr, 0, len);
				}
				outputStream.flush();
				outputStream.close();
			}

			is = connection.getInputStream();
			// The reply is collected entirely in memory, so a large response needs an equal amount
			// of heap.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 8];

			int read = 0;
			while ((read = is.read(buffer)) > -1)
			{
				baos.write(buffer, 0, read);
				baos.flush();
			}
			return baos.toByteArray();

		}
		catch (Exception e)
		{
			logger.error("[req] 请求[" + url + "]时异常", e);
		}
		finally
		{
			// Cleanup errors are swallowed so they cannot replace the value already being
			// returned.
			if (connection != null)
			{
				try
				{
					connection.disconnect();
				}
				catch (Exception e)
				{
				}
			}

			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
				}
			}

			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}

		}
		return null;
	}

	@Override
	public boolean down(String path, String url)
	{
		return down(path, url, false);
	}

	/**
	 * Returns true only when the cache file's length equals the remote Content-Length and it has
	 * been renamed to path. Listener codes are 200 for an existing file reused, 0 for done, -1 for
	 * incomplete or unexpected errors, -100 for I/O errors and -200 for an unknown size or a
	 * missing remote file.
	 */
	@Override
	public boolean down(String path, String url, boolean keepFileOnError)
	{
		boolean result = false;
		// 下载的缓存文件
		String cacheToPath = path + ".cache";
		long fromLength = 0;// 经过断点续传后，缓存文件的内容长度
		long contentLength = -1;// http响应返回的远程文件大小
		DownResult dr = new DownResult();
		dr.setUrl(url);

		HttpURLConnection connection = null;
		RandomAccessFile outputStream = null;
		InputStream inputStream = null;

		File downFile = new File(path);
		File cacheFile = new File(cacheToPath);
		if (downFile.exists())
		{
			// With keepFileOnError, an existing non-empty target counts as already downloaded and
			// no request is made; otherwise the target is deleted and fetched again.
			if (keepFileOnError && downFile.length() > 0)
			{
				dr.setCode(200);
				dr.setLoadedLength(downFile.length());
				if (mOnDownFileEvent != null)
				{
					mOnDownFileEvent.onFinish(dr);
				}
				return true;
			}
			else
			{
				// 目标文件已经存在，但又不允许错误后保留，所以做一个删除动作
				downFile.delete();
			}
		}
		else
		{
			// Directories and an empty cache file are prepared only when the target was missing;
			// on the delete path an absent cache file simply reads as length 0.
			if (!downFile.getParentFile().exists())
			{
				downFile.getParentFile().mkdirs();
			}
			if (!cacheFile.exists())
			{
				try
				{
					cacheFile.createNewFile();
				}
				catch (IOException e)
				{
					logger.error("创建缓存文件[" + cacheToPath + "]失败", e);
				}
			}
		}
		// The cache file's current length is the resume point, so bytes left by an interrupted
		// earlier run are reused.
		fromLength = cacheFile.length();

		try
		{
			URL tmpUrl = new URL(url);

			// 先获取远程文件大小，用于判断是否需要下载
			contentLength = getSize(tmpUrl);
			// A missing or unparsable Content-Length stops the download, so servers that omit this
			// header cannot be downloaded this way.
			if (contentLength <= 0)
			{
				if (mOnDownFileEvent != null)
				{
					dr.setCode(-200);
					mOnDownFileEvent.onFinish(dr);
					logger.debug("获取远程文件[" + url + "]大小失败");
				}
				return false;
			}

			// Equal lengths mean the cache already holds the whole file, so no request is sent and
			// it is only renamed below. A cache longer than the remote file is treated as stale
			// and restarted from 0.
			if (fromLength != contentLength)// 不相等，则需要下载
			{
				if (fromLength < contentLength)// 从中间断点开始下载
				{
				}
				else
				// 从下载文件信息不正常，需要重新从0开始
				{
					fromLength = 0;
				}
				connection = (HttpURLConnection) tmpUrl.openConnection();
				// 需求的记录位置
				connection.setRequestProperty("RANGE", "bytes=" + fromLength + "-");
				logger.debug("下载[" + url + "]:" + fromLength + "-" + contentLength);
				connection.setConnectTimeout(60 * 1000);
				connection.setReadTimeout(60 * 1000);
				connection.setDoOutput(false);

				inputStream = connection.getInputStream();
				// 服务器未按范围返回时，整个文件从0开始写入
				if (fromLength > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
				{
					// A 200 reply carries the whole file from byte 0, so appending it at offset
					// 500 would corrupt the cache; writing restarts at 0 instead.
					fromLength = 0;
				}
				// Truncating to fromLength drops any bytes past the resume point, or the whole
				// cache when restarting, before writing at that offset.
				outputStream = new RandomAccessFile(cacheToPath, "rw");
				// 截取从 fromLength 到最后的长度
				outputStream.setLength(fromLength);
				// 指针从 fromLength 位置开始写入
				outputStream.seek(fromLength);

				byte[] buf = new byte[1024 * 8];
				for (int len = inputStream.read(buf); len != -1; len = inputStream.read(buf))
				{
					outputStream.write(buf, 0, len);
					fromLength += len;
					if (mOnDownFileEvent != null)
					{
						dr.setLoadedLength(fromLength);
						dr.setTotalLength(contentLength);
						mOnDownFileEvent.onDowning(dr);
					}
				}

				// 判断文件下载完整性
				fromLength = cacheFile.length();
				logger.debug("[" + url + "]下载至[" + cacheToPath + "]: " + cacheFile.length() + "/" + contentLength);
			}

			// Completeness is judged only by length, using the file size re-read after the loop.
			// The no-download case reaches here with the lengths already equal.
			result = fromLength == contentLength;
			if (result)
			{
				cacheFile.renameTo(downFile);
			}
			if (mOnDownFileEvent != null)
			{
				dr.setCode(result ? 0 : -1);
				dr.setLoadedLength(fromLength);
				dr.setTotalLength(contentLength);

				mOnDownFileEvent.onFinish(dr);
			}
		}
		catch (FileNotFoundException e)// 远程服务器上文件不存在
		{
			// getInputStream throws FileNotFoundException for a 404 or 410 status, which is
			// reported as -200.
			result = false;
			dr.setCode(-200);
			if (mOnDownFileEvent != null)
			{
				dr.setLoadedLength(fromLength);
				dr.setTotalLength(contentLength);
				dr.setTag(e);

				mOnDownFileEvent.onFinish(dr);
			}
			logger.error("下载文件[" + url + "]失败", e);
		}
		catch (IOException e)// 网络错误
		{
			result = false;
			dr.setCode(-100);
			if (mOnDownFileEvent != null)
			{
				dr.setLoadedLength(fromLength);
				dr.setTotalLength(contentLength);
				dr.setTag(e);

				mOnDownFileEvent.onFinish(dr);
			}
			logger.error("下载文件[" + url + "]失败", e);
		}
		catch (Exception e)
		{
			result = false;
			dr.setCode(-1);
			if (mOnDownFileEvent != null)
			{
				dr.setLoadedLength(fromLength);
				dr.setTotalLength(contentLength);
				dr.setTag(e);

				mOnDownFileEvent.onFinish(dr);
			}
			logger.error("下载文件[" + url + "]失败", e);
		}
		finally
		{
			// Only an empty cache file is removed; partial data is kept so a later call can resume
			// from it.
			if (cacheFile.exists() && cacheFile.length() == 0)
			{
				cacheFile.delete();
			}

			if (connection != null)
			{
				connection.disconnect();
			}
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
				}
			}

			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{

				}
			}
		}
		return result;
	}

	/**
	 * Blocks are counted from 0 here but sent numbered from 1. Sending starts at curBlock and
	 * stops at the first failing block, so a caller can resume by passing the count already sent.
	 * Codes are -10 for a missing file, -11 for an unreadable or empty block, the server's code on
	 * rejection, and -1 on an exception.
	 */
	@Override
	public Response upload(String args, String filePath, int curBlock, int totalBlock, int blockSize)
	{
		byte[] rsp = null;
		Response response = new Response();
		File file = new File(filePath);
		if (!file.exists())
		{
			response.setCode(-10);
			response.setData("文件[" + filePath + "]不存在");
		}
		else
		{
			if (onUpFileEvent != null)
			{
				onUpFileEvent.onBegin(curBlock, totalBlock);
			}

			logger.debug("开始上传[" + filePath + "][" + curBlock + "/" + totalBlock + "]");
			FileInputStream fis = null;
			InputStream stream = null;

			try
			{
				fis = new FileInputStream(new File(filePath));
				// 偏移
				fis.skip((long) curBlock * blockSize);
				while (totalBlock > curBlock)
				{
					byte[] arr = new byte[blockSize];
					int count = -1;
					try
					{
						// A read error is ignored and leaves count at -1, which is then reported
						// as -11.
						count = fis.read(arr);
					}
					catch (IOException e)
					{

					}
					if (count > 0)
					{
						// Only the bytes actually read are sent, so a shorter last block is posted
						// with its real size in curBlockSize.
						stream = new ByteArrayInputStream(arr, 0, count);
					}
					else
					{
						response.setCode(-11);
						response.setData("处理分块异常");
						return response;
					}

					String url = args + "&curBlock=" + (curBlock + 1) + "&totalBlock=" + totalBlock + "&blockSize=" + blockSize + "&curBlockSize=" + count;
					rsp = post(url, stream);
					// The reply is parsed into a Response whose code 0 means the block was
					// accepted; any other code ends the upload.
					response = new Response(rsp);
					if (response.getCode() == 0)
					{
						curBlock += 1;
						if (onUpFileEvent != null)
						{
							onUpFileEvent.onBlockUped(curBlock, totalBlock);
						}

						logger.debug("上传[" + filePath + "]分块[" + curBlock + "/" + totalBlock + "]完成");
					}
					else
					{
						response.setData("上传分块[" + (curBlock + 1) + "]失败");
						logger.error("上传[" + filePath + "]分块[" + curBlock + "/" + totalBlock + "]失败", null);
						return response;
					}
				}

				int finishedBblock = curBlock;
				int blockCount = totalBlock;
				response.setCode(finishedBblock == blockCount ? 0 : -1);

				logger.debug("上传[" + filePath + "]完成[" + curBlock + "/" + totalBlock + "]");

			}
			catch (Exception e)
			{
				response.setCode(-1);
				response.setData("上传时异常：" + e.getMessage());
			}
			finally
			{
				// 上传结束后，事件通知
				if (onUpFileEvent != null)
				{
					// This runs after onBegin on every path, including the early returns, and
					// reports the number of blocks completed so far.
					onUpFileEvent.onFinish(curBlock, totalBlock);
				}

				try
				{
					if (fis != null)
					{
						fis.close();
					}
				}
				catch (IOException e)
				{

				}

				try
				{
					if (stream != null)
					{
						stream.close();
					}
				}
				catch (IOException e)
				{

				}
			}
		}
		return response;
	}

	/**
	 * Sends a request with the default GET method just to read the Content-Length header. -1 is
	 * passed to Convert.parseLong as the fallback and is also returned when the connection fails.
	 */
	public long getSize(URL url)
	{
		long result = -1;
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);
			result = Convert.parseLong(connection.getHeaderField("Content-Length"), -1);
		}
		catch (Exception e)
		{
			logger.error("获取文件[" + url.getPath() + "]大小失败", e);
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		return result;
	}

	public void setOnDownFileEvent(OnDownFileEvent event)
	{
		this.mOnDownFileEvent = event;
	}

	public void setOnUpFileEvent(OnUpFileEvent onUpFileEvent)
	{
		this.onUpFileEvent = onUpFileEvent;
	}

}
