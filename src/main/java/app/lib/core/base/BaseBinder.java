/*
 * Holds the binder's view in a public field that getView() also reads; nothing here sets it.
 */
package app.lib.core.base;

import android.view.View;

/**
 * Base of the view binders: holds the view a binder reads attributes for and works on. B is the
 * binder's own type, V the view's.
 */
public abstract class BaseBinder<B extends BaseBinder<B, V>, V extends View> {

    public V view;

    public V getView() {
        return view;
    }
}
