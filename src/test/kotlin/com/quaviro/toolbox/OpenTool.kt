package com.quaviro.toolbox

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

/** Opens [tool] as the app does (MainActivity with extra_open_tool, onboarding accepted) in a fresh process. */
fun openTool(tool: String): ActivityScenario<MainActivity> {
    TestStores.reset()
    val context = ApplicationProvider.getApplicationContext<Context>()
    context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
    return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra("extra_open_tool", tool))
}

/** Polls until [text] is on screen. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitUntil(10_000) {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}
