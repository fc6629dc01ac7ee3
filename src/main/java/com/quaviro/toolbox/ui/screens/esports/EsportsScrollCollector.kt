/*
 * Collects (lastVisible, total) index pairs from a scroll flow and calls loadMore with the shared
 * paging state when the user nears the end of the list.
 */
package com.quaviro.toolbox.ui.screens.esports

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.esports.EsportsArticle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class EsportsScrollCollector(
                private val scope: CoroutineScope,
                private val loading: MutableState<Boolean>,
                private val loadingMore: MutableState<Boolean>,
                private val hasMore: MutableState<Boolean>,
                private val page: MutableIntState,
                private val articles: MutableState<List<EsportsArticle>>,
            ) : FlowCollector<Pair<Int, Int>> {
                override suspend fun emit(value: Pair<Int, Int>) {
                    val (lastVisible, total) = value
                    // Fires within the last three items: with total 20, lastVisible 17, 18 or 19
                    // qualifies. A total of 0 never fires, so an empty list does not trigger
                    // paging.
                    if (total > 0 && lastVisible >= total - 3) {
                        loadMore(scope, loading, loadingMore, hasMore, page, articles)
                    }
                }
            }
