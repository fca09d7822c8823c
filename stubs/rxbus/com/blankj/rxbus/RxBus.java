// Replacement for RxBus (com.blankj.rxbus), written for this project over RxJava 2: events are posted
// under a tag; a subscriber gets, on the main thread, the events of its tag whose type is the type
// argument of its Callback; sticky events are kept per tag and type and delivered on subscribe;
// unregister disposes every subscription of a subscriber.
package com.blankj.rxbus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public final class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Subject<TagMessage> bus = PublishSubject.<TagMessage>create().toSerialized();
    private final Map<String, TagMessage> stickies = new HashMap<>();
    private final Map<Object, List<Disposable>> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event, String tag) {
        bus.onNext(new TagMessage(event, tag));
    }

    public void postSticky(Object event, String tag) {
        TagMessage message = new TagMessage(event, tag);
        synchronized (stickies) {
            stickies.put(message.key(), message);
        }
        bus.onNext(message);
    }

    public void removeSticky(Object event, String tag) {
        synchronized (stickies) {
            stickies.remove(new TagMessage(event, tag).key());
        }
    }

    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        subscribe(subscriber, tag, false, callback);
    }

    public <T> void subscribeSticky(Object subscriber, String tag, Callback<T> callback) {
        subscribe(subscriber, tag, true, callback);
    }

    public void unregister(Object subscriber) {
        List<Disposable> list;
        synchronized (subscriptions) {
            list = subscriptions.remove(subscriber);
        }
        if (list == null) return;
        for (Disposable d : list) d.dispose();
    }

    private <T> void subscribe(Object subscriber, final String tag, boolean sticky, final Callback<T> callback) {
        final Class<?> type = typeOf(callback);
        Predicate<TagMessage> matches = new Predicate<TagMessage>() {
            @Override
            public boolean test(TagMessage m) {
                return m.matches(tag, type);
            }
        };
        Consumer<TagMessage> deliver = new Consumer<TagMessage>() {
            @SuppressWarnings("unchecked")
            @Override
            public void accept(TagMessage m) {
                callback.onEvent((T) m.event);
            }
        };
        TagMessage stored = null;
        if (sticky) {
            synchronized (stickies) {
                for (TagMessage m : stickies.values()) if (m.matches(tag, type)) stored = m;
            }
        }
        io.reactivex.Observable<TagMessage> source = bus.filter(matches);
        if (stored != null) source = source.startWith(stored);
        Disposable d = source.observeOn(AndroidSchedulers.mainThread()).subscribe(deliver);
        synchronized (subscriptions) {
            List<Disposable> list = subscriptions.get(subscriber);
            if (list == null) subscriptions.put(subscriber, list = new ArrayList<>());
            list.add(d);
        }
    }

    /** The class named by the callback's type argument (its raw class for a parameterized type). */
    private static Class<?> typeOf(Callback<?> callback) {
        Type t = callback.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) arg = ((ParameterizedType) arg).getRawType();
            if (arg instanceof Class) return (Class<?>) arg;
        }
        return Object.class;
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }

    private static final class TagMessage {
        final Object event;
        final String tag;

        TagMessage(Object event, String tag) {
            this.event = event;
            this.tag = tag;
        }

        boolean matches(String tag, Class<?> type) {
            return (this.tag == null ? tag == null : this.tag.equals(tag)) && type.isInstance(event);
        }

        String key() {
            return tag + "\u0000" + (event == null ? "null" : event.getClass().getName());
        }
    }
}
