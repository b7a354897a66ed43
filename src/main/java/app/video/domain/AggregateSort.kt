/*
 * Builds comparators that order aggregated category rows by name or by count, ascending or
 * descending; sortKey picks the value and sortComparator sets the direction.
 */
package app.video.domain

fun sortComparator(sortBy : Pair<SortField, Boolean>) : Comparator<in AggregateVideoCategoryEntity>{
    // A true second value sorts ascending; false swaps the operands to sort descending, so counts
    // 3 and 1 come out as 1,3 or 3,1.
    return if (sortBy.second)
        Comparator { o1, o2 ->
            compareValues(
                sortKey(sortBy.first, o1),
                sortKey(sortBy.first, o2)
            )}
    else Comparator { o1, o2 ->
        compareValues(
            sortKey(sortBy.first,o2),
            sortKey(sortBy.first,o1)
        )}
}

/**
 * Keys are a String or an Int, so compareValues only compares keys of the same type.
 */
fun sortKey(sortField : SortField, entity : AggregateVideoCategoryEntity): Comparable<*> {
    return when (sortField){
        SortField.NAME -> entity.categoryEntity.name
        SortField.COUNT -> entity.count
    }
}
