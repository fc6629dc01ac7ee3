package com.quaviro.toolbox.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.quaviro.stubs.web.WebStandInRule
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.ui.screens.media.openTool
import com.quaviro.toolbox.ui.screens.media.toolRules
import com.quaviro.toolbox.ui.screens.media.waitForText
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * A tool that reads the web, opened through ToolRoutes.Host inside the app theme with the web
 * stand-in running: [open] shows the tool, [waitFor] polls until a text appears.
 */
class WebToolRule : TestRule {
    private val effects = MainThreadEffects()
    val compose = createAndroidComposeRule<ComponentActivity>(effects.dispatcher)
    private val chain = RuleChain.outerRule(WebStandInRule()).around(effects).around(toolRules(compose))

    override fun apply(base: Statement, description: Description): Statement = chain.apply(base, description)

    fun open(id: String) = compose.openTool(id)

    /** Scrolls to the node showing [text] and taps it. */
    fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    fun waitFor(text: String, substring: Boolean = false) = compose.waitForText(text, substring)
}
