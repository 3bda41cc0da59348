/*
 * Pans a TrueVisionMeasure view in equal steps from a worker thread and posts the outcome to
 * TranslateAniThread2Handler. Parameters come from setTranslateAni, which must run before start().
 * The step sign follows the span while the stop test depends on tag: tags 1 and 4 stop after
 * passing an upper bound, tags 2 and 3 after falling below a lower one.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Measure.TrueVisionMeasure;

public class TranslateAniThread2 extends Thread
{
	double beginX;
	double temp;
	double endX;
	int tag;
	public volatile boolean isCancel;
	TrueVisionMeasure thisView;

	public TranslateAniThread2(TrueVisionMeasure view)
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
				// A slide that runs all 100 steps therefore takes at least 0.3 s.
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
					// Tag 2 example: beginX 500, endX 0, temp 50 steps by -5 and stops once
					// offsetX falls below -50.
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

	private Handler handlerTranslateAni = new TranslateAniThread2Handler(this);
}
