/*
 * Describes one image record: its id, type, start and end time, pixel size and a list of samples.
 * Several setters are second names for the same field: setNos and setId both write id, which getId
 * and getCameraIds return; setVid writes type, setBeginTime writes startTime and setImagePixSize
 * writes image.
 */
package com.qualelin.TV.Station;

import com.qualelin.TV.Image.ImageSize;

import java.util.ArrayList;
import java.util.Date;

public class ImageRecord {
    private Date startTime;
    private Date endTime;
    private String id;
    private String type;
    private ImageSize image;
    /**
     * Starts as an empty list for each record and has no accessor in this class.
     */
    private ArrayList<Double> samples = new ArrayList<Double>();

    public String getId() {
        return this.id;
    }

    public void setImage(ImageSize img) {
        this.image = img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(Date st) {
        this.startTime = st;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void setType(String tp) {
        this.type = tp;
    }

    public void setEndTime(Date et) {
        this.endTime = et;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public String getType() {
        return this.type;
    }

    public ImageSize getImage() {
        return this.image;
    }

    /** The camera numbers, e.g. "315": front, side and rear. */
    public void setNos(String nos) {
        this.id = nos;
    }

    public String getCameraIds() {
        return this.id;
    }

    public void setVid(String vid) {
        this.type = vid;
    }

    public void setBeginTime(Date beginTime) {
        this.startTime = beginTime;
    }

    public void setImagePixSize(ImageSize size) {
        this.image = size;
    }
}
