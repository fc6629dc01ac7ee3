// Stand-in for the outside web: draws the small pictures the web stand-in hands out
// (a pixel canvas and a PNG encoder on the JDK's zlib; nothing is fetched).
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/** An RGB picture of [width]×[height], encoded by [toPng]. Colours are 0xRRGGBB. */
class TinyPng(val width: Int, val height: Int) {
    init { require(width in 1..4096 && height in 1..4096) { "size ${width}x$height" } }

    private val px = IntArray(width * height)

    fun set(x: Int, y: Int, rgb: Int) { if (x in 0 until width && y in 0 until height) px[y * width + x] = rgb }
    fun get(x: Int, y: Int): Int = px[y * width + x]

    fun fill(rgb: Int) = px.fill(rgb)

    /** Vertical gradient from [top] to [bottom]. */
    fun gradient(top: Int, bottom: Int) {
        for (y in 0 until height) {
            val c = mix(top, bottom, if (height == 1) 0f else y / (height - 1f))
            for (x in 0 until width) px[y * width + x] = c
        }
    }

    fun rect(x0: Int, y0: Int, x1: Int, y1: Int, rgb: Int) {
        for (y in maxOf(0, y0) until minOf(height, y1)) for (x in maxOf(0, x0) until minOf(width, x1)) px[y * width + x] = rgb
    }

    fun circle(cx: Int, cy: Int, r: Int, rgb: Int) {
        for (y in maxOf(0, cy - r)..minOf(height - 1, cy + r)) for (x in maxOf(0, cx - r)..minOf(width - 1, cx + r)) {
            val dx = x - cx; val dy = y - cy
            if (dx * dx + dy * dy <= r * r) px[y * width + x] = rgb
        }
    }

    /** Triangle pointing up, base on y = [baseY], apex at ([cx], [apexY]). */
    fun triangle(cx: Int, apexY: Int, baseY: Int, halfBase: Int, rgb: Int) {
        val h = (baseY - apexY).coerceAtLeast(1)
        for (y in maxOf(0, apexY)..minOf(height - 1, baseY)) {
            val half = halfBase * (y - apexY) / h
            for (x in maxOf(0, cx - half)..minOf(width - 1, cx + half)) px[y * width + x] = rgb
        }
    }

    fun toPng(): ByteArray {
        val raw = ByteArrayOutputStream(height * (1 + width * 3))
        for (y in 0 until height) {
            raw.write(0) // filter: none
            for (x in 0 until width) {
                val c = px[y * width + x]
                raw.write(c shr 16 and 0xFF); raw.write(c shr 8 and 0xFF); raw.write(c and 0xFF)
            }
        }
        val idat = ByteArrayOutputStream().also { o -> DeflaterOutputStream(o).use { it.write(raw.toByteArray()) } }.toByteArray()
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val ihdr = ByteArrayOutputStream().also { o ->
            DataOutputStream(o).run { writeInt(width); writeInt(height); writeByte(8); writeByte(2); writeByte(0); writeByte(0); writeByte(0) }
        }.toByteArray()
        chunk(out, "IHDR", ihdr)
        chunk(out, "IDAT", idat)
        chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val d = DataOutputStream(out)
        d.writeInt(data.size)
        val t = type.toByteArray(Charsets.US_ASCII)
        d.write(t); d.write(data)
        val crc = CRC32().apply { update(t); update(data) }
        d.writeInt(crc.value.toInt())
    }

    companion object {
        /** "#RRGGBB" or "RRGGBB" → 0xRRGGBB. */
        fun parseColor(s: String): Int = s.trim().removePrefix("#").toInt(16) and 0xFFFFFF

        fun mix(a: Int, b: Int, t: Float): Int {
            fun ch(c: Int, s: Int) = c shr s and 0xFF
            fun m(s: Int) = (ch(a, s) + (ch(b, s) - ch(a, s)) * t).toInt().coerceIn(0, 255)
            return (m(16) shl 16) or (m(8) shl 8) or m(0)
        }

        fun lighten(c: Int, t: Float) = mix(c, 0xFFFFFF, t)
        fun darken(c: Int, t: Float) = mix(c, 0x000000, t)
    }
}
