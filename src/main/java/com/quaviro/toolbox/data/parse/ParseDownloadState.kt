/*
 * Models the parse page's save button state: downloading with a progress fraction, finished, or
 * failed with a message.
 */
package com.quaviro.toolbox.data.parse

/**
 * 解析页「保存」按钮的下载状态，由 [DownloadStore] 的任务状态收敛而来：
 * - [Running]：下载中，附带进度；
 * - [Done]：已下载完成；
 * - [Failed]：失败（附带原因）。
 */
sealed interface ParseDownloadState {
    data class Running(val fraction: Float) : ParseDownloadState
    data object Done : ParseDownloadState
    data class Failed(val message: String) : ParseDownloadState
}
