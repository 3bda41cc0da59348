/*
 * Receives the key check result: a message whose non-null obj prints as "true" continues street
 * view setup through init1, and any other value shows a short failure toast.
 */
package com.qualelin.truevision;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AuthResultHandler extends Handler {

	final StreetView streetView;

	AuthResultHandler(StreetView streetview) {
		super();
		streetView = streetview;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.obj.toString().equals("true")) {
			streetView.init1();
		} else {
			Toast.makeText(streetView.mContext, "key鉴权失败", 0).show();
		}
	}
}
