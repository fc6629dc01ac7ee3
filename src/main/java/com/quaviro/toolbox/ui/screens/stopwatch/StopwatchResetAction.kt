/*
 * Callback that calls reset with the context captured at construction.
 */
package com.quaviro.toolbox.ui.screens.stopwatch

import android.content.Context

internal class ResetAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        reset(context)
    }
}
