/*
 * Wraps copyResult as a no-argument function object that holds the clipboard, context, copiedText
 * and result state, so a click handler can hand copying off to it.
 */
package com.quaviro.toolbox.ui.screens.randomnumber

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.platform.ClipboardManager

class CopyResultAction(
    private val clipboard: ClipboardManager,
    private val context: Context,
    private val copiedText: String,
    private val result: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        copyResult(clipboard, context, copiedText, result)
    }
}
