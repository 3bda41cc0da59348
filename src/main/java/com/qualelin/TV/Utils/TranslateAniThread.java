/*
 * Animates a horizontal pan of a DMIOnline view on a worker thread, then hands the last step back
 * through a Handler. setTranslateAni must fill start, margin, end and tag before start(); run then
 * moves offsetX by a hundredth of the span every 3 ms until the tag's stop test passes, and,
 * unless isCancel was set, sends the tag and endX to TranslateAniThreadHandler.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.TrueVision.DMIOnline;

public class TranslateAniThread extends Thread
{
	double beginX;
	double temp;
	double endX;
	int tag;
	public volatile boolean isCancel;
	DMIOnline thisView;

	public TranslateAniThread(DMIOnline view)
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
					// Tag 1 example: beginX 0, endX 500, temp 50 adds 5 per tick and stops once
					// offsetX exceeds 450.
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
			e.printStackTrace();
		}
		// An interrupt also reaches here, so only cancellation suppresses the message.
		if (isCancel == false)
		{//最终目的是使图像会到原点或最大边距处，要不就是由于偏移量的问题图像会没有左补角或右补角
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

	/**
	 * Created during construction, so the constructing thread must own a Looper; messages are
	 * handled there.
	 */
	private Handler handlerTranslateAni = new TranslateAniThreadHandler(this);
}
