/*
 * Every public name ends in the private run, which builds one ObjectAnimator for a single float
 * property, starts it at once and returns it so the caller can cancel it or add to it. A null view
 * starts nothing and returns null. The alias names exist side by side and behave alike.
 */
package lib.base.ui.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View

/** One-property animations of a view, started at once; fade = alpha, translationY/translateVertical = translateY, rotate = rotation. */
object AnimUtils {

    private fun run(view: View?, property: String, from: Number, to: Number, duration: Number,
                    listener: Animator.AnimatorListener? = null, interpolator: TimeInterpolator? = null): ObjectAnimator? {
        if (view == null) return null
        // The property is set by name through the view's setter (setAlpha, setTranslationY,
        // setRotation); any Number is narrowed to Float, and the duration to Long, so 300.7 ms
        // runs as 300.
        val a = ObjectAnimator.ofFloat(view, property, from.toFloat(), to.toFloat())
        a.duration = duration.toLong()
        if (interpolator != null) a.interpolator = interpolator
        if (listener != null) a.addListener(listener)
        a.start()
        return a
    }

    @JvmStatic @JvmOverloads
    fun alpha(view: View?, from: Number, to: Number, duration: Number, listener: Animator.AnimatorListener? = null) =
        run(view, "alpha", from, to, duration, listener)
    @JvmStatic fun fade(view: View?, from: Number, to: Number, duration: Number) = alpha(view, from, to, duration)

    @JvmStatic fun translateY(view: View?, from: Number, to: Number, duration: Number) = run(view, "translationY", from, to, duration)
    @JvmStatic fun translationY(view: View?, from: Number, to: Number, duration: Number) = translateY(view, from, to, duration)
    @JvmStatic fun translateVertical(view: View?, from: Number, to: Number, duration: Number, interpolator: TimeInterpolator?) =
        run(view, "translationY", from, to, duration, null, interpolator)

    @JvmStatic fun rotation(view: View?, from: Number, to: Number, duration: Number) = run(view, "rotation", from, to, duration)
    @JvmStatic fun rotate(view: View?, from: Number, to: Number, duration: Number) = rotation(view, from, to, duration)
}
