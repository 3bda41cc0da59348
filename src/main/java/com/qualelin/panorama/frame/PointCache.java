package com.qualelin.panorama.frame;

import com.qualelin.panorama.arrow.TextureHolder;
import com.qualelin.panorama.util.TileMath.TileIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static list of tile indices already handed out. It is an unsynchronized ArrayList.
 */
public class PointCache {
	public static List<TileIndex> points;

	static {
		points = new ArrayList<TileIndex>();
	}

	/**
	 * Returns the tiles of the request not seen before and records them. Duplicates inside one
	 * request come back once. Holders whose width/height pair matches no requested tile are set
	 * visible. Both scans are linear.
	 */
	public static List<TileIndex> filterNewPoints(List<TileIndex> paramList1,
			List<TextureHolder> paramList2) {
		List<TileIndex> newPoints = new ArrayList<TileIndex>();
		for (int i = 0; i < paramList1.size(); i++) {
			int j = paramList1.get(i).x;
			int k = paramList1.get(i).y;
			boolean bool1 = false;
			for (int i1 = 0; i1 < points.size(); i1++) {
				int l1 = points.get(i1).x;
				int i2 = points.get(i1).y;
				if ((j == l1) && (k == i2)) {
					bool1 = true;
					break;
				}
			}
			if (!bool1) {
				points.add(new TileIndex(j, k));
				newPoints.add(new TileIndex(j, k));
			}
		}
		// flag holders whose tile is not in the requested list
		for (int i2 = 0; i2 < paramList2.size(); i2++) {
			int j3 = paramList2.get(i2).getWidth();
			int k3 = paramList2.get(i2).getHeight();
			boolean bool2 = false;
			for (int l3 = 0; l3 < paramList1.size(); l3++) {
				int i4 = paramList1.get(l3).x;
				int j4 = paramList1.get(l3).y;
				if ((i4 == j3) && (j4 == k3)) {
					bool2 = true;
					break;
				}
			}
			if (!bool2)
				paramList2.get(i2).setVisible(true);
		}
		return newPoints;
	}

	public static void clearPoints() {
		points.clear();
	}

	public static void addPoints(List<TileIndex> paramList) {
		// Adds without checking for duplicates.
		points.addAll(paramList);
	}

	/**
	 * Same de-duplication as the first loop of filterNewPoints, without touching any holders.
	 */
	public static List<TileIndex> addUniquePoints(List<TileIndex> paramList) {
		List<TileIndex> localArrayList = new ArrayList<TileIndex>();
		for (int i = 0;; i++) {
			if (i >= paramList.size())
				return localArrayList;
			int j = paramList.get(i).x;
			int k = paramList.get(i).y;
			boolean bool = false;
			for (int m = 0; m < points.size(); m++) {
				int i1 = points.get(m).x;
				int i2 = points.get(m).y;
				if ((j != i1) || (k != i2))
					continue;
				bool = true;
				break;
			}

			if (!bool) {
				points.add(new TileIndex(j, k));
				localArrayList.add(new TileIndex(j, k));
			}
		}
	}
}
