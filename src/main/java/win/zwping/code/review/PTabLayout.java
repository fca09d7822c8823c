/*
 * TabLayout with no added behaviour; its constructors keep Material's default tab style.
 */
package win.zwping.code.review;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** Material TabLayout under the library's name. */
public class PTabLayout extends TabLayout {

    public PTabLayout(Context context) {
        this(context, null);
    }

    public PTabLayout(Context context, AttributeSet attrs) {
        // Passing tabStyle keeps the theme's tab style in effect when the layout is inflated from
        // XML.
        this(context, attrs, com.google.android.material.R.attr.tabStyle);
    }

    public PTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
