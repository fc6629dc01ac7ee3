package com.quaviro.toolbox.ui.screens.media

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.AppSettings
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.rules.RuleChain
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.quaviro.toolbox.ui.ToolRoutes
import com.quaviro.toolbox.ui.theme.QuaviroTheme
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/** Registers the bare activity the rule starts and resets the stores, around [compose]. */
fun toolRules(compose: ToolRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        TestStores.reset()
        AppSettings.init(app)
    }
}).around(compose)

/** The image and colour tool tests: a bare activity with native graphics on a tall phone screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
abstract class ToolTest {
    protected val app: Application get() = ApplicationProvider.getApplicationContext()
    private val effects = MainThreadEffects()
    protected val compose = createAndroidComposeRule<ComponentActivity>(effects.dispatcher)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(effects).around(toolRules(compose))
}

typealias ToolRule = AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>

/** Opens tool [id] the way the app joins it: ToolRoutes.Host inside the app theme. */
fun ToolRule.openTool(id: String) = setContent { QuaviroTheme { ToolRoutes.Host(id) {} } }

fun ToolRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Answers the picker the tool just opened with [bitmap], saved as a PNG file. */
fun ToolRule.answerPicker(bitmap: Bitmap, name: String = "pick.png"): Uri {
    val file = File(activity.cacheDir, name)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return answerPicker(file)
}

/** Answers the picker the tool just opened with [file]. */
fun ToolRule.answerPicker(file: File): Uri {
    waitForIdle()
    val uri = Uri.fromFile(file)
    val shadow = shadowOf(activity)
    val request = shadow.nextStartedActivityForResult ?: error("no picker was opened")
    shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    waitForIdle()
    return uri
}

/** Keeps the bytes of the first [count] pictures saved to MediaStore, as ImageIo writes them. */
fun captureSaves(context: Context, count: Int = 1): List<ByteArrayOutputStream> = (1..count).map { id ->
    val resolver = shadowOf(context.contentResolver)
    val target = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toLong())
    val stored = ByteArrayOutputStream()
    resolver.registerOutputStream(target, stored)
    resolver.registerInputStreamSupplier(target) { ByteArrayInputStream(stored.toByteArray()) }
    stored
}

fun ByteArrayOutputStream.bitmap(): Bitmap = BitmapFactory.decodeByteArray(toByteArray(), 0, size())

fun solid(w: Int, h: Int, argb: Int): Bitmap =
    Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(argb) }
