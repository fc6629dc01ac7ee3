/*
 * Holds one immutable download record. Its derived flags drive DownloadService's active filter and
 * the pinned ordering in sortedForShow.
 */
package com.quaviro.toolbox.data.download

/**
 * 单个下载任务。
 *
 * [pinnedAt]：> 0 表示已置顶，值越大在显示列表里排得越前；0 = 未置顶。
 */
data class DownloadTask(
    val id: Long,
    val url: String,
    val name: String,
    val path: String,
    val total: Long = -1,
    val done: Long = 0,
    val status: DownloadStatus = DownloadStatus.QUEUED,
    val error: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val hls: Boolean = false,
    val speed: Long = 0,
    val dirName: String = "下载",
    val tag: String? = null,
    val pinnedAt: Long = 0,
    val referer: String? = null,
) {
    /**
     * DONE always reports 1. A known total gives a clamped ratio, so 150 of 100 gives 1. An
     * unknown total (the default -1) gives 0.
     */
    val progress: Float get() = if (status == DownloadStatus.DONE) 1f
        else if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else 0f
    val running: Boolean get() = status == DownloadStatus.RUNNING
    val pinned: Boolean get() = pinnedAt > 0L
    val active: Boolean get() = status == DownloadStatus.RUNNING || status == DownloadStatus.QUEUED
}
