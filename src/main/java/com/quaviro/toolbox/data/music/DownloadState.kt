/*
 * Download lifecycle: idle, running with progress, done, or failed with an optional message.
 */
package com.quaviro.toolbox.data.music

/** 下载状态 */
sealed interface DownloadState {
    data object Idle : DownloadState
    data class Running(val progress: Float) : DownloadState
    data object Done : DownloadState
    data class Failed(val message: String?) : DownloadState
}
