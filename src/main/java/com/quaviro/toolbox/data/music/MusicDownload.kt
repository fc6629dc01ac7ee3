/*
 * Stores a downloaded song with its file path, size and time added, and converts it to and from a
 * JSONObject.
 */
package com.quaviro.toolbox.data.music

import org.json.JSONObject

/** 下载记录 */
data class MusicDownload(
    val song: MusicSong,
    /** 本地文件路径 */
    val path: String,
    val sizeBytes: Long = 0,
    val addedAt: Long = System.currentTimeMillis()
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("song", song.toJson())
        put("path", path)
        put("size", sizeBytes)
        put("addedAt", addedAt)
    }

    companion object {
        /**
         * Missing keys read as empty or 0, so addedAt becomes 0 rather than the current time.
         */
        fun fromJson(o: JSONObject): MusicDownload = MusicDownload(
            song = MusicSong.fromJson(o.optJSONObject("song") ?: JSONObject()),
            path = o.optString("path"),
            sizeBytes = o.optLong("size"),
            addedAt = o.optLong("addedAt")
        )
    }
}
