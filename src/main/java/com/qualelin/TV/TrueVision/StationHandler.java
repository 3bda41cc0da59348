/*
 * Handles station messages for the shared TrueVision. Code 3 takes an ArrayList of StationInfo
 * from msg.obj and passes the first entry's station id to vision.loadAsync.
 */
package com.qualelin.TV.TrueVision;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;

import java.util.ArrayList;

class StationHandler extends Handler
{
	final TrueVision vision;

	StationHandler(TrueVision trueVision) 
	{
		this.vision = trueVision;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		try 
		{
			if (msg.what == 1)
			{
				if (this.vision.station.getStatus() == 2)
				{

				}
			}
			else if (msg.what == 2) 
			{
				if (this.vision.station == null)
				{

				}
			}
			else if (msg.what == 3) 
			{
				ArrayList<StationInfo> stations = (ArrayList<StationInfo>) msg.obj;
				// A null or empty list or a null first entry is ignored without loading.
				if ((stations == null) || stations.isEmpty() || (stations.get(0) == null)) 
					return;
				// Only the first entry counts: for a list of three stations, the other two are
				// ignored.
				String markerType = stations.get(0).getStationId();
				this.vision.loadAsync(markerType);
			}
		}
		catch (TrueMapException localTrueMapException)
		{
			localTrueMapException.printStackTrace();
		}
	}
}
