/*
 * Packages export and the state it needs into a no-argument function object, so a button can start
 * an export without passing anything.
 */
package com.quaviro.toolbox.ui.screens.drawing

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class ExportAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val exporting: MutableState<Boolean>,
    private val messageError: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val exportWidth: MutableState<Int>,
    private val exportHeight: MutableState<Int>,
    private val strokes: MutableState<List<DrawStroke>>
) : () -> Unit {
    /**
     * Forwards the state holders themselves, not their current values, to export.
     */
    override fun invoke() = export(
        context,
        scope,
        exporting,
        messageError,
        message,
        exportWidth,
        exportHeight,
        strokes
    )
}
