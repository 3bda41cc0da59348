/*
 * Looks up one station by id off the main thread. run stores OnlineDataSource's result straight
 * into the shared vision.station field. It then sends vision.errorHandler code 1 when the station
 * and its info exist, or code 2 with the TrueMapException as obj.
 */
package com.qualelin.TV.TrueVision;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.common.ErrorCode;

class QueryThread extends Thread
{
  final TrueVision vision;
  final String query;

  QueryThread(TrueVision trueVision, String stationId)
  {
    this.vision = trueVision;
    this.query = stationId;
  }

  @Override
  public void run()
  {
    try
    {
      this.vision.station = OnlineDataSource.findOnlineStationById(this.query);
      if ((this.vision.station != null) && (this.vision.station.getStationInfo() != null))
      {
        Message msg = Message.obtain();
        msg.what = 1;
        this.vision.errorHandler.sendMessage(msg);
        return;
      }
      // A null station or missing station info is turned into NO_STATION_CODE/NO_STATION_MESSAGE, so it takes
      // the same error path as a failed fetch.
      throw new TrueMapException(ErrorCode.NO_STATION_CODE, ErrorCode.NO_STATION_MESSAGE);
    }
    catch (TrueMapException localTrueMapException)
    {
      // An exception whose sign is ErrorCode.SILENT sends nothing, so the handler gets no message
      // from this run.
      if (localTrueMapException.getSign() != ErrorCode.SILENT)
      {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = localTrueMapException;
        this.vision.errorHandler.sendMessage(msg);
      }
    }
  }
}
