package com.quaviro.toolbox.ui.screens.pdf

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.pdf.PdfItem
import com.quaviro.toolbox.data.pdf.PdfStore
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The PDF reader through MainActivity: importing from the picker and a PDF handed over by VIEW. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class PdfReaderTest {
    @get:Rule val effects = MainThreadEffects()
    @get:Rule val compose = createEmptyComposeRule(effects.dispatcher)
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshProcess() = TestStores.reset()

    /** A PDF of [pages] blank 200×300 pages, with a correct cross-reference table. */
    private fun pdf(pages: Int): ByteArray {
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${(0 until pages).joinToString(" ") { "${3 + it} 0 R" }}] /Count $pages >>") +
            List(pages) { "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>" }
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray()
    }

    private fun doc(name: String, bytes: ByteArray) = Uri.parse("content://test.docs/$name").also { uri ->
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
    }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun launch(intent: Intent) = ActivityScenario.launch<MainActivity>(intent.also {
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
    })

    // Robolectric has no PdfRenderer (it needs the native pdfium), so here every PDF reads as
    // invalid and an opened one as unreadable: these tests check the app's own handling (README).
    @Test
    fun pickedPdfIsCopiedCheckedAndRejectedWithTheStoresMessage() {
        launch(Intent(app, MainActivity::class.java).putExtra("extra_open_tool", "pdf-reader")).use { scenario ->
            waitForText("还没有导入 PDF")
            compose.onAllNodesWithText("导入 PDF")[0].performClick()
            scenario.onActivity {
                val request = shadowOf(it).nextStartedActivityForResult.intent
                assertEquals("application/pdf", request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.single())
                shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(doc("guide.pdf", pdf(3))))
            }
            waitForText("文件不是有效的 PDF")
            assertEquals(listOf<String>(), PdfStore.dir(app).list()!!.toList())
        }
    }

    @Test
    fun outsideViewIntentOpensTheReaderWithThatPdf() {
        val view = Intent(Intent.ACTION_VIEW).setClass(app, MainActivity::class.java).setDataAndType(doc("report.pdf", pdf(2)), "application/pdf")
        launch(view).use {
            waitForText("文件不是有效的 PDF")
            compose.onNodeWithText("会点-PDF阅读器").assertExists()
        }
    }

    @Test
    fun listedPdfShowsPagesAndProgressOpensAndIsRemovedAfterConfirming() {
        val item = PdfItem("a1", "手册.pdf", "a1.pdf", 3, 2048, 1L, 1L, false)
        PdfStore.fileOf(app, item).writeBytes(pdf(3))
        PdfStore.add(app, item)
        PdfStore.writeProgress(app, "a1", 1)
        launch(Intent(app, MainActivity::class.java).putExtra("extra_open_tool", "pdf-reader")).use { scenario ->
            waitForText("3 页 · 2.0 KB · 读到第 2 页")
            compose.onNodeWithText("手册.pdf").performClick()
            waitForText("无法打开该 PDF")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithContentDescription("更多操作").performClick()
            compose.onNodeWithText("从阅读列表移除？").assertExists()
            compose.onNodeWithText("移除").performClick()
            waitForText("还没有导入 PDF")
            assertTrue(PdfStore.load(app).isEmpty() && !PdfStore.fileOf(app, item).exists())
        }
    }
}
