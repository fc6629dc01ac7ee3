/*
 * Plain value describing one stored PDF: names, page count, byte size, timestamps and an encrypted
 * flag.
 */
package com.quaviro.toolbox.data.pdf

data class PdfItem(
    val id: String,
    val displayName: String,
    val fileName: String,
    val pageCount: Int,
    val sizeBytes: Long,
    val addedAt: Long,
    val lastOpenedAt: Long,
    val encrypted: Boolean,
)
