/*
 * Defines the string ids that name icons, plus a set holding every one of them for membership
 * checks.
 */
package com.quaviro.toolbox.plugin.api

/**
 * 图标库（按 id 引用）。
 */
object ToolIcons {
    const val STAR = "star"
    const val BOLT = "bolt"
    const val CODE = "code"
    const val TEXT = "text"
    const val IMAGE = "image"
    const val TUNE = "tune"
    const val LINK = "link"
    const val CALC = "calc"
    const val TIMER = "timer"
    const val PHONE = "phone"
    const val INFO = "info"

    /**
     * A constant added above must also be listed here, or it will be missing from this set.
     */
    val all: Set<String> = setOf(STAR, BOLT, CODE, TEXT, IMAGE, TUNE, LINK, CALC, TIMER, PHONE, INFO)
}
