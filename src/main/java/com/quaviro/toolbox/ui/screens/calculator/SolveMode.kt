package com.quaviro.toolbox.ui.screens.calculator

/** 求解模式。 */
enum class SolveMode(val label: String) { EQUATION("方程"), POLYNOMIAL("多项式"), LINEAR("方程组") }
