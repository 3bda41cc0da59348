/*
 * A Sound that reports the VIDEO type. Its constructor takes the path after the name and MIME
 * type, and the date before the duration, then puts them in Sound's order.
 */
package com.qualelin.ma.model.app.media.bean;

import com.qualelin.ma.model.app.media.enums.MediaType;

public class Video extends Sound {

    private static final long serialVersionUID = -2628594206934540826L;

    public Video(int storeId, String name, String mimeType, String absolutePath, long dateTaken,
            long duration, long size) {
        super(storeId, absolutePath, name, mimeType, duration, dateTaken, size);
    }
    
    @Override
    public int getType() {
        return MediaType.VIDEO.typeID();
    }
}
