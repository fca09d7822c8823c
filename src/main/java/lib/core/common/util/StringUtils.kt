/*
 * Every public check rests on the one private type test, so a new kind of value needs a branch
 * there only. The vararg checks are built from isAnyEmpty, isAllEmpty and isAnyNotEmpty, and the
 * other names are aliases of these.
 */
package lib.core.common.util

import android.widget.TextView

/**
 * Emptiness checks over any kind of value: null; a CharSequence, a TextView's text, a collection, map or array
 * without elements; a Boolean false. Anything else that is not null (a bean, a number, a view) is not empty.
 * Several arguments: `isEmpty`/`hasEmpty`/`isAnyEmpty` = at least one is empty; `isNotEmpty` and its synonyms = all
 * are not empty; `isAllEmpty` = all are empty; `isAnyNotEmpty` = at least one is not empty.
 */
object StringUtils {

    /**
     * A false Boolean counts as empty; a Number, even 0, does not.
     */
    private fun empty(o: Any?): Boolean = when (o) {
        null -> true
        is CharSequence -> o.isEmpty()
        is TextView -> o.text.isNullOrEmpty()
        is Collection<*> -> o.isEmpty()
        is Map<*, *> -> o.isEmpty()
        is Array<*> -> o.isEmpty()
        is IntArray -> o.isEmpty()
        is LongArray -> o.isEmpty()
        is FloatArray -> o.isEmpty()
        is DoubleArray -> o.isEmpty()
        is CharArray -> o.isEmpty()
        is ByteArray -> o.isEmpty()
        is BooleanArray -> o.isEmpty()
        is Boolean -> !o
        else -> false
    }

    @JvmStatic fun isEmpty(o: Any?): Boolean = empty(o)
    /**
     * With a single argument the overload without vararg is chosen, and this one applies from two
     * arguments on.
     */
    @JvmStatic fun isEmpty(vararg os: Any?): Boolean = isAnyEmpty(*os)
    @JvmStatic fun isNotEmpty(o: Any?): Boolean = !empty(o)
    @JvmStatic fun isNotEmpty(vararg os: Any?): Boolean = isAllNotEmpty(*os)

    /**
     * No arguments count as empty, so isAnyEmpty() is true and isAllNotEmpty() false; by the rules
     * of all and any, isAllEmpty() is true and isAnyNotEmpty() false.
     */
    @JvmStatic fun isAnyEmpty(vararg os: Any?): Boolean = os.isEmpty() || os.any { empty(it) }
    @JvmStatic fun isAllEmpty(vararg os: Any?): Boolean = os.all { empty(it) }
    @JvmStatic fun isAllNotEmpty(vararg os: Any?): Boolean = !isAnyEmpty(*os)
    @JvmStatic fun isAnyNotEmpty(vararg os: Any?): Boolean = os.any { !empty(it) }

    @JvmStatic fun hasEmpty(vararg os: Any?): Boolean = isAnyEmpty(*os)
    @JvmStatic fun isEmptys(vararg os: Any?): Boolean = isAnyEmpty(*os)
    @JvmStatic fun hasContent(vararg os: Any?): Boolean = isAllNotEmpty(*os)
    @JvmStatic fun allNotEmpty(vararg os: Any?): Boolean = isAllNotEmpty(*os)
    @JvmStatic fun areNotEmpty(vararg os: Any?): Boolean = isAllNotEmpty(*os)
    @JvmStatic fun notEmpty(vararg os: Any?): Boolean = isAllNotEmpty(*os)
    @JvmStatic fun anyNotEmpty(vararg os: Any?): Boolean = isAnyNotEmpty(*os)
    @JvmStatic fun isValid(o: Any?): Boolean = isNotEmpty(o)

    @JvmStatic fun isNotNull(o: Any?): Boolean = o != null
    @JvmStatic fun isAllNotNull(vararg os: Any?): Boolean = os.all { it != null }

    /** true for Boolean true and for a non-empty text other than "false"/"0" (a flag saved as "123" reads true). */
    @JvmStatic fun isTrue(o: Any?): Boolean = when (o) {
        // A number is true unless it is zero, so -1 is true; text is compared exactly, so "False"
        // and " 0" read true.
        null -> false
        is Boolean -> o
        is Number -> o.toDouble() != 0.0
        else -> o.toString().let { it.isNotEmpty() && it != "false" && it != "0" }
    }
}
