package com.quaviro.toolbox

import androidx.core.content.FileProvider
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.UsageStore
import com.quaviro.toolbox.data.music.MusicSourceSettings
import com.quaviro.toolbox.data.music.MusicStore
import com.quaviro.toolbox.data.reaction.ReactionStore
import com.quaviro.toolbox.data.stopwatch.StopwatchStore

/**
 * Robolectric gives each test a new Application but keeps the app's singletons: this lets the
 * stores read the new one on their next init, as a new process would, and forgets FileProvider's
 * roots.
 */
object TestStores {
    fun reset() {
        for (store in listOf(AppSettings, UsageStore, StopwatchStore, ReactionStore, MusicStore, MusicSourceSettings)) {
            store.javaClass.getDeclaredField("prefs").apply { isAccessible = true }.set(store, null)
        }
        AppSettings.updateLang(Lang.ZH)
        UsageStore.clearRecent()
        // FileProvider keeps its roots per process; an earlier test's sandbox had other folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}
