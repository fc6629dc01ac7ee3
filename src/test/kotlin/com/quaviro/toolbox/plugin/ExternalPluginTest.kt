package com.quaviro.toolbox.plugin

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ExternalPluginTest {
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())
    private val app get() = ApplicationProvider.getApplicationContext<Context>()

    /** An outside VIEW intent hands MainActivity the file, as a file manager would. */
    private fun view(uri: android.net.Uri): ActivityScenario<MainActivity> {
        TestStores.reset()
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
        return ActivityScenario.launch(Intent(app, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(uri))
    }

    @Test
    fun viewIntentInstallsExternalPluginAndItsToolOpens() {
        view(buildHd(app.cacheDir, ExtNotesV1::class.java.name))
        compose.waitForText("已安装插件「外部便签」v1.0")
        compose.onNodeWithText("外部便签 · v1.0").assertExists()
        compose.onNodeWithText("外部便签本").performClick()
        compose.waitForText("便签内容")
    }
}
