/*
 * Lists the two text encodings, each with its display label.
 */
package com.quaviro.toolbox.ui.screens

enum class TextEnc(val label: String) { UTF8("UTF-8"), HEX("Hex") }
