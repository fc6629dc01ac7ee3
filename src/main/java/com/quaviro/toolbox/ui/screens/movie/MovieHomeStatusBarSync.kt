/*
 * Raises the stored status-bar height to the current value and never lowers it, so a reading of 0
 * after 24 keeps 24.
 */
package com.quaviro.toolbox.ui.screens.movie

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.syncMovieHomeStatusBarPx(
    currentStatusBarPx: Int,
    statusBarPx: MutableIntState,
) {
    if (currentStatusBarPx > statusBarPx.intValue) {
        statusBarPx.intValue = currentStatusBarPx
    }
}
