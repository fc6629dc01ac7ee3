package com.quaviro.toolbox.ui.screens.music

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quaviro.toolbox.ui.screens.WebToolRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicHubTest {
    @get:Rule val tool = WebToolRule()

    @Test
    fun recommendShowsBoardsAndPlaylistsThatOpenToTheirSongs() {
        tool.open("music-hub")
        tool.waitFor("飙升榜")
        tool.waitFor("夏日流行精选")
        tool.compose.onNodeWithText("夏日流行精选").performClick()
        tool.waitFor("海边的风")
        tool.compose.onNodeWithText("稻香").assertExists()
        tool.compose.onNodeWithText("小编 · 3 首 · 12.8万").assertExists()
    }
}
