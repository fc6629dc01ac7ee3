/*
 * Codec kinds, each with its display label.
 */
package com.quaviro.toolbox.ui.screens

enum class CodecType(val label: String) { BASE64("Base64"), URL("URL"), HEX("Hex"), UNICODE("Unicode"), UTF8("UTF-8"), JSON("JSON") }
