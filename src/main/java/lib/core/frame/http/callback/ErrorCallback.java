/*
 * A single abstract method, so callers can pass it as a lambda.
 */
package lib.core.frame.http.callback;

/**
 * A request's error callback: gets the answer bean as far as it was parsed (see common.frame.http.RequestBuilder).
 */
public interface ErrorCallback<T> {
    void onError(T bean);
}
