/*
 * Models a video's difficulty as a closed set of levels. Each subtype passes its name and color up
 * to the shared difficultyName and difficultyColor fields.
 */
package com.weldaza.fma.feature.video.presentation

import androidx.annotation.ColorInt

sealed class DifficultyView(
    val difficultyName: String,
    @param:ColorInt val difficultyColor: Int
) {
    data class Beginner(val name: String, @ColorInt val color: Int) :
        DifficultyView(name, color)

    data class Intermediate(val name: String, @ColorInt val color: Int) :
        DifficultyView(name, color)

    data class Advanced(val name: String, @ColorInt val color: Int) :
        DifficultyView(name, color)

    data class AllLevels(val name: String, @ColorInt val color: Int) :
        DifficultyView(name, color)

    /**
     * Unknown takes no arguments and fixes an empty name and a color of 0.
     */
    object Unknown : DifficultyView("", 0)

}
