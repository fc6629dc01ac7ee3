/*
 * Hosts the movie section: picking a source set, tabs for browsing, searching, watch history,
 * source selection and, for the third set, live channels. MovieHomeScreen keeps two pieces of
 * navigation state, a playback request and an opened entry; the player wins over the detail page,
 * which wins over the tabs. Browse paging lives in a ListState that a keyed LaunchedEffect fills
 * page by page, while history and sources are read straight from MovieStore and re-read after each
 * change. Live channels go to the player as requests marked with the LIVE source id.
 */
package com.quaviro.toolbox.ui.screens.movie

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.ui.platform.LocalDensity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.quaviro.toolbox.data.movie.LiveTv
import com.quaviro.toolbox.data.movie.Movie3Repo
import com.quaviro.toolbox.data.movie.MovieCard
import com.quaviro.toolbox.data.movie.MovieCore
import com.quaviro.toolbox.data.movie.MovieCoreSearchAllComparator
import com.quaviro.toolbox.data.movie.MovieData
import com.quaviro.toolbox.data.movie.MovieEpisode
import com.quaviro.toolbox.data.movie.MovieSource
import com.quaviro.toolbox.data.movie.MovieStore
import com.quaviro.toolbox.data.movie.SourceResult
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.ChoiceChips
import com.quaviro.toolbox.ui.screens.StatusLine
import com.quaviro.toolbox.ui.screens.ToolPage
import java.util.Calendar
import kotlinx.coroutines.launch

/** 影视（第一套源）。 */
@Composable
fun MovieScreen(onBack: () -> Unit) = MovieHomeScreen(onBack, 1)

/** 影视2（第二套源）。 */
@Composable
fun MovieScreen2(onBack: () -> Unit) = MovieHomeScreen(onBack, 2)

/** 影视3（远程源列表 + 直播）。 */
@Composable
fun MovieScreen3(onBack: () -> Unit) = MovieHomeScreen(onBack, 3)

/**
 * Walks down the chain of wrapped contexts until it reaches an Activity; a context that is neither
 * an Activity nor a wrapper gives null.
 */
internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** 影视首页：片库、搜索、观看记录（第三套另有直播），点开进详情与播放器。 */
@Composable
fun MovieHomeScreen(onBack: () -> Unit, version: Int) {
    val ctx = LocalContext.current
    // Runs once per version: the stores are initialised before the data layer is switched and
    // asked for that version's repository.
    val repo = remember(version) {
        MovieStore.init(ctx)
        Movie3Repo.init(ctx)
        MovieData.switchTo(version)
        MovieData.repoFor(version)
    }
    // Closing the player only clears request, so back from the player lands on the detail page
    // again when entry is still set.
    var entry by remember { mutableStateOf<SourceEntry?>(null) }
    var request by remember { mutableStateOf<PlaybackRequest?>(null) }
    val current = request
    val open = entry
    when {
        current != null -> MoviePlayer(repo, current, onPlay = { request = it }, onBack = { request = null })
        open != null -> MovieDetailPage(repo, open, onPlay = { request = it }, onSwitch = { entry = it }, onBack = { entry = null })
        else -> MovieHome(repo, version, onBack, onOpen = { s, id -> entry = SourceEntry(s, id) }, onPlay = { request = it })
    }
}

@Composable
private fun MovieHome(repo: MovieCore, version: Int, onBack: () -> Unit, onOpen: (MovieSource, String) -> Unit, onPlay: (PlaybackRequest) -> Unit) {
    // Tab keys are the untranslated labels; they are compared as state and translated only when
    // shown, and the live tab exists only for version 3.
    val tabs = listOf("片库", "搜索", "记录", "源") + if (version == 3) listOf("直播") else emptyList()
    var tab by remember { mutableStateOf("片库") }
    val ctx = LocalContext.current
    // 直播页隐藏状态栏，离开时恢复。
    val window = ctx.findActivity()?.window
    val controller = window?.let { WindowCompat.getInsetsController(it, it.decorView) }
    val statusBarPx = remember { mutableIntStateOf(0) }
    val currentStatusBarPx = WindowInsets.statusBars.getTop(LocalDensity.current)
    LaunchedEffect(currentStatusBarPx) { syncMovieHomeStatusBarPx(currentStatusBarPx, statusBarPx) }
    // Keyed on tab, so every tab change disposes the previous result before this runs again; only
    // the live tab hides the status bar here, and the returned object's disposal is what runs on
    // the way out.
    DisposableEffect(tab) {
        val live = tab == "直播"
        if (live) controller?.hide(WindowInsetsCompat.Type.statusBars())
        if (live) MovieHomeImmersiveDisposable(true, controller) else MovieHomeEmptyDisposable()
    }
    val title = when (version) { 2 -> tr("影视2"); 3 -> tr("影视3"); else -> tr("影视") }
    // Page scrolling is turned off because the tabs below host their own lazy grid and lists.
    ToolPage(title, tr("源") + " · " + repo.primary.name, onBack, scroll = false) {
        ChoiceChips(tabs, { tr(it) }, { it == tab }) { tab = it }
        if (version == 3 && tab == "片库") Movie3Refresh()
        when (tab) {
            "片库" -> BrowseTab(repo, onOpen)
            "搜索" -> SearchTab(repo, onOpen)
            "记录" -> HistoryTab(repo, onOpen)
            "源" -> SourcesTab(repo)
            else -> LiveTab(onPlay)
        }
    }
}

@Composable
private fun Movie3Refresh() {
    val scope = rememberCoroutineScope()
    var status by remember { mutableStateOf<String?>(null) }
    // Runs once each time the browse tab enters composition, and refreshes only when the
    // repository says an automatic refresh is due.
    LaunchedEffect(Unit) { if (Movie3Repo.shouldAutoRefresh()) status = trNow("已更新源：") + Movie3Repo.refresh() }
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        ActionPill(trNow("更新源"), { scope.launch { status = trNow("更新中…"); status = trNow("已更新源：") + Movie3Repo.refresh() } })
        status?.let { StatusLine(it, isError = false) }
    }
}

@Composable
private fun BrowseTab(repo: MovieCore, onOpen: (MovieSource, String) -> Unit) {
    // Classes load per repository; a failure leaves the list empty, so only the latest and ranking
    // chips remain.
    val classes by produceState(emptyList(), repo) { value = runCatching { repo.classes() }.getOrDefault(emptyList()) }
    var filter by remember(repo) { mutableStateOf(FilterSelection()) }
    // Paging state survives filter changes; each filter change resets page to 1 instead, which
    // changes the load key below.
    val list = remember(repo) { ListState() }
    // An empty id means latest and "rank" the ranking; only top-level classes, those with pid "0",
    // become chips.
    val types = listOf("" to tr("最新"), "rank" to tr("排行")) + classes.filter { it.pid == "0" }.map { it.id to it.name }
    val year = Calendar.getInstance().get(Calendar.YEAR)
    // Years offered are all (empty string), then the current year and the four before it.
    val years = listOf("") + (0..4).map { (year - it).toString() }
    ChoiceChips(types, { it.second }, { it.first == filter.typeId }) { filter = filter.copy(typeId = it.first); list.page = 1 }
    // Year chips are hidden for the ranking, whose load below ignores the year.
    if (filter.typeId != "rank") ChoiceChips(years, { it.ifEmpty { tr("全部") } }, { it == filter.year }) { filter = filter.copy(year = it); list.page = 1 }
    // The key joins filter, page and attempt, so a filter change, a next page or a retry each
    // start a new load. For example "|2|1" becomes "|2|2" after load more.
    val key = "${filter.typeId}|${filter.year}|${list.page}|${list.attempt}"
    LaunchedEffect(key) {
        // Returns early when this exact key has already been loaded into the list.
        if (list.loadedKey == key) return@LaunchedEffect
        val page = list.page
        // Page one shows the full loading line; later pages only change the load-more button's
        // label.
        if (page == 1) list.loading = true else list.loadingMore = true
        list.error = null
        val got = runCatching {
            when {
                // The ranking has a single page: any later page returns empty, which ends paging
                // below.
                filter.typeId == "rank" -> if (page == 1) repo.ranking() else emptyList()
                // This type id is routed to its own paged call instead of the general filter.
                filter.typeId == "4" -> repo.anime(page)
                filter.typeId.isEmpty() && filter.year.isEmpty() -> repo.latest(page)
                else -> repo.filtered(filter.typeId, filter.year, filter.area, page)
            }
        }.getOrDefault(emptyList())
        // Later pages are appended and de-duplicated by source and vod id, so a card repeated on
        // page 2 is dropped and grid keys stay unique.
        list.cards = if (page == 1) got else (list.cards + got).distinctBy { it.sourceId + it.vodId }
        // An empty page, including one from a failed request, ends paging.
        list.hasMore = got.isNotEmpty() && filter.typeId != "rank"
        // Only an empty first page counts as an error; a failing later page just removes the
        // load-more button.
        if (page == 1 && got.isEmpty()) list.error = trNow("暂无数据，换个分类或检查网络")
        list.loading = false
        list.loadingMore = false
        list.loadedKey = key
    }
    when {
        list.loading -> StatusLine(tr("加载中…"), isError = false)
        // Loading is checked first, so an error line shows only once the load has finished; retry
        // bumps attempt to force a new key.
        list.error != null -> Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            StatusLine(list.error!!)
            ActionPill(tr("重试"), { list.attempt++ })
        }
    }
    LazyVerticalGrid(GridCells.Fixed(2), state = list.gridState, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // A card whose source id is no longer known to the repository does nothing when tapped.
        items(list.cards, key = { it.sourceId + "|" + it.vodId }) { card -> MovieCardView(card) { repo.sourceById(card.sourceId)?.let { onOpen(it, card.vodId) } } }
        if (list.hasMore) item(span = { GridItemSpan(2) }) {
            // Taps are ignored while a page is loading, so page cannot advance twice for one
            // request.
            ActionPill(if (list.loadingMore) tr("加载中…") else tr("加载更多"), { if (!list.loadingMore) list.page++ })
        }
    }
}

@Composable
private fun MovieCardView(card: MovieCard, onClick: () -> Unit) {
    Surface(Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(14.dp), color = themedCardTint()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(card.title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(listOf(card.year, card.area, card.remarks).filter { it.isNotBlank() }.joinToString(" · "), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            if (card.score.isNotBlank()) Text(tr("评分") + " " + card.score, fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
        }
    }
}

@Composable
private fun SearchTab(repo: MovieCore, onOpen: (MovieSource, String) -> Unit) {
    var keyword by remember { mutableStateOf("") }
    // Results reset when the repository changes; null means no search yet, empty means nothing was
    // found.
    var results by remember(repo) { mutableStateOf<List<SourceResult>?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    var searching by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    fun search() {
        val kw = keyword.trim()
        // A blank keyword never reaches the repository; it only sets a prompt.
        if (kw.isEmpty()) { message = trNow("请输入片名"); return }
        searching = true
        message = null
        scope.launch {
            // 命中多的源排前面，空源不显示。
            val found = repo.searchAll(kw).sortedWith(MovieCoreSearchAllComparator()).filter { it.items.isNotEmpty() }
            results = found
            searching = false
            // The message names the trimmed keyword; with results it stays null from the reset
            // above.
            if (found.isEmpty()) message = trNow("没有找到") + "「$kw」"
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedTextField(keyword, { keyword = it }, Modifier.weight(1f), label = { Text(tr("片名")) }, singleLine = true)
        ActionPill(tr("搜索"), ::search, Modifier.padding(top = 12.dp), primary = true)
    }
    if (searching) StatusLine(tr("搜索中…"), isError = false)
    message?.let { StatusLine(it) }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        results.orEmpty().forEach { result ->
            item(key = "h|" + result.source.id) { Text(result.source.name + " · " + result.items.size, fontWeight = FontWeight.Bold) }
            items(result.items, key = { "${result.source.id}|${MovieSearchVodIdSelector(it)}" }) { item ->
                MovieCardView(item, MovieSearchOpenAction(onOpen, result, item))
            }
        }
    }
}

@Composable
private fun HistoryTab(repo: MovieCore, onOpen: (MovieSource, String) -> Unit) {
    // records is remembered; bumping this counter after each store change forces a fresh read from
    // MovieStore.
    var version by remember { mutableIntStateOf(0) }
    val records = remember(repo, version) { MovieStore.history(repo) }
    if (records.isEmpty()) StatusLine(tr("还没有观看记录"), isError = false)
    else ActionPill(tr("清空记录"), { MovieStore.clearHistory(repo); version++ })
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Rows are keyed by title, and a tap opens the source by id, doing nothing if the source
        // is unknown.
        items(records, key = { it.title }) { r ->
            Surface(Modifier.fillMaxWidth().clickable { repo.sourceById(r.sourceId)?.let { onOpen(it, r.vodId) } }, shape = RoundedCornerShape(14.dp), color = themedCardTint()) {
                Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text((if (r.pinned) "📌 " else "") + r.title, fontWeight = FontWeight.SemiBold)
                        Text(tr("看到") + " " + r.episode + " · " + r.sourceName, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // Pin and delete identify the record by both URL and title, then bump the
                    // counter so the list reloads.
                    ActionPill(if (r.pinned) tr("取消置顶") else tr("置顶"), { MovieStore.togglePin(r.url, r.title, repo); version++ })
                    ActionPill(tr("删除"), { MovieStore.removeRecord(r.url, r.title, repo); version++ })
                }
            }
        }
    }
}

/** 启用哪些源：保存后立即生效，全部取消时回到默认。 */
@Composable
private fun SourcesTab(repo: MovieCore) {
    // Holds the enabled ids as last read from the store, re-read whenever the repository changes.
    var enabled by remember(repo) { mutableStateOf(MovieStore.enabledSourceIds(repo)) }
    StatusLine(tr("已启用") + " ${enabled.size} / ${repo.sources.size}", isError = false)
    Column(Modifier.verticalScroll(rememberScrollState())) {
        ChoiceChips(repo.sources, { it.name }, { it.id in enabled }) { s ->
            MovieStore.saveEnabledSourceIds(if (s.id in enabled) enabled - s.id else enabled + s.id, repo)
            // The set is read back rather than taken from the value just saved, so any adjustment
            // the store makes is what the chips show.
            enabled = MovieStore.enabledSourceIds(repo)
        }
    }
}

@Composable
private fun LiveTab(onPlay: (PlaybackRequest) -> Unit) {
    // Null while loading; a failed load becomes an empty list, which shows the network hint
    // instead.
    val channels by produceState<List<com.quaviro.toolbox.data.movie.LiveChannel>?>(null) { value = runCatching { LiveTv.load() }.getOrDefault(emptyList()) }
    var group by remember { mutableStateOf<String?>(null) }
    // The early returns end this composable with just the status line.
    val all = channels ?: return StatusLine(tr("加载中…"), isError = false)
    if (all.isEmpty()) return StatusLine(tr("暂无直播频道，请检查网络"))
    val groups = all.map { it.group }.distinct()
    // With no group chosen yet, the first group in channel order is shown.
    val shown = group ?: groups.first()
    ChoiceChips(groups, { it }, { it == shown }) { group = it }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(all.filter { it.group == shown }, key = { it.name }) { ch ->
            Surface(Modifier.fillMaxWidth().clickable {
                // The request uses LIVE as source id, the group as source name, an empty vod id
                // and the logo as cover; the extra URLs go in as alternates the player can switch
                // between.
                onPlay(PlaybackRequest(ch.name, LIVE, ch.group, "", ch.logo, MovieEpisode(ch.name, ch.url), alternates = ch.alternates))
            }, shape = RoundedCornerShape(14.dp), color = themedCardTint()) {
                // Line count includes the main URL, so a channel with two alternates reads as
                // three lines.
                Text(ch.name + if (ch.alternates.isNotEmpty()) "  · " + (ch.alternates.size + 1) + tr("条线路") else "", Modifier.padding(12.dp))
            }
        }
    }
}

/** 直播频道的 sourceId：播放器据此不记观看记录。 */
internal const val LIVE = "live"
