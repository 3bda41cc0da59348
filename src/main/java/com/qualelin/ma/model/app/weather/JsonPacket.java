/*
 * Abstract base that keeps a Context for subclasses and offers static readers for a JSONObject.
 * Each reader returns a fixed default when the key is absent: an empty string, -1, or 0.0.
 */
package com.qualelin.ma.model.app.weather;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * json对象工具类
 */
public abstract class JsonPacket
{
    private final Context mContext;

    public JsonPacket(Context context)
    {
        this.mContext = context;
    }

    protected Context getContext() {
        return this.mContext;
    }
    public static String getString(String key, JSONObject json) throws JSONException {
        String value = "";

        if (json.has(key)) {
            if(key == null){
                value="";
            }else{
                value = json.getString(key);
            }
        }
        return value;
    }

    public static int getInt(String key, JSONObject json) throws JSONException {
        int value = -1;
        if (json.has(key)) {
            // A key that is present but holds a non-numeric value makes getInt throw JSONException
            // instead of returning -1.
            value = json.getInt(key);
        }
        return value;
    }

    public static double getDouble(String key, JSONObject json) throws JSONException {
        double value = 0.0;
        if (json.has(key)) {
            value = json.getDouble(key);
        }
        return value;
    }

}
