/*
 * Each operation has a label; binary is true only for ADD, SUB and MUL.
 */
package com.quaviro.toolbox.ui.screens.calculator

/** 矩阵运算类别。 */
enum class MatrixOp(val label: String, val binary: Boolean) {
    ADD("A+B", true), SUB("A-B", true), MUL("A×B", true),
    DET_A("det A", false), INV_A("A⁻¹", false), T_A("Aᵀ", false), RANK_A("秩 A", false)
}
