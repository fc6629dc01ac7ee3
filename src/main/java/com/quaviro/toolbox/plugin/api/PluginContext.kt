/*
 * Host-side interface a plugin uses to read theme and language settings, reach its Activity, keep
 * string state, show UI feedback, use storage and threads, request permissions and drive a
 * playback notification.
 */
package com.quaviro.toolbox.plugin.api

import android.app.Activity
import java.io.File

interface PluginContext {

    val langTag: String

    val darkTheme: Boolean

    val dynamicColor: Boolean

    val themeMode: ThemeMode

    val seedColor: Int

    val themeColors: ThemeColors

    val typography: ThemeTypography

    val shapes: ThemeShapes

    val hapticsEnabled: Boolean

    val activity: Activity

    fun close()

    /**
     * Read-only Map type, so changing state means assigning a whole new map.
     */
    var state: Map<String, String>

    fun invalidate()

    fun showSheet(content: UiNode)

    fun hideSheet()

    fun toast(message: LocalizedText)

    fun shareText(text: String)

    fun haptic(type: HapticType = HapticType.Light)

    fun openHostTool(name: String)

    val dataDir: File

    val exportDir: File

    fun runBackground(work: () -> Unit, then: () -> Unit)

    fun runOnUiThread(block: () -> Unit)

    fun hasPermission(permission: String): Boolean

    fun requestPermissions(permissions: List<String>, onResult: (Map<String, Boolean>) -> Unit)

    fun readAsset(path: String): ByteArray?

    fun getPref(key: String): String?

    fun putPref(key: String, value: String)

    /**
     * Reports the outcome as a Boolean; actions defaults to an empty list.
     */
    fun startPlaybackNotification(
        title: LocalizedText,
        text: LocalizedText,
        actions: List<MediaAction> = emptyList(),
    ): Boolean

    fun updatePlaybackNotification(title: LocalizedText, text: LocalizedText)

    fun stopPlaybackNotification()

    fun ensureStorageAccess(): Boolean
}
