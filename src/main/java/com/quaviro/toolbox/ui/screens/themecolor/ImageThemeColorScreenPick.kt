/*
 * Decodes a picked image off the main thread and publishes it to Compose state, then computes its
 * swatches. It raises loading during the decode and analyzing during the extraction.
 */
package com.quaviro.toolbox.ui.screens.themecolor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.quaviro.toolbox.data.media.ImageIo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程解码图片，再在 Default 线程提取调色板。*/
private suspend fun pickImage(
    context: Context, uri: Uri,
    bitmap: MutableState<Bitmap?>, swatches: MutableState<List<ThemeSwatch>>,
    analyzing: MutableState<Boolean>, loading: MutableState<Boolean>,
) {
    loading.value = true
    val bmp = withContext(Dispatchers.IO) { ImageIo.decode(context, uri, 1600) }
    loading.value = false
    bitmap.value = bmp
    // Swatches are cleared before the null check, so a failed decode shows no stale palette.
    swatches.value = emptyList()
    if (bmp == null) return
    analyzing.value = true
    swatches.value = withContext(Dispatchers.Default) { extractSwatches(bmp) }
    analyzing.value = false
}
