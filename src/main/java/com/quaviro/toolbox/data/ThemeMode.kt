/*
 * Three theme choices, each with a display label and description.
 */
package com.quaviro.toolbox.data

enum class ThemeMode(val label: String, val desc: String) {
    System("跟随系统", "根据系统暗色模式自动切换"),
    Light("浅色", "始终使用浅色主题"),
    Dark("深色", "始终使用深色主题")
}
