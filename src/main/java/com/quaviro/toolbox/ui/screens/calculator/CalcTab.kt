/*
 * Each tab carries a Chinese label; ordinal order follows declaration, MAIN first.
 */
package com.quaviro.toolbox.ui.screens.calculator

/** 六个功能页签。 */
enum class CalcTab(val label: String) {
    MAIN("计算"), GRAPH("绘图"), SOLVE("求解"), ANALYSIS("微积分"), MATRIX("矩阵"), STATS("统计")
}
