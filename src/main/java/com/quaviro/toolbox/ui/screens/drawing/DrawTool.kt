/*
 * The drawing tools, each paired with a Chinese text label.
 */
package com.quaviro.toolbox.ui.screens.drawing

internal enum class DrawTool(val label: String) {
    CURVE("曲线"), LINE("直线"), RECT("矩形"), CIRCLE("圆形"), OVAL("椭圆形"), MOSAIC("马赛克"), ERASER("橡皮擦")
}
