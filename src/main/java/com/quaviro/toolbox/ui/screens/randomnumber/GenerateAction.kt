/*
 * Packages generate with the min and max text, their invalid flags, and the result and count
 * states into one callable. Each invoke forwards the same state holders.
 */
package com.quaviro.toolbox.ui.screens.randomnumber

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

class GenerateAction(
    private val minText: MutableState<String>,
    private val maxText: MutableState<String>,
    private val minInvalid: MutableState<Boolean>,
    private val maxInvalid: MutableState<Boolean>,
    private val result: MutableLongState,
    private val count: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The holders are passed rather than their values, so generate sees whatever they contain
        // at the moment of the call.
        generate(minText, maxText, minInvalid, maxInvalid, result, count)
    }
}
