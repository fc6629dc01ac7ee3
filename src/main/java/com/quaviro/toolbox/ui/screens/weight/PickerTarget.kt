/*
 * Two constants, FROM and TO, naming which side a picker selection targets.
 */
package com.quaviro.toolbox.ui.screens.weight

enum class PickerTarget { FROM, TO }
