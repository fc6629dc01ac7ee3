package com.quaviro.toolbox.ui.screens

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import com.quaviro.toolbox.data.AppIcons
import com.quaviro.toolbox.data.AppRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the icon bitmap for the currently selected app off the main thread.
 */
suspend fun ProduceStateScope<ImageBitmap?>.loadSelectedIcon(context: Context, sel: AppRow) {
    // The decode happens on IO so the main thread never blocks. A null from AppIcons.load leaves
    // the shown icon null.
    value = withContext(Dispatchers.IO) { AppIcons.load(context, sel.pkg) }
}
