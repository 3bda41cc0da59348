/*
 * A touch listener for a TouchImageView that first passes every event to the view's gesture
 * detector and then handles one-finger dragging and taps itself. The drag state lives on the view:
 * start, last, mode and the matrix. A move translates the matrix by the clamped delta since the
 * last point. A release close to the press point counts as a click. The matrix is reapplied after
 * every event, and the listener always consumes the event.
 */
package com.qualelin.TV.Image;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * 具备拖动 放大功能的{@link View.OnTouchListener}接口的子类。
 */
class ImageTouchListener implements View.OnTouchListener {

	final TouchImageView touchView;
	
	ImageTouchListener(TouchImageView view) {
		touchView = view;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 调用手势处理
		touchView.gestureDetector.onTouchEvent(event);
		// 获取当前坐标
		PointF curr = new PointF(event.getX(), event.getY());

		// mode: 1 为拖动中, 0 为无操作
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 第一个手指按下事件
		case MotionEvent.ACTION_DOWN:
			// start is kept fixed for the click test, while last moves on with each drag step.
			touchView.last.set(curr);
			touchView.start.set(touchView.last);
			touchView.mode = 1;
			break;
		// When a second finger lifts, dragging stops, so the remaining finger moves nothing until
		// a new press.
		case MotionEvent.ACTION_POINTER_UP:
			touchView.mode = 0;
			break;

		// 手指放开事件
		case MotionEvent.ACTION_UP:
			touchView.mode = 0;
			int xDiff = (int) Math.abs(curr.x - touchView.start.x);
			int yDiff = (int) Math.abs(curr.y - touchView.start.y);
			// The tap tolerance is below 3 px on each axis: a 2 px by 1 px wobble counts as a
			// click, and a 3 px shift does not.
			if (xDiff < 3 && yDiff < 3) {
				touchView.performClick();
			}
			break;

		// 手指移动事件
		case MotionEvent.ACTION_MOVE:

			if (touchView.mode == 1) {
				float deltaX = curr.x - touchView.last.x;
				float deltaY = curr.y - touchView.last.y;
				// Each raw delta goes to getFixDragTrans with the view size and the content size
				// scaled by saveScale, and fixTrans runs after the translation.
				float fixTransX = touchView.getFixDragTrans(deltaX, touchView.viewWidth, touchView.origWidth
						* touchView.saveScale);
				float fixTransY = touchView.getFixDragTrans(deltaY, touchView.viewHeight, touchView.origHeight
						* touchView.saveScale);
				touchView.matrix.postTranslate(fixTransX, fixTransY);
				touchView.fixTrans();
				// Moving last makes each MOVE delta incremental, not a delta measured from the
				// press.
				touchView.last.set(curr.x, curr.y);
			}
			break;
		}

		touchView.setImageMatrix(touchView.matrix);
		touchView.invalidate();
		return true;
	}
}
