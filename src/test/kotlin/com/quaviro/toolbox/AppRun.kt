package com.quaviro.toolbox

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.quaviro.stubs.web.WebStandIn
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the host's part of launching the app, and no more (README "Start").
 *
 *     mvn -q test -Dtest=AppRun [-Dtool=<tool id>]
 *
 * Starts the web stand-in and the URL redirect, launches the real MainActivity under Robolectric
 * (with the intent extra `extra_open_tool` = -Dtool when given), accepts the onboarding screen by
 * clicking its continue button, lets the screen settle (-Dsettle=ms, default 3000, also waiting
 * for the app's network answers), then writes the screen as a PNG and its visible texts to
 * target/app-run/<tool or home>.png / .txt (-Dapp.run.dir=… moves them). The PNG holds the
 * activity's window and, over it, any dialog or popup window that is showing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w392dp-h850dp-port-xhdpi")
class AppRun {
    @get:Rule val compose = createEmptyComposeRule()
    // movie2 and movie3 open behind MainScreen's password dialog, a text field in a dialog.
    @get:Rule val dialogs = SettleComposeDialogsRule()

    private val tool: String? = System.getProperty("tool")?.trim()?.takeIf { it.isNotEmpty() }
    private val settleMs: Long = System.getProperty("settle")?.toLongOrNull() ?: 3000L
    private val outDir = File(System.getProperty("app.run.dir") ?: "target/app-run")

    @Test
    fun run() {
        WebStandIn.start()

        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.quaviro.toolbox", "com.quaviro.toolbox.MainActivity")
        tool?.let { intent.putExtra("extra_open_tool", it) }

        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.waitForIdle()
            acceptOnboarding()
            settle()

            val name = (tool ?: "home").replace(Regex("[^A-Za-z0-9._-]"), "_")
            outDir.mkdirs()
            val png = File(outDir, "$name.png")
            val txt = File(outDir, "$name.txt")
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                drawOtherWindows(Canvas(bitmap), view)
                FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            val texts = visibleTexts()
            txt.writeText(texts.joinToString("\n", postfix = "\n"))
            println("[AppRun] ${tool ?: "home"}: ${png.absolutePath} (${texts.size} texts in ${txt.name})")
            println("[AppRun] web stand-in requests: ${WebStandIn.requests}")
        }
    }

    /**
     * Dialogs, sheets and popups are windows of their own: draw each shown one over the screen
     * where the window manager would place it (its gravity and offsets), dimming behind it when
     * its window asks for that.
     */
    private fun drawOtherWindows(canvas: Canvas, decor: View) {
        val screen = Rect(0, 0, decor.width, decor.height)
        for (v in WindowManagerGlobal.getInstance().windowViews) {
            if (v === decor || !v.isShown || v.width <= 0 || v.height <= 0) continue
            val lp = v.layoutParams as? WindowManager.LayoutParams ?: continue
            if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt().coerceIn(0, 255), 0, 0, 0))
            }
            val at = Rect()
            val gravity = if (lp.gravity == 0) Gravity.TOP or Gravity.START else lp.gravity
            Gravity.apply(gravity, v.width, v.height, screen, lp.x, lp.y, at, v.layoutDirection)
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            v.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Clicks the onboarding's continue button when the onboarding shows. The button is the round
     * one beside 「不同意并退出」; a labelled continue/agree button is taken first if there is one.
     */
    private fun acceptOnboarding() {
        val decline = hasText("不同意并退出")
        if (compose.onAllNodes(decline, useUnmergedTree = false).fetchSemanticsNodes().isEmpty()) return
        val labelled = listOf("同意并继续", "同意", "继续", "开始使用").flatMap { label ->
            listOf(hasText(label) and hasClickAction(), hasContentDescription(label) and hasClickAction())
        }.firstOrNull { compose.onAllNodes(it).fetchSemanticsNodes().isNotEmpty() }
        val accept = labelled ?: (hasClickAction() and hasAnySibling(decline))
        compose.onNode(accept).performClick()
        compose.waitForIdle()
        assertTrue(
            "the onboarding is still showing after its continue button was clicked",
            compose.onAllNodes(decline).fetchSemanticsNodes().isEmpty(),
        )
    }

    /**
     * Lets the UI settle with the compose clock driven by hand (so endless animations can't hang
     * the run) while the app's IO threads get real time for their network answers. Ends after
     * [settleMs], or earlier once the texts have not changed for a second (at least 1.5 s).
     */
    private fun settle() {
        compose.mainClock.autoAdvance = false
        val start = System.currentTimeMillis()
        var last = emptyList<String>()
        var stableSince = start
        while (System.currentTimeMillis() - start < settleMs) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeBy(100)
            val now = runCatching { visibleTexts() }.getOrDefault(last)
            if (now != last) { last = now; stableSince = System.currentTimeMillis() }
            val t = System.currentTimeMillis()
            if (t - start >= 1500 && t - stableSince >= 1000) break
        }
        // Finish whatever transition is running.
        compose.mainClock.advanceTimeBy(1000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Texts of the semantics tree (unmerged) that lie at least partly inside their window, in
     * tree order: text as is, text fields as "[field] …", icons' descriptions as "[icon] …".
     */
    private fun visibleTexts(): List<String> {
        val out = mutableListOf<String>()
        for (root in compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()) {
            val window = root.boundsInWindow
            fun visit(node: SemanticsNode) {
                val b = node.boundsInWindow
                val visible = b.width > 0f && b.height > 0f && b.overlaps(window)
                if (visible) {
                    val c = node.config
                    c.getOrNull(SemanticsProperties.Text)?.forEach { s -> if (s.text.isNotBlank()) out += s.text }
                    c.getOrNull(SemanticsProperties.EditableText)?.let { out += "[field] ${it.text}" }
                    c.getOrNull(SemanticsProperties.ContentDescription)?.forEach { if (it.isNotBlank()) out += "[icon] $it" }
                }
                node.children.forEach { visit(it) }
            }
            visit(root)
        }
        return out
    }
}
