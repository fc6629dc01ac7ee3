/*
 * Immutable row for one listing entry; name reads through to file.
 */
package com.quaviro.toolbox.data.files

import java.io.File

data class FsItem(
    val file: File,
    val isDir: Boolean,
    val size: Long,
    val modified: Long,
) {
    val name: String get() = file.name
}
