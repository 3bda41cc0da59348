package com.qualelin.api.services.help;

/**
 * 一条输入提示。
 */
public class Tip {
    private String name;
    private String district;
    private String adcode;

    public Tip(String name, String district, String adcode) {
        this.name = name;
        this.district = district;
        this.adcode = adcode;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }
}
