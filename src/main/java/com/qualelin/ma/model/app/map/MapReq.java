/*
 * Turns a position into displayable address text via the server's getAddress action, and
 * substitutes a localized message when the call succeeds with empty data or returns a non-zero
 * code.
 */
package com.qualelin.ma.model.app.map;

import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.request.bean.Response;

public class MapReq {
    public final static String getAddress(double dLDMapSDK, double dRoadNet, double x) {
        Response response = new Response();
        // The three arguments are sent in order as x, y and r, so (1.5, 2.5, 100.0) becomes
        // x=1.5&y=2.5&r=100.0.
        String params = "x=" + dLDMapSDK + "&y=" + dRoadNet + "&r=" + x;
        response = Requester.getInstance().http("getAddress", params);
        if (response.getCode() == 0) {
            if (response.getData() == null || "".equals(response.getData())) {
                return UIUtils.getString(R.string.model_mapview_no_address_info);
            } else {
                return response.getData();
            }
        } else {
            return UIUtils.getString(R.string.model_mapview_get_address_fail);
        }
    }
}
