/*
 * Keeps the music hub's favorite songs and playlists, recently played songs and playlists, search
 * history and downloads as Compose-observable lists, mirrored into one private SharedPreferences
 * file as JSON arrays, one key per list. init must run first: it loads every list once, and before
 * it runs the mutators still change the in-memory lists but their writes are dropped because prefs
 * is null. Each mutator assigns a whole new list and then rewrites that list's entire array with
 * apply. Songs match by key, playlists by id together with kind, and search entries
 * case-insensitively when added.
 */
package com.quaviro.toolbox.data.music

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONArray
import org.json.JSONObject

object MusicStore {
    private const val PREF_NAME = "music_hub"
    private const val KEY_FAVORITES = "favorite_songs"
    private const val KEY_FAVORITE_PLAYLISTS = "favorite_playlists"
    private const val KEY_RECENT_SONGS = "recent"
    private const val KEY_RECENT_PLAYLISTS = "recent_playlists"
    private const val KEY_SEARCH_HISTORY = "search_history"
    private const val KEY_DOWNLOADS = "downloads"
    /**
     * New entries go to the front and take keeps the front, so adding a 61st recent song drops the
     * oldest one.
     */
    private const val MAX_RECENT_SONGS = 60
    private const val MAX_RECENT_PLAYLISTS = 30
    private const val MAX_SEARCH_HISTORY = 40

    /**
     * Stays null until init; every write helper uses safe calls, so a write made before init is
     * skipped.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Only this object can assign these lists, and each change assigns a fresh list, so Compose
     * readers see the new state.
     */
    var favorites by mutableStateOf<List<MusicSong>>(emptyList())
        private set
    var favoritePlaylists by mutableStateOf<List<MusicPlaylist>>(emptyList())
        private set
    var recentSongs by mutableStateOf<List<MusicSong>>(emptyList())
        private set
    var recentPlaylists by mutableStateOf<List<MusicPlaylist>>(emptyList())
        private set
    var searchHistory by mutableStateOf<List<String>>(emptyList())
        private set
    var downloads by mutableStateOf<List<MusicDownload>>(emptyList())
        private set

    fun init(context: Context) {
        // Returns early on a second call, so a later call does not reload from disk over the
        // in-memory lists.
        if (prefs != null) return
        // Uses the application context so this process-wide object does not hold on to an
        // Activity.
        val sp = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        prefs = sp
        favorites = readSongs(sp.getString(KEY_FAVORITES, "[]"))
        favoritePlaylists = readPlaylists(sp.getString(KEY_FAVORITE_PLAYLISTS, "[]"))
        recentSongs = readSongs(sp.getString(KEY_RECENT_SONGS, "[]"))
        recentPlaylists = readPlaylists(sp.getString(KEY_RECENT_PLAYLISTS, "[]"))
        searchHistory = readStrings(sp.getString(KEY_SEARCH_HISTORY, "[]"))
        downloads = readDownloads(sp.getString(KEY_DOWNLOADS, "[]"))
    }

    fun isFavorite(song: MusicSong): Boolean =
        favorites.any { it.key == song.key }

    /**
     * Returns the new state: true if the song was added to the front, false if it was removed.
     */
    fun toggleFavorite(song: MusicSong): Boolean {
        val exists = isFavorite(song)
        favorites = if (exists) {
            favorites.filterNot { it.key == song.key }
        } else {
            listOf(song) + favorites
        }
        writeSongs(KEY_FAVORITES, favorites)
        return !exists
    }

    fun removeFavorite(song: MusicSong) {
        favorites = favorites.filterNot { it.key == song.key }
        writeSongs(KEY_FAVORITES, favorites)
    }

    /**
     * Identity is the pair of id and kind, so two playlists with the same id but different kinds
     * count as distinct.
     */
    fun isFavoritePlaylist(playlist: MusicPlaylist): Boolean =
        favoritePlaylists.any { it.id == playlist.id && it.kind == playlist.kind }

    fun toggleFavoritePlaylist(playlist: MusicPlaylist): Boolean {
        val exists = isFavoritePlaylist(playlist)
        favoritePlaylists = if (exists) {
            favoritePlaylists.filterNot { it.id == playlist.id && it.kind == playlist.kind }
        } else {
            listOf(playlist) + favoritePlaylists
        }
        writePlaylists(KEY_FAVORITE_PLAYLISTS, favoritePlaylists)
        return !exists
    }

    fun downloadedOf(song: MusicSong): MusicDownload? =
        downloads.firstOrNull { it.song.key == song.key }

    fun addDownload(download: MusicDownload) {
        // Re-adding a download for the same song key replaces the old entry and moves it to the
        // front, so each song key has at most one download.
        downloads = listOf(download) + downloads.filterNot { it.song.key == download.song.key }
        writeDownloads()
    }

    fun removeDownload(song: MusicSong) {
        downloads = downloads.filterNot { it.song.key == song.key }
        writeDownloads()
    }

    fun pinDownload(song: MusicSong) {
        // Returns without writing when the song has no download; otherwise the entry moves to the
        // front.
        val target = downloads.firstOrNull { it.song.key == song.key } ?: return
        downloads = listOf(target) + downloads.filterNot { it.song.key == song.key }
        writeDownloads()
    }

    fun addRecentSong(song: MusicSong) {
        // Example: with recent songs [A, B, C], adding B gives [B, A, C], and the list is then cut
        // to 60.
        recentSongs = (listOf(song) + recentSongs.filterNot { it.key == song.key })
            .take(MAX_RECENT_SONGS)
        writeSongs(KEY_RECENT_SONGS, recentSongs)
    }

    fun clearRecentSongs() {
        recentSongs = emptyList()
        writeSongs(KEY_RECENT_SONGS, recentSongs)
    }

    fun removeRecentSong(song: MusicSong) {
        recentSongs = recentSongs.filterNot { it.key == song.key }
        writeSongs(KEY_RECENT_SONGS, recentSongs)
    }

    fun pinRecentSong(song: MusicSong) {
        // Returns without writing when the song is not in the recent list; otherwise the entry
        // moves to the front.
        val item = recentSongs.firstOrNull { it.key == song.key } ?: return
        recentSongs = listOf(item) + recentSongs.filterNot { it.key == song.key }
        writeSongs(KEY_RECENT_SONGS, recentSongs)
    }

    fun addRecentPlaylist(playlist: MusicPlaylist) {
        // Playlists with non-positive ids are never stored, which matches readPlaylists dropping
        // them on load.
        if (playlist.id <= 0L) return
        recentPlaylists = (
            listOf(playlist) +
                recentPlaylists.filterNot { it.id == playlist.id && it.kind == playlist.kind }
            ).take(MAX_RECENT_PLAYLISTS)
        writePlaylists(KEY_RECENT_PLAYLISTS, recentPlaylists)
    }

    fun addSearchHistory(query: String) {
        val cleaned = query.trim()
        if (cleaned.isEmpty()) return
        searchHistory = (
            listOf(cleaned) +
                searchHistory.filterNot { it.equals(cleaned, ignoreCase = true) }
            ).take(MAX_SEARCH_HISTORY)
        writeStrings(KEY_SEARCH_HISTORY, searchHistory)
    }

    fun removeSearchHistory(query: String) {
        // Removal compares exactly and is case-sensitive, unlike the case-insensitive dedup in
        // addSearchHistory.
        searchHistory = searchHistory.filterNot { it == query }
        writeStrings(KEY_SEARCH_HISTORY, searchHistory)
    }

    fun clearSearchHistory() {
        searchHistory = emptyList()
        writeStrings(KEY_SEARCH_HISTORY, searchHistory)
    }

    // Only valid songs from the "kuwo" source are restored; malformed data yields an empty list.
    private fun readSongs(raw: String?): List<MusicSong> =
        runCatching {
            // A null stored value is parsed as an empty array, and any parse error discards the
            // whole list for that key rather than keeping a partial one.
            val array = JSONArray(raw ?: "[]")
            buildList(array.length()) {
                for (i in 0 until array.length()) {
                    // Entries that are not JSON objects give null here and are skipped.
                    array.optJSONObject(i)?.let { obj ->
                        val song = MusicSong.fromJson(obj)
                        if (song.id > 0 && song.name.isNotBlank() && song.source == "kuwo") add(song)
                    }
                }
            }
        }.getOrDefault(emptyList())

    private fun writeSongs(key: String, songs: List<MusicSong>) {
        val array = JSONArray()
        songs.forEach { song -> array.put(song.toJson()) }
        // Serializes the full list on every change; apply commits to disk asynchronously.
        prefs?.edit()?.putString(key, array.toString())?.apply()
    }

    private fun readPlaylists(raw: String?): List<MusicPlaylist> =
        runCatching {
            val array = JSONArray(raw ?: "[]")
            buildList(array.length()) {
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { obj ->
                        val playlist = MusicPlaylist.fromJson(obj)
                        // Entries with an id of zero or less, or with a blank title, are dropped
                        // on load.
                        if (playlist.id > 0 && playlist.title.isNotBlank()) add(playlist)
                    }
                }
            }
        }.getOrDefault(emptyList())

    private fun writePlaylists(key: String, playlists: List<MusicPlaylist>) {
        val array = JSONArray()
        playlists.forEach { playlist -> array.put(playlist.toJson()) }
        prefs?.edit()?.putString(key, array.toString())?.apply()
    }

    private fun readStrings(raw: String?): List<String> =
        runCatching {
            val array = JSONArray(raw ?: "[]")
            buildList(array.length()) {
                for (i in 0 until array.length()) {
                    val value = array.optString(i)
                    // Blank strings are skipped, so cleared or empty entries never come back as
                    // history.
                    if (value.isNotBlank()) add(value)
                }
            }
        }.getOrDefault(emptyList())

    private fun writeStrings(key: String, values: List<String>) {
        val array = JSONArray()
        values.forEach { array.put(it) }
        prefs?.edit()?.putString(key, array.toString())?.apply()
    }

    private fun readDownloads(raw: String?): List<MusicDownload> =
        runCatching {
            val array = JSONArray(raw ?: "[]")
            buildList(array.length()) {
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { obj ->
                        val download = MusicDownload.fromJson(obj)
                        // Downloads whose song id is not positive or whose path is blank are
                        // dropped on load.
                        if (download.song.id > 0 && download.path.isNotBlank()) add(download)
                    }
                }
            }
        }.getOrDefault(emptyList())

    private fun writeDownloads() {
        val array = JSONArray()
        downloads.forEach { array.put(it.toJson()) }
        // Serializes the current downloads property rather than a parameter, so callers must
        // assign downloads before calling this.
        prefs?.edit()?.putString(KEY_DOWNLOADS, array.toString())?.apply()
    }
}
