/*
 * Dispose hook that destroys the held WebView, if there is one, and clears the reference, so a
 * later dispose finds null and skips destroy.
 */
package com.quaviro.toolbox.ui.screens.esports

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class WebViewDisposer(
    private val webRef: MutableState<WebView?>,
) : DisposableEffectResult {
            override fun dispose() {
                webRef.value?.destroy()
                webRef.value = null
            }
        }
