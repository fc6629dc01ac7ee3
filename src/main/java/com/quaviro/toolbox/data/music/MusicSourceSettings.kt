package com.quaviro.toolbox.data.music

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object MusicSourceSettings {

    private const val PREFS = "music_source_prefs"
    private const val K_SOURCE = "source"

    var source by mutableStateOf(MusicSource.KUWO)
        private set

    var playQuality by mutableStateOf(MusicSource.KUWO.defaultPlayQuality)
        private set

    var downloadQuality by mutableStateOf(MusicSource.KUWO.defaultDownloadQuality)
        private set

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Later calls keep the first prefs, and their context is ignored.
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        applySource(MusicSource.fromId(p.getString(K_SOURCE, MusicSource.KUWO.id)))
    }

    fun selectSource(value: MusicSource) {
        applySource(value)
        // Before init the choice applies in memory but is not saved.
        prefs?.edit()?.putString(K_SOURCE, value.id)?.apply()
    }

    fun updatePlayQuality(quality: String) {
        // The quality is checked against the current source and saved under a per-source key, so
        // switching sources restores each source's own choice.
        if (source.playQualities.none { it.id == quality }) return
        playQuality = quality
        prefs?.edit()?.putString("play_${source.id}", quality)?.apply()
    }

    fun updateDownloadQuality(quality: String) {
        if (source.downloadQualities.none { it.id == quality }) return
        downloadQuality = quality
        prefs?.edit()?.putString("download_${source.id}", quality)?.apply()
    }

    private fun applySource(value: MusicSource) {
        source = value
        // A saved quality the source no longer offers falls back to its default, and so does a
        // missing prefs.
        playQuality = prefs?.getString("play_${value.id}", value.defaultPlayQuality)
            ?.takeIf { q -> value.playQualities.any { it.id == q } }
            ?: value.defaultPlayQuality
        downloadQuality = prefs?.getString("download_${value.id}", value.defaultDownloadQuality)
            ?.takeIf { q -> value.downloadQualities.any { it.id == q } }
            ?: value.defaultDownloadQuality
    }
}
