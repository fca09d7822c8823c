package lib.core.common.model

/** One key/value pair of a Bundle (see BundleUtils). */
data class Param(val key: String, val value: Any?)
