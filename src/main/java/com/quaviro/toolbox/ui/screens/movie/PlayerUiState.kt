/*
 * Holds Compose snapshot state for a video player screen, so composables that read any of the nine
 * state properties recompose when it changes.
 */
package com.quaviro.toolbox.ui.screens.movie

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class PlayerUiState {
    var playing by mutableStateOf(false)
    var position by mutableLongStateOf(0L)
    var duration by mutableLongStateOf(0L)
    /**
     * Buffering starts true, so a fresh state reports loading until something clears it.
     */
    var buffering by mutableStateOf(true)
    var error by mutableStateOf<String?>(null)
    var isLive by mutableStateOf(false)
    var qualities by mutableStateOf<List<QualityOption>>(emptyList())
    var selectedQuality by mutableStateOf("自动")
    var resumedAt by mutableLongStateOf(0L)
    /**
     * The action slots default to no-ops and are plain properties, so assigning them triggers no
     * recomposition.
     */
    var play: () -> Unit = {}
    var pause: () -> Unit = {}
    var seek: (Long) -> Unit = {}
    var speed: (Float) -> Unit = {}
    var selectQuality: (QualityOption) -> Unit = {}
    var retry: () -> Unit = {}
}
