/*
 * Suspends until the pager's animated scroll to the given page finishes.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPage(pager: PagerState, page: Int) {
    pager.animateScrollToPage(page)
}
