package com.qualelin.TV.TrueVision;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * Reports background load results to mapListener on the thread whose Looper this handler uses.
 */
class ResultHandler extends Handler
{
  final DMIOnline online;

  ResultHandler(DMIOnline paramDMIOnline)
  {
    this.online = paramDMIOnline;
  }

  @Override
  public void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);
    // what 1 is success; what 2 carries the TrueMapException in obj.
    if (paramMessage.what == 1) {
      if (this.online.mapListener != null)
        this.online.mapListener.onImageLoaded(true, null);
    }
    else if (paramMessage.what == 2) {
      TrueMapException localTrueMapException = (TrueMapException)paramMessage.obj;
      if (this.online.mapListener != null)
        this.online.mapListener.onImageLoaded(false, localTrueMapException);
    }
  }
}
