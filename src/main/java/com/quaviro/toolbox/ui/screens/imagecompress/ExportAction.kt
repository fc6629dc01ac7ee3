/*
 * Builds a no-argument click callback that hands the screen's shared state holders to export, so
 * values are read when the click fires.
 */
package com.quaviro.toolbox.ui.screens.imagecompress

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Nothing is exported until the returned lambda is invoked.
 */
internal fun exportClickHandler(
    context: Context,
    scope: CoroutineScope,
    bitmap: MutableState<Bitmap?>,
    estimate: MutableState<EncodeResult?>,
    exporting: MutableState<Boolean>,
    messageError: MutableState<Boolean>,
    message: MutableState<String?>,
    mode: MutableState<CompressMode>,
    format: MutableState<OutputFormat>,
): () -> Unit = {
    export(context, scope, bitmap, estimate, exporting, messageError, message, mode, format)
}
