/*
 * Drives the notes tool end to end under Robolectric. Each test launches MainActivity straight
 * into the tool and taps through the list, reader and editor by their visible labels. It then
 * checks the outcome in NoteStore, the clipboard, the started intents and the files under
 * AppPaths.noteDir. freshProcess must run before launch, so that NoteStore reads the new
 * Application's prefs again and the note folder starts empty. launch then marks onboarding as
 * accepted and blocks until the list's 新建 button shows, and exportPdf reopens a written PDF with
 * PdfRenderer to read back its page sizes.
 */
package com.quaviro.toolbox.ui.screens.notes

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.SettleComposeDialogsRule
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.NoteStore
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** Mark notes through MainActivity: the list, a new note in the reader and its exports, the editor's preview. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics, as AppRun has, for the PDF's page breaks
class NotesToolTest {
    // Effects resume on the test thread, as on a device's main thread (the toasts after IO work).
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())
    @get:Rule val dialogs = SettleComposeDialogsRule()
    /**
     * A getter rather than a stored value, so each use resolves to the Application that
     * Robolectric builds for the current test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshProcess() {
        TestStores.reset()
        // NoteStore reads (and seeds) its prefs once per process; the new Application's are empty.
        listOf("prefs", "linkPrefs").forEach { NoteStore.javaClass.getDeclaredField(it).apply { isAccessible = true }.set(NoteStore, null) }
        // Registers AppPaths.root with Robolectric's environment as an external directory, so the
        // Markdown and PDF exports have somewhere to write.
        ShadowEnvironment.addExternalDir(AppPaths.root.path)
        // Removes earlier exports, so the file.exists() waits and export toasts below can only be
        // met by files written in this test.
        AppPaths.noteDir.deleteRecursively()
    }

    private fun launch(): ActivityScenario<MainActivity> {
        // commit writes synchronously, so MainActivity already finds onboarding accepted on its
        // first read and goes straight to the tool named by the extra.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
        // The launcher returns only once 新建 is on screen (up to 10 s), so callers can tap at once.
        return ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("extra_open_tool", "mark-notes"))
            .also { compose.waitUntil(10_000) { exists("新建") } }
    }

    /**
     * Uses a substring match, so part of a longer text counts; for example, 确定删除「 finds the
     * dialog's question whatever note name follows it.
     */
    private fun exists(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun listShowsSeededNoteAndDeletesItWithConfirmation() {
        launch().use {
            // The seeded note is present because freshProcess cleared NoteStore's cached prefs, so
            // the store seeded them again for this Application.
            assertTrue(exists("Markdown 快速入门"))
            compose.onNodeWithText("删除").performClick()
            assertTrue(exists("确定删除「"))
            // Once the dialog is up, two nodes carry the 删除 label, and the test confirms by
            // tapping the second of them.
            compose.onAllNodesWithText("删除")[1].performClick()
            compose.waitUntil(5_000) { !exists("Markdown 快速入门") }
            // The test waits for the row to vanish first, then checks that the store itself holds
            // no notes at all.
            assertEquals(0, NoteStore.notes.size)
        }
    }

    // The first commit's Markdown patterns are blank (README): a note reads as its plain text.
    @Test
    fun newNoteWithABodyOpensInTheReaderAndIsCopiedSharedAndExported() {
        launch().use {
            compose.onNodeWithText("新建").performClick()
            // Field 0 takes the title and field 1 the body, by their order among the nodes that
            // accept text.
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("购物清单")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("- 苹果 3 个")
            compose.onNodeWithText("完成").performClick()
            // The body appearing as plain text marks the switch from the editor to the reader.
            compose.waitUntil(5_000) { exists("- 苹果 3 个") }
            assertTrue(exists("购物清单"))
            compose.onNodeWithText("复制").performClick()
            // Only the body, not the title, is put on the clipboard.
            val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
            assertEquals("- 苹果 3 个", clip.toString())
            compose.onNodeWithText("分享").performClick()
            // The started activity's intent wraps the send intent in EXTRA_INTENT, as a chooser
            // does, and the body travels as its EXTRA_TEXT.
            val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("- 苹果 3 个", send.getStringExtra(Intent.EXTRA_TEXT))
            compose.onNodeWithText("导出 Markdown").performClick()
            // The export file is named from the note's title plus .md, and holds the body alone.
            val file = File(AppPaths.noteDir, "购物清单.md")
            compose.waitUntil(5_000) { file.exists() }
            assertEquals("- 苹果 3 个", file.readText())
            // A one-line body fits on a single A4 page.
            assertEquals(listOf(595 to 842), exportPdf(File(AppPaths.noteDir, "购物清单.pdf")))
        }
    }

    // The PDF export lays the title and body out on A4 pages (595×842 pt), as many as the lines need.
    @Test
    fun longNoteExportsAsAPdfOfTwoPages() {
        launch().use {
            compose.onNodeWithText("新建").performClick()
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("会议纪要")
            // Eighty lines joined by newlines overflow one page, so the layout has to break onto a
            // second.
            compose.onAllNodes(hasSetTextAction())[1].performTextInput((1..80).joinToString("\n") { "第 $it 行" })
            compose.onNodeWithText("完成").performClick()
            // The test waits for the reader's export button, since the body text alone would not
            // show that the reader has opened.
            compose.waitUntil(5_000) { exists("导出 PDF") }
            assertEquals(List(2) { 595 to 842 }, exportPdf(File(AppPaths.noteDir, "会议纪要.pdf")))
        }
    }

    /** Taps 导出 PDF, waits for the toast naming [file] and gives the sizes of the pages written. */
    private fun exportPdf(file: File): List<Pair<Int, Int>> {
        compose.onNodeWithText("导出 PDF").performClick()
        // The toast's text (prefix, newline, absolute path) signals that the write has finished,
        // and the file is opened only after it.
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "已导出\n${file.absolutePath}" }
        val pdf = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        // Robolectric can't close the descriptor; the app's reader lets that pass too.
        return List(pdf.pageCount) { i -> pdf.openPage(i).use { it.width to it.height } }.also { runCatching { pdf.close() } }
    }

    @Test
    fun seededNoteOpensFromTheListAndPreviewsAndSavesAnEdit() {
        launch().use {
            compose.onNodeWithText("Markdown 快速入门", substring = true).performClick()
            compose.waitUntil(5_000) { exists("这是你的第一篇笔记") }
            compose.onNodeWithText("编辑").performClick()
            // The text goes in at the cursor, which sits at the body's start, so the new line ends
            // up before the seeded heading; the final startsWith check relies on this.
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("再加一行\n")
            compose.onNodeWithText("预览").performClick()
            // The preview must show both the typed line and a heading from the seeded body.
            compose.waitUntil(5_000) { exists("再加一行") && exists("## 列表") }
            compose.onNodeWithText("完成").performClick()
            compose.waitUntil(5_000) { exists("导出 Markdown") }
            // single() checks that the edit replaced the seeded note rather than adding a second
            // one.
            assertTrue(NoteStore.notes.single().markdown.startsWith("再加一行\n# Markdown 快速入门"))
        }
    }
}
