/*
 * Listeners are Sub records in one list, and sticky values sit in a map keyed by tag; both are
 * guarded by the object's lock. Registering adds a Sub and hands it any sticky value of its tag.
 * Posting picks the matching Subs under the lock, then runs them on the main thread outside it, so
 * a listener may register, unregister or post again without deadlock. Delivery follows
 * registration order.
 */
package lib.common.frame

import android.os.Handler
import android.os.Looper
import app.ui.listener.EventListener
import com.blankj.rxbus.RxBus
import java.lang.reflect.ParameterizedType

/**
 * Tag-based event bus: `post(value, tag)` hands the value to every listener registered for that tag, on the main
 * thread (at once when posted from it); `unregister(owner)` drops all of that owner's listeners. A sticky post is also
 * kept and handed to listeners that register for its tag later, until `removeSticky`. A post without a tag reaches
 * the untagged listeners whose value type (their callback's type argument) fits.
 * The register/observe/subscribe... families are synonyms; a Kotlin lambda gets the value as `Any?` unless the type is
 * given (`observe<Int>(...)`, `{ i: Int -> }`).
 */
object EventBus {

    /**
     * A null tag marks an untagged listener, whose type filters posted values (null type: any
     * value); deliver already holds the cast to the listener's type.
     */
    private class Sub(val owner: Any?, val tag: String?, val type: Class<*>?, val deliver: (Any?) -> Unit)

    private val subs = ArrayList<Sub>()
    /**
     * One value per tag; a later postSticky replaces the earlier one.
     */
    private val sticky = LinkedHashMap<String, Any?>()
    /**
     * Lazy, so the Handler is built only when a delivery comes from another thread.
     */
    private val main by lazy { Handler(Looper.getMainLooper()) }

    // ---- core

    private fun add(owner: Any?, tag: String?, type: Class<*>?, deliver: (Any?) -> Unit) {
        val s = Sub(owner, tag, type, deliver)
        val st: Any?
        val has: Boolean
        // Adding and reading under one lock means a concurrent postSticky is either seen here or
        // dispatches later and finds this Sub.
        synchronized(this) {
            subs.add(s)
            has = tag != null && sticky.containsKey(tag)
            st = if (has) sticky[tag] else null
        }
        if (has) onMain { s.deliver(st) }
    }

    private fun dispatch(value: Any?, tag: String?) {
        val targets = synchronized(this) {
            // A tagged post reaches only Subs with that tag. An untagged post reaches untagged
            // Subs whose type is unknown, whose value is null, or whose boxed type accepts the
            // value: post(5) reaches a Callback<Integer> but not a Callback<String>.
            subs.filter {
                if (tag != null) it.tag == tag
                else it.tag == null && (it.type == null || value == null || wrap(it.type).isInstance(value))
            }
        }
        onMain {
            // a listener may have been dropped by an earlier one of this round
            targets.forEach { s -> if (synchronized(this) { subs.contains(s) }) s.deliver(value) }
        }
    }

    private fun onMain(r: () -> Unit) {
        // From the main thread the listeners have run before post returns; from another thread
        // they are queued and post returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) r() else main.post(r)
    }

    /**
     * Class.isInstance never accepts a value for a primitive class, so int, long, boolean, float
     * and double become their box classes before matching.
     */
    private fun wrap(c: Class<*>): Class<*> = if (!c.isPrimitive) c else when (c) {
        Integer.TYPE -> Integer::class.java
        java.lang.Long.TYPE -> java.lang.Long::class.java
        java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
        java.lang.Float.TYPE -> java.lang.Float::class.java
        java.lang.Double.TYPE -> java.lang.Double::class.java
        else -> c
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> ofListener(l: EventListener<T>): (Any?) -> Unit = { l.onEvent(it as T) }

    @Suppress("UNCHECKED_CAST")
    private fun <T> ofLambda(l: (T) -> Unit): (Any?) -> Unit = { l(it as T) }

    // ---- registering (owner, tag, listener)

    @JvmStatic fun <T> register(owner: Any?, tag: String, listener: EventListener<T>) = add(owner, tag, null, ofListener(listener))
    @JvmStatic fun register(owner: Any?, tag: String, listener: (Any?) -> Unit) = add(owner, tag, null, listener)

    @JvmStatic fun <T> observe(owner: Any?, tag: String, listener: EventListener<T>) = register(owner, tag, listener)
    @JvmStatic fun observe(owner: Any?, tag: String, listener: (Any?) -> Unit) = register(owner, tag, listener)

    @JvmStatic fun <T> subscribe(owner: Any?, tag: String, listener: EventListener<T>) = register(owner, tag, listener)
    @JvmStatic fun <T> subscribeTag(owner: Any?, tag: String, listener: EventListener<T>) = register(owner, tag, listener)
    /**
     * A value on this tag that is not an Int fails the lambda's cast when it is delivered.
     */
    @JvmStatic fun registerInt(owner: Any?, tag: String, listener: (Int?) -> Unit) = add(owner, tag, null, ofLambda(listener))

    // RxBus callbacks: tagged, sticky (same delivery: a kept sticky value reaches every new listener of its tag),
    // and untagged, typed by the callback's type argument
    @Suppress("UNCHECKED_CAST")
    private fun <T> ofCallback(c: RxBus.Callback<T>): (Any?) -> Unit = { c.onEvent(it as T) }

    private fun typeOf(c: RxBus.Callback<*>): Class<*>? {
        // Reads the callback's generic superclass, so a type is found only for a subclass with a
        // concrete argument, like an anonymous Callback<String>; List<String> gives List, and
        // anything else gives null, which matches every untagged post.
        val t = (c.javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        return when (t) {
            is Class<*> -> t
            is ParameterizedType -> t.rawType as? Class<*>
            else -> null
        }
    }

    @JvmStatic fun <T> subscribe(owner: Any?, tag: String, callback: RxBus.Callback<T>) = add(owner, tag, null, ofCallback(callback))
    @JvmStatic fun <T> registerSticky(owner: Any?, tag: String, callback: RxBus.Callback<T>) = add(owner, tag, null, ofCallback(callback))
    @JvmStatic fun <T> subscribe(owner: Any?, callback: RxBus.Callback<T>) = add(owner, null, typeOf(callback), ofCallback(callback))

    /** Drops every listener of [owner]. */
    @JvmStatic fun unregister(owner: Any?) {
        // Compared by identity, so an equal but distinct owner keeps its listeners; a null owner
        // removes all listeners registered with null.
        synchronized(this) { subs.removeAll { it.owner === owner } }
    }

    // ---- posting

    @JvmStatic fun post(value: Any?, tag: String) = dispatch(value, tag)
    @JvmStatic fun put(value: Any?, tag: String) = post(value, tag)
    /** Untagged: reaches the untagged listeners whose type fits the value. */
    @JvmStatic fun post(value: Any?) = dispatch(value, null)

    @JvmStatic fun postSticky(value: Any?, tag: String) {
        // The value is stored before dispatch, so a listener that registers from inside this
        // delivery also gets it.
        synchronized(this) { sticky[tag] = value }
        dispatch(value, tag)
    }

    @JvmStatic fun removeSticky(@Suppress("UNUSED_PARAMETER") value: Any?, tag: String) {
        // Only forgets the kept value; no listener is told or removed.
        synchronized(this) { sticky.remove(tag) }
    }
}
