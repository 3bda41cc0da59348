package com.qualelin.TV.TrueVision;

import android.os.Handler;
import android.os.Message;

class FetchHandler extends Handler
{

	final TileFetchThread owner;

	FetchHandler(TileFetchThread fetchThread)
	{
		this.owner = fetchThread;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Code 1 is sent only by TileFetchThread.run. It is passed on as onImageError with
		// complete set to true.
		if (msg.what == 1)
			this.owner.listener.onImageError(true, null, null);
	}
}
