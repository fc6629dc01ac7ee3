/*
 * Turns the save button into a no-argument callback that passes the context, scope and state
 * holders to saveQr.
 */
package com.quaviro.toolbox.ui.screens.qrcode

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class SaveClickAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val qrBitmap: MutableState<Bitmap?>,
    private val saving: MutableState<Boolean>,
    private val genError: MutableState<Boolean>,
    private val genMessage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Passing holders rather than values lets each click see the current bitmap.
        saveQr(context, scope, qrBitmap, saving, genError, genMessage)
    }
}
