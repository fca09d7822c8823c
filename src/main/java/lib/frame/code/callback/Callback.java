/*
 * One method, so Kotlin and Java 8 callers can pass a lambda.
 */
package lib.frame.code.callback;

/**
 * Generic single-method callback; T is the value handed back.
 */
public interface Callback<T> {

    void callback(T t);

}
