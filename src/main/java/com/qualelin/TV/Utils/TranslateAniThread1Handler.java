/*
 * Runs on the looper thread that built the animation thread and finishes a slide according to its
 * tag. Tags 1 and 2 just re-enable drawing; tags 3 and 4 snap offsetX to endX, switch to the next
 * or previous camera, then re-enable drawing.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class TranslateAniThread1Handler extends Handler
{
	final TranslateAniThread1 owner;

	TranslateAniThread1Handler(TranslateAniThread1 thread)
	{
		owner = thread;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 1)
		{
			owner.thisView.setBeginDraw(true);
		}
		else if (msg.what == 2)
		{
			owner.thisView.setBeginDraw(true);
		}
		else if (msg.what == 3)
		{
			try
			{
				Double endX = (Double) msg.obj;
				owner.thisView.setOffsetX(endX);
				// If the camera switch throws TrueMapException, setBeginDraw(true) is skipped for
				// this message.
				owner.thisView.moveToNextCamera();
				owner.thisView.setBeginDraw(true);
			}
			catch (TrueMapException e)
			{
				e.printStackTrace();
			}
		}
		else if (msg.what == 4)
		{
			try
			{
				Double endX = (Double) msg.obj;
				owner.thisView.setOffsetX(endX);
				owner.thisView.moveToPrevCamera();
				owner.thisView.setBeginDraw(true);
			}
			catch (TrueMapException e)
			{
				e.printStackTrace();
			}
		}
	}
}
