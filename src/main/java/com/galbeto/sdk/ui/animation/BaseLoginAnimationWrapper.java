package com.galbeto.sdk.ui.animation;

import com.nineoldandroids.animation.Animator;

public abstract class BaseLoginAnimationWrapper {

    public void animateBeforeLogin() { }

    /**
     * The default runs no animation and ends at once with a null animator, so the listener must be
     * non-null and tolerate a null argument.
     */
    public void animateAfterLogin(final Animator.AnimatorListener listener) {
        listener.onAnimationEnd(null);
    }

}
