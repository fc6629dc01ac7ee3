/*
 * Wraps the export step as a zero-argument function object. It captures the context, coroutine
 * scope, strength and shared state holders when built, and on each call hands them all to export.
 */
package com.quaviro.toolbox.ui.screens.gaussianblur

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

// ── 导出 ──
internal class ExportAction(private val context: Context, private val scope: CoroutineScope, private val source: MutableState<Bitmap?>, private val exporting: MutableState<Boolean>, private val messageError: MutableState<Boolean>, private val message: MutableState<String?>, private val strength: MutableFloatState) : () -> Unit {

    override fun invoke() {
        // The holders themselves are passed, not their values, so export sees the state as it is
        // at call time.
        export(context, scope, source, exporting, messageError, message, strength)
    }
}
