package com.quaviro.toolbox.ui.screens.md3color

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.tr

/** Md3ColorScreen 中复用的静态可组合片段 */
internal object ComposableSingletonsMd3ColorScreen {
    /** HEX 输入无效时的提示 */
    val invalidHexHint: @Composable () -> Unit = {
        Text(tr("请输入有效的 HEX，如 #1A6B52"), fontSize = 12.sp)
    }

    /** 色调调色板列表标题 */
    val tonalPalettesTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            tr("色调调色板 · Tonal Palettes"),
            modifier = Modifier.padding(start = 4.dp, top = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /** 色调含义说明 */
    val toneExplanation: @Composable LazyItemScope.() -> Unit = {
        Text(
            tr("色调 (Tone) 0 = 纯黑，100 = 纯白；数值越大越亮。\n调色板由种子色经 Material 3 (TonalSpot) 推导。"),
            modifier = Modifier.padding(horizontal = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            lineHeight = 19.sp,
        )
    }
}
