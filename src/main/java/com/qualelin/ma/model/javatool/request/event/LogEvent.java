package com.qualelin.ma.model.javatool.request.event;

/** Where a requester writes its log. */
public interface LogEvent {
	void error(String msg, Exception e);

	void debug(String msg);
}
