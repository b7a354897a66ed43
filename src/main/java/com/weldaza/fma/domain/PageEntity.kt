package com.weldaza.fma.domain

/**
 * The Page Entity is a container for a page of data
 */
data class PageEntity<out T>(val totalResultCount: Int, val results: List<T>)
