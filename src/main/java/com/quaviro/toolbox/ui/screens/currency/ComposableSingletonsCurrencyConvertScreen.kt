/*
 * Holds one shared composable lambda that draws the rounded search icon with no content
 * description, so callers reuse a single instance.
 */
package com.quaviro.toolbox.ui.screens.currency

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCurrencyConvertScreen {
    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.Search, contentDescription = null)
    }
}
