package com.qualelin.ma.model.javatool.common.bean;

import java.io.Serializable;

/**
 * A point (x, y), e.g. longitude and latitude. Two points are equal when both coordinates are.
 */
public class DPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private double x;
	private double y;

	public DPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public DPoint(double[] xy) {
		this(xy[0], xy[1]);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double[] toArray() {
		return new double[] { x, y };
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DPoint)) {
			return false;
		}
		DPoint p = (DPoint) o;
		return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}
