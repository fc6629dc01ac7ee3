package com.quaviro.toolbox.ui.screens.media

import android.net.Uri

/** 选中的源文件：uri 与文件名。 */
internal data class PickedFile(val uri: Uri, val name: String)
