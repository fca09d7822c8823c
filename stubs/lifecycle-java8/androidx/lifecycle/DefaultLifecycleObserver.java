/*
 * Stand-in for androidx.lifecycle:lifecycle-common-java8 (not served): DefaultLifecycleObserver as the library has it,
 * an observer whose callbacks are default methods. It extends lifecycle-common's FullLifecycleObserver (same
 * package), so lifecycle-runtime dispatches its events through FullLifecycleObserverAdapter.
 */
package androidx.lifecycle;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public interface DefaultLifecycleObserver extends FullLifecycleObserver {

    @Override
    default void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onDestroy(@NonNull LifecycleOwner owner) {
    }
}
