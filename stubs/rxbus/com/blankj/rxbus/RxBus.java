// Replacement for RxBus (com.blankj.rxbus), written for this project: only its Callback, the listener type the
// app's EventBus (lib.common.frame.EventBus) delivers tagged and typed events to.
package com.blankj.rxbus;

public final class RxBus {

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }
}
