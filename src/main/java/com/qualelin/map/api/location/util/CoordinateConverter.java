/*
 * Shifts a longitude and latitude by a computed offset and returns the shifted pair. transform
 * scales degrees to whole units of 1/3686400 degree. computeOffset then evaluates two
 * polynomial-and-sine functions of the point relative to (105, 35) and turns their results into
 * degree offsets with the meter-to-degree helpers. The shifted point is scaled back to degrees in
 * the caller's array. No state is kept; every method is static.
 */
package com.qualelin.map.api.location.util;

public class CoordinateConverter {
    public CoordinateConverter() {
    }

    /**
     * sqrt(sqrt(x * x)) equals the square root of |x|, so negative x stays defined.
     */
    private static double transformLat(double x, double y) {
        double ret = 0.1D * x * y + (x + x - 100.0D + 3.0D * y + 0.2D * y * y);
        ret = Math.sqrt(Math.sqrt(x * x)) * 0.2D + ret;
        ret += (Math.sin(18.84955592153876D * x) * 20.0D + Math.sin(6.283185307179588D * x) * 20.0D) * 0.6667D;
        ret += (Math.sin(3.141592653589794D * y) * 20.0D + Math.sin(1.047197551196598D * y) * 40.0D) * 0.6667D;
        ret += (Math.sin(0.2617993877991495D * y) * 160.0D + Math.sin(0.1047197551196598D * y) * 320.0D) * 0.6667D;
        return ret;
    }

    /**
     * The term 1 - e * sin² shrinks as latitude moves away from zero, which enlarges the divisor,
     * so the same meters map to slightly fewer degrees.
     */
    private static double latDegreesFromMeters(double latitude, double meter) {
        double a = 6335552.7273521D;
        double eeVal = 0.00669342D;
        double magic = Math.sin(0.0174532925199433D * latitude);
        magic = 1.0D - eeVal * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        double ret = 180.0D * meter / (a / (magic * sqrtMagic) * 3.1415926D);
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = Math.sqrt(Math.sqrt(x * x)) * 0.1D + (y * x * 0.1D + x * x * 0.1D + y + y + (300.0D + x));
        ret += (Math.sin(18.84955592153876D * x) * 20.0D + Math.sin(6.283185307179588D * x) * 20.0D) * 0.6667D;
        ret += (Math.sin(3.141592653589794D * x) * 20.0D + Math.sin(1.047197551196598D * x) * 40.0D) * 0.6667D;
        ret += (Math.sin(0.2617993877991495D * x) * 150.0D + Math.sin(0.1047197551196598D * x) * 300.0D) * 0.6667D;
        return ret;
    }

    /**
     * Dividing by the cosine of the latitude makes one meter span more degrees of longitude toward
     * the poles; near ±90 the result grows without bound.
     */
    private static double lngDegreesFromMeters(double latitude, double meter) {
        double a = 6378245.0D;
        double eeVal = 0.00669342D;
        double lat = latitude * 3.141592653589793D / 180.0D;
        double ret2 = meter * 180.0D / (a / Math.sqrt(1.0D - eeVal * Math.sin(lat) * Math.sin(lat)) * Math.cos(lat) * 3.141592653589793D);
        return ret2;
    }

    // 坐标以1/3686400度为单位；stats超过5000时返回-1
    private static int computeOffset(int geometryInd, long ll2, long ll1, int stats, int headingInd, int geomInd, double[] d, double[] d2) {
        int ret = 0;
        double x = (double)ll2 / 3686400.0D;
        double y = (double)ll1 / 3686400.0D;
        // When stats exceeds 5000, both outputs are 0 and the method returns -1; geometryInd 0
        // returns the input unchanged.
        if(stats <= 5000) {
            if(geometryInd != 0) {
                double _y = y - 35.0D;
                double _x = x - 105.0D;
                double Lng = transformLng(_x, _y);
                double Lat = transformLat(_x, _y);
                // With the stats of 50 that scaleHiresLatLng passes, 0.05 is added to both sums;
                // geomInd 0 gives an angle of 0, whose sine is 0.
                double offset = 0.001D * (double)stats;
                double angle = (double)geomInd * 0.0174532925199433D;
                Lng = Lng + offset + Math.sin(angle);
                Lat = Lat + Math.sin(angle) + offset;
                // The sums are treated as meters, turned into degree offsets at latitude y, added
                // to the point and scaled back to the fine units.
                d[0] = (x + lngDegreesFromMeters(y, Lng)) * 3686400.0D;
                d2[0] = (y + latDegreesFromMeters(y, Lat)) * 3686400.0D;
                ret = 0;
            } else {
                d[0] = (double)ll2;
                d2[0] = (double)ll1;
                ret = 0;
            }
        } else {
            d[0] = 0.0D;
            d2[0] = 0.0D;
            ret = -1;
        }

        return ret;
    }

    private static int scaleHiresLatLng(long ll2, long ll1, double[] d, double[] d2) {
        byte geometryInd = 1;
        byte stats = 50;
        int[] headingInd = new int[]{0};
        int[] geomInd = new int[]{0};
        // geometryInd 1 and stats 50 are fixed here, so the offset branch is always taken.
        int ret = computeOffset(geometryInd, ll2, ll1, stats, headingInd[0], geomInd[0], d, d2);
        if(ret != 0) {
            // On failure both outputs hold Integer.MAX_VALUE as a marker.
            d[0] = 2.147483647E9D;
            d2[0] = 2.147483647E9D;
        }

        return ret;
    }

    private static int transformLatLng(double lng, double lat, double[] values) {
        double[] converted = new double[1];
        double[] converted2 = new double[1];
        // The long casts truncate toward zero, dropping any part finer than 1/3686400 degree
        // before the offset is applied.
        int ret = scaleHiresLatLng((long)(lng * 3686400.0D), (long)(lat * 3686400.0D), converted, converted2);
        values[0] = converted[0] / 3686400.0D;
        values[1] = converted2[0] / 3686400.0D;
        return ret == 0?0:-1;
    }

    /**
     * values needs room for two entries: [0] receives the longitude and [1] the latitude. Returns
     * 0 on success and -1 otherwise.
     */
    public static int transform(double lng, double lat, double[] values) {
        return transformLatLng(lng, lat, values);
    }
}
