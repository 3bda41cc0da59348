/*
 * Resolves an image key to a station on a worker thread and reports to the panorama's loopHandler.
 * Message what 1 carries the station's image id, and what 2 carries the exception that stopped it.
 */
package com.qualelin.panorama.frame;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.TrueVision.StationDataRouter;
import com.qualelin.TV.common.ErrorCode;

class ImageLoadThread extends Thread {
	ImageLoadThread(LDPanorama ldPanorama, String str) {
		panorama = ldPanorama;
		imageKey = str;
	}

	@Override
	public void run() {
		// Only TrueMapException is caught, so any other exception ends the thread without sending
		// a message.
		try {
			StationDataRouter stationdatarouter = panorama.trueVision;
			String imageKey_ = StationDataRouter.getStationIdByImageId(imageKey);
			StationDetail station = StationDataRouter.getStationInfo(imageKey_,
					LDPanorama.currentMode);
			// A null detail, or one without a station id, becomes a NO_STATION error, so the code
			// below always has an id to build from.
			if (station == null || station.getStationId() == null)
				throw new TrueMapException(ErrorCode.NO_STATION, ErrorCode.NO_STATION_MESSAGE);
			// currentStation is written from this worker thread, only once a station is found.
			panorama.currentStation = station;
			String imageId = StationDataRouter.buildImageId(
					panorama.currentStation.getStationId(), "V");
			Message message = new Message();
			message.what = 1;
			message.obj = imageId;
			panorama.loopHandler.sendMessage(message);
		} catch (TrueMapException e) {
			// 静默类型的异常不通知界面
			if (e.getSign() != ErrorCode.SILENT) {
				Message message1 = new Message();
				message1.what = 2;
				message1.obj = e;
				panorama.loopHandler.sendMessage(message1);
			}
		}
	}

	final LDPanorama panorama;
	final String imageKey;
}
