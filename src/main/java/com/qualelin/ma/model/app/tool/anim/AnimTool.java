/*
 * Static helpers that animate Android views: view-relative translation, 3D rotation, top-padding
 * slides driven from a worker thread, a shared grow-then-shrink scale pulse, and height changes
 * through layout params. Translation and rotation share one settings step that fixes duration,
 * fill and interpolator, and that step forwards only the end event to an AnimListener. The scale
 * pulse reuses one static AnimatorSet across calls. The height helper returns its animator
 * unstarted, for the caller to run.
 */
package com.qualelin.ma.model.app.tool.anim;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

public class AnimTool {
	// 进行位移动画
	public static void translate(final View view, float fxd, float txd, float fyd, float tyd, final boolean fill,
			final AnimListener listener) {
		// Each coordinate is RELATIVE_TO_SELF, so the from/to values are fractions of the view's
		// own size: fyd 0 to tyd 1 moves it down by its full height.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fxd, Animation.RELATIVE_TO_SELF,
				txd, Animation.RELATIVE_TO_SELF, fyd, Animation.RELATIVE_TO_SELF, tyd);
		applyAnimSettings(anim, fill, listener);
		view.startAnimation(anim);
	}

	// 进行3D旋转动画
	public static void rotate3D(final View view, float fdeg, float tdeg, final boolean fill,
			final AnimListener listener) {
		// Find the center of the view
		final float centerX = view.getWidth() / 2.0f;
		// The pivot comes from the current size; before layout, width and height are 0, so the
		// pivot falls at the view's top-left corner.
		final float centerY = view.getHeight() / 2.0f;
		Rotate3dAnimation anim = new Rotate3dAnimation(fdeg, tdeg, centerX, centerY, 310.0f, false);// 310.0f是设定动画作用于轴向(Z轴)的位置深度
		applyAnimSettings(anim, fill, listener);
		view.startAnimation(anim);
	}

	/**
	 * Gives both translate and rotate3D 600 ms with an accelerating curve; fill true keeps the end
	 * transform after finishing, while false snaps the view back.
	 */
	private static void applyAnimSettings(Animation anim, final boolean fill, final AnimListener listener) {
		anim.setDuration(600);
		anim.setFillEnabled(fill);
		anim.setFillAfter(fill);
		anim.setInterpolator(new AccelerateInterpolator());
		if (listener != null) {
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					listener.onAnimationEnd();
				}
			});
		}
	}

	// 进行Padding滑动动画
	public static void transAnimByPadding(final View view, final int paddingSize, final int direction,
			final AnimListener listener) {
		// A plain thread paces the steps, but each padding change is posted to the view's queue,
		// because views may only be changed on the UI thread.
		new Thread() {
			@Override
			public void run() {
				// 向下动画时先设置为可见,否则无法动画
				if (direction == 0) {
					// For a downward slide, the view is first hidden above by a top padding of
					// -paddingSize, then made visible, before any step runs.
					view.post(new Runnable() {
						@Override
						public void run() {
							view.setPadding(0, -paddingSize, 0, 0);
							view.setVisibility(View.VISIBLE);
						}
					});
				}
				// 100 steps 8 ms apart take roughly 800 ms; with paddingSize 200 at step 25,
				// direction 0 sets top padding -150 and direction 1 sets -50.
				for (int i = 1; i <= 100; i++) {
					final int nowProgress = i;
					view.post(new Runnable() {
						@Override
						public void run() {
							// Each step resets left, right and bottom padding to 0; any direction
							// other than 0 or 1 leaves padding untouched but still reports the
							// end.
							if (direction == 0) {
								// 向下动画
								view.setPadding(0, -paddingSize * (100 - nowProgress) / 100, 0, 0);
							} else if (direction == 1) {
								// 向上动画
								view.setPadding(0, 0 - paddingSize * (nowProgress) / 100, 0, 0);
							}
						}
					});
					try {
						Thread.sleep(8);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Posted after all 100 steps, so it runs after the final padding is applied.
				view.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onAnimationEnd();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Built on first use and shared by every call, so only one view can pulse at a time.
	 */
	static AnimatorSet animSet;

	public static void runScaleAnim(final View view, final AnimatorListener listener) {
		if (animSet == null) {
			animSet = new AnimatorSet();
			ObjectAnimator animXplus = new ObjectAnimator();
			animXplus.setFloatValues(0.7f, 0.9f);
			animXplus.setPropertyName("ScaleX");
			ObjectAnimator animYplus = new ObjectAnimator();
			animYplus.setFloatValues(0.7f, 0.9f);
			animYplus.setPropertyName("ScaleY");

			ObjectAnimator animXreduce = new ObjectAnimator();
			animXreduce.setFloatValues(0.9f, 0.7f);
			animXreduce.setPropertyName("ScaleY");
			ObjectAnimator animYreduce = new ObjectAnimator();
			animYreduce.setFloatValues(0.9f, 0.7f);
			animYreduce.setPropertyName("ScaleX");
			// Together these three calls make X and Y grow from 0.7 to 0.9 at once, then both
			// shrink back to 0.7 at once.
			animSet.playSequentially(animXplus, animYreduce);
			animSet.playTogether(animXplus, animYplus);
			animSet.playTogether(animYreduce, animXreduce);
			animSet.setDuration(150).setInterpolator(new AccelerateInterpolator(1));
		}

		// While a pulse runs, a new call does nothing: the set is not retargeted and the new
		// listener is never called.
		if(!animSet.isRunning()){
			animSet.removeAllListeners();
			animSet.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					if (listener != null) {
						listener.onAnimationStart(animation);
					}
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					if (listener != null) {
						listener.onAnimationRepeat(animation);
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if (listener != null) {
						listener.onAnimationEnd(animation);
					}
					// Clearing the target on end or cancel drops the shared set's reference to the
					// view.
					animSet.setTarget(null);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					if (listener != null) {
						listener.onAnimationCancel(animation);
					}
					animSet.setTarget(null);
				}
			});
			animSet.setTarget(view);
			animSet.start();
		}
	}

	/**
	 * 调整View高度的动画
	 * 
	 * @param view
	 * @param fromHeight
	 *            初始高度
	 * @param toHeight
	 *            目标高度
	 * @param time
	 *            动画时间
	 * @return 动画Animator
	 */
	public static ValueAnimator createHeightAnimator(final View view, int fromHeight, int toHeight, int time) {
		// Each frame writes the current integer height into the view's layout params, which must
		// not be null, and reapplies them to trigger a new layout.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int tempHeight = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = tempHeight;
				view.setLayoutParams(layoutParams);
			}
		});
		// A time of 0 or less keeps ValueAnimator's default duration.
		if (time > 0) {
			valueAnimator.setDuration(time);
		}
		return valueAnimator;
	}

}
