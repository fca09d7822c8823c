/*
 * Groups view helpers: inflating without attaching, switching any number of views between VISIBLE
 * and GONE, setting layout size, reading height before layout, reading window or screen Y, and
 * shrinking text to fit. Every helper accepts a null view and then does nothing or returns 0.
 */
package j.a.a.e

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import win.zwping.code.Util

/** View size, visibility and position helpers; show/visible/expand = VISIBLE, hide/gone/collapse = GONE. */
object ViewSizeUtils {

    @JvmStatic fun inflate(context: Context?, layoutId: Int): View = inflate(context, layoutId, null)
    /**
     * attachToRoot is false, so the parent only supplies layout params and the caller adds the
     * view. Without a context the application's is used, so activity themes do not apply.
     */
    @JvmStatic fun inflate(context: Context?, layoutId: Int, parent: ViewGroup?): View =
        LayoutInflater.from(context ?: Util.getApp()).inflate(layoutId, parent, false)

    @JvmStatic fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
    /**
     * Null entries are skipped by setVisible.
     */
    @JvmStatic fun show(vararg views: View?) = views.forEach { setVisible(it, true) }
    @JvmStatic fun visible(vararg views: View?) = show(*views)
    @JvmStatic fun expand(vararg views: View?) = show(*views)
    @JvmStatic fun hide(vararg views: View?) = views.forEach { setVisible(it, false) }
    @JvmStatic fun gone(vararg views: View?) = hide(*views)
    @JvmStatic fun collapse(vararg views: View?) = hide(*views)

    /** Sets the layout width and height in px (a view without layout params gets new ones). */
    @JvmStatic fun setSize(view: View?, width: Int, height: Int) {
        if (view == null) return
        val lp = view.layoutParams
        if (lp == null) view.layoutParams = ViewGroup.LayoutParams(width, height)
        else {
            lp.width = width
            lp.height = height
            // Setting layoutParams back requests a new layout, so the new size shows.
            view.layoutParams = lp
        }
    }
    @JvmStatic fun setViewSize(view: View?, width: Int, height: Int) = setSize(view, width, height)

    /** The measured height, or the layout height before layout. */
    @JvmStatic fun getHeight(view: View?): Float {
        if (view == null) return 0f
        // A view that has been laid out keeps its height. Otherwise it is measured unconstrained,
        // which gives its wrap-content height rather than what a parent would allow.
        if (view.height > 0) return view.height.toFloat()
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredHeight.toFloat()
    }

    /** Top of the view in its window. */
    @JvmStatic fun getLocationY(view: View?): Int {
        if (view == null) return 0
        val loc = IntArray(2)
        view.getLocationInWindow(loc)
        // Index 1 of the location array is the Y coordinate.
        return loc[1]
    }

    /** Top of the view on the screen. */
    @JvmStatic fun getScreenY(view: View?): Int {
        if (view == null) return 0
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        return loc[1]
    }

    /** Shrinks the text size until the text fits the view's width. */
    @JvmStatic fun fitTextSize(tv: TextView?) {
        if (tv == null) return
        val avail = tv.width - tv.paddingLeft - tv.paddingRight
        // Before layout the width is 0, so the text size stays unchanged.
        if (avail <= 0) return
        var size = tv.textSize
        val text = tv.text?.toString() ?: return
        // Shrinks 1 px per step and re-measures with the paint that setTextSize updated. For
        // example, text 120 px wide in 100 px, starting at 20 px, fits at about 16 px; the size
        // never drops below 1 px.
        while (size > 1 && tv.paint.measureText(text) > avail) {
            size -= 1
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
}
