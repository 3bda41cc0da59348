package com.qualelin.TV.listener;

import com.qualelin.TV.Exception.TrueMapException;

/** Results of station and image loads. */
public interface ImageCallback {
    void onImageLoaded(boolean success, TrueMapException error);

    void onImageResult(boolean success, String id, TrueMapException error);

    void onImageUpdated(boolean success, String id, TrueMapException error);

    void onImageError(boolean success, String id, TrueMapException error);
}
