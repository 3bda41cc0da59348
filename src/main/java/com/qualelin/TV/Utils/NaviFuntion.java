/*
 * Works out from a device position which crossing lies ahead on a route, and which drawable to
 * show for it. calcuateCrossType walks the route's sections between crossing indexes, starting at
 * the remembered crossIndex, and returns the crossing type of the end point of the first section
 * with a segment box that contains the position. getCrossIconIdByCrossType maps that type to a
 * drawable id. While navigation is on, each match stores the matching section in crossIndex, which
 * only moves forward, and setNavi(false) resets it.
 */
package com.qualelin.TV.Utils;

import com.qualelin.entity.LDPoint;
import com.qualelin.entity.LDRoute;
import com.qualelin.entity.LDRoutePoint;
import com.qualelin.ma.pi.R;

import java.util.List;

public class NaviFuntion {
	/**
	 * Indexed by crossing type: 18 entries, so valid types are 0 to 17.
	 */
	private int[] crossTypes = new int[] { R.drawable.abc_btn_radio_material,
			R.drawable.abc_cab_background_top_material,
			R.drawable.abc_btn_switch_to_on_mtrl_00001,
			R.drawable.abc_control_background_material,
			R.drawable.abc_btn_check_to_on_mtrl_015,
			R.drawable.abc_ic_arrow_drop_right_black_24dp,
			R.drawable.abc_cab_background_top_mtrl_alpha,
			R.drawable.abc_ic_clear_material,
			R.drawable.abc_edit_text_material,
			R.drawable.abc_dialog_material_background,
			R.drawable.abc_ic_ab_back_material,
			R.drawable.abc_btn_check_to_on_mtrl_000,
			R.drawable.abc_btn_switch_to_on_mtrl_00012,
			R.drawable.abc_cab_background_internal_bg,
			R.drawable.abc_btn_radio_to_on_mtrl_000,
			R.drawable.abc_btn_radio_to_on_mtrl_015,
			R.drawable.abc_btn_colored_material,
			R.drawable.abc_btn_default_mtrl_shape };

	private boolean isNavi;
	/**
	 * First section calcuateCrossType searches; it only advances while isNavi is true.
	 */
	private int crossIndex;

	public int calcuateCrossType(LDRoute route, LDPoint pos) {
		int crossType = -1;
		if (route == null || pos == null) {
			return crossType;
		}

		List<LDRoutePoint> ldRoutePoints = route.getLdRoutePointList();
		List<Integer> crossIndexs = route.getCrossIndexList();
		int crossIndexSize = crossIndexs.size();
		// Fewer than two crossing indexes form no section, so -1 is returned.
		if (crossIndexSize < 2) {
			return crossType;
		}

		for (int i = crossIndex; i < crossIndexSize; i++) {
			// Reaching the last index means no section from crossIndex onward matched, so 4 is
			// returned. With crossIndexs [0, 5, 9] and no hit in points 0-5 or 5-9, i reaches 2
			// and the result is 4.
			if (i >= (crossIndexSize - 1)) {
				// 已到达终点
				crossType = 4;
				return crossType;
			}
			int begin = crossIndexs.get(i);
			int end = crossIndexs.get(i + 1);
			int cnt = end - begin + 1;
			for (int j = begin; j <= end; j++) {
				// Tests segments j to j+1 only for j up to end-1.
				if (j < end) {
					if (this.isPointInLineSeg(pos, ldRoutePoints.get(j),
							ldRoutePoints.get(j + 1))) {
						// The type comes from the section's end point, for example point 5 for a
						// hit anywhere in section 0-5.
						crossType = ldRoutePoints.get(end).getCrossingType();
						if (this.isNavi()) {
							this.crossIndex = i;
						}
						return crossType;
					}
				}
			}
		}
		// Reached only when crossIndex is already at or past the size of the list.
		crossType = -1;
		return crossType;
	}

	public int getCrossIconIdByCrossType(int nCrossType) {
		// Out-of-range types, including -1 from calcuateCrossType, fall back to the first icon.
		if (nCrossType < 0 || nCrossType >= this.crossTypes.length) {
			nCrossType = 0;
		}
		return this.crossTypes[nCrossType];
	}

	// 点是否在线段两端点构成的矩形范围内
	private boolean isPointInLineSeg(LDPoint pos, LDRoutePoint start,
			LDRoutePoint end) {
		// Each product is at most 0 only when pos lies between the two endpoints in that
		// coordinate, ends included: longitude 11 between 10 and 12 gives 1*(-1) = -1, while 13
		// gives 3*1 = 3 and fails.
		return (pos.getLongitude() - start.getLongitude())
				* (pos.getLongitude() - end.getLongitude()) <= 0.0
				&& (pos.getLatitude() - start.getLatitude())
						* (pos.getLatitude() - end.getLatitude()) <= 0.0;
	}

	public boolean isNavi() {
		return isNavi;
	}

	public void setNavi(boolean isNavi) {
		this.isNavi = isNavi;
		// Turning navigation off makes the next search start again from the first section.
		if (!isNavi) {
			crossIndex = 0;
		}
	}

}
