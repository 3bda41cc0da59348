/*
 * Callback interface that lets AnimTool callers learn when an animation has finished.
 */
package com.qualelin.ma.model.app.tool.anim;

public interface AnimListener {
	void onAnimationEnd();// 动画执行结束
}
