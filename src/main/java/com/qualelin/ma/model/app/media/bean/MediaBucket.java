/*
 * One album of media: id, name, count, clicked index, the full list and the selected list. The
 * selected list starts empty and the full list stays null until it is set.
 */
package com.qualelin.ma.model.app.media.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaBucket<T> implements Serializable {
    private static final long serialVersionUID = -1025119790445039285L;
    public String id;
    public String bucketName;
    public int count;
    public int clickItem = 0;
    public ArrayList<T> mediaList;
    public ArrayList<T> selectedList = new ArrayList<T>();
}
