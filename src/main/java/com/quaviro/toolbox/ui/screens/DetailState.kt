/*
 * A private sealed type with three cases, each holding only an href string.
 */
package com.quaviro.toolbox.ui.screens

private sealed interface DetailState {
    data class Region(val href: String) : DetailState
    data class Road(val href: String) : DetailState
    data class Point(val href: String) : DetailState
}
