package com.quaviro.toolbox.data.bead

/** 一个美豆色号：色码 + 色名 + ARGB。 */
data class BeadColor(val code: String, val name: String, val argb: Long)
