/*
 * Keeps one static list of tile indices that have already been handed out, so callers request each
 * tile only once until clearPoints empties it. filterNewPoints and addUniquePoints return only
 * tiles not seen before and record them; addPoints records tiles without checking. filterNewPoints
 * also marks texture holders visible when their width/height pair matches none of the requested
 * tiles.
 */
package com.qualelin.panorama.frame;

import com.qualelin.panorama.arrow.TextureHolder;
import com.qualelin.panorama.util.TileMath.TileIndex;

import java.util.ArrayList;
import java.util.List;

public class PointCache {
	public static List<TileIndex> points;

	static {
		points = new ArrayList<TileIndex>();
	}

	/**
	 * Scans linearly for each tile, so the cost grows with tiles times recorded points. A tile
	 * repeated in the input is returned once, because its first copy is recorded before the second
	 * one is checked.
	 */
	public static List<TileIndex> filterNewPoints(List<TileIndex> tiles,
			List<TextureHolder> holders) {
		List<TileIndex> newPoints = new ArrayList<TileIndex>();
		for (int i = 0; i < tiles.size(); i++) {
			int j = tiles.get(i).x;
			int k = tiles.get(i).y;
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
		for (int i2 = 0; i2 < holders.size(); i2++) {
			int j3 = holders.get(i2).getWidth();
			int k3 = holders.get(i2).getHeight();
			boolean bool2 = false;
			for (int l3 = 0; l3 < tiles.size(); l3++) {
				int i4 = tiles.get(l3).x;
				int j4 = tiles.get(l3).y;
				if ((i4 == j3) && (j4 == k3)) {
					bool2 = true;
					break;
				}
			}
			if (!bool2)
				holders.get(i2).setVisible(true);
		}
		return newPoints;
	}

	public static void clearPoints() {
		points.clear();
	}

	/**
	 * There is no duplicate check, so a tile passed here twice is stored twice.
	 */
	public static void addPoints(List<TileIndex> tiles) {
		points.addAll(tiles);
	}

	public static List<TileIndex> addUniquePoints(List<TileIndex> tiles) {
		List<TileIndex> localArrayList = new ArrayList<TileIndex>();
		for (int i = 0;; i++) {
			if (i >= tiles.size())
				return localArrayList;
			int j = tiles.get(i).x;
			int k = tiles.get(i).y;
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
