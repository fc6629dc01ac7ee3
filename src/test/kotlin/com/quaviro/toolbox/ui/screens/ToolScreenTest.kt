/*
 * Gives each tool screen test a compose rule on a plain ComponentActivity, run on the dispatcher
 * of its own MainThreadEffects, plus helpers that find nodes by their semantics. A test calls open
 * first, then drives the tool with click and type and checks it with shows.
 */
package com.quaviro.toolbox.ui.screens

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.ui.screens.media.openTool
import com.quaviro.toolbox.ui.screens.media.toolRules
import org.junit.Rule
import org.junit.rules.RuleChain

/** Base of the tool tests: a tool opened by id through ToolRoutes.Host inside the app theme. */
abstract class ToolScreenTest {
    protected val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val effects = MainThreadEffects()
    protected val compose = createAndroidComposeRule<ComponentActivity>(effects.dispatcher)

    /**
     * RuleChain starts the outer rule first and ends it last, so effects is live for the whole
     * span of the compose rules built by toolRules.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(effects).around(toolRules(compose))

    protected fun open(id: String, tab: String? = null) {
        compose.openTool(id)
        tab?.let(::click)
    }
    protected fun click(text: String) = compose.onNode(hasClickAction() and hasText(text)).performClick()
    /**
     * Clearing before input makes the field hold exactly text; the label only has to appear
     * somewhere within the field's text.
     */
    protected fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label, substring = true)).run {
        performTextClearance(); performTextInput(text)
    }
    protected fun shows(text: String, substring: Boolean = false) = compose.onNodeWithText(text, substring = substring).assertIsDisplayed()
}
