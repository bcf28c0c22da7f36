/*
 * Built on the nineoldandroids Animator, not android.animation, so it fits only animators from
 * that library. Extend it to override just the callbacks that matter, such as onAnimationEnd.
 */
package com.galbeto.sdk.listener;

import com.nineoldandroids.animation.Animator;

/**
 * An AnimatorListener that does nothing; subclasses override the callbacks they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
