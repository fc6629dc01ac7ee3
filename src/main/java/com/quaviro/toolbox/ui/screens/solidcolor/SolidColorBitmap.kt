/*
 * Draws a bitmap filled with one color, saves it as a PNG through ImageIo and returns the saved
 * location wrapped in a Result.
 */
package com.quaviro.toolbox.ui.screens.solidcolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.quaviro.toolbox.data.media.ImageIo

internal fun createSolidColorBitmap(
    width: Int?,
    height: Int?,
    context: Context,
    parsedColor: Long?
) = runCatching {
    val w = width!!

    val h = height!!

    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val fillPaint = Paint().apply {
        // toInt keeps the low 32 bits of the Long, read as an ARGB int.
        color = parsedColor!!.toInt()
    }
    canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), fillPaint)

    val uri = ImageIo.saveToToolDir(context, bitmap, "纯色图制作", "solid_${ImageIo.timestamp()}.png")

    bitmap.recycle()
    uri
}
