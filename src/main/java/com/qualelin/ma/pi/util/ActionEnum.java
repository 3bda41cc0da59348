/*
 * Extends BaseActionEnum with string constants that name actions. Each field holds the action key
 * string, and code that compares keys sees that value, not the field name.
 */
package com.qualelin.ma.pi.util;

import com.qualelin.ma.model.app.base.BaseActionEnum;

public class ActionEnum extends BaseActionEnum {
    public static final String PIMIdentifyCode = "pimIdentifyCode";
    public static final String PIMIdentify = "pimIdentify";
    /**
     * The value "pimUser" differs from the field name ModifyUserInfo, so search for the value when
     * tracing this action.
     */
    public static final String ModifyUserInfo = "pimUser";
    public static final String Login = "piLogin";
    public static final String GetServerDate = "getServerDate";
    public static final String GetConfigs = "getConfigs";
    public static final String Report = "piReport";
    public static final String GetRecList = "piGetRecList";
    public static final String GetUserMark = "getUserMark";
    /**
     * PIAppUpdate maps to "appUpdate", which has no "pi" prefix.
     */
    public static final String PIAppUpdate = "appUpdate";
    public static final String GetAddress = "getAddress";
    public static final String PoiSearch = "poiSearch";
    public static final String GetNewsList = "piGetNewsList";
    public static final String GetNoticeList = "piGetNoticeList";
    public static final String GetStatistic = "piGetStatistic";
}
