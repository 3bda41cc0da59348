/*
 * Relays ImageLoadThread results to mapListener on the handler's thread: code 1 reports a
 * successful load, code 2 a failure with the TrueMapException carried in obj; other codes and a
 * missing listener are ignored.
 */
package com.qualelin.TV.TrueVision;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class ResultHandler extends Handler
{
  final DMIOnline online;

  ResultHandler(DMIOnline dmiOnline)
  {
    this.online = dmiOnline;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == 1) {
      if (this.online.mapListener != null)
        this.online.mapListener.onImageLoaded(true, null);
    }
    else if (msg.what == 2) {
      TrueMapException localTrueMapException = (TrueMapException)msg.obj;
      if (this.online.mapListener != null)
        this.online.mapListener.onImageLoaded(false, localTrueMapException);
    }
  }
}
