package j.a.a.e

import lib.core.common.util.StringUtils

/** true when the value is not null. */
fun Any?.isNotNull(): Boolean = this != null

/** true when the value is neither null nor empty (see StringUtils). */
fun Any?.isNotNullOrEmpty(): Boolean = StringUtils.isNotEmpty(this)
