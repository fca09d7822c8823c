/*
 * Single-method callback that delivers one event value of type B.
 */
package app.ui.listener;

public interface EventListener<B> {

    void onEvent(B event);

}
