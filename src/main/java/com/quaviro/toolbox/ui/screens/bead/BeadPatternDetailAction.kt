/*
 * A click callback that stores its pattern in the shared detail state, so readers of that state
 * recompose and show it.
 */
package com.quaviro.toolbox.ui.screens.bead

import androidx.compose.runtime.MutableState

import com.quaviro.toolbox.data.bead.SavedBeadPaper

internal class BeadPatternDetailAction(
    private val paper: SavedBeadPaper,
    private val detailDelegate: MutableState<SavedBeadPaper?>,
) : () -> Unit {
    override fun invoke() {
        detailDelegate.value = paper
    }
}
