/*
 * Wraps readWallpaper in a Result and passes true only when target equals "wallpaper-lock".
 */
package com.quaviro.toolbox.ui.screens

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import com.quaviro.toolbox.ui.screens.wallpaper.readWallpaper

fun readWallpaperResult(context: Context, target: String): Result<ImageBitmap?> =
    runCatching { readWallpaper(context, target == "wallpaper-lock") }
