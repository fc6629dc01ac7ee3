package com.quaviro.toolbox.ui.screens.kinship

/**
 * 基础亲属原语：计算的状态空间只由这 4 种组成。
 */
sealed interface KinPrimitive {
    /** 子代：男=子, 女=女 */
    data class Child(val gender: KinGender) : KinPrimitive
    /** 亲代：男=父, 女=母 */
    data class Parent(val gender: KinGender) : KinPrimitive
    /** 配偶 */
    object Spouse : KinPrimitive
    /** 同辈：性别 + 长幼 */
    data class Sibling(
        val gender: KinGender,
        val seniority: KinSeniority?,
    ) : KinPrimitive
}
