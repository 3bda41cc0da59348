/*
 * Runs one HTTP search request, with retries, and returns the subclass's parsed result. For a GET,
 * each attempt builds the URL from the base URL, the joined query parts, and the ak and scode
 * values taken from SearchConfig. For a POST, it uses the base URL and getPostBody. The connection
 * is then opened through HttpConnectionFactory, the body is buffered into memory and handed to
 * parseResponse. Subclasses may change the attempt count and delay fields before calling execute,
 * and requestUrl is rewritten on every attempt. Each failure cause is reported as a
 * QualelinException with a fixed message.
 */
package com.qualelin.api.services.core;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

/**
 * Base search request.
 *
 * @param <T> :queryObj
 * @param <V> :queryResult
 */
public abstract class BaseRequest<T, V> {
    protected Context context;
    protected Proxy proxy;
    protected T queryTarget;
    protected String appTag;

    protected int maxAttempts = 1;
    protected int pageSize = 20;
    protected int retryDelaySeconds = 0;
    protected int attemptCount = 0;


    protected String apiKey = "";
    protected String secretCode = "";
    protected String requestUrl = "";

    /**
     * The constructor overrides the field initializers: maxAttempts becomes 1, pageSize 5 and
     * retryDelaySeconds 2, so by default a failure is thrown on the first try with no wait. apiKey
     * and secretCode are read once here and stored in fields.
     */
    public BaseRequest(Context context, T queryTarget, Proxy httpProxy, String appTag) {

        this.context = context;
        proxy = httpProxy;
        this.queryTarget = queryTarget;

        maxAttempts = 1;
        pageSize = 5;
        retryDelaySeconds = 2;
        this.appTag = appTag;
        apiKey = SearchConfig.getApiKey(context);
        secretCode = SearchConfig.getSecretCode(context);
    }

    /**
     * @return base URL of the request
     */
    protected abstract String getBaseUrl();


    /**
     * POST requests send whatever this returns; the default null is passed straight to
     * openPostConnection.
     */
    protected byte[] getPostBody() {
        return null;
    }

    protected abstract boolean isGetRequest();

    protected abstract String[] getQueryParts();

    /**
     * Parts are appended with no separator, so each part must carry its own "&" and "=". For
     * example, {"city=a", "&kw=b"} gives "city=a&kw=b". A null array gives "".
     */
    private String joinQueryParts() {
        String[] parts = getQueryParts();
        String urlPart = "";
        if (parts == null) {
            return urlPart;
        }

        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                sb.append(part);
            }
        }

        urlPart = sb.toString();

        return urlPart;
    }

    /**
     * A null query object skips the network and returns null; otherwise the result of the retry
     * loop is returned.
     */
    public V execute() throws QualelinException {
        if (queryTarget == null) {
            return null;
        }

        return executeWithRetry();
    }

    /**
     * Makes up to maxAttempts requests, retrying only on QualelinException and sleeping
     * retryDelaySeconds between tries. After the last failure onRequestFailed runs and a new
     * QualelinException with the same message is thrown. Other exceptions end the loop at once.
     * Example: maxAttempts 3 and delay 2 give at most 3 requests and 4 seconds of waiting.
     */
    private V executeWithRetry() throws QualelinException {

        V result = null;
        Object localResult = null;

        int times = 0;
        while (times < maxAttempts) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection httpconnSt = null;
            try {
                if (!isGetRequest()) {
                    requestUrl = getBaseUrl();
                    byte[] bPostData = getPostBody();
                    httpconnSt = HttpConnectionFactory.openPostConnection(requestUrl, bPostData,
                            proxy);
                } else {

                    StringBuilder sb = new StringBuilder(joinQueryParts());
                    // With parts present, such as "city=a", the query becomes
                    // "city=a&ak=K&scode=S", where K and S are apiKey and secretCode. With no
                    // parts it starts directly at "ak=". The string is appended straight to
                    // getBaseUrl(), so any "?" must come from the base URL or the parts.
                    if (!sb.toString().equals(""))
                        sb.append("&");// 没有任何参数，不需要带&

                    appendAuthParams(sb);

                    requestUrl = getBaseUrl() + sb.toString();

                    httpconnSt = HttpConnectionFactory.openGetConnection(requestUrl, proxy);

                }

                // the auth parameters stay out of the log
                int authIndex = requestUrl.indexOf("ak=");
                Log.e("recommandURL = ", authIndex >= 0 ? requestUrl.substring(0, authIndex) : requestUrl);
                inputStream = openStream(httpconnSt);
                localResult = parseBody(inputStream);
                // parseBody already returns V, so this unchecked cast only restores the type of
                // the Object local.
                result = (V) localResult;
                // Breaking here still runs the finally block, which closes the stream and
                // disconnects before the result is returned.
                break;
            } catch (QualelinException e) {

                times++;
                if (times >= maxAttempts) {
                    // The return value of onRequestFailed is ignored; it serves only as a hook for
                    // subclasses before the exception is rethrown.
                    onRequestFailed();
                    throw new QualelinException(e.getErrorMessage());

                }
                try {
                    // The delay is in milliseconds, so retryDelaySeconds 2 gives 2000. An
                    // interrupt during the wait ends retrying with the interrupt's message.
                    Thread.sleep(retryDelaySeconds * 1000);
                } catch (InterruptedException ie) {
                    throw new QualelinException(ie.getMessage());
                }
            } finally {
                // Runs after success and after each failed try. If a close throws, that
                // QualelinException replaces the result or the pending exception.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (IOException e) {
                    throw new QualelinException("IO 操作异常 - IOException");
                }

                try {
                    if (outputStream != null) {
                        outputStream.close();
                        outputStream = null;
                    }
                } catch (IOException e) {
                    throw new QualelinException("IO 操作异常 - IOException");
                }

                if (httpconnSt != null) {
                    httpconnSt.disconnect();// 关闭连接
                    httpconnSt = null;
                }
            }

        }

        return result;

    }

    /**
     * The key and code are appended without URL encoding, ak first and then scode.
     */
    private void appendAuthParams(StringBuilder sb) {
        if (null != sb) {
            sb.append("ak=").append(apiKey);
            sb.append("&scode=").append(secretCode);
        }

    }

    /**
     * The specific IOException subclasses are caught before IOException itself, so each cause gets
     * its own message. Every cause becomes a QualelinException, which the retry loop treats as
     * retryable.
     */
    protected InputStream openStream(HttpURLConnection client)
            throws QualelinException {
        try {
            return client.getInputStream();
        } catch (ProtocolException e) {

            throw new QualelinException("协议解析错误 - ProtocolException");
        } catch (UnknownHostException e) {
            throw new QualelinException("未知主机 - UnKnowHostException");
        } catch (UnknownServiceException e) {
            throw new QualelinException("服务器连接失败 - UnknownServiceException");
        } catch (IOException e) {
            throw new QualelinException("IO 操作异常 - IOException");
        }
    }

    /**
     * The body is copied into memory and the network stream closed before parsing, so
     * parseResponse works on a ByteArrayInputStream that no longer depends on the connection.
     */
    private V parseBody(InputStream stream) throws QualelinException {

        V result = null;

        InputStream reqStream = readAllBytes(stream);
        result = parseResponse(reqStream);

        return result;

    }

    protected abstract V parseResponse(InputStream stream)
            throws QualelinException;

    /**
     * Called once, and only after the last attempt fails; the default does nothing.
     */
    protected V onRequestFailed() {
        return null;
    }


    /**
     * Reads in 2048-byte chunks until read returns -1, so an empty body yields an empty stream.
     * The bytes are copied into the returned stream before the finally block closes both streams.
     */
    private static InputStream readAllBytes(final InputStream inputStream) throws QualelinException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            byte[] buffer = new byte[2048];
            int length = 0;
            while ((length = inputStream.read(buffer)) > -1) {
                byteArrayOutputStream.write(buffer, 0, length);
                byteArrayOutputStream.flush();
            }

            InputStream resReader = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            return resReader;

        } catch (IOException e) {

            throw new QualelinException("IO 操作异常 - IOException");
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }

            } catch (IOException e) {
                throw new QualelinException("IO 操作异常 - IOException");
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException e) {
                throw new QualelinException("IO 操作异常 - IOException");
            }
        }
    }

    /**
     * Reads in 1024-byte chunks and decodes as UTF-8 once the loop has finished, so a multi-byte
     * character split across chunks still decodes correctly. An empty stream returns "".
     */
    protected String readString(final InputStream inputStream)
            throws QualelinException {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] arrayOfByte = new byte[1024];

            while (true) {
                int i = inputStream.read(arrayOfByte);

                if (i == -1) {
                    break;
                }
                localByteArrayOutputStream.write(arrayOfByte, 0, i);
                localByteArrayOutputStream.flush();
            }

        } catch (IOException e) {
            throw new QualelinException("IO 操作异常 - IOException");
        } finally {
            try {
                if (localByteArrayOutputStream != null) {
                    localByteArrayOutputStream.close();
                }

            } catch (IOException e) {
                throw new QualelinException("IO 操作异常 - IOException");
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                throw new QualelinException("IO 操作异常 - IOException");
            }
        }
        String str = "";
        try {
            str = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }



}
