/*
 * Character pools, each with a short label; SYMBOL escapes $ so the string holds a literal dollar
 * sign.
 */
package com.quaviro.toolbox.ui.screens

enum class CharSet(val label: String, val chars: String) {
    DIGIT("123", "0123456789"),
    UPPER("ABC", "ABCDEFGHIJKLMNOPQRSTUVWXYZ"),
    LOWER("abc", "abcdefghijklmnopqrstuvwxyz"),
    SYMBOL("#$%", "!@#\$%^&*()-_=+[]{};:,.<>?/"),
}
