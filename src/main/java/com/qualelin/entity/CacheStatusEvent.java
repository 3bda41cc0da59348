package com.qualelin.entity;

/** Progress of a preload: the index of the picture whose tiles are now cached. */
public class CacheStatusEvent {
    private int statusCode;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatus() {
        return statusCode;
    }

    public int getImageIndex() {
        return statusCode;
    }
}
