/*
 * Holds the state for one paged list of images: the items, the page counter, and flags for more
 * pages, loading, loaded and error.
 */
package com.quaviro.toolbox.ui.screens.image

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.quaviro.toolbox.data.image.AggregateImage

class SourceState {
    /**
     * Each field is Compose snapshot state, so composables reading it recompose on writes.
     */
    var items by mutableStateOf<List<AggregateImage>>(emptyList())
    var page by mutableIntStateOf(0)
    var hasMore by mutableStateOf(true)
    var loading by mutableStateOf(false)
    var loaded by mutableStateOf(false)
    /**
     * Null means no error text.
     */
    var error by mutableStateOf<String?>(null)
}
