/*
 * Animates whichever lazy container the current layout uses back to its first item.
 */
package com.quaviro.toolbox.ui.screens.esports

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.esports.EsportsLayout

internal suspend fun scrollToTop(
    gridState: LazyStaggeredGridState,
    listState: LazyListState,
    layout: MutableState<EsportsLayout>,
) {
    // Only GRID scrolls the staggered grid; every other layout scrolls the list state.
    if (layout.value == EsportsLayout.GRID) {
        gridState.animateScrollToItem(0)
    } else {
        listState.animateScrollToItem(0)
    }
}
