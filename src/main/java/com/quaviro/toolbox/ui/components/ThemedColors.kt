package com.quaviro.toolbox.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import com.quaviro.toolbox.ui.theme.LocalTints

/**
 * 卡片底色：主题色调对的容器色（浅色模式近白、深色模式略亮于页面），随主题色与深浅模式变化。
 */
@Composable
@ReadOnlyComposable
fun themedCardTint(): Color = LocalTints.current.first().container

/** 小圆片（图标底、选中的导航项）底色：同一色调对的前景色，落在卡片底色上对比明显。 */
@Composable
@ReadOnlyComposable
fun themedChipColor(): Color = LocalTints.current.first().onContainer

/** 小圆片上的图标/文字色：与 [themedChipColor] 反过来，取容器色。 */
@Composable
@ReadOnlyComposable
fun themedOnChipColor(): Color = LocalTints.current.first().container
