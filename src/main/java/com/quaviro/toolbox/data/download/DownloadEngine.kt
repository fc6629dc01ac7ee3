package com.quaviro.toolbox.data.download

/** 显示用排序：置顶优先（最近置顶在前），其次创建时间倒序。 */
internal fun List<DownloadTask>.sortedForShow(): List<DownloadTask> =
    sortedWith(
        compareByDescending<DownloadTask> { it.pinned }
            .thenByDescending { it.pinnedAt }
            .thenByDescending { it.createdAt },
    )
