/*
 * Wraps exportScreenshot in a no-argument lambda that captures every state holder of the screen.
 * Building the lambda runs nothing, and each call passes the same holders, so exportScreenshot
 * reads the values they hold at that moment.
 */
package com.quaviro.toolbox.ui.screens.frame

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal fun exportAction(
    context: Context,
    scope: CoroutineScope,
    source: MutableState<Bitmap?>,
    exporting: MutableState<Boolean>,
    messageError: MutableState<Boolean>,
    message: MutableState<String?>,
    transparent: MutableState<Boolean>,
    bgColor: MutableState<Long>,
    scale: MutableFloatState,
    corner: MutableFloatState,
    border: MutableFloatState,
    borderColor: MutableState<Long>,
): () -> Unit = {
    exportScreenshot(
        context, scope, source, exporting, messageError, message,
        transparent, bgColor, scale, corner, border, borderColor,
    )
}
