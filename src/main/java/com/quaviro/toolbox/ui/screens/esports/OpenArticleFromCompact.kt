/*
 * Click handler for a compact card: invoking it passes the captured context, read-id state,
 * preferences, reading state and article to openArticle. EsportsScreenItemContent remembers one
 * instance per prefs, context and article.
 */
package com.quaviro.toolbox.ui.screens.esports

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.esports.EsportsArticle

/** 点卡片时调用 openArticle 打开该文章。 */
internal class OpenArticleFromCompact(
                    private val article: EsportsArticle,
                    private val context: Context,
                    private val readIds: MutableState<Set<String>>,
                    private val prefs: SharedPreferences,
                    private val reading: MutableState<EsportsArticle?>,
                ) : () -> Unit {
                    override fun invoke() {
                        openArticle(context, readIds, prefs, reading, article)
                    }
                }
