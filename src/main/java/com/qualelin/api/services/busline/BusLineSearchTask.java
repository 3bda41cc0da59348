package com.qualelin.api.services.busline;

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
 * 公交线路查询请求: GET bus/linename?keywords=&city=&offset=&page=.
 */
class BusLineSearchTask extends BaseJsonRequest<BusLineQuery, BusLineResult> {

	BusLineSearchTask(Context context, BusLineQuery query, Proxy proxy, String appTag) {
		super(context, query, proxy, appTag);
	}

	@Override
	protected String getBaseUrl() {
		return SearchConfig.SEARCH_URL + "bus/linename?";
	}

	@Override
	protected boolean isGetRequest() {
		return true;
	}

	@Override
	protected String[] getQueryParts() {
		return new String[]{"keywords=" + encode(queryTarget.getQueryString()),
				"&city=" + encode(queryTarget.getCity()),
				"&offset=" + queryTarget.getPageSize(),
				"&page=" + queryTarget.getPageNumber()};
	}

	@Override
	protected BusLineResult parseJson(JSONObject json) throws QualelinException {
		checkStatusCode(optString(json, "status", ""), optString(json, "info", ""));
		List<BusLineItem> items = new ArrayList<BusLineItem>();
		JSONArray lines = json.optJSONArray("buslines");
		if (lines != null) {
			for (int i = 0; i < lines.length(); i++) {
				JSONObject line = lines.optJSONObject(i);
				if (line != null) {
					items.add(new BusLineItem(optString(line, "name", "")));
				}
			}
		}
		BusLineResult result = new BusLineResult();
		result.setQuery(queryTarget);
		result.setBusLines(items);
		try {
			result.setToal(Integer.parseInt(optString(json, "count", "0")));
		} catch (NumberFormatException e) {
			result.setToal(items.size());
		}
		return result;
	}
}
