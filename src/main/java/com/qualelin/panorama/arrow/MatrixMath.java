package com.qualelin.panorama.arrow;

/**
 * Turns homogeneous points {x, y, z, w} about the +y axis; a positive angle turns clockwise seen
 * from above, so (0, 0, -1) at +90° becomes (1, 0, 0).
 */
public class MatrixMath {

    public static double[] rotate(double radians, double[] point) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new double[] {
                point[0] * cos - point[2] * sin,
                point[1],
                point[0] * sin + point[2] * cos,
                point[3]};
    }
}
