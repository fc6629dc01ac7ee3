package com.quaviro.toolbox.data

import androidx.compose.ui.graphics.vector.ImageVector

/** 分类实体 */
data class ToolCategory(
    val name: String,
    val en: String,
    val icon: ImageVector,
    val tools: List<DemoTool>
)
