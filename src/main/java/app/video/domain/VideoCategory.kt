/*
 * Categories form a closed set: the ANY and unknown singletons plus named categories built from
 * data. Singletons compare by identity, and NamedCategory compares by its three constructor
 * fields.
 */
package app.video.domain

sealed class VideoCategory(val id : String, val name : String, val description : String) {
    object AnyCategory : VideoCategory(id = "ANY",name = "", description = "")
    object DefaultCategory: VideoCategory(id = "unknown", name = "", description = "")
    data class NamedCategory(private val _id : String, private val _name : String, private val _desc : String ) :
        VideoCategory(id = _id, name= _name, description = _desc)

    companion object
}
