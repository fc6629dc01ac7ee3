/*
 * Stops casting on the given device by passing it to DlnaCast.stop, for callers inside a
 * coroutine.
 */
package com.quaviro.toolbox.ui.screens.movie

import com.quaviro.toolbox.data.movie.CastDevice
import com.quaviro.toolbox.data.movie.DlnaCast
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.stopMoviePlayerCast(device: CastDevice) {
    DlnaCast.stop(device)
}
