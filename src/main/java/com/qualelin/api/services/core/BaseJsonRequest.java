/*
 * Turns an HTTP response body into a result object: the body is read as UTF-8 text, tokenized with
 * org.json, and a top-level object is passed to the subclass's parseJson. Subclasses also get
 * helpers to reject a status code other than "0", read an optional string field and URL-encode
 * query values.
 */
package com.qualelin.api.services.core;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.Proxy;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Request whose response body is a JSON object.
 */
public abstract class BaseJsonRequest<T, V> extends BaseRequest<T, V> {

    public BaseJsonRequest(final Context context, final T queryObj,
                           final Proxy proxy, String appTag) {
        super(context, queryObj, proxy, appTag);
    }

    /**
     * Only a top-level JSON object reaches parseJson. An empty or malformed body throws
     * QualelinException; a top-level array or scalar yields null.
     */
    protected V parseResponse(InputStream is) throws QualelinException {
        // readString buffers the whole body and closes the stream, so the tokenizer always sees
        // the complete text.
        String jsonString = readString(is);
        V result = null;
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        try {
            Object jo = jsonTokener.nextValue();
            if (jo == null) {
                return null;
            }
            if (jo instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) jo;
                result = parseJson(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The JSON error's message is carried over, so callers and BaseRequest's retry loop
            // see a QualelinException rather than a JSONException.
            throw new QualelinException(e.getMessage());
        }
        return result;
    }

    protected abstract V parseJson(JSONObject json) throws QualelinException;

    /**
     * statusCode must be non-null. Any value other than exactly "0", such as "00" or "1", throws
     * with the given message.
     */
    protected void checkStatusCode(String statusCode, String message) throws QualelinException {
        if (!statusCode.equals("0")) {
            throw new QualelinException(message);
        }
    }

    /**
     * Returns def when the object or the key is null, when the key is absent, or when getString
     * throws.
     */
    public static String optString(JSONObject jsonObject, String key, String def) {
        if ((jsonObject != null) && (key != null) && (jsonObject.has(key))) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
            }
        }
        return def;
    }

    /** A query value URL-encoded as UTF-8; null becomes "". */
    protected static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

}
