package com.quaviro.toolbox.ui.screens

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import com.quaviro.toolbox.data.AppIcons
import com.quaviro.toolbox.data.AppRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the icon of an [AppRow] in the app list off the main thread.
 */
suspend fun ProduceStateScope<ImageBitmap?>.loadAppListIcon(context: Context, app: AppRow) {
    // Only the icon load runs on the IO dispatcher. The result is assigned back in the producer's
    // context, and a null result sets the state to null.
    value = withContext(Dispatchers.IO) { AppIcons.load(context, app.pkg) }
}
