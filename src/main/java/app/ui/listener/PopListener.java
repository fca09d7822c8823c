/*
 * Single-method callback that receives a BasePop instance.
 */
package app.ui.listener;

import win.zwping.frame.base.BasePop;

public interface PopListener {

    void onPop(BasePop p);

}
