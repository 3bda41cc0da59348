/*
 * Serializable record of one login-log entry, holding a state code and a millisecond timestamp.
 */
package com.qualelin.ma.model.app.more;

import com.qualelin.ma.model.app.tool.bean.BaseBean;

public class LoginLogBean extends BaseBean {

	private static final long	serialVersionUID	= -8503744313114044556L;
	public int					patrolStateID;
	public long					updateTime;

}
