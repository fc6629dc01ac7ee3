package com.quaviro.toolbox.data.music

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.web.WebStandInRule
import com.quaviro.toolbox.TestStores
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowEnvironment
import com.quaviro.toolbox.data.AppPaths
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Releases the player once every song still resolving its URL has landed: its continuation runs on
 * the main looper, and arriving in the next test it would play there and add to that test's
 * history. Quick skips leave several loads behind one `loading` flag, which the first to land
 * clears, so the looper runs until no thread resolves a song and the flag has stayed clear a while.
 */
fun releaseMusicPlayer() {
    fun resolving() = Thread.getAllStackTraces().values.any { trace ->
        trace.any { it.className.startsWith(MusicPlayer::class.java.name + "\$loadCurrent") }
    }
    val deadline = System.currentTimeMillis() + 10_000
    var settled = System.currentTimeMillis() + 200
    while (System.currentTimeMillis() < minOf(settled, deadline)) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
        if (MusicPlayer.loading || resolving()) settled = System.currentTimeMillis() + 200
    }
    MusicPlayer.player?.release(); MusicPlayer.player = null
}

@RunWith(RobolectricTestRunner::class)
class MusicRulesTest {
    @get:Rule val web = WebStandInRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @After fun releasePlayer() = releaseMusicPlayer()

    @Test
    fun lrcParsingKeepsTimedLinesInOrder() {
        val lines = MusicApi.parseLrc("[ar:x]\n[00:10.5]b\n[00:01.20][01:02]a\n[00:03.00]\nno stamp")
        assertEquals(listOf(1200L to "a", 10500L to "b", 62000L to "a"), lines.map { it.timeMs to it.text })
    }

    @Test
    fun qualitySelectionFollowsTheSourceAndItsFallbacks() = runBlocking {
        TestStores.reset()
        MusicSourceSettings.init(app)
        MusicSourceSettings.selectSource(MusicSource.LIUYUN)
        MusicSourceSettings.updateDownloadQuality("2000kflac") // not a LIUYUN quality: kept as it was
        assertEquals("flac", MusicSourceSettings.downloadQuality)
        MusicSourceSettings.updatePlayQuality("320k")
        assertEquals("http://sycdn.kuwo.cn/320k/1001.mp3", MusicSourceEngine.playUrl(1001))
        MusicSourceSettings.selectSource(MusicSource.BAIJI)
        assertEquals("http://sycdn.kuwo.cn/2000kflac/1001.flac", MusicSourceEngine.downloadUrl(1001))
        MusicSourceSettings.selectSource(MusicSource.LIUYUN)
        assertEquals("320k", MusicSourceSettings.playQuality)
        assertNull(MusicSourceEngine.playUrl(9999)) // unknown song: the kuwo fallback has none either
        MusicSourceSettings.selectSource(MusicSource.KUWO)
    }

    @Test
    fun queueInsertsNextAndStopsAtItsEnds() {
        TestStores.reset()
        MusicStore.init(app)
        MusicPlayer.init(app)
        val (a, b, c, d) = listOf("A", "B", "C", "D").mapIndexed { i, n -> MusicSong(1001 + i, n) }
        MusicPlayer.play(listOf(a, b, c, d), 2)
        MusicPlayer.playNext(a)
        assertEquals(listOf("B", "C", "A", "D") to 1, MusicPlayer.queue.map { it.name } to MusicPlayer.index)
        MusicPlayer.enqueue(b)
        repeat(3) { MusicPlayer.next() }
        assertEquals("D", MusicPlayer.current?.name)
        MusicPlayer.play(listOf(a, b), 0)
        MusicPlayer.previous()
        assertEquals("A", MusicPlayer.current?.name)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("A", "D", "C"), MusicStore.recentSongs.map { it.name })
        // The "next" label names what next() would play: nothing after the last song, the same one on repeat.
        MusicPlayer.play(listOf(a, b), 1)
        assertNull(MusicPlayer.nextSongName())
        MusicPlayer.toggleRepeat()
        try { assertEquals("B", MusicPlayer.nextSongName()) } finally { MusicPlayer.toggleRepeat() }
    }

    @Test
    fun downloadStateGoesFromIdleToFailedOnAMissingFile() {
        TestStores.reset()
        ShadowEnvironment.addExternalDir(AppPaths.root.path)
        val missing = MusicSong(9999, "Missing", audioUrl = "http://sycdn.kuwo.cn/128kmp3/9999.mp3")
        assertEquals(DownloadState.Idle, MusicDownloader.stateOf(missing))
        MusicDownloader.download(app, missing)
        val deadline = System.currentTimeMillis() + 10_000
        // The download's own thread updates the task list while this polls it: a read may clash.
        fun state() = runCatching { MusicDownloader.stateOf(missing) }.getOrNull()
        while (state() !is DownloadState.Failed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(state() is DownloadState.Failed)
        assertNull(MusicStore.downloadedOf(missing))
    }
}
