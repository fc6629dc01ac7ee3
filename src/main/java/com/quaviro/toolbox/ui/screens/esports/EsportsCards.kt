package com.quaviro.toolbox.ui.screens.esports

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.esports.EsportsApi
import com.quaviro.toolbox.data.esports.EsportsArticle
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.rememberRemoteImage
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** SharedPreferences key of the ids of the articles already opened. */
internal const val READ_IDS_KEY = "read_ids"

/** Marks [article] read (kept in [prefs]) and opens it in the in-app reader. */
internal fun openArticle(
    context: Context,
    readIds: MutableState<Set<String>>,
    prefs: SharedPreferences,
    reading: MutableState<EsportsArticle?>,
    article: EsportsArticle,
) {
    if (article.link.isBlank()) {
        Toast.makeText(context, trNow("该资讯没有可打开的链接"), Toast.LENGTH_SHORT).show()
        return
    }
    readIds.value = readIds.value + article.id
    prefs.edit().putStringSet(READ_IDS_KEY, readIds.value).apply()
    reading.value = article
}

/**
 * Loads the next page and appends its new articles; an empty page ends the paging. Does nothing
 * while a load runs or when there is no more.
 */
internal fun loadMore(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    loadingMore: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    page: MutableIntState,
    articles: MutableState<List<EsportsArticle>>,
) {
    if (loading.value || loadingMore.value || !hasMore.value) return
    loadingMore.value = true
    scope.launch {
        EsportsApi.fetchPage(page.intValue + 1).onSuccess { list ->
            val known = articles.value.mapTo(HashSet()) { it.id }
            val fresh = list.filter { it.id !in known }
            if (fresh.isEmpty()) hasMore.value = false else {
                articles.value = articles.value + fresh
                page.intValue++
            }
        }
        loadingMore.value = false
    }
}

@Composable
private fun meta(a: EsportsArticle) = listOf(tr(a.topic.label), a.source, a.publishedAt.take(16)).filter { it.isNotBlank() }.joinToString(" · ")

/** One text row: title, summary and source; read articles are dimmed. */
@Composable
internal fun CompactCard(article: EsportsArticle, read: Boolean, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = themedCardTint()) {
        Column(Modifier.padding(14.dp)) {
            Text(article.title, fontSize = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                color = if (read) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface)
            Text(meta(article), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A card with the article's picture above its title and summary. */
@Composable
internal fun CozyCard(article: EsportsArticle, read: Boolean, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = themedCardTint()) {
        Column {
            val img = rememberRemoteImage(article.imageUrl, 640)
            Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(MaterialTheme.colorScheme.surfaceVariant)) {
                if (img != null) Image(img, null, Modifier.fillMaxWidth().aspectRatio(16f / 9f), contentScale = ContentScale.Crop)
            }
            Column(Modifier.padding(12.dp)) {
                Text(article.title, fontSize = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    color = if (read) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface)
                if (article.summary.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(article.summary, fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Text(meta(article), Modifier.padding(top = 4.dp), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
