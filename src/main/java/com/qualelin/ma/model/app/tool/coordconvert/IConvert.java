/*
 * Contract for a two-value point conversion, with the offsets and separator both implementations
 * share.
 */
package com.qualelin.ma.model.app.tool.coordconvert;

/**
 * gps二次转换对象
 */
public interface IConvert {

	/**
	 * 一些偏移
	 */
	double[] ToAdd = new double[] { -15360.0, 11520.0, 0.34896, -0.19387,
			-129.90713, -6.29513 };

	String splitChar = "&";

	double[] convert(double x, double y);
}
