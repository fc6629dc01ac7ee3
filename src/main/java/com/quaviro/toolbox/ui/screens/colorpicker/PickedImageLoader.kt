/*
 * Decodes an image from a Uri off the main thread and resets the picker state around it. load sets
 * the shared loading flag, decodes on Dispatchers.IO through ImageIo.decode, then stores the
 * result and resets zoom, pan offset, picked color and recent colors.
 */
package com.quaviro.toolbox.ui.screens.colorpicker

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.quaviro.toolbox.data.media.ImageIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 异步解码图片，并重置缩放 / 取色 / 最近取色状态。 */
internal class PickedImageLoader(
    private val loading: MutableState<Boolean>,
    private val context: Context,
    private val uri: Uri,
    private val bitmap: MutableState<Bitmap?>,
    private val zoom: MutableState<Float>,
    private val offset: MutableState<Offset>,
    private val picked: MutableState<Color?>,
    private val recent: MutableState<List<Color>>,
) {
    /** 写入解码结果，结束加载并复位缩放 / 取色 / 最近取色。 */
    private suspend fun resetAfterLoad(bmp: Bitmap?) {
        // bmp may be null; it is stored as is, and loading is still cleared on the next line.
        bitmap.value = bmp
        loading.value = false
        // Zoom 1 with a zero offset is the unscaled view, so the new image is shown without the
        // previous image's pan or zoom.
        zoom.value = 1f
        offset.value = Offset.Zero
        // Colors picked from the previous image are dropped.
        picked.value = null
        recent.value = emptyList()
    }

    /** 置为加载中，在 IO 线程解码后应用结果。 */
    suspend fun load() {
        loading.value = true
        val bmp = withContext(Dispatchers.IO) {
            ImageIo.decode(context, uri, 2048)
        }
        // This runs after withContext returns, back on the caller's dispatcher, so the state
        // writes do not happen on the IO thread.
        resetAfterLoad(bmp)
    }
}
