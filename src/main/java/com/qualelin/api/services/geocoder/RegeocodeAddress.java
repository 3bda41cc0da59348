package com.qualelin.api.services.geocoder;

/**
 * 逆地理编码得到的一条地址。
 */
public class RegeocodeAddress {
    private String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /**
     * @return 格式化的地址
     */
    public String getFormatAddress() {
        return formatAddress;
    }
}
