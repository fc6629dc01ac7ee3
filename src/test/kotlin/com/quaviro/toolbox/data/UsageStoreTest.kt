/*
 * Drives UsageStore's recent list through repeats, overflow, persistence and clearing.
 */
package com.quaviro.toolbox.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.TestStores
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UsageStoreTest {
    @Test
    fun recentListPutsNewestFirstDropsRepeatsKeepsEightAndPersists() {
        TestStores.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        UsageStore.init(context)
        UsageStore.clearRecent()
        val ids = DemoCategories.flatMap { it.tools }.map { it.id }.take(9)
        ids.take(3).forEach(UsageStore::markUsed)
        UsageStore.markUsed(ids[1])
        // Marking ids[1] again moves it to the front rather than adding a second entry.
        assertEquals(listOf(ids[1], ids[2], ids[0]), UsageStore.recent)
        ids.forEach(UsageStore::markUsed)
        // Nine marks over eight slots: ids[0], the oldest, drops off, leaving ids[8] down to
        // ids[1].
        assertEquals(ids.drop(1).reversed(), UsageStore.recent)
        assertEquals(ids.drop(1).reversed(), UsageStore.recentTools().map { it.id })
        val saved = context.getSharedPreferences("usage_prefs", Context.MODE_PRIVATE).getString("recent", null)
        assertEquals(ids.drop(1).reversed().joinToString("\u0001"), saved)
        UsageStore.clearRecent()
        assertEquals(emptyList<String>(), UsageStore.recent)
    }
}
