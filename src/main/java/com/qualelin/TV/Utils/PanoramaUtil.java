/*
 * Computes the compass bearing in degrees, 0 to 360 clockwise from the positive y axis, from the
 * first point to the second. Differences under 0.00001 count as zero, so axis-aligned cases never
 * divide by a tiny deltay.
 */
package com.qualelin.TV.Utils;

public class PanoramaUtil
{

	/**
	 * 返回从(x1,y1)指向(x2,y2)的方位角
	 */
	public static double getYawByPoints(double x1, double y1, double x2, double y2)
	{
		double dyaw = 0d;

		double deltax = x2 - x1;
		double deltay = y2 - y1;

		// Identical points also land here and return 180.
		if (Math.abs(deltax) < 0.00001)// x1,x2重合，指向0，180度
		{
			if (y2 > y1)
				dyaw = 0;      //向正北
			else
				dyaw = 180;
		}
		else if (Math.abs(deltay) < 0.00001)// y1,y2重合，指向90，270度
		{
			if (x2 > x1)
				dyaw = 90;       //向正东
			else
				dyaw = 270;
		}
		else
		{
			// Example: deltax 1, deltay -1 gives atan(-1) = -45 degrees, which takes the second
			// branch below and becomes 135.
			double dYaw = Math.atan(deltax / deltay); //真北为起点，顺时针 -90~90

			if (deltax > 0.00001 && deltay > 0.00001)//东北 0~90
			{
				dyaw = dYaw * 180 / Math.PI;
			}
			else if (deltax > 0.00001 && deltay < 0.00001)//东南 90~180
			{
				dyaw = dYaw * 180 / Math.PI + 180;
			}
			else if (deltax < 0.00001 && deltay < 0.00001)//西南 180~270
			{
				dyaw = dYaw * 180 / Math.PI + 180;
			}
			else
				//西北 270~360
				dyaw = dYaw * 180 / Math.PI + 360;
		}

		return dyaw;
	}
}
