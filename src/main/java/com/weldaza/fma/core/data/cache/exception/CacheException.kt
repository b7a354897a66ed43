/*
 * Unchecked exception for cache failures, created with or without a message.
 */
package com.weldaza.fma.core.data.cache.exception

class CacheException : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
}
