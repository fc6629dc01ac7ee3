package com.quaviro.toolbox.data.pdf

import android.net.Uri

/**
 * 暂存传入的单个 PDF Uri。
 */
object PdfIncoming {
    @Volatile var uri: Uri? = null
}
