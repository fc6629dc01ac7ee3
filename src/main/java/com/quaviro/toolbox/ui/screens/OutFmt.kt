package com.quaviro.toolbox.ui.screens

/** 结果的输出格式. */
enum class OutFmt(val label: String) { BASE64("Base64"), HEX("Hex") }
