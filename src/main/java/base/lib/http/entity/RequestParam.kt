package base.lib.http.entity

/**
 * Base of the beans (BaseBean extends it); holds nothing of its own.
 */
open class RequestParam
