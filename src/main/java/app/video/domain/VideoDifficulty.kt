/*
 * Models a video's difficulty as a closed set of four named levels plus two fixed singletons, and
 * maps raw id and name strings to those levels.
 */
package app.video.domain

sealed class VideoDifficulty(open val id : String, open val name : String) {
    data class AllLevels(override val name : String) : VideoDifficulty(id = "all_levels", name = name)

    data class Advanced(override val name : String) : VideoDifficulty(id = "advanced", name = name)
    data class Intermediate(override val name : String) : VideoDifficulty(id = "intermediate", name = name)
    data class Beginner(override val name : String) : VideoDifficulty(id = "beginner", name = name)
    object DefaultDifficulty : VideoDifficulty(id = "default", name = "Default")
    object AnyDifficulty : VideoDifficulty(id = "unknown", name = "No Difficulty")

    companion object {
        /**
         * Matches id exactly and is case-sensitive. A null or unrecognised id yields
         * DefaultDifficulty and ignores name. A known id with a null name gets the name "No
         * Difficulty"; e.g. create("beginner", null) gives Beginner("No Difficulty").
         * AnyDifficulty is never returned here.
         */
        fun create(id: String?, name: String?): VideoDifficulty {
            return when(id){
                "advanced" -> VideoDifficulty.Advanced(name = name ?: "No Difficulty")
                "beginner" -> VideoDifficulty.Beginner(name = name ?: "No Difficulty")
                "all_levels" -> VideoDifficulty.AllLevels(name = name ?: "No Difficulty")
                "intermediate" -> VideoDifficulty.Intermediate(name = name ?: "No Difficulty")
                else -> VideoDifficulty.DefaultDifficulty
            }
        }
    }
}
