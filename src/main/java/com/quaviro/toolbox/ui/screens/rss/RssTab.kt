/*
 * Two RSS screen tabs, each with its Chinese label string.
 */
package com.quaviro.toolbox.ui.screens.rss

internal enum class RssTab(val label: String) { Feeds("订阅源"), Articles("文章") }
