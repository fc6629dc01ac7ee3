package com.quaviro.toolbox.ui.screens.calculator

/** 底部浮层（历史 / 变量 / 设置）。 */
enum class CalcSheet { NONE, HISTORY, VARIABLES, SETTINGS }
