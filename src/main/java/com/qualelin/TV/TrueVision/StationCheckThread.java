/*
 * Switches a DMIOnline to the station on the opposite side of its current one, off the UI thread.
 * It looks the station up through StationDataRouter in the default mode and takes the first
 * result. It then posts 1 to progressHandler on success, or 2 on a miss or an exception, with the
 * exception carried in obj. Nothing is posted when there is no current station or it has no name.
 */
package com.qualelin.TV.TrueVision;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;

import java.util.ArrayList;

class StationCheckThread extends Thread {
	final DMIOnline online;

	StationCheckThread(DMIOnline online) {
		this.online = online;
	}

	@Override
	public void run() {
		if (this.online.currentStation != null) {
			StationDetail previous = this.online.currentStation;
			String stationId = this.online.currentStation.getName();
			if (stationId != null) {
				try {
					ArrayList<StationDetail> stations = StationDataRouter
							.getOppositeStations(stationId,
									this.online.defaultMode);
					// No opposite station found counts as a failed lookup
					StationDetail opposite = stations != null && !stations.isEmpty()
							? stations.get(0) : null;
					if (opposite != null && opposite.getName() != null) {
						this.online.currentStation = opposite;
						this.online.progressHandler.sendEmptyMessage(1);
					} else {
						// Putting back the saved reference leaves the current station unchanged on
						// a miss.
						this.online.currentStation = previous;
						this.online.progressHandler.sendEmptyMessage(2);
					}
				} catch (TrueMapException e) {
					Message message = new Message();
					message.obj = e;
					message.what = 2;
					this.online.progressHandler.sendMessage(message);
				}
			}

		}
	}
}
