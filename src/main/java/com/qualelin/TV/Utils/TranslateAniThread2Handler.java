/*
 * Completes a measure-view slide on the looper thread: tags 3 and 4 set offsetX exactly to the
 * boxed endX, since the stepped loop stops only near it, while tags 1 and 2 do nothing.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

class TranslateAniThread2Handler extends Handler
{
	final TranslateAniThread2 owner;

	TranslateAniThread2Handler(TranslateAniThread2 thread)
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
		}
		else if (msg.what == 4)
		{
			Double endX = (Double) msg.obj;
			owner.thisView.setOffsetX(endX);
		}
	}
}
