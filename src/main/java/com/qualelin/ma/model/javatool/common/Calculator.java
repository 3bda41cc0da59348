package com.qualelin.ma.model.javatool.common;

public class Calculator {

	/**
	 * 计算两点间的距离
	 * @param p1 点1
	 * @param p2 点2
	 * @return
	 */
	public static double distance(double[] p1,double[] p2){
		// Plain planar distance on the first two elements of each array; further elements are
		// ignored.
		return Math.sqrt(Math.pow(p1[0]-p2[0], 2)+Math.pow(p1[1]-p2[1], 2));
	}
}
