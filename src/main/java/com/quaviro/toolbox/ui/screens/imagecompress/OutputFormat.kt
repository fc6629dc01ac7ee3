/*
 * Maps each selectable format to the Android compress format and file extension used when saving.
 */
package com.quaviro.toolbox.ui.screens.imagecompress

import android.graphics.Bitmap

/** Selectable output encoding with its file extension. */
internal enum class OutputFormat(val label: String, val format: Bitmap.CompressFormat, val ext: String) {
    JPEG("JPEG", Bitmap.CompressFormat.JPEG, "jpg"),
    PNG("PNG", Bitmap.CompressFormat.PNG, "png"),
    WEBP("WEBP", Bitmap.CompressFormat.WEBP, "webp"),
}
