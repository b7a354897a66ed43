package com.weldaza.fma.core.data.cache

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * An implementation of [SupportSQLiteQuery] that simply passes through a raw query
 *
 * @param query A selection SQL query to be executed.
 * @param args Arguments to be bound to parameters in the `query` string.
 */
class ChainSQLiteQuery(
    private val query: String,
    private val args: Array<Any?> = emptyArray()
) : SupportSQLiteQuery {

    override val sql: String get() = query

    override val argCount: Int get() = args.size

    override fun bindTo(program: SupportSQLiteProgram) = SimpleSQLiteQuery.bind(program, args)
}
