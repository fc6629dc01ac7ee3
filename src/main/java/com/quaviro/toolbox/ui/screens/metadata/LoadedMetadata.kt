package com.quaviro.toolbox.ui.screens.metadata

import android.graphics.Bitmap

import com.quaviro.toolbox.data.metadata.ExifEntry

import java.io.File

// Everything loadMetadata produces for one image.
internal data class LoadedMetadata(
    val preview: Bitmap?,
    val info: MetaFileInfo,
    val entries: List<ExifEntry>,
    val writable: Boolean,
    val cacheFile: File?,
)
