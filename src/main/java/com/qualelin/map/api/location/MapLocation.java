/*
 * Extends android Location with address text (province, city, district, city code, ad code,
 * address) and an error message, and makes them Parcelable. writeToParcel appends the six strings
 * after the base Location data in a fixed order. The Parcel constructor reads the base part
 * through Location.CREATOR, then reads the strings in the same order. errorInfo is not written, so
 * it comes back null after unparceling. The setters are protected, so only this package or
 * subclasses fill in the fields.
 */
package com.qualelin.map.api.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class MapLocation extends Location implements Parcelable{
    private String province;
    private String city;
    private String cityCode;
    private String adCode;
    private String district;
    private String address;
    /**
     * Stays null unless setErrorInfo is called, and is not carried through a Parcel.
     */
    private String errorInfo = null;

    public MapLocation(Location location) {
        super(location);
        // address starts as an empty string, while the other text fields start null.
        this.address = "";
    }

    public MapLocation(Parcel p) {
        // Location.CREATOR consumes the base fields first, which leaves the parcel positioned at
        // the strings writeToParcel appended.
        super(Location.CREATOR.createFromParcel(p));
        this.address = "";
        // Read order must match writeToParcel exactly. Changing one side alone shifts every field
        // that follows.
        this.province = p.readString();
        this.city = p.readString();
        this.district = p.readString();
        this.cityCode = p.readString();
        this.adCode = p.readString();
        this.address = p.readString();
    }

    public MapLocation(String provider) {
        super(provider);
        this.address = "";
    }

    public String getAddress() {
        return this.address;
    }

    protected void setAddress(String s) {
        this.address = s;
    }

    public String getErrorInfo() {
        return this.errorInfo;
    }

    protected void setErrorInfo(String s) {
        this.errorInfo = s;
    }

    protected String getProvince() {
        return this.province;
    }

    protected void setProvince(String s) {
        this.province = s;
    }

    protected String getCity() {
        return this.city;
    }

    protected void setCity(String s) {
        this.city = s;
    }

    public String getDistrict() {
        return this.district;
    }

    protected void setDistrict(String s) {
        this.district = s;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    protected void setCityCode(String s) {
        this.cityCode = s;
    }

    public String getAdCode() {
        return this.adCode;
    }

    protected void setAdCode(String s) {
        this.adCode = s;
    }

    /**
     * Parcelable looks up this public static CREATOR, which rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator<MapLocation> CREATOR = new MapLocationCreator();

    @Override
    public void writeToParcel(Parcel parcel,  int flags){
        super.writeToParcel(parcel,flags);
        parcel.writeString(this.province);
        parcel.writeString(this.city);
        parcel.writeString(this.district);
        parcel.writeString(this.cityCode);
        parcel.writeString(this.adCode);
        parcel.writeString(this.address);
    }

}
