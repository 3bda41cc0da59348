package com.qualelin.ma.model.javatool.request.event;

import com.qualelin.ma.model.javatool.request.bean.DownResult;

/** Progress and end of a file download. */
public interface OnDownFileEvent {
	void onDowning(DownResult result);

	void onFinish(DownResult result);
}
