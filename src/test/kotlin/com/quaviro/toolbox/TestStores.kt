package com.quaviro.toolbox

import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.UsageStore
import com.quaviro.toolbox.data.stopwatch.StopwatchStore
import com.quaviro.toolbox.data.music.MusicSourceSettings
import com.quaviro.toolbox.data.music.MusicStore

/**
 * Robolectric gives each test a new Application but keeps the app's singletons: this lets the
 * stores read the new one on their next init, as a new process would.
 */
object TestStores {
    fun reset() {
        for (store in listOf(AppSettings, UsageStore, StopwatchStore, MusicStore, MusicSourceSettings)) {
            store.javaClass.getDeclaredField("prefs").apply { isAccessible = true }.set(store, null)
        }
        AppSettings.updateLang(Lang.ZH)
        UsageStore.clearRecent()
    }
}
