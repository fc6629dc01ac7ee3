/*
 * Carries one notice's icon, texts, kind and an optional structured policy document.
 */
package com.quaviro.toolbox.data

import androidx.compose.ui.graphics.vector.ImageVector

data class NoticeItem(
    val icon: ImageVector,
    val title: String,
    val summary: String,
    val body: String,
    val kind: NoticeKind,
    /** 条目对应的结构化文档，可为 null */
    val policy: PolicyDoc? = null
)
