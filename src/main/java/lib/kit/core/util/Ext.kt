package lib.kit.core.util

import lib.core.common.util.StringUtils

/** true when the value is empty or null (see StringUtils). */
fun Any?.isEoN(): Boolean = StringUtils.isEmpty(this)

fun Any?.isNotEoN(): Boolean = !isEoN()

fun Any?.isNotNullOrEpmty(): Boolean = !isEoN()

/** The text as an Int, 0 when it is not one. */
fun Any?.string2int(): Int = lib.core.common.util.DensityUtils.parseInt(this)
