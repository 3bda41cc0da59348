/*
 * Shared request settings: an authorization flag with user and password, a charset defaulting to
 * UTF-8, and a LogEvent logger supplied by the caller or defaulting to a no-op.
 */
package com.qualelin.ma.model.javatool.request;

import com.qualelin.ma.model.javatool.request.event.LogEvent;

public class Requester {

    protected boolean isAuthorize;
    protected String user, pwd;
    protected String charset="UTF-8";
	protected LogEvent logger;
    
    public Requester() {
    	// The default logger discards error and debug calls, so logger is not null after this
    	// constructor.
    	logger = new LogEvent() {
			@Override
			public void error(String error, Exception e) {
			}

			@Override
			public void debug(String log) {
			}
		};
    }
    
    public Requester(LogEvent logger) {
    	this.logger = logger;
    }
    
    public void setCharset(String charset){
    	this.charset = charset;
    }

    public void setAuthorize(boolean isAuthorize) {
        this.isAuthorize = isAuthorize;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

}
