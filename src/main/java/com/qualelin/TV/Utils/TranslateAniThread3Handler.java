/*
 * Ends a PictureShow slide on the looper thread: for tags 3 and 4 it sets offsetX to endX first
 * and only then switches to the next or previous image; tags 1 and 2 are ignored.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

class TranslateAniThread3Handler extends Handler
{
	final TranslateAniThread3 owner;

	TranslateAniThread3Handler(TranslateAniThread3 thread)
	{
		owner = thread;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 1)
		{
		}
		else if (msg.what == 2)
		{
		}
		else if (msg.what == 3)
		{
			Double endX = (Double) msg.obj;
			owner.thisView.setOffsetX(endX);
			owner.thisView.nextImage();
		}
		else if (msg.what == 4)
		{
			Double endX = (Double) msg.obj;
			owner.thisView.setOffsetX(endX);
			owner.thisView.previousImage();
		}
	}
}
