/*
 * Fetches the current image ID from the DMIOnline for each message and reports to mapListener:
 * code 1 loads every image in the current view and reports success with the ID, code 2 reports
 * failure with the carried exception.
 */
package com.qualelin.TV.TrueVision;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class ImageInfoHandler extends Handler
{
  final DMIOnline online;

  ImageInfoHandler(DMIOnline dmiOnline)
  {
    this.online = dmiOnline;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    String str = null;
    try {
      str = this.online.getImageID();
    } catch (TrueMapException e) {
      // A failed lookup overwrites the code, so even a code-1 message is reported as a failure.
      msg.what = 2;
      msg.obj = e;
    }
    if (msg.what == 1) {
      try {
        this.online.getAllImageInCur();
      } catch (TrueMapException e) {
        e.printStackTrace();
      }
      if (this.online.mapListener != null)
        this.online.mapListener.onImageResult(true, str, null);
    }
    else if (msg.what == 2) {
      TrueMapException error = (TrueMapException)msg.obj;
      if (this.online.mapListener != null)
        this.online.mapListener.onImageResult(false, str, error);
    }
  }
}
