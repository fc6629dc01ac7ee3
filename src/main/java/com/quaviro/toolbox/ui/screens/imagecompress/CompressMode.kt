/*
 * Lists the three compression modes: by quality, by scale, and by size.
 */
package com.quaviro.toolbox.ui.screens.imagecompress

/** 压缩模式 */
internal enum class CompressMode {
    QUALITY,
    SCALE,
    SIZE,
}
