/*
 * Two-value enum naming the FROM or TO side that a picker targets.
 */
package com.quaviro.toolbox.ui.screens.volume

enum class PickerTarget { FROM, TO }
