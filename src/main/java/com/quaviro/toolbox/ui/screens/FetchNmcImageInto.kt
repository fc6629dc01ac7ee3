/*
 * Fetches one NMC page and records the result by index: the image goes into results on success, or
 * true goes into failed when fetch returns null.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.quaviro.toolbox.data.NmcWeatherApi

/** 抓单个 NMC 页面的图: 成功记入 [results], 失败记入 [failed]. */
suspend fun loadNmcPage(
    page: NmcWeatherApi.NmcPage,
    results: SnapshotStateMap<Int, NmcWeatherApi.NmcImage>,
    index: Int,
    failed: SnapshotStateMap<Int, Boolean>
) {
    val img = NmcWeatherApi.fetch(page)
    if (img != null) results[index] = img else failed[index] = true
}
