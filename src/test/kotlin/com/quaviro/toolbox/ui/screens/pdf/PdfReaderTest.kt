/*
 * Tests the PDF reader under Robolectric by launching MainActivity either with the tool's extra or
 * with an ACTION_VIEW intent. The PDFs are built in memory and served through content URIs
 * registered with the shadow ContentResolver. The picker is driven by answering the activity's
 * start-for-result intent by hand, and PdfStore is then checked for what was copied, listed, read
 * up to and removed. freshProcess resets the stores before each test, and launch sets the
 * onboarding flag before the activity starts.
 */
package com.quaviro.toolbox.ui.screens.pdf

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.host.PdfDocumentStandIn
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
@Config(qualifiers = "w392dp-h850dp-xhdpi")
class PdfReaderTest {
    /**
     * Its dispatcher is handed to the compose rule below, so both rules share it.
     */
    @get:Rule val effects = MainThreadEffects()
    @get:Rule val compose = createEmptyComposeRule(effects.dispatcher)
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshProcess() = TestStores.reset()

    /** A PDF of [pages] blank 200×300 pages, with a correct cross-reference table. */
    private fun pdf(pages: Int) = PdfDocumentStandIn.pdf(List(pages) { 200 to 300 })

    /**
     * The supplier is called on each open and builds a new stream over the same bytes, so the URI
     * can be read more than once, starting at byte 0 each time.
     */
    private fun doc(name: String, bytes: ByteArray) = Uri.parse("content://test.docs/$name").also { uri ->
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
    }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Exactly one node may contain 页 · ; for example, 第 2 / 30 页 · 125% is cut after "· " to give
     * 125%, then the % is dropped and 125 is returned.
     */
    private fun zoomPercent() = compose.onAllNodesWithText("页 · ", substring = true).fetchSemanticsNodes()
        .single().config[SemanticsProperties.Text].single().text.substringAfter("· ").removeSuffix("%").toInt()

    /**
     * The flag is written inside also, before the scenario starts, so the activity's first read
     * finds onboarding accepted.
     */
    private fun launch(intent: Intent) = ActivityScenario.launch<MainActivity>(intent.also {
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
    })

    // Pages are counted and sized by PdfRendererStandIn and drawn blank (README).
    @Test
    fun pickedFileIsCheckedRejectedIfNotAPdfElseCopiedListedAndOpened() {
        launch(Intent(app, MainActivity::class.java).putExtra("extra_open_tool", "pdf-reader")).use { scenario ->
            waitForText("还没有导入 PDF")
            // Taps the first import button, checks that the picker asked for application/pdf only,
            // then returns the URI as a RESULT_OK answer.
            fun pick(uri: Uri) {
                compose.onAllNodesWithText("导入 PDF")[0].performClick()
                scenario.onActivity {
                    val request = shadowOf(it).nextStartedActivityForResult.intent
                    assertEquals("application/pdf", request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.single())
                    shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
                }
            }
            // Plain text under a .pdf name is refused, and nothing is copied into PdfStore's
            // folder.
            pick(doc("notes.pdf", "just text".toByteArray()))
            waitForText("文件不是有效的 PDF")
            assertEquals(listOf<String>(), PdfStore.dir(app).list()!!.toList())
            pick(doc("guide.pdf", pdf(3)))
            // A valid three-page file opens straight into the reader at page 1 and 100%.
            waitForText("第 1 / 3 页 · 100%")
            // Back leaves the reader for the list, whose row shows the page count that PdfStore
            // also stored.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForText("3 页 · ")
            assertEquals(3, PdfStore.load(app).single().pageCount)
        }
    }

    @Test
    fun outsideViewIntentOpensTheReaderWithThatPdf() {
        // An ACTION_VIEW intent with the PDF type and no tool extra opens the reader on that
        // document.
        val view = Intent(Intent.ACTION_VIEW).setClass(app, MainActivity::class.java).setDataAndType(doc("report.pdf", pdf(2)), "application/pdf")
        launch(view).use {
            waitForText("第 1 / 2 页 · 100%")
            compose.onNodeWithText("report.pdf").assertExists()
        }
    }

    @Test
    fun listedPdfOpensAtItsProgressZoomsDragsAndIsRemovedAfterConfirming() {
        // 30 pages and 2048 bytes feed the row's text, and 2048 bytes shows as 2.0 KB.
        val item = PdfItem("a1", "手册.pdf", "a1.pdf", 30, 2048, 1L, 1L, false)
        PdfStore.fileOf(app, item).writeBytes(pdf(30))
        PdfStore.add(app, item)
        // Progress 1 is a page index counted from zero, so both the row and the reader show page
        // 2.
        PdfStore.writeProgress(app, "a1", 1)
        launch(Intent(app, MainActivity::class.java).putExtra("extra_open_tool", "pdf-reader")).use {
            waitForText("30 页 · 2.0 KB · 读到第 2 页")
            compose.onNodeWithText("手册.pdf").performClick()
            waitForText("第 2 / 30 页 · 100%")
            // Page 2 drawn (blank) at the screen's width; zoom in by button, then by pinch, and drag.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("第 2 页").fetchSemanticsNodes().isNotEmpty() }
            // Pages are 200×300, so at the screen's width the height is 3/2 of the width; at 392dp
            // xhdpi, 784 px wide gives 1176 px tall.
            compose.onNodeWithContentDescription("第 2 页").fetchSemanticsNode().size.run { assertEquals(width * 3 / 2, height) }
            // The node that scrolls to an index is the page list, kept for the gestures and
            // scrolling below.
            val pages = compose.onNode(hasScrollToIndexAction())
            // Each 放大 tap multiplies by 1.25 (100 to 125, then 156.25, shown as 156), and 缩小
            // divides back to 125.
            compose.onNodeWithContentDescription("放大").performClick()
            waitForText("第 2 / 30 页 · 125%")
            // The zoomed pages stay inside the list: the header's buttons still take taps.
            compose.onNodeWithContentDescription("放大").performClick()
            waitForText("第 2 / 30 页 · 156%")
            compose.onNodeWithContentDescription("缩小").performClick()
            waitForText("第 2 / 30 页 · 125%")
            // The fingers start 100 px apart and end 300 px apart, and the wait asks only for the
            // zoom to pass 200%.
            pages.performTouchInput { pinch(center - Offset(50f, 0f), center - Offset(150f, 0f), center + Offset(50f, 0f), center + Offset(150f, 0f)) }
            compose.waitUntil(10_000) { zoomPercent() > 200 }
            val left = compose.onNodeWithContentDescription("第 2 页").fetchSemanticsNode().positionInRoot.x
            pages.performTouchInput { swipeRight(centerX - 100f, centerX + 100f) }
            compose.waitForIdle()
            // Once zoomed past the view's width, the page's left edge must move right by more than
            // 100 px of the 200 px swipe.
            assertTrue(compose.onNodeWithContentDescription("第 2 页").fetchSemanticsNode().positionInRoot.x > left + 100f)
            // Scrolling to index 2 makes page 3 current, which is stored as progress 2.
            pages.performScrollToIndex(2)
            compose.waitUntil(10_000) { PdfStore.readProgress(app, "a1") == 2 }
            compose.onNodeWithContentDescription("返回").performClick()
            // The more-actions menu asks before removing; confirming deletes both the list entry
            // and the copied file.
            compose.onNodeWithContentDescription("更多操作").performClick()
            compose.onNodeWithText("从阅读列表移除？").assertExists()
            compose.onNodeWithText("移除").performClick()
            waitForText("还没有导入 PDF")
            assertTrue(PdfStore.load(app).isEmpty() && !PdfStore.fileOf(app, item).exists())
        }
    }
}
