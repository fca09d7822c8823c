package base.lib.http.entity

import java.io.Serializable

/** Base of the app's beans (request and response): Serializable, so they go in Bundles and the key-value store. */
open class RequestParam : Serializable
