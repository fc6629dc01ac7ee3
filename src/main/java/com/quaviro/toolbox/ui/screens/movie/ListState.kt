/*
 * Holds one movie list's screen state; every field except loadedKey and gridState is Compose
 * state, so writes recompose readers, while gridState keeps scroll position for this instance's
 * life.
 */
package com.quaviro.toolbox.ui.screens.movie

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.quaviro.toolbox.data.movie.MovieCard

/**
 * 一个列表在屏幕上的可见状态。
 * [loadedKey] 记录已经加载过的请求 key。
 */
internal class ListState {
    /**
     * Not Compose state, so changing it alone causes no recomposition.
     */
    var loadedKey: String? = null
    var cards: List<MovieCard> by mutableStateOf(emptyList())
    var loading: Boolean by mutableStateOf(false)
    var error: String? by mutableStateOf(null)
    var page: Int by mutableIntStateOf(1)
    var attempt: Int by mutableIntStateOf(0)
    var hasMore: Boolean by mutableStateOf(false)
    var loadingMore: Boolean by mutableStateOf(false)
    val gridState: LazyGridState = LazyGridState()
}
