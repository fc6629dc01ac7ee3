package com.quaviro.toolbox.data.download

/** 单个下载任务的状态。 */
enum class DownloadStatus { QUEUED, RUNNING, PAUSED, DONE, FAILED }
