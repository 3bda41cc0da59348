/*
 * Turns a stream of Android touch events into tap, drag, two-finger scale and optional long-press
 * callbacks on one listener. onTouchEvent drives a small state machine held in gestureState: a
 * down enters Down, crossing the touch slop turns it into Move, and a second finger far enough
 * away enters MultiDown and then Scale. downPoints holds where the gesture began and lastPoints
 * holds the previously reported positions. A long press is timed on a background Timer and
 * delivered through a main-thread Handler, and any up, cancel or pointer-up closes the gesture and
 * resets the state to None.
 */
package com.qualelin.ma.model.app.tool;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.qualelin.ma.model.javatool.common.Calculator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势检测构造检测动作
 * 拖动（down---move---Up），点击（down---up），缩放（down--move---down--move---up）
 *
 */
public class GestureDetector {
	/**
	 * Delay in milliseconds, passed to Timer.schedule, before a held single finger is reported as
	 * a long press.
	 */
	private static int longPressTimeout = 1500;
	private static float touchSlop = ViewConfiguration.getTouchSlop();
	Gesture gestureState = Gesture.None;
	/**
	 * Minimum finger separation, in event coordinates, for a second finger to start a multi-touch
	 * gesture and for a scaling step to be reported.
	 */
	private static float scaleThreshold = 10f;

	public interface OnGestureListener {
		void OnLongPress(double[] point);

		void OnStopScale(double factor, double[] point0, double[] point1);

		void onDown(double[] point);

		void onMoving(double[] from, double[] to);

		void onMultiDown(double[] point0, double[] point1);

		void onScaling(double factor, double[] point0, double[] point1);

		void onStartMove(double[] from, double[] to);

		void onStartScale(double factor, double[] point0, double[] point1);

		void onStopMove(double[] from, double[] to);

		void onTap(double[] point);

	}


	public interface OnGestureListenerSimple {

		void OnLongPress(double[] point);//长按

		void onTap(double[] point);//点击

	}


	/**
	 * 长按使能
	 **/
	private boolean longPressEnabled;
	/**
	 * 手势监听
	 **/
	OnGestureListener listener;
	/**
	 * Positions at the latest down; index 0 is also the point reported for tap and long press, and
	 * the start point of onStopMove.
	 */
	double[][] downPoints = new double[2][2];
	/**
	 * Previously reported positions, updated after each move callback so onMoving receives one
	 * step at a time rather than the whole drag.
	 */
	private double[][] lastPoints = new double[2][2];
	/**
	 * Finger separation when the second finger went down; used as the base for the factor passed
	 * to OnStopScale.
	 */
	private double initialSpan = 0;
	/**
	 * Separation at the last scale callback, so onStartScale and onScaling report a step ratio
	 * rather than a total.
	 */
	private double lastSpan = 0;
	private Timer longPressTimer = null;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());


	/**
	 * Wraps the two-method listener in a full one that forwards only tap and long press; a null
	 * argument leaves listener null, and then no callbacks are made.
	 */
	public GestureDetector(final OnGestureListenerSimple listenerSimple) {

		if (listenerSimple != null) {
			listener = new OnGestureListener() {

				@Override
				public void onDown(double[] point) {

				}

				@Override
				public void onMultiDown(double[] point0, double[] point1) {

				}

				@Override
				public void onStartMove(double[] from, double[] to) {

				}

				@Override
				public void onMoving(double[] from, double[] to) {

				}

				@Override
				public void onStopMove(double[] from, double[] to) {

				}

				@Override
				public void onStartScale(double factor, double[] point0, double[] point1) {

				}

				@Override
				public void onScaling(double factor, double[] point0, double[] point1) {

				}

				@Override
				public void OnStopScale(double factor, double[] point0, double[] point1) {

				}

				@Override
				public void onTap(double[] point) {
					listenerSimple.onTap(point);
				}

				@Override
				public void OnLongPress(double[] point) {
					listenerSimple.OnLongPress(point);
				}
			};
		}
	}

	public GestureDetector(final OnGestureListener listenerSimple) {
		listener = listenerSimple;
	}


	public void setLongPressEnabled(boolean enabled) {
		longPressEnabled = enabled;
	}


	/**
	 * Always returns true, so the view keeps receiving the rest of the event stream.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				if (gestureState == Gesture.Down) {
					// lastPoints[0] still holds the down point here, so the slop is measured from
					// where the finger landed.
					if (Calculator.distance(lastPoints[0], new double[]{event.getX(), event.getY()}) >= touchSlop) {
						gestureState = Gesture.Move;
						cancelLongPressTimer();

						if (listener != null) {
							listener.onStartMove(lastPoints[0], new double[]{event.getX(), event.getY()});
						}
						lastPoints[0][0] = event.getX();
						lastPoints[0][1] = event.getY();
					}
				} else if (gestureState == Gesture.Move) {
					if (listener != null) {
						listener.onMoving(lastPoints[0], new double[]{event.getX(), event.getY()});
					}
					lastPoints[0][0] = event.getX();
					lastPoints[0][1] = event.getY();
				} else if (gestureState == Gesture.MultiDown && event.getPointerCount() > 1) {
					// Scaling starts as soon as either finger has moved the slop distance from
					// where it went down.
					if (Calculator.distance(lastPoints[0], new double[]{event.getX(0), event.getY(0)}) >= touchSlop
							|| Calculator.distance(lastPoints[1], new double[]{event.getX(1), event.getY(1)}) >= touchSlop) {
						gestureState = Gesture.Scale;
						double distance = Calculator.distance(new double[]{event.getX(0), event.getY(0)}, new double[]{event.getX(1), event.getY(1)});
						// Step ratio against the previous span, e.g. a span of 100 growing to 120
						// gives 1.2, and lastSpan then becomes 120.
						double factor = distance / lastSpan;
						if (listener != null) {
							listener.onStartScale(factor, new double[]{event.getX(0), event.getY(0)}, new double[]{event.getX(1), event.getY(1)});
						}
						lastSpan = distance;
					}
				} else if (gestureState == Gesture.Scale && event.getPointerCount() > 1) {
					double distance = Calculator.distance(new double[]{event.getX(0), event.getY(0)}, new double[]{event.getX(1), event.getY(1)});
					// Spans at or below the threshold are skipped, and lastSpan keeps its previous
					// value.
					if (distance > scaleThreshold) {
						double factor = distance / lastSpan;

						if (listener != null) {
							listener.onScaling(factor, new double[]{event.getX(0), event.getY(0)}, new double[]{event.getX(1), event.getY(1)});
						}
						lastSpan = distance;
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				gestureState = Gesture.Down;
				cancelLongPressTimer();
				downPoints[0][0] = event.getX();
				downPoints[0][1] = event.getY();
				lastPoints[0][0] = event.getX();
				lastPoints[0][1] = event.getY();
				if (listener != null) {
					listener.onDown(downPoints[0]);
				}

				startLongPressTimer();
				break;
			// Only pointers 0 and 1 are read, so a further finger re-seeds both points and both
			// spans from the first two pointers.
			case MotionEvent.ACTION_POINTER_DOWN:
				cancelLongPressTimer();
				downPoints[0][0] = event.getX(0);
				downPoints[0][1] = event.getY(0);
				downPoints[1][0] = event.getX(1);
				downPoints[1][1] = event.getY(1);
				lastPoints[0][0] = event.getX(0);
				lastPoints[0][1] = event.getY(0);
				lastPoints[1][0] = event.getX(1);
				lastPoints[1][1] = event.getY(1);


				initialSpan = Calculator.distance(downPoints[0], downPoints[1]);
				lastSpan = initialSpan;

				// With a span of 10 or less the state is left as it was, so a single-finger tap or
				// drag carries on.
				if (initialSpan > scaleThreshold) {
					gestureState = Gesture.MultiDown;

					if (listener != null) {
						listener.onMultiDown(downPoints[0], downPoints[1]);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			// Any pointer lifting ends the gesture; since the state becomes None, the remaining
			// finger's moves are ignored until a new first-finger down.
			case MotionEvent.ACTION_POINTER_UP:
				cancelLongPressTimer();
				if (gestureState == Gesture.Scale) {
					if (listener != null) {
						if (event.getPointerCount() > 1) {
							double distance = Calculator.distance(new double[]{event.getX(0), event.getY(0)}, new double[]{event.getX(1), event.getY(1)});
							// Overall ratio since the second finger went down, e.g. an initial
							// span of 100 ending at 150 gives 1.5.
							double factor = distance / initialSpan;
							listener.OnStopScale(factor, new double[]{event.getX(0), event.getY(0)}, new double[]{event.getX(1), event.getY(1)});
						} else {
							double factor = lastSpan / initialSpan;
							// With only one pointer left, the last reported span is used and the
							// second point is sent as zeros.
							listener.OnStopScale(factor, new double[]{event.getX(0), event.getY(0)}, new double[]{0.0, 0.0});
						}
					}
				} else if (gestureState == Gesture.Move) {
					if (listener != null) {
						// Reports the whole drag, from the original down point to the release
						// point, not the last step.
						listener.onStopMove(downPoints[0], new double[]{event.getX(), event.getY()});
					}
				} else if (gestureState == Gesture.Down) {
					if (listener != null) {
						listener.onTap(downPoints[0]);
					}
				}
				gestureState = Gesture.None;
				break;
			default:
				break;
		}
		return true;
	}


	/**
	 * Does nothing unless long press has been enabled, so with the default false no timer is
	 * started.
	 */
	private void startLongPressTimer() {
		if (longPressEnabled) {
			// Each down creates a new Timer thread. cancelLongPressTimer stops it.
			final Timer timer = longPressTimer = new Timer();
			longPressTimer.schedule(new TimerTask() {
				public void run() {
					// Runs on the Timer's own thread, so the long press is handed to the UI thread,
					// where it is dropped if an up, move or new down cancelled this timer meanwhile.
					mainHandler.post(new Runnable() {
						public void run() {
							if (longPressTimer != timer) {
								return;
							}
							// Setting None first means the later up delivers neither a tap nor a
							// move stop.
							gestureState = Gesture.None;
							if (listener != null) {
								listener.OnLongPress(downPoints[0]);
							}
						}
					});
				}
			}, longPressTimeout);
		}
	}

	/**
	 * Clearing the field is what makes a callback still queued on the main thread see a different
	 * timer and return.
	 */
	private void cancelLongPressTimer() {
		if (null != longPressTimer) {
			longPressTimer.cancel();
			longPressTimer = null;
		}
	}


	enum Gesture {
		None, Down, MultiDown, Tap, Move, Scale, LongPress
	}

}
