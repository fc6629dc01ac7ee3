/*
 * Shows one title's detail page and turns taps into playback or source-switch callbacks.
 * MovieDetailPage loads the detail, reusing the one carried in the entry when present, then shows
 * a loading line, a failure line with retry, or the loaded body. DetailBody takes its starting
 * line and resume episode from the watch record whose title matches. SwitchSource searches the
 * other sources only when asked. Every episode tap goes through the request extension, so each
 * PlaybackRequest carries the whole detail along with the chosen episode.
 */
package com.quaviro.toolbox.ui.screens.movie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.movie.MovieCore
import com.quaviro.toolbox.data.movie.MovieDetail
import com.quaviro.toolbox.data.movie.MovieEpisode
import com.quaviro.toolbox.data.movie.MovieStore
import com.quaviro.toolbox.data.movie.SourceMatch
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.screens.ChoiceChips
import com.quaviro.toolbox.ui.screens.StatusLine
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import kotlinx.coroutines.launch

/**
 * The detail itself is passed as the last argument, which is what lets the player look up the
 * following episode in the same line.
 */
internal fun MovieDetail.request(episode: MovieEpisode) =
    PlaybackRequest(title, sourceId, sourceName, vodId, cover, episode, this)

/** 详情：简介、线路与剧集、续播、换源。 */
@Composable
internal fun MovieDetailPage(repo: MovieCore, entry: SourceEntry, onPlay: (PlaybackRequest) -> Unit, onSwitch: (SourceEntry) -> Unit, onBack: () -> Unit) {
    var attempt by remember { mutableIntStateOf(0) }
    // Keyed on attempt as well as the entry, so bumping attempt with the retry pill reruns the
    // load even though the entry is unchanged.
    val detail by produceState<MovieDetail?>(entry.detail, entry, attempt) {
        value = entry.detail ?: runCatching { repo.detail(entry.source, entry.vodId) }.getOrNull()
        // On failure the value becomes a placeholder whose fields are all empty, so it is never
        // left null; its empty vodId is what the when below reads as a failed load.
        if (value == null) value = MovieDetail("", "", "", "", "", "", "", "", "", "", emptyList())
    }
    val d = detail
    // Title falls back from the detail's own title, to the card that opened the page, to a generic
    // label.
    ToolPage(d?.title?.ifEmpty { null } ?: entry.card?.title ?: tr("详情"), entry.source.name, onBack) {
        when {
            d == null -> StatusLine(tr("加载中…"), isError = false)
            d.vodId.isEmpty() -> Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                StatusLine(tr("详情加载失败"))
                ActionPill(tr("重试"), { attempt++ })
            }
            else -> DetailBody(repo, d, onPlay, onSwitch)
        }
    }
}

@Composable
private fun DetailBody(repo: MovieCore, d: MovieDetail, onPlay: (PlaybackRequest) -> Unit, onSwitch: (SourceEntry) -> Unit) {
    // The record is matched by title only, so a title watched on another source still supplies the
    // resume point here.
    val record = remember(d) { MovieStore.history(repo).firstOrNull { it.title == d.title } }
    // Starts on the line holding the recorded episode's URL; with no record or no match
    // indexOfFirst gives -1, which is raised to 0, the first line.
    var line by remember(d) { mutableIntStateOf(d.lines.indexOfFirst { l -> l.episodes.any { it.url == record?.url } }.coerceAtLeast(0)) }
    ToolCard {
        Text(listOf(d.year, d.area, d.remarks).filter { it.isNotBlank() }.joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        if (d.score.isNotBlank()) Text(tr("评分") + " " + d.score, color = MaterialTheme.colorScheme.primary)
        if (d.description.isNotBlank()) Text(d.description, fontSize = 14.sp)
    }
    // 续播：记录里的那一集（按地址，找不到按集名）。
    val resume = record?.let { r -> d.lines.flatMap { it.episodes }.let { eps -> eps.firstOrNull { it.url == r.url } ?: eps.firstOrNull { it.label == r.episode } } }
    // The pill appears only when some episode in some line matched the record.
    if (resume != null) ActionPill(tr("继续播放") + " " + resume.label, { onPlay(d.request(resume)) }, primary = true)
    if (d.lines.isEmpty()) StatusLine(tr("暂无播放地址"))
    else {
        // Line chips are shown only when there is more than one line; picking one changes which
        // line's episodes are listed below.
        if (d.lines.size > 1) ChoiceChips(d.lines.indices.toList(), { d.lines[it].name }, { it == line }) { line = it }
        Text(tr("选集"), fontWeight = FontWeight.Bold)
        // The chip for the recorded episode is highlighted by URL, and tapping any chip starts
        // playback of that episode.
        ChoiceChips(d.lines[line].episodes, { it.label }, { it.url == record?.url }) { onPlay(d.request(it)) }
    }
    SwitchSource(repo, d, onSwitch)
}

@Composable
private fun SwitchSource(repo: MovieCore, d: MovieDetail, onSwitch: (SourceEntry) -> Unit) {
    val scope = rememberCoroutineScope()
    // Reset to null whenever the detail changes; null means no search has run yet, which keeps the
    // result area hidden.
    var matches by remember(d) { mutableStateOf<List<SourceMatch>?>(null) }
    var busy by remember { mutableStateOf(false) }
    // busy both changes the label and, below, stops a second search from starting while one is
    // running.
    ActionPill(if (busy) tr("查找中…") else tr("换源"), {
        if (!busy) scope.launch {
            busy = true
            // The detail's own source is looked up by id and handed to the search together with
            // the title.
            matches = repo.searchSources(d.title, repo.sourceById(d.sourceId))
            busy = false
        }
    })
    matches?.let { list ->
        if (list.isEmpty()) StatusLine(tr("其它源里没有这部影片"))
        else ChoiceChips(list, { it.source.name }, { false }) { m -> onSwitch(SourceEntry(m.source, m.card.vodId, m.card)) }
    }
}
