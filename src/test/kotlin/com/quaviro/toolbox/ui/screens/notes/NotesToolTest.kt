package com.quaviro.toolbox.ui.screens.notes

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.SettleComposeDialogsRule
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.NoteStore
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/** Mark notes through MainActivity: the seeded note in the list, deleted with confirmation. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class NotesToolTest {
    // Effects resume on the test thread, as on a device's main thread (the toasts after IO work).
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())
    @get:Rule val dialogs = SettleComposeDialogsRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshProcess() {
        TestStores.reset()
        // NoteStore reads (and seeds) its prefs once per process; the new Application's are empty.
        listOf("prefs", "linkPrefs").forEach { NoteStore.javaClass.getDeclaredField(it).apply { isAccessible = true }.set(NoteStore, null) }
        ShadowEnvironment.addExternalDir(AppPaths.root.path)
        AppPaths.noteDir.deleteRecursively()
    }

    private fun launch(): ActivityScenario<MainActivity> {
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
        return ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("extra_open_tool", "mark-notes"))
            .also { compose.waitUntil(10_000) { exists("新建") } }
    }

    private fun exists(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    // Opening a note or its preview runs parseMarkdown, whose patterns are blank in the first
    // commit (README): the jobs that stay testable here are the list's.
    @Test
    fun listShowsSeededNoteAndDeletesItWithConfirmation() {
        launch().use {
            assertTrue(exists("Markdown 快速入门"))
            compose.onNodeWithText("删除").performClick()
            assertTrue(exists("确定删除「"))
            compose.onAllNodesWithText("删除")[1].performClick()
            compose.waitUntil(5_000) { !exists("Markdown 快速入门") }
            assertEquals(0, NoteStore.notes.size)
        }
    }
}
