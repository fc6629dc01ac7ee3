/*
 * Shows a tag-filtered grid of playlists that loads page by page. The first effect fetches tag
 * groups once and picks a starting tag. Each change of selectedTag reloads page 0. The "load more"
 * footer sets loadingMore, which starts the append effect. All state is remembered locally and
 * shared by the three effects. The loading and loadingMore flags decide whether the screen shows a
 * spinner, the empty message, the grid, or the footer.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlaylistPlay
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.data.music.MusicApi
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicPlaylist
import com.quaviro.toolbox.data.music.MusicTag
import com.quaviro.toolbox.data.music.MusicTagGroup

/** 歌单分类页：标签筛选，只渲染歌单（分页加载）。 */
@Composable
fun MusicCategoryScreen(
    initialTagId: String? = null,
    onBack: () -> Unit,
    onOpenPlaylist: (MusicPlaylist) -> Unit,
    onOpenPlayer: () -> Unit,
    onOpenSearch: () -> Unit,
) {
    // Tags can repeat across groups, so both the initial pick and the chip row dedupe the
    // flattened list by id.
    var groups by remember { mutableStateOf<List<MusicTagGroup>>(emptyList()) }
    var selectedTag by remember { mutableStateOf<MusicTag?>(null) }
    var playlists by remember { mutableStateOf<List<MusicPlaylist>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadingMore by remember { mutableStateOf(false) }
    var page by remember { mutableIntStateOf(0) }
    var hasMore by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        groups = MusicApi.hubTags()
        val all = groups.flatMap { it.tags }.distinctBy { it.id }
        // The fallback order is: the tag matching initialTagId, then the tag with that literal
        // name, then the first tag. With no tags, selectedTag stays null and the spinner is
        // cleared so the empty message shows.
        selectedTag = all.firstOrNull { it.id == initialTagId }
            ?: all.firstOrNull { it.name == "流行" } ?: all.firstOrNull()
        if (selectedTag == null) loading = false
    }
    // Compose cancels and restarts this effect whenever selectedTag changes, so only the most
    // recent tag's first page is written. Setting loadingMore to false also restarts the append
    // effect, which cancels any append still running for the old tag.
    LaunchedEffect(selectedTag) {
        val tag = selectedTag ?: return@LaunchedEffect
        loadingMore = false
        loading = true
        val res = MusicApi.hubPlaylists(tag.id, 0)
        playlists = res.items
        hasMore = res.hasMore
        // Page 0 is the first page, so the next append asks for page 1.
        page = 0
        loading = false
    }

    // This effect runs whenever loadingMore changes. It does work only when the flag becomes true.
    // When the flag goes back to false, whether the append finished or the tag changed, the
    // restarted effect returns at once.
    LaunchedEffect(loadingMore) {
        if (!loadingMore) return@LaunchedEffect
        val tag = selectedTag ?: return@LaunchedEffect
        // Worked example: after the first load page is 0, so this asks for page 1. After that
        // succeeds page becomes 1, and the next tap asks for page 2.
        val next = page + 1
        val res = MusicApi.hubPlaylists(tag.id, next)
        // If the user picked another tag while the request was in flight, the result belongs to
        // the old tag. It is dropped and the flag is cleared.
        if (tag != selectedTag) { loadingMore = false; return@LaunchedEffect }
        // New items are appended after the ones already loaded, so earlier pages stay in place.
        playlists = playlists + res.items
        hasMore = res.hasMore
        page = next
        loadingMore = false
    }

    Column(Modifier.fillMaxSize()) {
        MusicTopBar(title = tr("歌单广场"), onBack = onBack, onOpenSearch = onOpenSearch)

        // Keying remember on groups means the deduped tag list is rebuilt only when new groups
        // arrive.
        val allTags = remember(groups) { groups.flatMap { it.tags }.distinctBy { it.id } }

        if (allTags.isNotEmpty()) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(allTags, key = { it.id }) { tag ->
                    MusicTagItem(
                        tag = tag,
                        selected = selectedTag,
                        onClick = { selectedTag = it }
                    )
                }
            }
        }

        // The loading spinner takes priority, so the empty message appears only after a load has
        // finished with no items. The grid's bottom padding uses miniPlayerListInset while
        // MusicPlayer.current is non-null, and 12.dp otherwise.
        Box(Modifier.weight(1f)) {
            when {
                loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }

                playlists.isEmpty() -> MusicEmpty(
                    Icons.Rounded.PlaylistPlay,
                    trNow("暂无歌单"),
                    trNow("换个分类试试"),
                    Modifier.fillMaxSize()
                )

                else -> LazyVerticalGrid(
                contentPadding = PaddingValues(
                    start = 16.dp,
                    end = 16.dp,
                    top = 6.dp,
                    bottom = if (MusicPlayer.current != null) miniPlayerListInset else 12.dp,
                ),
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
                items(playlists, key = { it.id }) { playlist ->
                    MusicPlaylistCard(playlist) { onOpenPlaylist(it) }
                }
                // The footer spans all three columns via maxLineSpan. It exists only while the
                // last response reported more pages.
                if (hasMore) {
                    item(key = "more", span = { GridItemSpan(maxLineSpan) }) {
                        Box(
                            Modifier.fillMaxWidth().padding(vertical = 8.dp),
                            Alignment.Center
                        ) {
                            if (loadingMore) {
                                CircularProgressIndicator(Modifier.size(22.dp))
                            } else {
                                // Tapping swaps the button for a spinner until the append effect
                                // clears loadingMore. This keeps a second tap from starting
                                // another request meanwhile.
                                TextButton(onClick = { loadingMore = true }) { androidx.compose.material3.Text(tr("加载更多")) }
                            }
                        }
                    }
                }
            }
            }
        }
    }
}
