/*
 * Numbers the cells of a grid laid over a bounding box and packs a column and row index into one
 * long as column * xStride + row, which getGridX(long) and getGridY(long) split apart again.
 */
package com.qualelin.ma.model.javatool.common;

public class GridTool {

	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	private int xStride = 0;
	private double gridSize = 100;;

	/**
	 * 构造函数
	 * 
	 * @param arg
	 *            [minX,maxX,minY,maxY]左下和右上的经纬度;
	 * @param gridSize
	 *            单位:米;
	 */
	public GridTool(double[] arg, double gridSize) {
		try {
			minX = arg[0];
			maxX = arg[1];
			minY = arg[2];
			maxY = arg[3];
			this.gridSize = gridSize;

			// If either maximum is below 200 the bounds are taken as degrees and the size is
			// divided by 100000, so 100 m becomes 0.001.
			if (this.maxX < 200 || this.maxY < 200) {
				this.gridSize = gridSize / 100000.0;// 按角度计算方格大小
			}
		} catch (Exception ex) {
		}
		// xStride is 10 raised to the digit count of the top row index: with bounds 0 to 5000 on
		// both axes and size 100 the top row is 51, so xStride is 100, and point (250, 120) packs
		// to 3 * 100 + 2 = 302.
		xStride = (int) Math.pow(10, (String.valueOf(getGridY(this.maxY)).length()));
	}

	public GridTool(double[] arg) {
		this(arg, 100.0);// 默认100米大小的方格
	}

	/**
	 * 根据经纬度获取方格编号
	 */
	public long getGrid(double x, double y) {
		return (long) getGridX(x) * xStride + getGridY(y);
	}

	/**
	 * 根据方格的xy编号获取方格的唯一编号
	 */
	public long getGrid(int x, int y) {
		return (long) x * xStride + y;
	}

	public int getGridX(long g) {
		return (int) Math.floor(g / xStride);
	}

	/**
	 * 获取经度方向的格子编号（正整数）,0为负数；
	 */
	public int getGridX(double x) {
		return (int) (Math.floor((x - minX) / gridSize) + 1);
	}

	public int getGridY(long g) {
		return (int) (g % xStride);
	}

	/**
	 * 获取维度方向的格子编号（正整数）,0为负数；
	 */
	public int getGridY(double y) {
		return (int) (Math.floor((y - minY) / gridSize) + 1);
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}

	public double getGridSize() {
		return gridSize;
	}

	public int getGridXPlus() {
		return xStride;
	}
}
