/*
 * Enumerates four analysis operations, each paired with a fixed Chinese label.
 */
package com.quaviro.toolbox.ui.screens.calculator

enum class AnalysisOp(val label: String) {
    INTEGRAL("定积分"), DERIVATIVE("导数"), SUM("求和"), PRODUCT("连乘")
}
