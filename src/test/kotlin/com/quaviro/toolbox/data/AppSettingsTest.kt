/*
 * Checks that switching AppSettings to Korean changes looked-up labels and the strings table, and
 * that the choice is saved under lang_tag in app_prefs.
 */
package com.quaviro.toolbox.data

import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.TestStores
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {
    @Test
    fun languageIsStoredAndTranslatesLabels() {
        TestStores.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppSettings.init(context)
        AppSettings.updateLang(Lang.KO)
        assertEquals("네트워크", trNow("网络"))
        assertEquals("홈", AppSettings.strings.tabHome)
        val saved = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("lang_tag", null)
        assertEquals(Lang.KO, Lang.fromTag(saved))
        // Puts Chinese back for the tests that follow.
        AppSettings.updateLang(Lang.ZH)
    }
}
