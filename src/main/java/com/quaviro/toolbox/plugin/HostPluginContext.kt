/*
 * Bridges a plugin to the host app by implementing PluginContext on top of a Context and a set of
 * host callbacks. Theme, language and settings getters read AppSettings and HostThemeSnapshot on
 * each access rather than caching a value. UI changes reach the host screen through two Compose
 * state fields, revision and sheet. Background work runs on one process-wide daemon thread, and
 * its follow-up is posted back to the main looper. Playback notification calls go start, then
 * update, then stop, and playbackStarted gates the last two.
 */
package com.quaviro.toolbox.plugin

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.findTool
import com.quaviro.toolbox.plugin.api.HapticType
import com.quaviro.toolbox.plugin.api.LocalizedText
import com.quaviro.toolbox.plugin.api.MediaAction
import com.quaviro.toolbox.plugin.api.PluginContext
import com.quaviro.toolbox.plugin.api.ThemeColors
import com.quaviro.toolbox.plugin.api.ThemeMode
import com.quaviro.toolbox.plugin.api.ThemeShapes
import com.quaviro.toolbox.plugin.api.ThemeTypography
import com.quaviro.toolbox.plugin.api.UiNode
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipFile

/**
 * [PluginContext] 的宿主实现：向插件提供主题、偏好、资源、权限、后台执行与播放通知等宿主能力。
 *
 * 契约要点：
 * - [runOnUiThread]/[runBackground] 内部用 runCatching 吞掉回调异常。
 * - [runBackground] 在本类的单线程池执行 work，结束后 post 回主线程跑 then。
 * - [requestPermissions] 经 [PermissionBroker] 申请，未声明的权限直接判为拒绝。
 */
class HostPluginContext(
    private val context: Context,
    private val prefsKey: String,
    pluginId: String,
    pluginName: String,
    /** 读 zip 内资源用的包文件；为 null 时读资源返回 null。 */
    private val assetFile: File?,
    private val onToast: (String) -> Unit,
    private val onClose: () -> Unit,
    private val onOpenTool: (String) -> Unit,
    /** 插件所在的 Activity；没有时为 null。 */
    private val activityRef: Activity? = null,
) : PluginContext {

    /** 播放通知中媒体按钮的回调；为 null 时不启动播放通知。 */
    var mediaActionHandler: ((String) -> Unit)? = null

    /** 是否已启动播放通知；供退出时兜底关闭。 */
    private var playbackStarted = false

    /** 每次 invalidate 时自增，驱动界面刷新。 */
    var revision by mutableIntStateOf(0)
        private set

    /** 顶层 bottomSheet 节点；null 表示未显示。 */
    var sheet: UiNode? by mutableStateOf(null)
        private set

    /**
     * A plain var with no Compose state behind it, so assigning it triggers no refresh here; only
     * invalidate bumps revision.
     */
    override var state: Map<String, String> = emptyMap()

    /**
     * Per-plugin directory resolved once at construction from the plugin id; exportDir instead
     * sits under the shared AppPaths.root and is named after the plugin name.
     */
    override val dataDir: File = PluginManager.dataDir(context, pluginId)
    override val exportDir: File = File(AppPaths.root, pluginName)

    override val langTag: String
        get() = AppSettings.lang.tag

    /**
     * Derived from themeColors, so it follows whichever palette HostThemeSnapshot returns rather
     * than reading AppSettings.themeMode directly.
     */
    override val darkTheme: Boolean
        get() = themeColors.dark

    override val themeColors: ThemeColors
        get() = HostThemeSnapshot.colors(context)

    override val typography: ThemeTypography
        get() = PluginThemeSpec.typography()

    override val shapes: ThemeShapes
        get() = PluginThemeSpec.shapes

    override val hapticsEnabled: Boolean
        get() = AppSettings.haptics

    /**
     * Translates the host's own ThemeMode enum into the plugin API enum of the same name; the when
     * has no else branch, so a new host mode will not compile until it is mapped here.
     */
    override val themeMode: ThemeMode
        get() = when (AppSettings.themeMode) {
            com.quaviro.toolbox.data.ThemeMode.System -> ThemeMode.FollowSystem
            com.quaviro.toolbox.data.ThemeMode.Light -> ThemeMode.Light
            com.quaviro.toolbox.data.ThemeMode.Dark -> ThemeMode.Dark
        }

    override val dynamicColor: Boolean
        get() = AppSettings.dynamicColor

    override val seedColor: Int
        get() = AppSettings.seedArgb

    override fun haptic(type: HapticType) = PluginThemeSpec.haptic(context, type)

    override fun hasPermission(permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Throws IllegalStateException when the context was built without an Activity;
     * requestPermissions reaches this only when at least one requested permission is declared.
     */
    override val activity: Activity
        get() = checkNotNull(activityRef) { "当前页面没有 Activity，无法使用该能力" }

    override fun runOnUiThread(block: () -> Unit) {
        // Posts to the main looper even when the caller is already on it, so block runs later
        // rather than inline, and any exception it throws is discarded.
        MAIN.post { runCatching(block) }
    }

    override fun toast(message: LocalizedText) = onToast(message.of(langTag))

    override fun invalidate() {
        // Incrementing the Compose int state makes every composable that reads revision recompose.
        revision++
    }

    /**
     * All plugins share one preferences file, and keys are namespaced by prefsKey, so prefsKey "p"
     * with key "speed" is stored as "p.speed".
     */
    override fun getPref(key: String): String? =
        context.getSharedPreferences("plugin_prefs", Context.MODE_PRIVATE)
            .getString("$prefsKey.$key", null)

    override fun putPref(key: String, value: String) {
        // apply() writes to disk asynchronously, but the in-memory cache is updated at once, so a
        // following getPref already sees the new value.
        context.getSharedPreferences("plugin_prefs", Context.MODE_PRIVATE)
            .edit().putString("$prefsKey.$key", value).apply()
    }

    override fun close() = onClose()

    override fun openHostTool(name: String) {
        // An unknown tool name is ignored without any message, because a null from findTool skips
        // the let.
        findTool(name)?.id?.let(onOpenTool)
    }

    override fun readAsset(path: String): ByteArray? {
        val file = assetFile ?: return null
        return runCatching {
            // Opens the package zip on each call and closes it through use. The bare path is tried
            // first, then the same path under assets/, and a missing entry or any I/O error yields
            // null.
            ZipFile(file).use { zip ->
                val entry = zip.getEntry(path) ?: zip.getEntry("assets/$path") ?: return null
                zip.getInputStream(entry).use { it.readBytes() }
            }
        }.getOrNull()
    }

    override fun ensureStorageAccess(): Boolean = AppPaths.ensureStorageAccess(context)

    override fun shareText(text: String) {
        runCatching {
            val intent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(android.content.Intent.EXTRA_TEXT, text)
            }
            // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity Context; if the start
            // fails, the failure is reported through onToast instead of being thrown.
            context.startActivity(
                android.content.Intent.createChooser(intent, "分享视频链接")
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }.onFailure { onToast("没有可用的分享应用") }
    }

    override fun showSheet(content: UiNode) {
        sheet = content
    }

    override fun hideSheet() {
        sheet = null
    }

    override fun runBackground(work: () -> Unit, then: () -> Unit) {
        // Every HostPluginContext shares this single thread, so background jobs from all plugins
        // run one at a time in submission order.
        IO.execute {
            // 任何后台异常吞在此处，绝不崩宿主
            runCatching(work)
            // then is posted whether or not work threw.
            MAIN.post { runCatching(then) }
        }
    }

    override fun requestPermissions(
        permissions: List<String>,
        onResult: (Map<String, Boolean>) -> Unit,
    ) {
        // 只放行 manifest 中声明过的权限，其余直接判为拒绝
        val declared = PermissionBroker.declared()
        // For example, requesting [CAMERA, X] when only CAMERA is declared gives allowed [CAMERA]
        // and denied {X=false}; the final map merges denied with the broker's results.
        val allowed = permissions.filter { it in declared }
        val denied = permissions.filter { it !in declared }.associateWith { false }
        // When nothing is declared, the answer is given synchronously and the broker is skipped,
        // so no Activity is needed.
        if (allowed.isEmpty()) {
            onResult(denied)
            return
        }
        PermissionBroker.request(activity, allowed) { granted -> onResult(denied + granted) }
    }

    /**
     * 启动播放通知。
     * 返回 false 表示未设置 [mediaActionHandler]、未授通知权限或启动失败。
     */
    override fun startPlaybackNotification(
        title: LocalizedText,
        text: LocalizedText,
        actions: List<MediaAction>,
    ): Boolean = runCatching {
        // The handler and the notification permission are checked before the bridge is attached
        // and the service is started, and playbackStarted is set only after start returns without
        // throwing.
        val handler = mediaActionHandler ?: return@runCatching false
        if (!canPostNotifications()) {
            onToast("通知权限未授予，无法显示播放通知")
            return@runCatching false
        }
        // Forwards the media button ids delivered by the bridge to the handler captured above.
        PluginMediaBridge.attach(this) { handler(it) }
        PluginPlaybackService.start(
            context,
            title.of(langTag),
            text.of(langTag),
            actions.map { Triple(it.id, it.label.of(langTag), it.icon) },
        )
        playbackStarted = true
        true
    }.getOrDefault(false)

    override fun updatePlaybackNotification(title: LocalizedText, text: LocalizedText) {
        // Ignored until a start has succeeded; otherwise it reuses start with the new text and an
        // empty action list.
        if (!playbackStarted) return
        PluginPlaybackService.start(context, title.of(langTag), text.of(langTag), emptyList())
    }

    override fun stopPlaybackNotification() {
        if (!playbackStarted) return
        // The flag is cleared before detaching, so a second stop call returns early.
        playbackStarted = false
        PluginMediaBridge.detach(this)
        PluginPlaybackService.stop(context)
    }

    /** 退出时兜底关闭插件未关的播放通知。 */
    fun stopPlaybackIfStarted() {
        if (playbackStarted) stopPlaybackNotification()
    }

    /**
     * Below API 33, posting notifications needs no runtime permission, so only newer devices check
     * POST_NOTIFICATIONS.
     */
    private fun canPostNotifications(): Boolean =
        android.os.Build.VERSION.SDK_INT < 33 ||
            hasPermission(android.Manifest.permission.POST_NOTIFICATIONS)

    /** 进程级共享的单线程后台执行器（守护线程）与主线程 Handler。 */
    private companion object {
        // A daemon thread, so queued jobs do not keep the VM from exiting.
        val IO: ExecutorService = Executors.newSingleThreadExecutor { r ->
            Thread(r, "plugin-io").apply { isDaemon = true }
        }
        val MAIN = Handler(Looper.getMainLooper())
    }
}
