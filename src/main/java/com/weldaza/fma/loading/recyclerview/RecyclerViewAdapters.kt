package com.weldaza.fma.loading.recyclerview

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Finds the adapter that is contained by this RecyclerView.
 *
 * The type param [R] is nullable.  You can specify when you call the function whether
 * the result should be nullable or not.
 *
 * @return the instance of the adapter contained by this RecyclerView that matches type [R].  If it can't be found, null is returned.
 */
fun<R> RecyclerView.findAdapter(type: Class<R>): R? {
    return when {
        type.isInstance(adapter) -> adapter as? R
        adapter is ConcatAdapter -> (adapter as? ConcatAdapter)?.adapters?.filterIsInstance(type)?.lastOrNull()
        else -> null
    }
}
