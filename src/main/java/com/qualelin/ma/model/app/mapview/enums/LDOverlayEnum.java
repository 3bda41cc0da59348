/*
 * Names overlay kinds, each carrying a key made of this enum's fully qualified class name plus a
 * suffix such as .GPSOverlay. toString returns that key rather than the constant name.
 */
package com.qualelin.ma.model.app.mapview.enums;

public enum LDOverlayEnum {

    GPS(LDOverlayEnum.class.getName() + ".GPSOverlay"),
    Circle(LDOverlayEnum.class.getName() + ".CircleOverlay"),
    POIList(LDOverlayEnum.class.getName() + ".POIListOverlay"),
    Track(LDOverlayEnum.class.getName() + ".TrackOverlay"),;

    private String key = "";

    LDOverlayEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public String toString() {
        return this.key;
    }
}
