/*
 * Plane geometry for clipping a polygon against a second polygon called rect, with helpers for
 * point-in-polygon, segment crossing, line intersection and axis-aligned box tests.
 * cutPolygonByRect closes the input ring, classifies its vertices with nexusWithPolygon, cuts each
 * edge with cutLineSegByRect, joins the pieces into one ring and then inserts rect corners that
 * lie inside the polygon. Points carry a nexus code on GDPoint (0 outside, 1 inside, 2 or 3 on the
 * boundary, -1 within error of an edge) plus edge indices, and later steps branch on these. The
 * box helpers take arrays of minX, minY, maxX, maxY.
 */
package com.qualelin.ma.model.javatool.common;

import com.qualelin.ma.model.javatool.common.bean.GDPoint;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class CalculatorGraphic {
	
	public static double[][] cutPolygonByRect(double[][] polygon, double[][] rect) {
		List<GDPoint> listCross = new ArrayList<GDPoint>();//交点
		List<GDPoint> listRectPoint = new ArrayList<GDPoint>();//矩形框内的顶点
		List<GDPoint> listResult = new ArrayList<GDPoint>();
		int rectSize = rect.length;
		double[][] resCoord;
		
		try {
			// Two or fewer points cannot enclose an area, so the result is a 2x2 array of zeros,
			// the same value used for no overlap and for any exception.
			if (polygon.length <= 2) {
				resCoord = new double[2][2];
				return resCoord;
			}
			
			// Appends the first vertex when the ring is open, so the edges i to i+1 below include
			// the closing edge and nexusWithPolygon gets the repeated first point it expects.
			if (polygon[0][0] != polygon[polygon.length-1][0]
				|| polygon[0][1] != polygon[polygon.length-1][1]) {
				double[][] poly = new double[polygon.length+1][2];
				for (int i = 0; i < polygon.length; i ++) {
					poly[i][0] = polygon[i][0];
					poly[i][1] = polygon[i][1];
				}
				poly[polygon.length][0] = polygon[0][0];
				poly[polygon.length][1] = polygon[0][1];
				polygon = poly;
			}
			boolean innerBoth = true;//是否完全包含 
			
			// listCross holds every vertex with its code against rect, not crossing points.
			for (int i = 0; i < polygon.length; i ++) {
				int nexus = CalculatorGraphic.nexusWithPolygon(rect, rectSize, polygon[i], 0);
				GDPoint p = new GDPoint(polygon[i]);
				p.setNexus(nexus);
				listCross.add(p);
				
				if (innerBoth && nexus == 0) {
					innerBoth = false;
				}
			}
			// 多边形没有顶点在矩形框外，直接返回多边形
			if (innerBoth) {
				// Returns the ring after closing, so the first point appears again at the end.
				return polygon;
			}
			// 判断矩形框是否完全在多边形内，并记录在多边形内的矩形框顶点
			innerBoth = true;
			// innerBoth now means no rect corner lies outside the polygon; only corners strictly
			// inside (code 1) are saved, and corners on the outline are not.
			for (int i = 0; i < rect.length; ++ i) {
				GDPoint p;
				int nexus = nexusWithPolygon(polygon, polygon.length, rect[i], 0);
				if (nexus == 1) {
					p = new GDPoint(rect[i]);
					p.setNexus(nexus);
					listRectPoint.add(p);
				} else if (innerBoth && nexus == 0) {
					innerBoth = false;
				}
			}
			
			// Cuts each polygon edge i to i+1 against rect, tagging the pieces with i; one edge
			// ends where the next starts, so that shared point is dropped once when equal.
			for (int i = 0; i < listCross.size()-1; ++ i) {
				List<GDPoint> tmpCross = cutLineSegByRect(listCross.get(i), listCross.get(i + 1), i, rect);
				if (tmpCross ==null || tmpCross.size() <= 0) {
					continue;
				}
				if (listResult.size() <= 0) {
					listResult.addAll(tmpCross);
				} else {
					// 临近的两条线段计算时，重复存在了一个交点，去掉
					if (listResult.get(listResult.size() -1).equals(tmpCross.get(0))) {
						tmpCross.remove(0);
					}
					listResult.addAll(tmpCross);
				}
			}
			
		if (listResult.size() == 0) {	// 没有剪切过
			if (innerBoth) {	// rect完全在多边形内，返回rect
				return rect;
			}
			resCoord = new double[2][2];
			return resCoord;
		}
		// Closes the clipped ring by repeating its first point.
		if (!listResult.get(listResult.size() -1).equals(listResult.get(0))) {
			listResult.add(listResult.get(0));
		}
		
		// 矩形框内的顶点
		if (listRectPoint.size() > 0){
			// Walks consecutive boundary points (code 2 or 3) of the result; where they differ in
			// both x and y by more than 0.0001 they lie on different rect sides, and a saved
			// inside corner sharing x or y with p1 is inserted after p1 and used up.
			int lrSize = listResult.size();
			// lrSize grows with each insertion so the walk reaches the shifted points; it stops
			// once every saved corner is used.
			for (int i = 0; i < (lrSize -1) && listRectPoint.size() > 0; ++ i) {
				GDPoint p1 = listResult.get(i);
				GDPoint p2 = listResult.get(i+1);
				if (p1.getNexus() < 2 || p2.getNexus() < 2) {	// 矩形框内或外
					continue;
				}
				if (p1.getEdgeIdxToCut() == p2.getEdgeIdxToCut() && listResult.size() != 3) {
					// loop的那一段不是封闭区域，按正常流程走
					continue;
				}
				if (Math.abs(p1.getX() - p2.getX()) <= 0.0001 || Math.abs(p1.getY() - p2.getY()) <= 0.0001) {
					// 在同一边上的两个点
					continue;
				}
				
				boolean hasNearRectPoint = false;
				int rectPointIdx = -1;
				for (int j = 0; j < listRectPoint.size(); j ++) {
					GDPoint pRectPoint = listRectPoint.get(j);
					if (Math.abs(p1.getX() - pRectPoint.getX()) <= 0.0001 
							|| Math.abs(p1.getY() - pRectPoint.getY()) <= 0.0001) {
						hasNearRectPoint = true;
						GDPoint tmpp = new GDPoint(pRectPoint.getX(), pRectPoint.getY());
						tmpp.setNexus(2);
						// Example: rect from (0,0) to (10,10), p1 = (0,5), p2 = (5,10), saved
						// corner (0,10) shares x = 0 with p1 and goes between them; the next pair
						// then shares y = 10 and is skipped.
						listResult.add(i+1, tmpp);
						lrSize ++;
						rectPointIdx = j;
						break;
					}
				}
				if (hasNearRectPoint && rectPointIdx >= 0) {
					listRectPoint.remove(rectPointIdx);
					continue;
				}
			}
		}
		
		resCoord = new double[listResult.size()][2];
		for (int i = 0; i < listResult.size(); ++ i) {
			GDPoint p = listResult.get(i);
			resCoord[i][0] = p.getX();
			resCoord[i][1] = p.getY();
		}

		} catch (Exception e) {
			// Any runtime failure, such as a point with fewer than two coordinates, is printed and
			// gives the 2x2 array of zeros.
			System.out.println("[calCrossShape]Exception: " + e.getMessage());
			resCoord = new double[2][2];
		}
		return resCoord;
	}
	
	/**
	 * 测试点和多边形的位置关系
	 * @param polygon 多边形坐标 首坐标连续写两遍
	 * @param polygon_num 坐标点的个数（首坐标连续写两遍也算一个坐标点）
	 * @param test_point 测试点
	 * @param error 误差
	 * @return
	 */
	public static int nexusWithPolygon(double[][] polygon,int polygon_num,double[] test_point,double error){
		// Counts crossings of the downward vertical ray from the test point: an edge counts when
		// it spans px and its height at px is below py, so an odd count means inside.
		int count = 0;
	    double px = test_point[0],py = test_point[1];
	    
	    for(int i = 0; i < polygon_num - 1; i++){
			// The closing edge, when both its ends sit on x = px, is skipped here; vertical runs
			// at px are handled through the neighbour walks below.
			if (i == (polygon_num -2) 
					&& Math.abs(polygon[i][0] - px) < 0.34E-36
					&& Math.abs(polygon[0][0] - px) < 0.34E-36) {
				continue;
			}
			// The tolerance 0.34E-36 is far below normal coordinate spacing, so these tests act as
			// exact equality; a hit on either end of the edge returns 2.
			if(Math.abs(px - polygon[i][0]) < 0.34E-36 
					&& Math.abs(py - polygon[i][1])<0.34E-36){
				return 2;
			}
			if(Math.abs(px - polygon[i+1][0]) < 0.34E-36
					&& Math.abs(py - polygon[i+1][1])<0.34E-36){
				return 2;
			}
			
			// Edges wholly left or wholly right of px cannot meet the vertical ray.
			if(polygon[i][0] > px && polygon[i + 1][0] > px){
				continue;
			}
			if(polygon[i][0] < px && polygon[i + 1][0] < px) {
				continue;
			}
			
			
			double prex = 0;
			double prey = 0;
			double nustx = 0;
			double nusty = 0;
			
			// The vertex before i wraps to polygon_num - 2, because index polygon_num - 1 repeats
			// the first point.
			if (i == 0) {
				prex = polygon[polygon_num -2][0];
				prey = polygon[polygon_num -2][1];
			} else {
				prex = polygon[i -1][0];
				prey = polygon[i -1][1];
			}
			nustx = polygon[i +1][0];
			nusty = polygon[i +1][1];
			
			if (polygon[i][1] > py
					&& prey > py
					&& nusty > py) {
				continue;
			}

			// Vertex i lies on x = px: below the point it counts only if the outline passes from
			// one side of the line to the other, so runs of vertices on the line are skipped both
			// ways first.
			if (Math.abs(polygon[i][0] - px) < 0.34E-36) {
				if (polygon[i][1] < py) {
					double sy = polygon[i][1];
					
					// 向前找到第一个不在竖线上的顶点的x
					double outPrex;
					if (Math.abs(prex - px) < 0.34E-36) {
						int tmpCount = i -1;
						while (true) {
							// The backward walk wraps from index 0 to polygon_num - 1.
							if (tmpCount <= 0) {
								tmpCount = polygon_num -1;
							}
							outPrex = polygon[tmpCount][0];
							double tmpy = polygon[tmpCount][1];
							tmpCount --;
							if (Math.abs(outPrex - px) < 0.34E-36) {
								prex = outPrex;
								prey = tmpy;
								continue;
							}
							break;
						}
					} else {
						outPrex = prex;
					}
					// 向后找到第一个不在竖线上的顶点，lastNustx保留竖线上最后一个顶点的x
					double lastNustx;
					if (Math.abs(nustx - px) < 0.34E-36) {
						int tmpCount = i +2;
						int stepCount = 0;
						while (true) {
							// The forward walk wraps to 1, skipping the repeated first point; i
							// moves past the run so it is not counted again.
							if (tmpCount >= polygon_num) {
								tmpCount = 1;
							}
							double tmpx = polygon[tmpCount][0];
							double tmpy = polygon[tmpCount][1];
							tmpCount ++;
							stepCount ++;
							if (Math.abs(tmpx - px) < 0.34E-36) {
								nusty = tmpy;
								nustx = tmpx;
								continue;
							}
							lastNustx = nustx;
							nustx = tmpx;
							i += stepCount;
							break;
						} 
					} else {
						lastNustx = nustx;
					}
					// A vertical run reaching from below the point to above py means the point
					// lies on that edge.
					if (Math.abs(prex - px) < 0.34E-36 && prey > py
							&& Math.abs(prey - sy) > 0.34E-36) {
						return 3;
					}
					if (Math.abs(lastNustx - px) < 0.34E-36 && nusty > py
							&& Math.abs(nusty - sy) > 0.34E-36) {
						return 3;
					}
					// Counts one crossing when the vertices just outside the run sit on opposite
					// sides of x = px.
					if ((outPrex < px && nustx > px) || (outPrex > px && nustx < px)) {
						count++;
					}
				} else {
					// Vertex on the line at or above the point: returns 3 only when a neighbouring
					// vertical edge reaches below py, otherwise it adds nothing.
					if (Math.abs(nustx - px) < 0.34E-36 && nusty < py) {
						return 3;
					}
					if (Math.abs(prex - px) < 0.34E-36 && prey < py) {
						return 3;
					}
					continue;
				}
			} else {
				// An edge ending on the line is left to the visit of that end vertex as i.
				if (nustx == px
						|| (nustx < px && polygon[i][0] < px)
						|| (nustx > px && polygon[i][0] > px)) {
					continue;
				}
				// l holds a, b and c of the edge line a*x + b*y + c = 0, with b nonzero because
				// the ends differ in x. Example: edge (0,0) to (2,2), px = 1 gives a = 2, b = -2,
				// c = 0 and y = 1.
				double[] l = new double[3];
				l[0] = nusty - polygon[i][1];
				l[1] = polygon[i][0] - nustx;
				l[2] = - polygon[i][0] * l[0] - polygon[i][1] * l[1];
				double y = (-l[2] - l[0] * px) / l[1];
				if (Math.abs(y - py) < 0.34E-36) {
					return 3;
				}
				// Every call in this class passes error = 0, so -1 comes only from other callers.
				if (Math.abs(y - py) < error) {
					return -1;
				}
				if (y < py){
					count++;
				}
			}
		}
	    // Odd crossing count gives 1 (inside), even gives 0 (outside).
	    return count % 2;
	}
	
	/**
	 * The overlap needs positive width and height, so boxes that only touch give false. Example:
	 * [0,0,2,2] and [2,0,3,1] give start x = end x = 2, so false.
	 */
	public static boolean isIntersectRect(double[] rect1, double[] rect2) {	// 左下（0,1），右上（2,3）
		double[] start = new double[2];
		double[] end = new double[2];
		start[0] = Math.max(rect1[0], rect2[0]);
		start[1] = Math.max(rect1[1], rect2[1]);
		end[0] = Math.min(rect1[2], rect2[2]);
		end[1] = Math.min(rect1[3], rect2[3]);
		return start[0] < end[0] && start[1] < end[1];
	}
	
	public static boolean isSmallRectInBigRect(double[] rectsmall, double[] rectbig) {
		return rectsmall[0] >= rectbig[0] 
				&& rectsmall[1] >= rectbig[1]
				&& rectsmall[2] <= rectbig[2] 
				&& rectsmall[3] <= rectbig[3];
	}
	
	/**
	 * Returns 2 when A and B are both on line CD, 1 when each segment's ends are on opposite sides
	 * of, or touch, the other's line, else 0.
	 */
	public static int isIntersectLineSeg(double[] A, double[] B, double[] C, double[] D) {
		int nA = nexusWithLine(C, D, A);
		int nB = nexusWithLine(C, D, B);
		int isLine = 0;
		if (nA == 0 && nB == 0) {
			isLine = 2;
		} else if (nA * nB <= 0) {
			int nC = nexusWithLine(A, B, C);
			int nD = nexusWithLine(A, B, D);
			if (nC * nD <=0) {
				isLine = 1;
			}
		}
		
		return isLine;
	}
	
	public static int nexusWithLine(double[] A, double[] B, double[] C) {
		int ret = 0;
		double AC_x = A[0] - C[0];
		double AC_y = A[1] - C[1];
		double BC_x = B[0] - C[0];
		double BC_y = B[1] - C[1];
		// Sign of the cross product (A - C) x (B - C). Example: A = (0,0), B = (1,0), C = (0,1)
		// gives 0*(-1) - (-1)*1 = 1.
		double stat = AC_x * BC_y - AC_y * BC_x;
		if (stat == 0) {
			ret = 0;
		} else if (stat > 0) {
			ret = 1;
		} else if (stat < 0) {
			ret = -1;
		}
		
		return ret;
	}
	
	public static double[] intersectionOfLine(double[] A, double[] B, double[] C, double[] D) {
		double x1 = A[0];
		double y1 = A[1];
		double x2 = B[0];
		double y2 = B[1];
		double x3 = C[0];
		double y3 = C[1];
		double x4 = D[0];
		double y4 = D[1];
		
		// Intersection of the infinite lines AB and CD; for parallel lines the denominator is zero
		// and the double division yields infinity or NaN.
		double retx = ((x1 - x2)*(x3*y4 - x4*y3) - (x3-x4)*(x1*y2-x2*y1))/((x3-x4)*(y1-y2) - (x1-x2)*(y3-y4));
		double rety = ((y1 - y2)*(x3*y4 - x4*y3) - (x1*y2-x2*y1)*(y3-y4))/((y1-y2)*(x3-x4)-(x1-x2)*(y3-y4));
		
		return new double[]{retx, rety};
	}
	
	public static List<GDPoint> cutLineSegByRect(double[] p1, double[] p2, int edgeIdx, double[][] rect) {
		int ret;
		GDPoint gp1, gp2;
		List<GDPoint> listResult;
		// Classifies both ends against rect before delegating, since the cutting below branches on
		// their codes.
		ret = nexusWithPolygon(rect, rect.length, p1, 0);
		gp1 = new GDPoint(p1);
		gp1.setNexus(ret);
		ret = nexusWithPolygon(rect, rect.length, p2, 0);
		gp2 = new GDPoint(p2);
		gp2.setNexus(ret);
		listResult = cutLineSegByRect(gp1, gp2, edgeIdx, rect);
		
		return listResult;
	}
	
	/**
	 * Returns the part of gp1 to gp2 inside or on rect, ordered from gp1 toward gp2; new boundary
	 * points get code 2 or 3, the rect edge index and edgeIdx.
	 */
	public static List<GDPoint> cutLineSegByRect(GDPoint gp1, GDPoint gp2, int edgeIdx, double[][] rect) {
		List<GDPoint> listResult = new ArrayList<GDPoint>();
		// Codes 2 and 3 count as inside, so a segment on or within rect is kept whole; a -1 end is
		// treated as outside.
		if (gp1.getNexus() > 0 && gp2.getNexus() > 0) {		// 都在矩形框内或边上
			listResult.add(gp1);
			listResult.add(gp2);
			return listResult;
		}
		if (gp1.getNexus() == 1) {		// 起点在矩形框内
			listResult.add(gp1);
		}
		
		int ret;
		double[] p3, p4;
		int hasCrossNum = 0;	// 交点个数，第二个交点按距离排序插入
		double length = Double.MAX_VALUE;
		for (int i = 0; i < rect.length; i ++) {
			p3 = rect[i];
			// The last edge wraps back to rect[0].
			if (i == (rect.length-1)) {	// 最后一条边连回首个坐标
				p4 = rect[0];
			} else {
				p4 = rect[i+1];
			}
			ret = isIntersectLineSeg(p3, p4, gp1.toArray(), gp2.toArray());
			if (ret == 0) {
				continue;
			}
			// Collinear with a rect edge: the overlap is the box shared by both segments' extents.
			if (ret == 2) {
				double start_x = Math.max(Math.min(p3[0], p4[0]), Math.min(gp1.getX(), gp2.getX()));
				double end_x = Math.min(Math.max(p3[0], p4[0]), Math.max(gp1.getX(), gp2.getX()));
				double start_y = Math.max(Math.min(p3[1], p4[1]), Math.min(gp1.getY(), gp2.getY()));
				double end_y = Math.min(Math.max(p3[1], p4[1]), Math.max(gp1.getY(), gp2.getY()));
				
				if (start_x > end_x || start_y > end_y) {	// 边边相交，没有交点，不结算直接退出了
					break;
				}
				if (start_x == end_x && start_y == end_y) {		// 点和边相交
					GDPoint gp = new GDPoint(start_x, start_y);
					gp.setNexus(2);
					gp.setEdgeIdxBase(i);
					gp.setEdgeIdxToCut(edgeIdx);
					listResult.add(gp);
					break;
				}
				
				double length1 = Calculator.distance(gp1.toArray(), new double[]{start_x, start_y});
				GDPoint gpLast = new GDPoint(start_x, start_y);
				gpLast.setNexus(3);
				gpLast.setEdgeIdxBase(i);
				gpLast.setEdgeIdxToCut(edgeIdx);
				listResult.add(gpLast);
				double length2 = Calculator.distance(gp1.toArray(), new double[]{end_x, end_y});
				GDPoint gpLast2 = new GDPoint(end_x, end_y);
				gpLast2.setNexus(3);
				gpLast2.setEdgeIdxBase(i);
				gpLast2.setEdgeIdxToCut(edgeIdx);
				// Keeps the two overlap ends in order of distance from gp1.
				if (length2 > length1) {
					listResult.add(gpLast2);
				} else {	// 按单调递增插入
					listResult.add(listResult.size() -1, gpLast2);
				}
				break;
			}
			if (ret == 1) {
				hasCrossNum ++;
				double[] intersection = intersectionOfLine(p3, p4, gp1.toArray(), gp2.toArray());
				double l = Calculator.distance(gp1.toArray(),
						new double[] { intersection[0], intersection[1] });
				GDPoint gpLast = new GDPoint(intersection[0], intersection[1]);
				gpLast.setNexus(3);
				gpLast.setEdgeIdxBase(i);
				gpLast.setEdgeIdxToCut(edgeIdx);
				if (hasCrossNum == 1) {					// 第一个交点
					length = l;
					listResult.add(gpLast);
					continue;
				}
				// A line through a rect corner crosses both adjacent edges at the same point, so
				// the second hit at equal distance is dropped.
				if (hasCrossNum == 2 && Math.abs(l - length) <= 0.0001) {
					// 经过矩形角点时相邻两边给出同一交点，只算一次
					hasCrossNum --;
					continue;
				}
				if (hasCrossNum == 2) {					// 第二个交点
					// The second crossing goes before or after the first by distance from gp1, so
					// the result runs from gp1 toward gp2.
					if (l > length) {
						listResult.add(gpLast);
					} else {	// 按单调递增插入
						listResult.add(listResult.size() -1, gpLast);
					}
					break;
				}
			}
		}
		
		if (gp2.getNexus() == 1) {		// 终点在矩形框内
			listResult.add(gp2);
		}
		return listResult;
	}
	
	public static boolean isPointInRect(double[] rect, double[] point) {	// 左下（0,1），右上（2,3）
		return rect[0] <= point[0] 
				&& rect[1] <= point[1]
				&& rect[2] >= point[0] 
				&& rect[3] >= point[1];
	}

}
