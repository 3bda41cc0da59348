/*
 * A recording: an Image with a duration. The constructor changes the argument order for Image and
 * passes null as its third argument. getType always reports VOICE, and toString returns the MIME
 * type.
 */
package com.qualelin.ma.model.app.media.bean;

import com.qualelin.ma.model.app.media.enums.MediaType;

public class Sound extends Image{
    private static final long serialVersionUID = -3124099821873590380L;
    private long duration;
    public Sound(int storeId, String absolutePath, String name, String mimeType, long duration,
            long dateTaken, long size) {
        super(storeId, absolutePath, null, name, mimeType, dateTaken, size);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    
    public String toString(){
        return getMimeType();
    }
    
    public int getType(){
        return MediaType.VOICE.typeID();
    }
}
