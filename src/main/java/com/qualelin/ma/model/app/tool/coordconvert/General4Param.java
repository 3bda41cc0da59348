/*
 * Converts a latitude/longitude point to planar coordinates in two stages. project does a Gauss
 * forward projection about a central meridian, then transform applies a four-parameter plane
 * conversion of scale, rotation and shift, and the two outputs may be swapped. The constructor
 * parses the six parameters once. Several stages add a fixed ToAdd entry to a parsed value before
 * using it, so the stored fields are not the effective values.
 */
package com.qualelin.ma.model.app.tool.coordconvert;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;

public class General4Param implements IConvert {

	// 顺序dx=0&dy=1&ax=2&s=3&L0=4&isYX=5
	private double shiftX = 0.0; // 平移X

	private double shiftY = 0.0; // 平移Y

	private double rotation = 0.0; // 旋转

	private double scale = 1; // 缩放

	private double centralMeridian = 0.0; // 中央经线

	private boolean swapXY = false; // 交换XY

	public General4Param(String params) {
		// If there is no '&', or fewer than six parts, every field keeps its default, and any
		// extra parts are ignored. Each part is read with a 0.0 fallback.
		if (params != null && params.contains(splitChar)) {
			String[] strings = params.split(splitChar);
			if (strings != null && strings.length >= 6) {
				shiftX = Convert.parseDouble(strings[0], 0.0);
				shiftY = Convert.parseDouble(strings[1], 0.0);
				rotation = Convert.parseDouble(strings[2], 0.0);
				scale = Convert.parseDouble(strings[3], 0.0);
				centralMeridian = Convert.parseDouble(strings[4], 0.0);
				double doubleValue = Convert.parseDouble(strings[5], 0.0)
						+ ToAdd[5];
				// The swap is set only when the parsed isYX value plus ToAdd[5] is positive.
				swapXY = doubleValue > 0;
			}
		}
		AppLog.debug(getClass(), "dx=" + shiftX + ", dy=" + shiftY + ", ax="
				+ rotation + ", s=" + scale + ", L0=" + centralMeridian
				+ ", isYX=" + swapXY);
	}

	/**
	 * x is passed as latitude and y as longitude, in degrees, with the third slot fixed at 0.0.
	 * project picks a 3-degree zone itself only when centralMeridian plus ToAdd[4] is within 1e-6
	 * of zero.
	 */
	@Override
	public double[] convert(double x, double y) {
		// 转换成高斯投影
		double[] gauss = project(new double[] { x, y, 0.0 }, centralMeridian
				+ ToAdd[4]);
		// 四参数
		double[] newXY = transform(gauss);
		// 按需交换xy
		if (swapXY) {
			return new double[] { newXY[1], newXY[0] };
		} else {
			return new double[] { newXY[0], newXY[1] };
		}
	}

	/**
	 * 高斯投影正算，输入为纬度、经度（度）和高程；中央经线为0时按3度带自动计算
	 */
	public static double[] project(double[] latitudeLongitude,
			double user_central_meridian) {
		// The array needs at least three entries; the third is copied unchanged into newPoint[2].
		double latitude = latitudeLongitude[0];
		double longitude = latitudeLongitude[1];
		double H = latitudeLongitude[2];

		double e = 0.00669437999013; // WGS84第一偏心率的平方
		double csqud = 6378137.0; // WGS84长半轴
		double offset = 500000.0; // 东偏移

		double central_meridian = 0.0;
		double degree;
		if (Math.abs(user_central_meridian - central_meridian) < 1.0e-6) {
			// The zone centre is 3 × int((longitude − 1.5)/3 + 1). For longitude 114.2: 112.7/3 =
			// 37.57, plus 1 gives 38.57, int gives 38, so the meridian is 114.
			degree = 3 * (int) ((longitude - 1.5) / 3 + 1);
		} else // 其他带坐标
		{
			degree = user_central_meridian;
		}

		double PI = Math.PI;
		double centralRad = PI * degree / 180;
		double lRad = longitude * PI / 180;
		double b = latitude * PI / 180;

		double etasquare = e / (1 - e);

		// 卯酉圈曲率半径
		double N = csqud / Math.sqrt(1 - Math.sin(b) * e * Math.sin(b));
		double t = Math.tan(b);
		double t2 = t * t;
		double n2 = Math.cos(b) * etasquare * Math.cos(b);
		double d = (lRad - centralRad) * Math.cos(b);

		// 子午线弧长计算公式
		double xoffset = ((1 - e / 4 - 3 * e * e / 64 - 5 * e * e * e / 256)
				* b
				- (3 * e / 8 + 3 * e * e / 32 + 45 * e * e * e / 1024)
				* Math.sin(2 * b)
				+ (15 * e * e / 256 + 45 * e * e * e / 1024)
				* Math.sin(4 * b) - e * (35 * e * e) / 3072
				* Math.sin(6 * b))
				* csqud;

		// L0 becomes output index 0: the 500000 offset plus the series in d times N. l0 becomes
		// index 1: a series in d plus the meridian arc. On the central meridian d is 0, so the
		// result is exactly [500000, meridian arc, H].
		double L0 = offset
				+ ((1 - t2 + n2) * d * d * d / 6 + d
						+ (5 - 18 * t2 + t2 * t2 + 72 * n2 - 58 * etasquare)
						* d * d * d * d * d / 120) * N;
		double l0 = t
				* N
				* (d
						* ((61 - 58 * t2 + t2 * t2 + 600 * n2 - etasquare * 330)
								* d * d * d * d * d) / 720
						+ (d * d / 2 + (5 - t2 + 9 * n2 + 4 * n2 * n2) * d * d
								* d * d / 24))
				+ xoffset;

		double[] newPoint = new double[3];
		newPoint[0] = L0;
		newPoint[1] = l0;
		newPoint[2] = H;

		return newPoint;
	}

	/**
	 * 平面四参数转换
	 */
	private double[] transform(double[] xy) {

		double x = xy[0];
		double y = xy[1];

		double ax = rotation + ToAdd[2];

		double s = scale + ToAdd[3];

		double x0 = shiftX;

		double y0 = shiftY;

		double k = s;

		double M11;
		double M12;
		double M21;
		double M22;
		M11 = k * Math.cos(ax);
		M21 = -k * Math.sin(ax);
		M12 = k * Math.sin(ax);
		M22 = k * Math.cos(ax);

		double newX;
		double newY;
		double newH = xy[2];

		// newX = x0 + k(x cos ax + y sin ax) + ToAdd[0] and newY = y0 + k(y cos ax − x sin ax) +
		// ToAdd[1]. ax is rotation plus ToAdd[2], in radians, and k is scale plus ToAdd[3]. With
		// ax 0 and k 1, this is a pure shift.
		newX = x0 + M11 * x + M12 * y + ToAdd[0];
		newY = y0 + M22 * y + M21 * x + ToAdd[1];
		double[] newPoint = new double[3];
		newPoint[0] = newX;
		newPoint[1] = newY;
		newPoint[2] = newH;

		return newPoint;
	}
}
