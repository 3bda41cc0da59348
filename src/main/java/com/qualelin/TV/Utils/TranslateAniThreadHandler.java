/*
 * Receives the finished-slide message from TranslateAniThread on the thread that created it. Tags
 * 1 and 2 only turn drawing back on; tags 3 and 4 place offsetX at endX, move to the next or
 * previous image, and then turn drawing back on.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class TranslateAniThreadHandler extends Handler
{
	final TranslateAniThread owner;

	TranslateAniThreadHandler(TranslateAniThread thread)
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
				owner.thisView.nextImage();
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
				// A TrueMapException from the image change is printed and skips
				// setBeginDraw(true).
				owner.thisView.previousImage();
				owner.thisView.setBeginDraw(true);
			}
			catch (TrueMapException e)
			{
				e.printStackTrace();
			}
		}
	}
}
