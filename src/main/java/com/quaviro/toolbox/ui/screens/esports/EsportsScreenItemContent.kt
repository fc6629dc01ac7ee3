/*
 * Renders one lazy-list row from an index, picking the card style from the shared layout state and
 * wiring its click to open the article. The read flag comes from readIds, and the click handler is
 * remembered per prefs, context and article, so recomposition reuses the same instance.
 */
package com.quaviro.toolbox.ui.screens.esports

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.quaviro.toolbox.data.esports.EsportsArticle
import com.quaviro.toolbox.data.esports.EsportsLayout

/** 列表项内容:按当前布局渲染 CozyCard 或 CompactCard。 */
internal class EsportsScreenItemContent(
                val items: List<EsportsArticle>,
                val prefs: SharedPreferences,
                val context: Context,
                val layout: MutableState<EsportsLayout>,
                val readIds: MutableState<Set<String>>,
                val reading: MutableState<EsportsArticle?>
            ) {
                @Composable
                operator fun invoke(
                    itemScope: LazyItemScope,
                    index: Int,
                ) {
                        val article = items[index]
                        // Only COZY gets CozyCard; every other layout value, GRID included, falls
                        // through to CompactCard.
                        if (layout.value == EsportsLayout.COZY) {
                            // Reading readIds.value here means the read flag is recomputed when
                            // that set changes.
                            val read = article.id in readIds.value
                            // The remember keys leave out readIds and reading because the handler
                            // holds those MutableState objects, not a snapshot of their values.
                            val openCozy = remember(prefs, context, article) { OpenArticleFromCozy(article, context, readIds, prefs, reading) }
                            CozyCard(article, read, openCozy)
                        } else {
                            val read = article.id in readIds.value
                            val openCompact = remember(prefs, context, article) { OpenArticleFromCompact(article, context, readIds, prefs, reading) }
                            CompactCard(article, read, openCompact)
                        }
                }
            }
