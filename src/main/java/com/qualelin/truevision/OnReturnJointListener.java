package com.qualelin.truevision;

import java.util.List;

/**
 * Given the station ids of the junction branches when a junction arrow is tapped.
 */
public interface OnReturnJointListener {
	void getJoints(List<String> joints);
}
