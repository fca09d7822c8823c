/*
 * A single callback that receives the BaseBean of a request that reported an error.
 */
package win.zwping.plib.frame.utils.okgo.lis;

import com.solrera.jklm.bean.BaseBean;

/**
 * The other version's error callback as its paged screens use it (no type argument, unlike
 * lib.core.frame.http.callback.ErrorCallback).
 */
public interface OnErrorListener {
    void onError(BaseBean bean);
}
