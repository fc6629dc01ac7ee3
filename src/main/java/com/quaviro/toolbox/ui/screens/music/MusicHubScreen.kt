/*
 * Hosts the whole music feature in one composable, holding four pieces of remembered state: the
 * selected tab, an optional secondary page, whether the full-screen player is open, and whether
 * the source sheet is shown. Child screens get only callbacks, and those callbacks change this
 * state. The host then recomposes to show the right tab, page, overlay or sheet. Back presses
 * close these layers from the top down. The shared-transition scope and the player-open flag reach
 * descendants through composition locals, so they can run shared-element animations without
 * passing parameters.
 */
package com.quaviro.toolbox.ui.screens.music

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicSourceSettings
import com.quaviro.toolbox.data.music.MusicStore

/**
 * Stays null anywhere outside the SharedTransitionLayout below, so any reader has to handle null.
 */
val LocalMusicSharedScope = compositionLocalOf<SharedTransitionScope?> { null }
/**
 * Reads false when no provider is above the caller; below, it mirrors the host's playerOpen state.
 */
val LocalMusicPlayerOpen = compositionLocalOf { false }
/**
 * Set only inside the player overlay's AnimatedVisibility, so it is null for every other screen.
 */
val LocalMusicDetailVisibility = compositionLocalOf<AnimatedVisibilityScope?> { null }

@Composable
fun MusicHubScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The key is context, so these init calls run once per context instance and do not repeat on
    // recomposition; the remembered value is not used. They run in the order store, settings,
    // player.
    remember(context) {
        MusicStore.init(context)
        MusicSourceSettings.init(context)
        MusicPlayer.init(context)
    }
    
    // The grant result is not acted on here; the launcher only shows the system prompt.
    val notificationPermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { }

    // Keyed on Unit, so it runs once when the hub enters composition. POST_NOTIFICATIONS is a
    // runtime permission only from API 33 (TIRAMISU), so older devices skip the request.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Plain remember keeps these values only while this composable stays in composition.
    var tab by remember { mutableStateOf(MusicTab.Recommend) }
    // Null means a tab is showing; a non-null page replaces the tab content and hides the bottom
    // nav. There is only one page level, so opening a Collection from Category replaces Category,
    // and Back then returns straight to the tabs.
    var page by remember { mutableStateOf<MusicPage?>(null) }
    var playerOpen by remember { mutableStateOf(false) }
    var sourceSheetOpen by remember { mutableStateOf(false) }

    // The order of checks sets the unwind order. With the player open over Search, the first Back
    // closes the player, the second clears the page, and the third calls onBack.
    BackHandler(enabled = true) {
        when {
            playerOpen -> playerOpen = false
            page != null -> page = null
            else -> onBack()
        }
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        SharedTransitionLayout(Modifier.fillMaxSize()) {
            Box(Modifier.fillMaxSize()) {
                // The labelled this is the SharedTransitionLayout's scope, so shared-element
                // modifiers in the tabs and pages can use it.
                CompositionLocalProvider(
                    LocalMusicSharedScope provides this@SharedTransitionLayout,
                    LocalMusicPlayerOpen provides playerOpen
                ) {
                    Column(
                        Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                    ) {
                        // weight(1f) gives this box all the height left above the bottom nav, so
                        // the nav keeps its natural size.
                        Box(Modifier.weight(1f)) {
                            if (page == null) {
                                when (tab) {
                                    MusicTab.Recommend -> MusicRecommendTab(
                                        onBack = onBack,
                                        onSearch = { page = MusicPage.Search },
                                        onOpenSource = { sourceSheetOpen = true },
                                        onOpenPlayer = { playerOpen = true },
                                        onOpenBoards = { page = MusicPage.Boards },
                                        onOpenCategory = { page = MusicPage.Category },
                                        onOpenCollection = { page = MusicPage.Collection(it) },
                                        onOpenHistory = { tab = MusicTab.History }
                                    )
                                    MusicTab.Favorites -> MusicFavoritesTab(
                                        onBack = onBack,
                                        onSearch = { page = MusicPage.Search },
                                        onOpenSource = { sourceSheetOpen = true },
                                        onOpenPlayer = { playerOpen = true },
                                        onOpenCollection = { page = MusicPage.Collection(it) }
                                    )
                                    MusicTab.History -> MusicHistoryTab(
                                        onBack = onBack,
                                        onSearch = { page = MusicPage.Search },
                                        onOpenSource = { sourceSheetOpen = true },
                                        onOpenPlayer = { playerOpen = true },
                                        onOpenCollection = { page = MusicPage.Collection(it) }
                                    )
                                    MusicTab.Downloads -> MusicDownloadsTab(
                                        onBack = onBack,
                                        onSearch = { page = MusicPage.Search },
                                        onOpenSource = { sourceSheetOpen = true },
                                        onOpenPlayer = { playerOpen = true }
                                    )
                                }
                            } else {
                                // The non-null assertion relies on the enclosing page == null
                                // check; binding the value to currentPage smart-casts Collection
                                // so its item can be read.
                                when (val currentPage = page!!) {
                                    MusicPage.Search -> MusicSearchScreen(
                                        onBack = { page = null },
                                        onPlayer = { playerOpen = true }
                                    )
                                    MusicPage.Category -> MusicCategoryScreen(
                                        onBack = { page = null },
                                        onOpenPlaylist = { page = MusicPage.Collection(it) },
                                        onOpenPlayer = { playerOpen = true },
                                        onOpenSearch = { page = MusicPage.Search }
                                    )
                                    MusicPage.Boards -> MusicBoardsScreen(
                                        onBack = { page = null },
                                        onCollection = { page = MusicPage.Collection(it) },
                                        onPlayer = { playerOpen = true }
                                    )
                                    is MusicPage.Collection -> MusicCollectionScreen(
                                        item = currentPage.item,
                                        onBack = { page = null },
                                        onOpenPlayer = { playerOpen = true }
                                    )
                                }
                            }

                            // The mini player is drawn after the content in the same Box, so it
                            // floats over the bottom of the content. On pages there is no bottom
                            // nav, so it adds navigation-bar padding itself; on tabs it sits right
                            // above MusicBottomNav without that padding.
                            MusicMiniPlayer(
                                onClick = { playerOpen = true },
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .then(
                                        if (page == null) Modifier
                                        else Modifier.navigationBarsPadding()
                                    )
                                    .padding(bottom = 4.dp)
                            )
                        }
                        // Shown only on tab views; every page hides it.
                        if (page == null) {
                            MusicBottomNav(
                                selected = tab,
                                onSelect = { tab = it }
                            )
                        }
                    }
                }
                // Drawn after the Column, so it sits above the tab and page content; dismissing it
                // only clears the flag.
                if (sourceSheetOpen) {
                    MusicSourceSheet(onDismiss = { sourceSheetOpen = false })
                }
                // As the last child of the Box, the player is drawn above everything else, the
                // source sheet included. The slide starts at a tenth of the player's full height.
                // On a 2000 px tall player it enters from 200 px lower and exits toward about 167
                // px (2000/12). The fades are shorter than the slides.
                AnimatedVisibility(
                    visible = playerOpen,
                    modifier = Modifier.fillMaxSize(),
                    enter = fadeIn(tween(220)) + slideInVertically(tween(280)) { it / 10 },
                    exit = fadeOut(tween(180)) + slideOutVertically(tween(240)) { it / 12 }
                ) {
                    // This passes the overlay's AnimatedVisibilityScope down, so MusicPlayerScreen
                    // can pair it with LocalMusicSharedScope for shared-element transitions.
                    CompositionLocalProvider(LocalMusicDetailVisibility provides this) {
                        MusicPlayerScreen(onBack = { playerOpen = false })
                    }
                }
            }
        }
    }
}
