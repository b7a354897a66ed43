/*
 * Selects which value sortKey uses to order aggregated category rows.
 */
package app.video.domain

enum class SortField {
    NAME,
    COUNT
}
