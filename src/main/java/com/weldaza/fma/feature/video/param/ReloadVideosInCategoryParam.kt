/*
 * Names, by its string id, the category whose videos are reloaded.
 */
package com.weldaza.fma.feature.video.param

data class ReloadVideosInCategoryParam(
    val categoryId: String
)
