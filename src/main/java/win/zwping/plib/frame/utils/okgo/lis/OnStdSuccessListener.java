/*
 * A single callback for a successful paged request; refresh is a boxed Boolean, so it may be null.
 */
package win.zwping.plib.frame.utils.okgo.lis;

import com.solrera.jklm.bean.BaseBean;

/**
 * The other version's paged success callback: the answer's code, whether it answered a first page (a refresh), and
 * the bean.
 */
public interface OnStdSuccessListener {
    void onSuccess(int code, Boolean refresh, BaseBean bean);
}
