/*
 * Two-valued marker, FROM or TO, naming which end a picker targets.
 */
package com.quaviro.toolbox.ui.screens.length

enum class PickerTarget { FROM, TO }
