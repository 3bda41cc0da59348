package com.qualelin.TV.TrueVision;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * Reports an image result to mapListener; what 1 is success, what 2 failure.
 */
class ImageInfoHandler extends Handler
{
  final DMIOnline online;

  ImageInfoHandler(DMIOnline paramDMIOnline)
  {
    this.online = paramDMIOnline;
  }

  @Override
  public void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);
    String str = null;
    try {
      str = this.online.getImageID();
    } catch (TrueMapException localTrueMapException1) {
      // If the image ID cannot be read, the message is turned into a failure and the ID passed on
      // is null.
      paramMessage.what = 2;
      paramMessage.obj = localTrueMapException1;
    }
    if (paramMessage.what == 1) {
      try {
        // A failure here is only logged; the result is still reported as success.
        this.online.getAllImageInCur();
      } catch (TrueMapException localTrueMapException2) {
        localTrueMapException2.printStackTrace();
      }
      if (this.online.mapListener != null)
        this.online.mapListener.onImageResult(true, str, null);
    }
    else if (paramMessage.what == 2) {
      TrueMapException localTrueMapException3 = (TrueMapException)paramMessage.obj;
      if (this.online.mapListener != null)
        this.online.mapListener.onImageResult(false, str, localTrueMapException3);
    }
  }
}
