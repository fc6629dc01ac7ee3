/*
 * Number bases, each pairing its radix with a hint of the digits it allows.
 */
package com.quaviro.toolbox.ui.screens

enum class Base(val label: String, val radix: Int, val hint: String) { BIN("BIN", 2, "0 / 1"), OCT("OCT", 8, "0 - 7"), DEC("DEC", 10, "0 - 9"), HEX("HEX", 16, "0 - 9 / A - F") }
