/*
 * Renders column and direction pairs as an SQL ORDER BY clause; for example, name,true plus
 * id,false gives ORDER BY name ASC, id DESC.
 */
package com.weldaza.fma.core.data.cache

// Column name paired with the ascending flag
typealias OrderBy = Pair<String, Boolean>

fun Pair<String, Boolean>.toSql(): String  = "$first ${(if (second) "ASC" else "DESC")}"

fun Iterable<Pair<String, Boolean>>.toSql(): String =
    if (iterator().hasNext())
        joinToString(
            separator = ", ",
            prefix = "ORDER BY ",
            transform = { it.toSql() })
    else ""
