package com.quaviro.toolbox.ui.screens.fonttest

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The font-weight sample sheet, opened through MainActivity, and importing a font file. */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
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
        }
    }
}
