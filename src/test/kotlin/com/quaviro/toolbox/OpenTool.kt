package com.quaviro.toolbox

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.web.WebStandInRule
import org.junit.Rule

/** Opens a tool the way an outside intent does: MainActivity with extra_open_tool, onboarding accepted. */
fun openTool(id: String): ActivityScenario<MainActivity> {
    TestStores.reset()
    val context = ApplicationProvider.getApplicationContext<Context>()
    context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
    return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra("extra_open_tool", id))
}

/** Waits until a node shows [text] (substring when [substring]). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** The rules every tool test class uses: the web stand-in and a compose rule for the activity it opens. */
abstract class ToolTestBase {
    @get:Rule val web = WebStandInRule()
    @get:Rule val effects = MainThreadEffects()
    @get:Rule val compose = createEmptyComposeRule(effects.dispatcher)
    val app: Application get() = ApplicationProvider.getApplicationContext()
}
