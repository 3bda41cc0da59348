/*
 * Runs one image load off the UI thread and reports the outcome to the DMIOnline's resultHandler.
 * In small mode it loads the bitmap at imagePath, stores it as the small image and records the
 * station's image size in the ConfigureUtils field that matches the image type; it then posts code
 * 1. A TrueMapException posts code 2 with the exception, except one signed UNREPORTED, which sends
 * nothing.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImageSize;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.common.ErrorCode;
import com.qualelin.TV.constants.ImageTypes;

class ImageLoadThread extends Thread
{
  final DMIOnline online;
  final boolean loadSmall;
  final String imagePath;

  ImageLoadThread(DMIOnline dmiOnline, boolean small, String path)
  {
    this.online = dmiOnline;
    this.loadSmall = small;
    this.imagePath = path;
  }

  @Override
  public void run()
  {
    try
    {
      if (this.loadSmall)
      {
        Bitmap localBitmap = StationDataRouter.loadBitmap(this.imagePath, this.online.defaultMode);
        this.online.setSmallImage(localBitmap);
        ImageSize localImageSize = StationDataRouter.getImageSize(this.online.currentStation.getName());
        if (this.online.imageType == ImageTypes.MULTI_CAMERA)
          ConfigureUtils.imagePixOri = localImageSize;
        else if (this.online.imageType == ImageTypes.WIDE_ANGLE)
          ConfigureUtils.imageComparaPixOri = localImageSize;
      }

      // Posted even when loadSmall is false and nothing was loaded.
      Message msg = new Message();
      msg.what = 1;
      this.online.resultHandler.sendMessage(msg);
    }
    catch (TrueMapException localTrueMapException)
    {
      if (localTrueMapException.getSign() != ErrorCode.UNREPORTED)
      {
        Message msg = new Message();
        msg.obj = localTrueMapException;
        msg.what = 2;
        this.online.resultHandler.sendMessage(msg);
      }
    }
  }
}
