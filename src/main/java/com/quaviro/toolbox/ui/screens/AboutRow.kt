/*
 * Row data for the about screens, plus an extension that sorts rows by title length, with ties
 * keeping their input order.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class AboutRow(
    val icon: ImageVector,
    val title: String,
    val subtitle: String,
    val onClick: () -> Unit,
)

// 关于页与详情页的条目按标题长度升序排列
fun List<AboutRow>.sortedByTitleLength(): List<AboutRow> = sortedBy { it.title.length }
