package com.quaviro.toolbox.ui.screens.calculator

/** 按键的视觉色调（决定背景 / 文字颜色）。 */
enum class KeyTone { NORMAL, ACCENT, DANGER }
