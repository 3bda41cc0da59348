/*
 * Delivers the opposite-station result posted by StationCheckThread to the DMIOnline listener.
 * What 1 reports success, and what 2 reports failure with the TrueMapException from obj, which is
 * null when the lookup simply found nothing. Other codes, and a missing listener, are ignored.
 */
package com.qualelin.TV.TrueVision;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class ResultCallbackHandler extends Handler {
	final DMIOnline online;

	ResultCallbackHandler(DMIOnline online) {
		this.online = online;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what == 1) {
			if (this.online.mapListener != null) {
				this.online.mapListener.onImageResult(true, null, null);
			}
		} else if (message.what == 2) {
			TrueMapException exception = (TrueMapException) message.obj;
			if (this.online.mapListener != null) {
				this.online.mapListener.onImageResult(false, null, exception);
			}
		}

	}
}
