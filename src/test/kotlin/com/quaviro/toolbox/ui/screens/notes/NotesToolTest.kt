package com.quaviro.toolbox.ui.screens.notes

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.SettleComposeDialogsRule
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.NoteStore
import java.io.ByteArrayInputStream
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** Mark notes through MainActivity: the seeded note, writing, importing, exporting and deleting. */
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
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun seededNoteRendersAndExportsAndCopies() {
        launch().use {
            compose.onNodeWithText("📌 Markdown 快速入门").performClick()
            // Heading, table cell, task item, code block and the formula stand-in.
            listOf("列表", "一级标题", "待办事项", "fun hello() = println(\"Hello 会点\")", "公式", "E = mc^2", "流程图").forEach {
                assertTrue(it, exists(it))
            }
            compose.onAllNodesWithText("复制")[0].performClick()
            val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
            assertTrue(clip.startsWith("# Markdown 快速入门"))
            compose.onNodeWithText("分享").performClick()
            val sent = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(clip.toString(), sent.getStringExtra(Intent.EXTRA_TEXT))
            compose.onNodeWithText("导出 Markdown").performClick()
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.startsWith("已导出") == true }
            val md = File(AppPaths.noteDir, "Markdown_快速入门.md")
            assertEquals("已导出\n${md.absolutePath}", ShadowToast.getTextOfLatestToast())
            assertEquals(clip.toString(), md.readText())
            // Robolectric's PdfDocument creates no native document, so it reports closed at the
            // first page: here the export ends in the app's own failure message (README).
            compose.onNodeWithText("导出 PDF").performClick()
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "导出失败" }
        }
    }

    @Test
    fun writeImportUndoPinFilterAndDeleteWithConfirmation() {
        val uri = Uri.parse("content://test.docs/plan.md")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream("# 旅行计划\n1. 订票\n2. 收拾行李".toByteArray()) }
        launch().use { scenario ->
            compose.onNodeWithText("新建").performClick()
            field("标题").performTextInput("购物清单")
            field("正文（Markdown）").performTextInput("## 周末\n- [x] 牛奶\n- 面包")
            compose.onNodeWithText("导入").performClick()
            scenario.onActivity {
                val request = shadowOf(it).nextStartedActivityForResult.intent
                shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
            }
            compose.waitUntil(10_000) { exists("收拾行李") }
            compose.onNodeWithText("撤销").performClick()
            compose.onNodeWithText("预览").performClick()
            assertTrue(exists("周末") && exists("牛奶") && !exists("订票"))
            // Leaving the editor saves the note and opens it.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(10_000) { exists("编辑") && exists("面包") }
            assertEquals("## 周末\n- [x] 牛奶\n- 面包", NoteStore.findByTitle("购物清单")!!.markdown)
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(10_000) { exists("购物清单") }
            // The filter chip, then the pinned sample note's row, then this note's row.
            compose.onAllNodesWithText("收藏")[2].performClick()
            compose.onAllNodesWithText("收藏")[0].performClick()
            assertTrue(exists("购物清单") && !exists("Markdown 快速入门"))
            compose.onNodeWithText("删除").performClick()
            compose.onNodeWithText("确定删除「购物清单」？").assertExists()
            compose.onAllNodesWithText("删除")[1].performClick()
            compose.waitUntil(5_000) { !exists("购物清单") }
            assertEquals(1, NoteStore.notes.size)
        }
    }

    @Test
    fun markdownParserAndInlineStyles() {
        val blocks = parseMarkdown("# T\n\n> q\n\n3. a\n4. b\n\n- [ ] x\n- y\n\n---\n\n| h1 | h2 |\n|---|:-:|\n| c | d |\n\n```math\nx^2\n```\n\ntext **b**")
        assertEquals(listOf(MdBlock.Heading(1, "T"), MdBlock.Quote("q"), MdBlock.Ordered(listOf(MdItem("a"), MdItem("b")), 3),
            MdBlock.Bullet(listOf(MdItem("x", false), MdItem("y"))), MdBlock.Hr, MdBlock.Table(listOf("h1", "h2"), listOf(listOf("c", "d"))),
            MdBlock.Math("x^2"), MdBlock.Paragraph("text **b**")), blocks)
        val inline = buildInline("a **b** `c` [d](https://e) [[f]] \$g\$", Color.Red, Color.Gray) {}
        assertEquals("a b c d [[f]] g", inline.text)
        assertEquals(SpanStyle(fontWeight = FontWeight.Bold), inline.spanStyles.first { inline.text.substring(it.start, it.end) == "b" }.item)
        assertEquals(listOf("https://e", "f"), inline.getLinkAnnotations(0, inline.length).map {
            (it.item as? androidx.compose.ui.text.LinkAnnotation.Url)?.url ?: (it.item as androidx.compose.ui.text.LinkAnnotation.Clickable).tag
        })
    }
}
