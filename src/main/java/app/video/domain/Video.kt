/*
 * Holds one video's metadata and gives it value equality over all seventeen constructor
 * properties. equals, hashCode and toString each cover the same fields. Two entities that differ
 * in any one of them, even lastModified or popularity, are unequal and usually hash differently.
 * category and difficulty are compared through their own equality.
 */
package app.video.domain

import java.util.Date

class VideoEntity(val id: String, val studioId : Long, val title : String, val description : String,
                  val created : Date, val lastModified : Date,
                  val popularity : Int, val durationSeconds : Long,
                  val playbackUrl : String, val thumbnailUrl : String?, val rotation : String,
                  val width : Int, val height : Int, val aspectRatio : Float,
                  val instructor : String, val category : VideoCategory,
                  val difficulty : VideoDifficulty) {

    /**
     * Anything that is not a VideoEntity, including null, is unequal. For two entities the &&
     * chain stops at the first field that does not match.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is VideoEntity -> {
                // aspectRatio uses compareTo instead of ==, so NaN equals NaN and 0.0f differs
                // from -0.0f, which keeps equals consistent with Float.hashCode below.
                id == other.id && studioId == other.studioId && title == other.title &&
                        description == other.description && created == other.created && lastModified == other.lastModified &&
                        popularity == other.popularity &&
                        durationSeconds == other.durationSeconds && playbackUrl == other.playbackUrl &&
                        thumbnailUrl == other.thumbnailUrl && rotation == other.rotation &&
                        width == other.width && height == other.height &&
                        aspectRatio.compareTo(other.aspectRatio) ==0 &&
                        instructor == other.instructor &&
                        category == other.category && difficulty == other.difficulty
            }
            else -> false
        }
    }

    /**
     * Folds each field into result by multiplying by 31 and adding that field's hash, in the same
     * order equals compares them. Int fields are added directly and a null thumbnailUrl adds 0;
     * e.g. result 2 followed by popularity 7 gives 31*2+7 = 69. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + studioId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + created.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + popularity
        result = 31 * result + durationSeconds.hashCode()
        result = 31 * result + playbackUrl.hashCode()
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + rotation.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + aspectRatio.hashCode()
        result = 31 * result + instructor.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + difficulty.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoEntity(id=$id, studioId=$studioId, title=$title, description=$description," +
                " created=$created, lastModified=$lastModified," +
                " popularity=$popularity, durationSeconds=$durationSeconds," +
                " playbackUrl=$playbackUrl, thumbnailUrl=$thumbnailUrl," +
                " rotation=$rotation, width=$width, height=$height, aspectRatio=$aspectRatio," +
                " instructor=$instructor, category=$category, difficulty=$difficulty)"
    }
}
