/*
 * Lists the selectable music sources, each with its own quality codes and its default codes for
 * playing and downloading. Each default is one of that source's playQualities codes, and codes
 * differ between sources, so a code only means something together with its source. fromId maps a
 * stored id back to an entry.
 */
package com.quaviro.toolbox.data.music

/** 点歌音源 */
enum class MusicSource(val id: String, val label: String, val desc: String) {
    KUWO("kuwo", "酷我直连", "原有音源，稳定可用"),
    LIUYUN("liuyun", "流云源", "酷我解析，速度快"),
    BAIJI("baiji", "白姬源", "支持无损 FLAC");

    val playQualities: List<MusicQuality>
        get() = when (this) {
            KUWO -> listOf(
                MusicQuality("128kmp3", "标准 128K"),
                MusicQuality("320kmp3", "高品质 320K MP3"),
            )
            LIUYUN -> listOf(
                MusicQuality("128k", "标准 128K"),
                MusicQuality("320k", "高品质 320K MP3"),
                MusicQuality("flac", "无损 FLAC"),
            )
            BAIJI -> listOf(
                MusicQuality("48kaac", "省流 48K AAC"),
                MusicQuality("100kogg", "标准 100K OGG"),
                MusicQuality("320kmp3", "高品质 320K MP3"),
                MusicQuality("2000kflac", "无损 FLAC（2000档）"),
            )
        }

    /**
     * Downloads offer the same list as playback, but the defaults differ, e.g. LIUYUN plays at
     * 128k and downloads flac.
     */
    val downloadQualities: List<MusicQuality>
        get() = playQualities

    val defaultPlayQuality: String
        get() = when (this) {
            KUWO -> "320kmp3"
            LIUYUN -> "128k"
            BAIJI -> "320kmp3"
        }

    val defaultDownloadQuality: String
        get() = when (this) {
            KUWO -> "320kmp3"
            LIUYUN -> "flac"
            BAIJI -> "2000kflac"
        }

    companion object {
        /**
         * A null or unknown id falls back to KUWO instead of failing.
         */
        fun fromId(id: String?): MusicSource = entries.find { it.id == id } ?: KUWO
    }
}
