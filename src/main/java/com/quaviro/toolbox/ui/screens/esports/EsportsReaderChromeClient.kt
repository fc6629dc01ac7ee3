/*
 * Mirrors WebView load progress into a shared Compose float state.
 */
package com.quaviro.toolbox.ui.screens.esports

import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableFloatState

/** 把加载进度(0..1)写入 progress。 */
internal class EsportsReaderChromeClient(
    private val progress: MutableFloatState,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Float division maps the 0..100 value to 0..1, so 45 becomes 0.45.
        progress.floatValue = newProgress / 100f
    }
}
