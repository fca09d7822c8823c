/*
 * Single-method interface, so a lambda can implement it; T is the bean's type.
 */
package lib.core.frame.http.callback;

/**
 * A request's success callback: gets the parsed answer bean (see common.frame.http.RequestBuilder).
 */
public interface OnSuccessCallback<T> {
    void onSuccess(T bean);
}
