/*
 * Sort keys for app lists, visible only in this module, each with a Chinese label.
 */
package com.quaviro.toolbox.ui.screens

internal enum class AppSort(val label: String) { DEFAULT("默认"), NAME("名称"), SIZE("大小"), UPDATED("更新时间") }
