/*
 * Holds one song with its source and converts it to and from a JSONObject. Reading also accepts
 * alternate key names, so both toJson output and other JSON shapes parse.
 */
package com.quaviro.toolbox.data.music

import org.json.JSONObject

/**
 * JSON 歌曲对象（含 source 便于多源）。
 */
data class MusicSong(
    val id: Int,
    val name: String,
    val artist: String = "",
    val album: String = "",
    val pic: String = "",
    val durationSec: Int = 0,
    val source: String = "kuwo",
    val audioUrl: String = "",
) {
    /**
     * Prefixing the source keeps songs with the same id from different sources distinct, e.g.
     * kuwo:42 vs baiji:42.
     */
    val key: String
        get() = "$source:$id"

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("name", name)
        put("artist", artist)
        put("album", album)
        put("pic", pic)
        // Written as "duration", not durationSec; fromJson checks this key first.
        put("duration", durationSec)
        put("source", source)
        put("audioUrl", audioUrl)
    }

    companion object {
        fun fromJson(o: JSONObject): MusicSong {
            // A missing, zero or negative duration falls back to duration_seconds, then to 0.
            val dur = o.optInt("duration", 0).let { if (it > 0) it else o.optInt("duration_seconds", 0) }
            // Blank name, pic and audioUrl fall back to title, cover and audio_url.
            return MusicSong(
                id = o.optInt("id", 0),
                name = o.optString("name").ifBlank { o.optString("title") },
                artist = o.optString("artist"),
                album = o.optString("album"),
                pic = o.optString("pic").ifBlank { o.optString("cover") },
                durationSec = dur,
                source = o.optString("source", "kuwo"),
                audioUrl = o.optString("audioUrl").ifBlank { o.optString("audio_url") },
            )
        }
    }
}
