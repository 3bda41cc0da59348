/*
 * Extends the base action names with string commands for changing a password, fetching logs and
 * syncing data, which callers pass to the Requester as the action.
 */
package com.qualelin.ma.model.app.more.util;

import com.qualelin.ma.model.app.base.BaseActionEnum;

public class ActionEnum extends BaseActionEnum {
	public static final String ModifyPwd 	= "modifyPwd";
	
	public static final String GetLog 	= "getLog";
	
	public static final String SYNC_DATA 	= "syncData";
}
