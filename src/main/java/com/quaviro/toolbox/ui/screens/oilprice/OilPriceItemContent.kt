/*
 * Shows one province as a chip in a lazy list. A tap sets the shared selected state to that
 * province and passes the shared request counter, loading, error and price states to loadPrice
 * with its name.
 */
package com.quaviro.toolbox.ui.screens.oilprice

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.quaviro.toolbox.data.oilprice.OilPrice

import kotlinx.coroutines.CoroutineScope

class OilPriceItemContent(
    private val items: List<Any?>,
    private val tap: () -> Unit,
    private val scope: CoroutineScope,
    private val selected: androidx.compose.runtime.MutableState<String>,
    private val requestId: androidx.compose.runtime.MutableIntState,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
    private val error: androidx.compose.runtime.MutableState<String>,
    private val price: androidx.compose.runtime.MutableState<OilPrice?>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Each item must be a province name String, or this cast throws ClassCastException.
        val name = items[index] as String
        val isSelected = selected.value == name
        // Only a change of province triggers a new price request.
        val onClick = remember(tap, name, scope) {
            {
                // tap runs on every click, even when the province is already selected.
                tap()
                if (selected.value != name) {
                    selected.value = name
                    loadPrice(scope, requestId, loading, error, price, name)
                }
            }
        }
        ProvinceChip(name, isSelected, onClick)
    }
}
