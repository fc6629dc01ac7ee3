/*
 * Checks MovieStore's watch history and playback positions, and MovieApi's ranking and detail
 * against WebStandInRule's answers. Each history call takes MovieApi as the source it works on.
 */
package com.quaviro.toolbox.data.movie

import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.web.WebStandInRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MovieRulesTest {
    @get:Rule val web = WebStandInRule()

    @Test
    fun watchRecordKeepsOneEntryPerTitleAndResumesWhereItStopped() {
        MovieStore.init(ApplicationProvider.getApplicationContext())
        // Cleared first so history holds only this test's records.
        MovieStore.clearHistory(MovieApi)
        MovieStore.record(WatchRecord("山海故事", "lzi", "量子", "102", "", "第1集", "u1", updatedAt = 1), MovieApi)
        MovieStore.togglePin("u1", "山海故事", MovieApi)
        // A second record of the same title replaces the first: the episode updates and the pin
        // set on u1 is kept.
        MovieStore.record(WatchRecord("山海故事", "lzi", "量子", "102", "", "第2集", "u2", updatedAt = 2), MovieApi)
        val only = MovieStore.history(MovieApi).single()
        assertEquals("第2集" to true, only.episode to only.pinned)
        MovieStore.savePlayback("u2", 5_000, 60_000)
        // Only the position changes; the duration saved before is kept.
        MovieStore.savePlaybackPosition("u2", 7_000)
        assertEquals(7_000L to 60_000L, MovieStore.playbackPosition("u2") to MovieStore.playbackDuration("u2"))
        MovieStore.clearHistory(MovieApi)
        // Clearing history also clears the saved position, which then reads 0.
        assertEquals(0L, MovieStore.playbackPosition("u2"))
    }

    @Test
    fun rankingMergesSourcesByTitleIdAndSortsByScore() = runBlocking {
        val ranking = MovieApi.ranking()
        // Ranked by score, each title once however many sources carry it.
        assertEquals(listOf("星河漫游", "山海故事", "星河漫游2", "笑到最后"), ranking.map { it.title })
        val detail = MovieApi.detail(MovieApi.primary, "102")!!
        // Detail of 102 has one play line with three episodes.
        assertEquals(listOf("第1集", "第2集", "第3集"), detail.lines.single().episodes.map { it.label })
        assertEquals("山村少年走出大山的故事。", detail.description)
    }
}
