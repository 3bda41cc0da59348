package com.qualelin.api.services.help;

import android.content.Context;

import com.qualelin.api.services.core.BaseJsonRequest;
import com.qualelin.api.services.core.QualelinException;
import com.qualelin.api.services.core.SearchConfig;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 输入提示请求: GET assistant/inputtips?keywords=&city=&scope=.
 */
class InputtipsRequest extends BaseJsonRequest<InputtipsQuery, List<Tip>> {

    InputtipsRequest(Context context, InputtipsQuery query, Proxy proxy, String appTag) {
        super(context, query, proxy, appTag);
    }

    @Override
    protected String getBaseUrl() {
        return SearchConfig.SEARCH_URL + "assistant/inputtips?";
    }

    @Override
    protected boolean isGetRequest() {
        return true;
    }

    @Override
    protected String[] getQueryParts() {
        return new String[]{"keywords=" + encode(queryTarget.getKeyword()),
                "&city=" + encode(queryTarget.getCity()),
                "&scope=" + queryTarget.getScope()};
    }

    @Override
    protected List<Tip> parseJson(JSONObject json) throws QualelinException {
        checkStatusCode(optString(json, "status", ""), optString(json, "info", ""));
        List<Tip> tips = new ArrayList<Tip>();
        JSONArray array = json.optJSONArray("tips");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject tip = array.optJSONObject(i);
                if (tip != null) {
                    tips.add(new Tip(optString(tip, "name", ""), optString(tip, "district", ""),
                            optString(tip, "adcode", "")));
                }
            }
        }
        return tips;
    }
}
