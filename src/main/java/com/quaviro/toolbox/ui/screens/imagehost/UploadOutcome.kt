/*
 * Maps the chosen CDN and format indices to their keys and hands them to ImageHostApi.upload,
 * returning its Result.
 */
package com.quaviro.toolbox.ui.screens.imagehost

import android.content.Context
import com.quaviro.toolbox.data.imagehost.ImageHostApi

/** 按所选 CDN 与格式上传图片。 */
internal fun uploadOutcome(
    context: Context,
    current: android.net.Uri,
    cdnIndex: androidx.compose.runtime.MutableIntState,
    formatIndex: androidx.compose.runtime.MutableIntState,
): com.quaviro.toolbox.data.imagehost.ImageHostApi.Result {
    // An index outside either list throws here, before any upload starts.
    val cdnType = ImageHostApi.cdns[cdnIndex.intValue].key
    val format = ImageHostApi.formats[formatIndex.intValue].key
    return ImageHostApi.upload(context, current, cdnType, format)
}
