package com.quaviro.toolbox.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.web.WebStandInRule
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.ui.ToolRoutes
import com.quaviro.toolbox.ui.theme.QuaviroTheme
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * A tool that reads the web, opened through ToolRoutes.Host inside the app theme with the web
 * stand-in running: [open] shows the tool, [waitFor] polls until a text appears.
 */
class WebToolRule : TestRule {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val register = object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            TestStores.reset()
            AppSettings.init(app)
        }
    }
    private val effects = MainThreadEffects()
    val compose = createAndroidComposeRule<ComponentActivity>(effects.dispatcher)
    private val chain = RuleChain.outerRule(WebStandInRule()).around(register).around(effects).around(compose)

    override fun apply(base: Statement, description: Description): Statement = chain.apply(base, description)

    fun open(id: String) = compose.setContent { QuaviroTheme { ToolRoutes.Host(id) {} } }

    /** Scrolls to the node showing [text] and taps it. */
    fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }
}
