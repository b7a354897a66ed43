/*
 * Turns a domain video difficulty into its view model by matching the id string exactly against
 * four known values. Each match keeps the difficulty's name and pairs it with a color read from
 * that level's theme attribute. Any other id yields the shared Unknown object.
 */
package com.weldaza.fma.feature.video.presentation.mapper

import android.content.Context
import app.video.domain.VideoDifficulty
import com.weldaza.fma.feature.video.presentation.DifficultyView
import com.weldaza.fma.feature.video.presentation.DifficultyView.Advanced
import com.weldaza.fma.feature.video.presentation.DifficultyView.AllLevels
import com.weldaza.fma.feature.video.presentation.DifficultyView.Beginner
import com.weldaza.fma.feature.video.presentation.DifficultyView.Intermediate
import com.weldaza.fma.feature.video.presentation.DifficultyView.Unknown
import com.weldaza.fma.util.resolveColorAttribute
import com.weldaza.foylife.R

/**
 * Needs a themed Context because each color comes from a theme attribute, so the result follows
 * the active theme.
 */
fun VideoDifficulty.toPresentation(context: Context): DifficultyView =
    when (id) {
        "beginner" -> {
            Beginner(
                name,
                context.resolveColorAttribute(
                    R.attr.videoDifficultyBeginner
                )
            )
        }

        "intermediate" -> {
            Intermediate(
                name,
                context.resolveColorAttribute(
                    R.attr.videoDifficultyIntermediate
                )
            )
        }

        "advanced" -> {
            Advanced(
                name,
                context.resolveColorAttribute(
                    R.attr.videoDifficultyAdvanced
                )
            )
        }

        "all_levels" -> {
            AllLevels(
                name,
                context.resolveColorAttribute(
                    R.attr.videoDifficultyAllLevels
                )
            )
        }

        else -> {
            // Fallback for unrecognised ids such as "expert" or a differently cased "Beginner"; no
            // color is looked up.
            Unknown
        }
    }
