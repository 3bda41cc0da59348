/*
 * Point built through the DPoint constructors that adds three integer fields, nexus, edgeIdxBase
 * and edgeIdxToCut, each holding -1 until its setter assigns it.
 */
package com.qualelin.ma.model.javatool.common.bean;

public class GDPoint extends DPoint {

	private int nexus = -1;
	private int edgeIdxBase = -1;
	private int edgeIdxToCut = -1;

	public GDPoint(double x, double y) {
		super(x, y);
	}

	public GDPoint(double[] point) {
		super(point);
	}

	public int getNexus() {
		return nexus;
	}

	public void setNexus(int nexus) {
		this.nexus = nexus;
	}

	public int getEdgeIdxBase() {
		return edgeIdxBase;
	}

	public void setEdgeIdxBase(int edgeIdxBase) {
		this.edgeIdxBase = edgeIdxBase;
	}

	public int getEdgeIdxToCut() {
		return edgeIdxToCut;
	}

	public void setEdgeIdxToCut(int edgeIdxToCut) {
		this.edgeIdxToCut = edgeIdxToCut;
	}

}
