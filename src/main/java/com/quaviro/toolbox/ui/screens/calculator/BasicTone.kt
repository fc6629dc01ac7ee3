package com.quaviro.toolbox.ui.screens.calculator

/** 按键色调（决定背景 / 文字）。 */
enum class BasicTone { NORMAL, ACCENT, DANGER }
