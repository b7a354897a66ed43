/*
 * Defines an unchecked exception that can wrap an underlying cause, which defaults to null.
 */
package com.weldaza.fma.data.remote.service.error

class ApiException(cause: Throwable? = null) : RuntimeException(cause)
