package com.quaviro.toolbox.ui.screens.fonttest

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.TestStores
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import java.io.FileInputStream
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The font-weight sample sheet, opened through MainActivity, and importing a font file. */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
// Native graphics read the font files as a device does, so a file that holds no font fails to load.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FontWeightTestToolTest {
    // Effects resume on the test thread (a standard test dispatcher), as on the main thread of a
    // device, so the screen's toasts after its IO work have a looper.
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshProcess() = TestStores.reset()

    private fun samples(weight: Int) = compose.onAllNodesWithText("$weight - 伤仲永", substring = true).fetchSemanticsNodes().size

    private fun pick(scenario: ActivityScenario<MainActivity>, uri: Uri) {
        compose.onNodeWithText("导入字体").performClick()
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult.intent
            shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        }
        compose.waitForIdle()
    }

    @Test
    fun sheetShowsEveryWeightAndImportsOnlyFontFiles() {
        val font = File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")
        val fontUri = Uri.parse("content://test.fonts/DejaVuSans.ttf")
        shadowOf(app.contentResolver).registerInputStreamSupplier(fontUri) { FileInputStream(font) }
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("extra_open_tool", "font-weight-test")).use { scenario ->
            compose.waitUntil(10_000) { samples(100) > 0 }
            // Three system styles, each upright and italic, in all nine weights.
            (1..9).forEach { assertEquals(6, samples(it * 100)) }
            pick(scenario, Uri.parse("content://test.fonts/readme.txt"))
            assertEquals("请选择 TTF / OTF 字体文件", ShadowToast.getTextOfLatestToast())
            compose.onNodeWithText("当前：系统字体").assertExists()
            pick(scenario, fontUri)
            compose.waitUntil(10_000) { compose.onAllNodesWithText("当前：DejaVuSans.ttf").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("字重样张 · DejaVuSans.ttf").assertExists()
            (1..9).forEach { assertEquals(2, samples(it * 100)) }
            // A file named like a font that holds no font is refused and the imported one stays.
            val broken = Uri.parse("content://test.fonts/broken.ttf")
            shadowOf(app.contentResolver).registerInputStreamSupplier(broken) { "not a font".byteInputStream() }
            pick(scenario, broken)
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "无法解析该字体文件" }
            compose.onNodeWithText("当前：DejaVuSans.ttf").assertExists()
            // A provider whose document ids carry no file name: the type comes from its display name.
            Robolectric.buildContentProvider(OpaqueIdDocuments::class.java).create("test.documents")
            val opaque = Uri.parse("content://test.documents/document/msf%3A1234")
            shadowOf(app.contentResolver).registerInputStreamSupplier(opaque) { FileInputStream(font) }
            compose.onNodeWithText("恢复系统字体", substring = true).performClick()
            pick(scenario, opaque)
            compose.waitUntil(10_000) { compose.onAllNodesWithText("当前：DejaVuSans.ttf").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}

/** A document provider whose URIs end in an opaque id; only the display name says what the file is. */
class OpaqueIdDocuments : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("DejaVuSans.ttf")) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
