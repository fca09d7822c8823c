/*
 * Implements all four Animator.AnimatorListener callbacks with empty bodies, so subclasses
 * override only the ones they use.
 */
package core.lib.ui.widget.anim;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener with empty methods: override the ones needed.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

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
