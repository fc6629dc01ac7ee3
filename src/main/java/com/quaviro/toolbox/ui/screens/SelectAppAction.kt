package com.quaviro.toolbox.ui.screens

import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.AppRow

/** Returns a click lambda that marks [app] as the selected app. */
fun selectAppAction(app: AppRow, selected: MutableState<AppRow?>): () -> Unit = {
    selected.value = app
}
