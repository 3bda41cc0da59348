/*
 * Groups media beans for upload under an object UID, along with any attached object. It is a plain
 * holder that stores values as given, with no checks.
 */
package com.qualelin.ma.model.app.media.bean;

import java.util.List;

public class UploadObject {
    private String objUID;
    private List<MediaBean> mediaList;
    private Object object;
    public String getObjUID() {
        return objUID;
    }
    public void setObjUID(String objUID) {
        this.objUID = objUID;
    }
    public List<MediaBean> getMediaList() {
        return mediaList;
    }
    public void setMediaList(List<MediaBean> mediaList) {
        this.mediaList = mediaList;
    }
    public Object getObject() {
        return object;
    }
    public void setObject(Object object) {
        this.object = object;
    }
    
}
