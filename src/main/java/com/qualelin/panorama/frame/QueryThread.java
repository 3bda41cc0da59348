/*
 * Looks up, on a background thread, the station near a longitude/latitude within the search range.
 * The panorama's start time is recorded first; the station found is stored as currentStation and
 * an image id is built from its station id and the date. The id is posted to loopHandler with
 * what=1. A missing station or id, or any TrueMapException from these calls, is posted as what=2
 * unless its sign is IGNORED_SIGN, in which case nothing is sent.
 */
package com.qualelin.panorama.frame;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.common.ErrorCode;

class QueryThread extends Thread {
    QueryThread(LDPanorama ldPanorama, double longitude, double latitude, double searchRange,
            String dateStr) {
        this.panorama = ldPanorama;
        this.lon = longitude;
        this.lat = latitude;
        this.range = searchRange;
        this.date = dateStr;
    }
    
    @Override
    public void run() {  
    	try {
            panorama.startTime = System.currentTimeMillis();               
            //查找周边点位信息
            StationDetail station = panorama.trueVision.findStationByLonLat(lon, lat, range, 4, LDPanorama.currentMode);
            if(station == null || station.getStationId() == null)
                    throw new TrueMapException(ErrorCode.NO_STATION_CODE, ErrorCode.NO_STATION_MESSAGE);
            panorama.currentStation = station;
            
            String stationImageUrl = panorama.trueVision.buildImageId(panorama.currentStation.getStationId(), date);
                
            Message m = new Message();
            m.what = 1;
            m.obj = stationImageUrl;
            panorama.loopHandler.sendMessage(m);
    	} catch (TrueMapException e) {
            if(e.getSign() != ErrorCode.IGNORED_SIGN) {
                    Message m = new Message();
                    m.what = 2;
                    m.obj = e;
                    panorama.loopHandler.sendMessage(m);
            }
    	}
    }

	final double lon;
	final double lat;
	final double range;
	final String date;
	final LDPanorama panorama;
}
