package com.quaviro.toolbox.ui.screens.music

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicSource
import com.quaviro.toolbox.data.music.MusicSourceSettings
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.music.MusicSong
import com.quaviro.toolbox.data.music.MusicStore
import com.quaviro.toolbox.data.music.releaseMusicPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowEnvironment
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.toolbox.data.AppPaths
import java.io.File
import androidx.compose.ui.test.performClick
import com.quaviro.toolbox.ui.screens.WebToolRule
import org.junit.After
import android.app.Notification
import android.content.Intent
import com.quaviro.toolbox.data.music.MusicNotificationService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicHubTest {
    @get:Rule val tool = WebToolRule()

    /** The player belongs to the test's application: a later test builds its own. */
    @After fun releasePlayer() {
        releaseMusicPlayer()
        // Repeat is a toggle, so it is flipped only when on, which leaves it off for the next
        // test.
        if (MusicPlayer.repeatOne) MusicPlayer.toggleRepeat()
    }

    @Test
    fun recommendShowsBoardsAndPlaylistsThatOpenToTheirSongs() {
        tool.open("music-hub")
        // Both a board and a recommended playlist must be shown before the playlist is opened.
        tool.waitFor("飙升榜")
        tool.waitFor("夏日流行精选")
        // A song left playing by another test puts the mini player over the grid: click by semantics.
        tool.compose.onNodeWithText("夏日流行精选", substring = true).performSemanticsAction(SemanticsActions.OnClick)
        // The playlist's own list with its songs loaded: the recommend page and the mini player
        // show some of the same songs.
        val playlist = hasScrollToIndexAction() and hasAnyDescendant(hasText("小编 · 3 首 · 12.8万"))
        // The playlist is matched as a scrollable list that holds its own header line. The wait
        // needs a song inside that same list, so the same song on the recommend page or in the
        // mini player does not count.
        tool.compose.waitUntil(10_000) {
            tool.compose.onAllNodes(playlist and hasAnyDescendant(hasText("海边的风"))).fetchSemanticsNodes().isNotEmpty()
        }
        // Scrolling to a later song fails if that song is not in the playlist, so all its songs
        // were loaded.
        tool.compose.onNode(playlist).performScrollToNode(hasText("稻香"))
    }

    @Test
    fun searchPlaysASongWithLyricsAndSkipsAndFavourites() {
        tool.open("music-hub")
        tool.compose.onNodeWithContentDescription("搜索").performClick()
        // Submitting the empty field shows the prompt and sends no search.
        tool.compose.onNode(hasSetTextAction()).performImeAction()
        tool.compose.onNodeWithText("请输入歌名或歌手").assertExists()
        tool.compose.onNode(hasSetTextAction()).performTextInput("林川")
        tool.compose.onNode(hasSetTextAction()).performImeAction()
        tool.waitFor("海边的风")
        tool.compose.onNodeWithText("晴天").performClick()
        tool.waitFor("故事的小黄花")
        // While a song plays, the next-song line names the following search result.
        tool.compose.onNodeWithText("下一首：海边的风").assertExists()
        // More than one node carries this description, and the last one is clicked.
        tool.compose.onAllNodesWithContentDescription("下一首").onLast().performClick()
        tool.waitFor("吹过了整个夏天")
        tool.compose.onNodeWithContentDescription("收藏").performClick()
        // The favourite is the song now playing, and it is stored in MusicStore at once.
        assertEquals(listOf("海边的风"), MusicStore.favorites.map { it.name })
        tool.compose.onNodeWithContentDescription("上一首").performClick()
        // Previous goes back to the first song that was played.
        assertEquals("晴天", MusicPlayer.current?.name)
    }

    @Test
    fun libraryTabsCountAndFilterFavouritesAndShowHistory() {
        tool.open("music-hub")
        tool.waitFor("飙升榜")
        // The stores are changed at UI idle, giving two favourites and a history of one song.
        tool.compose.runOnIdle {
            MusicStore.toggleFavorite(MusicSong(1001, "晴天", "林川", durationSec = 269))
            MusicStore.toggleFavorite(MusicSong(1002, "海边的风", "林川", durationSec = 215))
            MusicStore.clearRecentSongs()
            MusicStore.addRecentSong(MusicSong(1004, "稻香", "周远", durationSec = 223))
        }
        tool.compose.onNodeWithText("收藏").performClick()
        // Worked: 269 + 215 = 484 s, a bit over 8 minutes, is shown as 9. The history's 223 s is
        // shown as 4.
        tool.waitFor("2 首 · 共 9 分钟")
        // Typing filters the favourites by name, so only the song containing the character stays
        // in the list.
        tool.compose.onNode(hasSetTextAction()).performTextInput("海")
        // In the list, not in the mini player that another test's song may have left.
        fun inList(text: String) = hasText(text) and hasAnyAncestor(hasScrollToIndexAction())
        tool.compose.onNode(inList("晴天")).assertDoesNotExist()
        tool.compose.onNode(inList("海边的风")).assertExists()
        tool.compose.onNodeWithText("歌单与榜单").performClick()
        tool.compose.onNodeWithText("还没有收藏的歌单").assertExists()
        tool.compose.onNodeWithText("历史播放").performClick()
        tool.waitFor("1 首 · 共 4 分钟")
    }

    @Test
    fun downloadAtAChosenQualityThenPlayFromDownloads() {
        // Adds the app root as external storage, so the download has a place to be written.
        ShadowEnvironment.addExternalDir(AppPaths.root.path)
        tool.open("music-hub")
        tool.compose.onNodeWithContentDescription("搜索").performClick()
        tool.compose.onNode(hasSetTextAction()).performTextInput("周")
        tool.compose.onNode(hasSetTextAction()).performImeAction()
        tool.waitFor("稻香")
        tool.compose.onNodeWithText("稻香").performClick()
        tool.compose.onNodeWithContentDescription("下载").performClick()
        tool.compose.onNodeWithText("标准 128K").performClick()
        tool.waitFor("已下载")
        // Standard quality fetches the 128k mp3 address for this song.
        assertTrue(WebStandIn.requests.contains("GET sycdn.kuwo.cn/128kmp3/1004.mp3"))
        // Two back presses leave the player and the search before the downloads entry is opened.
        tool.compose.runOnIdle { repeat(2) { tool.compose.activity.onBackPressedDispatcher.onBackPressed() } }
        tool.compose.onNodeWithText("下载").performClick()
        tool.waitFor("本地")
        fun audioFetches() = WebStandIn.requests.count { it == "GET sycdn.kuwo.cn/128kmp3/1004.mp3" }
        // The fetch count is taken before the download is played. An unchanged count afterwards
        // means the song was played without fetching the audio again.
        val fetched = audioFetches()
        tool.compose.onAllNodesWithText("稻香")[0].performClick()
        tool.compose.waitForIdle()
        // Played from the file (44 header bytes and 30 s of 8 kHz 8-bit tone): no audio fetched.
        assertEquals(44L + 240_000, File(MusicStore.downloads.single().path).length())
        assertEquals(fetched, audioFetches())
    }

    @Test
    fun sourceSheetSwitchesSourceAndQualityThatPersist() {
        tool.open("music-hub")
        tool.compose.onNodeWithContentDescription("音乐源").performClick()
        tool.compose.onNodeWithText("流云源").performClick()
        tool.compose.onAllNodesWithText("无损 FLAC")[0].performScrollTo().performClick()
        tool.compose.onAllNodesWithText("流云源").assertCountEquals(2) // the sheet's header names the chosen source
        // A new process: the settings read back what was saved, not what is in memory.
        TestStores.reset()
        // Selecting another source in memory before init shows that init replaces it with the
        // saved choice. The saved choice then reads back with its flac quality.
        MusicSourceSettings.selectSource(MusicSource.KUWO)
        MusicSourceSettings.init(tool.compose.activity)
        assertEquals(MusicSource.LIUYUN to "flac", MusicSourceSettings.source to MusicSourceSettings.playQuality)
    }

    @Test
    fun playbackRunsAForegroundNotificationWhoseButtonsControlIt() {
        tool.open("music-hub")
        tool.waitFor("热歌榜", substring = true)
        tool.compose.onNodeWithText("热歌榜", substring = true).performSemanticsAction(SemanticsActions.OnClick)
        // Robolectric's audio may end a song at once; repeat-one keeps the queue on the song played.
        MusicPlayer.toggleRepeat()
        val inBoard = hasText("海边的风") and hasAnyAncestor(hasScrollToIndexAction())
        tool.compose.waitUntil(10_000) { tool.compose.onAllNodes(inBoard).fetchSemanticsNodes().isNotEmpty() }
        tool.compose.onNode(inBoard).performSemanticsAction(SemanticsActions.OnClick) // under the mini player, if shown
        val app = tool.compose.activity.application
        // Playing a song starts the notification service. Robolectric only records the intent, so
        // the test takes the intent and builds the service from it.
        val started = shadowOf(app).nextStartedService
        assertEquals(MusicNotificationService::class.java.name, started.component?.className)
        // The recorded intent is delivered with start id 1, and the controller then holds the
        // running service.
        val controller = Robolectric.buildService(MusicNotificationService::class.java, started).create().startCommand(0, 1)
        fun title() = shadowOf(controller.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE)
        assertEquals("海边的风", title())
        // The notification has four actions, in this order.
        assertEquals(listOf("Previous", "Play / pause", "Next", "Favorite"), shadowOf(controller.get()).lastForegroundNotification.actions.map { it.title.toString() })
        // Each press sends a new action to the same service instance, with start id 2.
        fun press(action: String) = controller.withIntent(Intent(app, MusicNotificationService::class.java).setAction(action)).startCommand(0, 2)
        press(MusicNotificationService.ACTION_FAVORITE)
        assertEquals(listOf("海边的风"), MusicStore.favorites.map { it.name })
        press(MusicNotificationService.ACTION_PREVIOUS)
        // Previous moves from the song now playing back to the earlier song, and the notification
        // title follows the current song.
        assertEquals("晴天" to "晴天", MusicPlayer.current?.name to title())
    }
}
