package com.weldaza.fma.util

/**
 * Joins the map entries into a query string. Array values are written as repeated "key=value" pairs,
 * with at most 80 values per array.
 */
fun Map<String, *>.asLimitedQueryParameters(): String =
    entries.joinToString(separator = "&", transform = EntryFormatter)

/**
 * Formats a single map entry as one or more "key=value" query parameters.
 */
private object EntryFormatter : (Map.Entry<String, Any?>) -> CharSequence {
    private class IntValueFormatter(private val key: String) : (Int) -> CharSequence {
        override fun invoke(value: Int): CharSequence = "$key=$value"
    }

    private class ObjectValueFormatter(private val key: String) : (Any?) -> CharSequence {
        override fun invoke(value: Any?): CharSequence = "$key=$value"
    }

    override fun invoke(entry: Map.Entry<String, Any?>): CharSequence {
        val key = entry.key
        return when (val value = entry.value) {
            is IntArray -> value.joinToString(separator = "&", limit = 80, truncated = "", transform = IntValueFormatter(key))
            is Array<*> -> value.joinToString(separator = "&", limit = 80, truncated = "", transform = ObjectValueFormatter(key))
            else -> "$key=$value"
        }
    }
}
