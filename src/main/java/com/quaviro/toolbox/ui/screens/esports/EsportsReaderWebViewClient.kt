/*
 * Handles navigation and page completion for the in-app reader: http(s) URLs load in place, other
 * schemes go to an ACTION_VIEW activity, and each finished page sets progress to 1 and, when dark,
 * gets an injected dark style sheet.
 */
package com.quaviro.toolbox.ui.screens.esports

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableFloatState

/**
 * 应用内阅读时的 WebViewClient:
 * - 加载进度收口(onPageFinished 设 1.0)
 * - 深色模式 onPageFinished 注入暗色 CSS
 * - 非 http(s) 链接 → 交给系统 ACTION_VIEW 处理
 */
internal class EsportsReaderWebViewClient(
    private val dark: Boolean,
    private val progress: MutableFloatState,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        val url = request.url.toString()
        // Any URL starting with "http" in any case, covering https, stays in the WebView; a
        // mailto: link, for example, takes this branch.
        if (!url.startsWith("http", ignoreCase = true)) {
            // runCatching absorbs the failure when no activity handles the URI, so the tap is
            // still consumed.
            runCatching {
                view.context.startActivity(
                    Intent(Intent.ACTION_VIEW, request.url),
                )
            }
            return true
        }
        return false
    }

    override fun onPageFinished(view: WebView, url: String) {
        progress.floatValue = 1f
        if (dark) {
            // The try/catch inside the script and runCatching around the call both stop errors, so
            // a page without a head just stays unstyled.
            runCatching {
                view.evaluateJavascript(
                    """
(function(){
  try {
    var css = 'html{color-scheme:dark !important;background:#121212 !important}'
      + 'body{background:#121212 !important;color:#dddddd !important}'
      + 'a{color:#9ecbff !important}';
    var style = document.createElement('style');
    style.type = 'text/css';
    style.appendChild(document.createTextNode(css));
    document.head.appendChild(style);
  } catch (e) {}
})();
""",
                    null,
                )
            }
        }
    }
}
