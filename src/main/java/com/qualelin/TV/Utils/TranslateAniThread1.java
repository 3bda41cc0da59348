/*
 * Slides a TrueVisionOffline view sideways on a background thread and reports the finished slide
 * to TranslateAniThread1Handler. Call setTranslateAni before start(); the fields are plain, and
 * writes made before start() are visible to run. Each loop first checks the volatile isCancel, so
 * setting it stops the slide with no message.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.TrueVision.TrueVisionOffline;

public class TranslateAniThread1 extends Thread
{
	double beginX;
	double temp;
	double endX;
	int tag;
	public volatile boolean isCancel;
	TrueVisionOffline thisView;

	public TranslateAniThread1(TrueVisionOffline view)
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
					// Tag 3 steps by (endX - beginX - temp)/100 and stops once offsetX drops below
					// endX - temp.
					thisView.setOffsetX(thisView.getOffsetX() + (endX - (beginX + temp)) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX - temp) < 0)
						break;
				}
				else if (tag == 4)
				{
					// Tag 4 steps by (endX + temp - beginX)/100 and stops once offsetX passes endX
					// + temp.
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
		if (isCancel == false)
		{//最终目的是使图像会到原点或最大边距处，要不就是由于偏移量的问题图像会没有左补角或右补角
			Message message = new Message();
			message.what = tag;
			message.obj = endX;
			// endX is boxed into a Double, which the handler casts back.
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

	private Handler handlerTranslateAni = new TranslateAniThread1Handler(this);
}
