/*
 * Bundles the arguments of save into an object that can be called with no arguments. Invoking it
 * passes the captured values to save in their declared order.
 */
package com.quaviro.toolbox.ui.screens.solidcolor

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class SaveAction(
    private val sizeValid: Boolean,
    private val parsedColor: Long?,
    private val context: Context,
    private val tap: () -> Unit,
    private val scope: CoroutineScope,
    private val savingDelegate: MutableState<Boolean>,
    private val messageErrorDelegate: MutableState<Boolean>,
    private val messageDelegate: MutableState<String?>,
    private val width: Int?,
    private val height: Int?,
) : () -> Unit {
    /**
     * Plain values such as sizeValid, parsedColor, width and height are fixed when the action is
     * built. The three MutableState objects are shared, so writes through them reach the caller's
     * state.
     */
    override fun invoke() {
        save(
            sizeValid,
            parsedColor,
            context,
            tap,
            scope,
            savingDelegate,
            messageErrorDelegate,
            messageDelegate,
            width,
            height
        )
    }
}
