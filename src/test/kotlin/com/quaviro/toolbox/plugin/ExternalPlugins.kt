/*
 * Supplies the plugin classes and helpers that the install tests load from generated archives.
 * buildHd writes a manifest whose meta-data names an entry class and a host package, packs it with
 * aapt, then clears the Robolectric parse cache so the next install reads the new file. The entry
 * classes expose tools that keep what the host sent them in state the tests read afterwards: the
 * notes tool's ctx.state, ExtFeedTool.pages and ExtPlayerTool.label. EXT_ID serves as both the
 * archive's manifest package and the notes plugin id.
 */
package com.quaviro.toolbox.plugin

import android.net.Uri
import com.quaviro.toolbox.plugin.api.Button
import com.quaviro.toolbox.plugin.api.Column
import com.quaviro.toolbox.plugin.api.DeclarativeTool
import com.quaviro.toolbox.plugin.api.LocalizedText
import com.quaviro.toolbox.plugin.api.PluginContext
import com.quaviro.toolbox.plugin.api.Text
import com.quaviro.toolbox.plugin.api.ToolboxPlugin
import com.quaviro.toolbox.plugin.api.UiNode
import com.quaviro.toolbox.plugin.api.MediaAction
import com.quaviro.toolbox.plugin.api.VideoFeed
import com.quaviro.toolbox.plugin.api.VideoItem
import com.quaviro.toolbox.plugin.api.ViewTool
import android.view.View
import android.widget.TextView
import java.io.File

/** The entry classes that the test .hd files name; the DexClassLoader finds them through its parent. */
open class ExtNotesPlugin(override val version: String) : ToolboxPlugin {
    override val apiVersion = 7
    override val id = EXT_ID
    override val name = LocalizedText.of("外部便签", "External notes")
    override fun tools() = listOf(ExtNotesTool)
}
/**
 * ExtNotesV1 and ExtNotesV2 share id, apiVersion and tools and differ only in the version string,
 * which lets one plugin id be installed at two versions.
 */
class ExtNotesV1 : ExtNotesPlugin("1.0")
class ExtNotesV2 : ExtNotesPlugin("2.0")

object ExtNotesTool : DeclarativeTool {
    override val id = "ext.notes"
    override val icon = "text"
    override val title = LocalizedText.of("外部便签本", "Notes")
    override val description = LocalizedText.of("来自外部插件", "From an external plugin")
    /**
     * Shows the permission result stored under the "perm" key, or a default note text until a
     * result exists; the button sends the action id "perm".
     */
    override fun render(ctx: PluginContext): UiNode = Column(
        listOf(Text(LocalizedText.of(ctx.state["perm"] ?: "便签内容")), Button(LocalizedText.of("申请权限", "Ask"), "perm")),
    )
    /**
     * Every action, whatever its id or value, asks for camera and microphone; the callback stores
     * the result and calls invalidate so render runs again and shows it.
     */
    override fun onAction(ctx: PluginContext, actionId: String, value: String) {
        ctx.requestPermissions(listOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)) { r ->
            ctx.state += "perm" to r.entries.sortedBy { it.key }.joinToString { "${it.key.substringAfterLast('.')}=${it.value}" }
            ctx.invalidate()
        }
    }
}

/** A media plugin: a video feed of a clip the web stand-in serves, and a view that runs the playback notification. */
class ExtMediaPlugin : ToolboxPlugin {
    override val apiVersion = 7
    override val id = "test.ext.media"
    override val name = LocalizedText.of("外部影音", "External media")
    override val version = "1.0"
    override fun tools() = listOf(ExtFeedTool, ExtPlayerTool)
}

object ExtFeedTool : DeclarativeTool {
    override val id = "ext.feed"
    override val icon = "video"
    override val title = LocalizedText.of("短视频", "Clips")
    override val description = LocalizedText.of("上下滑动看视频", "Swipe through clips")
    /**
     * Collects every feed action, page turns and long presses alike, as "actionId:value" in
     * arrival order; it lives on the object, so it is shared by every render of the tool.
     */
    val pages = mutableListOf<String>()
    override fun render(ctx: PluginContext): UiNode =
        VideoFeed(listOf(VideoItem("c1", "https://dl.example/files/sample.bin")), pageActionId = "page", longPressActionId = "long")
    override fun onAction(ctx: PluginContext, actionId: String, value: String) { pages += "$actionId:$value" }
}

object ExtPlayerTool : ViewTool {
    override val id = "ext.player"
    override val icon = "music"
    override val title = LocalizedText.of("听歌", "Listen")
    override val description = LocalizedText.of("后台播放", "Background playback")
    /**
     * Holds the last created view so onMediaAction can rewrite its text; it stays null until
     * createView runs, and until then a media action changes nothing.
     */
    var label: TextView? = null
    override fun createView(ctx: PluginContext): View = TextView(ctx.activity).apply { text = "第 1 首"; label = this }
    override fun onResume(ctx: PluginContext) {
        // Each resume starts the playback notification with one action, next, whose press comes
        // back through onMediaAction.
        ctx.startPlaybackNotification(LocalizedText.of("第 1 首"), LocalizedText.of("外部影音"), listOf(MediaAction("next", LocalizedText.of("下一首", "Next"), "next")))
    }
    /**
     * Writes the received action id into the label, so a test can read which notification button
     * reached the tool.
     */
    override fun onMediaAction(ctx: PluginContext, actionId: String) { label?.text = "动作 $actionId" }
}

const val EXT_ID = "test.ext.notes"

/** Builds a plugin archive with Debian's aapt: a binary manifest carrying the plugin meta-data. */
fun buildHd(dir: File, entryClass: String, host: String = "com.quaviro.toolbox", name: String = "notes.hd"): Uri {
    // The sources go into hd-src under dir and are rewritten on every call; the manifest package
    // is always EXT_ID, so only the entry class and host differ between archives.
    val work = File(dir, "hd-src").apply { mkdirs() }
    File(work, "AndroidManifest.xml").writeText(
        """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$EXT_ID">
          |<application><meta-data android:name="quaviro.plugin.class" android:value="$entryClass"/>
          |<meta-data android:name="quaviro.plugin.host" android:value="$host"/></application></manifest>""".trimMargin(),
    )
    // Any old archive of the same name is deleted first; -f lets aapt overwrite, and -I links
    // against framework resources so the android: attributes resolve in the binary manifest.
    val out = File(dir, name).apply { delete() }
    val p = ProcessBuilder("aapt", "package", "-f", "-M", "${work}/AndroidManifest.xml",
        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.path).redirectErrorStream(true).start()
    // A non-zero exit fails the test with aapt's output as the message, since stderr is merged
    // into stdout.
    check(p.waitFor() == 0) { p.inputStream.bufferedReader().readText() }
    // The cache is cleared after the new file exists, so an install from the same path cannot
    // reuse a parse of an older archive.
    forgetParsedArchives()
    return Uri.fromFile(out)
}

/**
 * Robolectric keeps the first parse of each archive path for the whole JVM, where a device reads the
 * file anew; the app installs every plugin through the same temporary path, so the host forgets the
 * parses of the app's own files before the next install.
 */
fun forgetParsedArchives() {
    // Two class and field pairs are tried so whichever one holds the cache in the running
    // Robolectric is cleared; a missing class or field is skipped through continue.
    for ((cls, field) in listOf("org.robolectric.shadows.ShadowNativeApkAssets" to "cachedApkAssetsPtrs", "org.robolectric.res.android.ApkAssetsCache" to "cachedApkAssetsPtrs")) {
        val map = runCatching { Class.forName(cls).getDeclaredField(field).apply { isAccessible = true }.get(null) as MutableMap<*, *> }.getOrNull() ?: continue
        synchronized(map) {
            // Keys are either path strings or objects with a path() method; a key whose path
            // cannot be read falls back to an empty path, which the filter below also removes.
            map.keys.removeAll { key ->
                val path = key as? String ?: runCatching { key!!.javaClass.getMethod("path").apply { isAccessible = true }.invoke(key) as String }.getOrDefault("")
                // Entries under /usr/ or from android-all jars stay cached; every other path, the
                // test archives included, is dropped.
                !path.startsWith("/usr/") && !path.contains("android-all")
            }
        }
    }
}
