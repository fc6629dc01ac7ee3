package com.quaviro.toolbox.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

private val Outer = 22.dp
private val Inner = 6.dp

/**
 * 连体列表：[count] 行竖排、间隔 2dp，每行由 [row] 按序号绘制。
 * 给每行的 shape：首行上圆角大、末行下圆角大，其余角小，整组看起来是一块；只有一行时四角都大。
 */
@Composable
fun StackedRows(
    count: Int,
    modifier: Modifier = Modifier,
    row: @Composable (index: Int, shape: Shape) -> Unit,
) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        for (i in 0 until count) {
            row(i, stackedRowShape(i, count))
        }
    }
}

private fun stackedRowShape(index: Int, count: Int): Shape {
    val top = if (index == 0) Outer else Inner
    val bottom = if (index == count - 1) Outer else Inner
    return RoundedCornerShape(topStart = top, topEnd = top, bottomStart = bottom, bottomEnd = bottom)
}
