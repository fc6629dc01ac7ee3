/*
 * Holds one playlist's display data and converts it to and from a JSONObject under the same key
 * names, so toJson output read back by fromJson gives an equal value.
 */
package com.quaviro.toolbox.data.music

import org.json.JSONObject

data class MusicPlaylist(
    val id: Long,
    val title: String,
    val cover: String = "",
    val desc: String = "",
    val count: Int = 0,
    val playCount: Int = 0,
    val user: String = "",
    val kind: String = "playlist",
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("title", title)
        put("cover", cover)
        put("desc", desc)
        put("count", count)
        put("playCount", playCount)
        put("user", user)
        put("kind", kind)
    }

    companion object {
        /**
         * Missing keys take the org.json opt defaults of 0 for numbers and an empty string for
         * text, except kind, which defaults to "playlist".
         */
        fun fromJson(o: JSONObject) = MusicPlaylist(
            id = o.optLong("id"),
            title = o.optString("title"),
            cover = o.optString("cover"),
            desc = o.optString("desc"),
            count = o.optInt("count"),
            playCount = o.optInt("playCount"),
            user = o.optString("user"),
            kind = o.optString("kind", "playlist"),
        )
    }
}
