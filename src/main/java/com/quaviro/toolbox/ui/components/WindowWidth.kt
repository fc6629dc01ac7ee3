/*
 * Three width classes returned by rememberWindowWidth, narrowest first.
 */
package com.quaviro.toolbox.ui.components

enum class WindowWidth { Compact, Medium, Expanded }
