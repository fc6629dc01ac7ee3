/*
 * Tracks and starts song downloads by linking each song to a task in the shared download store
 * through a tag built from the song's key. stateOf reads that task's status, or the local library
 * when no task exists, and turns it into a download state. download checks that state first, then
 * either resumes an unfinished task or registers a completion hook and starts a new task on the IO
 * dispatcher. delete removes both the file and the library entry.
 */
package com.quaviro.toolbox.data.music

import android.content.Context
import com.quaviro.toolbox.data.download.DownloadStatus
import com.quaviro.toolbox.data.download.DownloadStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MusicDownloader {
    /**
     * The supervisor job keeps one failed child from cancelling later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private fun tagOf(song: MusicSong) = "music:${song.key}"

    /** Live state, mirrored from the shared DownloadStore + local library. */
    fun stateOf(song: MusicSong): DownloadState {
        val task = DownloadStore.tasks.firstOrNull { it.tag == tagOf(song) }
        if (task != null) return when (task.status) {
            DownloadStatus.RUNNING, DownloadStatus.QUEUED -> DownloadState.Running(task.progress)
            // A finished task counts as Done only while the library still holds the entry, so a
            // deleted song reads Idle and can be downloaded again.
            DownloadStatus.DONE -> if (MusicStore.downloadedOf(song) != null) DownloadState.Done
            else DownloadState.Idle
            DownloadStatus.FAILED -> DownloadState.Failed(task.error)
            // A paused task reads Idle so that download passes its guard and resumes it.
            DownloadStatus.PAUSED -> DownloadState.Idle
        }
        return if (MusicStore.downloadedOf(song) != null) DownloadState.Done
        else DownloadState.Idle
    }

    fun download(context: Context, song: MusicSong) {
        val state = stateOf(song)
        // This guard keeps a song from getting a second task or completion hook while one is
        // active.
        if (state is DownloadState.Running || state is DownloadState.Done) return
        val tag = tagOf(song)

        // Resume a paused/failed task instead of restarting from zero.
        val existing = DownloadStore.tasks.firstOrNull { it.tag == tag }
        // A DONE task whose library entry was deleted falls through to a fresh start.
        if (existing != null && existing.status != DownloadStatus.DONE) {
            DownloadStore.resume(context, existing.id)
            return
        }

        // Register the library entry when the task finishes.
        DownloadStore.onComplete(tag) { task ->
            MusicStore.addDownload(MusicDownload(song, task.path, File(task.path).length()))
        }

        scope.launch {
            runCatching {
                // Resolve the URL and start the task off the main thread.
                withContext(Dispatchers.IO) {
                    // A blank stored URL falls back to the source engine. A null result throws,
                    // and runCatching absorbs the error.
                    val url = song.audioUrl.ifBlank { MusicSourceEngine.downloadUrl(song.id) }
                        ?: error("NO_AUDIO_URL")
                    // The first match wins, so ".../a.m4a?f=.flac" gives flac.
                    val ext = when {
                        url.contains(".flac", true) -> "flac"
                        url.contains(".m4a", true) -> "m4a"
                        url.contains(".aac", true) -> "aac"
                        else -> "mp3"
                    }
                    // For example, name "A/B" and artist "C" give "A_B-C". Appending the id keeps
                    // songs with the same title and artist apart.
                    val raw = "${song.name}-${song.artist}"
                        .replace(Regex("[\\\\/:*?\"<>|]"), "_")
                        .take(70)
                        .ifBlank { song.id.toString() }
                    val fileName = "$raw-${song.id}.$ext"
                    DownloadStore.start(context, url, fileName, tag = tag)
                }
            }
            // Failures are swallowed.
        }
    }

    fun delete(song: MusicSong) {
        // A failed file delete is ignored, and the library entry is removed anyway.
        MusicStore.downloadedOf(song)?.let { runCatching { File(it.path).delete() } }
        MusicStore.removeDownload(song)
    }
}
