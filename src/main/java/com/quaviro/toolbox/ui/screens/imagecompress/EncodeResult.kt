/*
 * Bundles encoded bytes with a quality value and an optional scaled Bitmap.
 */
package com.quaviro.toolbox.ui.screens.imagecompress

import android.graphics.Bitmap

internal data class EncodeResult(val bytes: ByteArray, val quality: Int, val scaled: Bitmap?)
