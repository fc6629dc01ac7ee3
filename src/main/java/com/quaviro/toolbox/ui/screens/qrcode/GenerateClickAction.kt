/*
 * Turns the generate button into a no-argument callback that passes the shared scope and state
 * holders to generate.
 */
package com.quaviro.toolbox.ui.screens.qrcode

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class GenerateClickAction(
    private val scope: CoroutineScope,
    private val text: MutableState<String>,
    private val generating: MutableState<Boolean>,
    private val genMessage: MutableState<String>,
    private val qrBitmap: MutableState<Bitmap?>,
    private val genError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // State holders are passed, not their values, so each click sees the current text and
        // flags.
        generate(scope, text, generating, genMessage, qrBitmap, genError)
    }
}
