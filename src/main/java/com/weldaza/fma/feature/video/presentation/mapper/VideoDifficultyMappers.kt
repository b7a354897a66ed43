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

fun VideoDifficulty.toPresentation(context: Context): DifficultyView =
    when (id) {
        "beginner" -> {
            Beginner(
                name,
                resolveColorAttribute(
                    context,
                    R.attr.videoDifficultyBeginner
                )
            )
        }

        "intermediate" -> {
            Intermediate(
                name,
                resolveColorAttribute(
                    context,
                    R.attr.videoDifficultyIntermediate
                )
            )
        }

        "advanced" -> {
            Advanced(
                name,
                resolveColorAttribute(
                    context,
                    R.attr.videoDifficultyAdvanced
                )
            )
        }

        "all_levels" -> {
            AllLevels(
                name,
                resolveColorAttribute(
                    context,
                    R.attr.videoDifficultyAllLevels
                )
            )
        }

        else -> {
            Unknown
        }
    }
