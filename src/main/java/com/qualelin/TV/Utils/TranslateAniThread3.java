/*
 * Drives a left or right slide of a PictureShow view from a separate thread, then posts the tag
 * and endX to TranslateAniThread3Handler. Configure with setTranslateAni before start(); a Thread
 * can be started only once, so each slide needs a new instance. Setting isCancel ends the loop at
 * its next check and skips the message.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Image.PictureShow;

public class TranslateAniThread3 extends Thread
{
	double beginX;
	double temp;
	double endX;
	int tag;
	public volatile boolean isCancel;
	PictureShow thisView;

	public TranslateAniThread3(PictureShow  view)
	{
		this.thisView = view;
	}

	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				if (isCancel)
					return;
				sleep(3);//时间间隔就是动画播放速度
				if (tag == 1)
				{
					thisView.setOffsetX(thisView.getOffsetX() + (endX - beginX) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX - temp) > 0)
					{
						break;
					}
				}
				else if (tag == 2)
				{
					thisView.setOffsetX(thisView.getOffsetX() + (endX - beginX) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX - temp) < 0)
					{
						break;
					}
				}
				else if (tag == 3)
				{
					// Here temp is subtracted from the span, so each step is shorter than in tags
					// 1 and 2.
					thisView.setOffsetX(thisView.getOffsetX() + (endX - (beginX + temp)) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX - temp) < 0)
						break;
				}
				else if (tag == 4)
				{
					thisView.setOffsetX(thisView.getOffsetX() + (endX + temp - beginX) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX + temp) > 0)
						break;
				}
			}
		}
		catch (InterruptedException e)
		{
			// The interrupt is only logged; the message is still sent when not cancelled.
			e.printStackTrace();
		}
		if (isCancel == false)
		{
			Message message = new Message();
			message.what = tag;
			message.obj = endX;
			handlerTranslateAni.sendMessage(message);
		}
	}

	public void setTranslateAni(double begin, double temp, double end, int tag)
	{
		this.beginX = begin;
		this.temp = temp;
		this.endX = end;
		this.tag = tag;
	}

	private Handler handlerTranslateAni = new TranslateAniThread3Handler(this);
}
