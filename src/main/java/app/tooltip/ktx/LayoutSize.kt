package app.tooltip.ktx

/**
 * The dimension of View.
 */
enum class LayoutSize {

    WRAP_CONTENT,

    MATCH_PARENT

}
