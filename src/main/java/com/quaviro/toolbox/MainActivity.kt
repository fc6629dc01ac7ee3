/*
 * Entry activity that prepares the app's stores, then turns external requests into observable
 * pending state for the Compose UI. Plugin-file and PDF VIEW intents and the open-tool extra are
 * captured in onCreate and onNewIntent. Each is saved across recreation and handed to MainScreen,
 * which clears it through its callback once consumed. An onboarding gate backed by shared
 * preferences decides whether MainScreen or OnboardingScreen is shown, and runtime permission
 * results are forwarded to PermissionBroker.
 */
package com.quaviro.toolbox

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.NoteStore
import com.quaviro.toolbox.data.RssStore
import com.quaviro.toolbox.data.UsageStore
import com.quaviro.toolbox.data.stopwatch.StopwatchService
import com.quaviro.toolbox.data.stopwatch.StopwatchStore
import com.quaviro.toolbox.plugin.PermissionBroker
import com.quaviro.toolbox.plugin.PluginManager
import com.quaviro.toolbox.ui.MainScreen
import com.quaviro.toolbox.ui.screens.OnboardingScreen
import com.quaviro.toolbox.ui.theme.QuaviroTheme

class MainActivity : ComponentActivity() {

    private companion object {
        /** 内置工具跳转 intent extra：要求打开某个内置工具（传工具名）。 */
        const val EXTRA_OPEN_TOOL = "extra_open_tool"
        const val PREFS = "app_prefs"
        const val KEY_ONBOARDING_ACCEPTED = "onboarding_accepted"
        const val KEY_PENDING_PLUGIN_URI = "pending_plugin_uri"
        const val KEY_PENDING_PDF_URI = "pending_pdf_uri"
        const val KEY_PENDING_OPEN_TOOL = "pending_open_tool"
    }

    /** 外部 VIEW Intent 传入的插件文件 URI，处理后清空。 */
    private var pendingPluginUri by mutableStateOf<Uri?>(null)

    /** 外部 VIEW Intent 传入的 PDF 文件 URI，处理后清空。 */
    private var pendingPdfUri by mutableStateOf<Uri?>(null)

    /** 外部请求跳转的内置工具名（EXTRA_OPEN_TOOL），处理后清空。 */
    private var pendingOpenTool by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // 开启 edge-to-edge
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // 在首次 Compose 之前初始化各持久化模块，保证读取到的状态是有效的。
        AppSettings.init(this)
        UsageStore.init(this)
        NoteStore.init(this)
        RssStore.init(this)
        PluginManager.init(this)
        PermissionBroker.init(this)
        StopwatchStore.init(this)
        // 计时器运行中或已有计时长时，启动计时服务。
        if (StopwatchStore.running || StopwatchStore.elapsedMs() > 0L) {
            // runCatching swallows any failure to start the service, so onCreate and the UI still
            // proceed when the service cannot be started.
            runCatching { StopwatchService.start(this) }
        }

        val prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // 重建后恢复未处理的插件 / PDF URI 与跳转目标。
        pendingPluginUri = savedInstanceState?.getString(KEY_PENDING_PLUGIN_URI)?.let { Uri.parse(it) }
        pendingPdfUri = savedInstanceState?.getString(KEY_PENDING_PDF_URI)?.let { Uri.parse(it) }
        // A key saved with a null value reads back as null here, so an empty slot stays empty
        // after recreation.
        pendingOpenTool = savedInstanceState?.getString(KEY_PENDING_OPEN_TOOL)
        // 处理可能传进来的插件文件 Intent
        handlePluginIntent(intent)
        // 处理可能传进来的 PDF 文件 Intent
        handlePdfIntent(intent)
        // 处理外部跳转到内置工具的 Intent（通过 EXTRA_OPEN_TOOL 指定工具名）
        handleToolIntent(intent)
        setContent {
            QuaviroTheme {
                // 首次启动展示声明页；已同意则直接进入主界面
                var accepted by rememberSaveable { mutableStateOf(prefs.getBoolean(KEY_ONBOARDING_ACCEPTED, false)) }
                // The transition between onboarding and the main screen is a 260 ms crossfade
                // keyed on the accepted flag.
                Crossfade(targetState = accepted, animationSpec = tween(260), label = "onboarding") { done ->
                    if (done) {
                        MainScreen(
                            pendingPluginUri = pendingPluginUri,
                            onPendingPluginHandled = { pendingPluginUri = null },
                            pendingPdfUri = pendingPdfUri,
                            onPendingPdfHandled = { pendingPdfUri = null },
                            pendingOpenTool = pendingOpenTool,
                            onPendingOpenToolHandled = { pendingOpenTool = null },
                        )
                    } else {
                        OnboardingScreen(
                            onAccept = {
                                prefs.edit().putBoolean(KEY_ONBOARDING_ACCEPTED, true).apply()
                                accepted = true
                            },
                            onDecline = { finish() },
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent means later getIntent calls see this one, whose consumed
        // data and extra the handlers below strip.
        setIntent(intent)
        // activity 已存在时再次收到外部 Intent，同样进入 pending 状态
        handlePluginIntent(intent)
        handlePdfIntent(intent)
        handleToolIntent(intent)
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 把系统授权结果回传给 PermissionBroker。
        PermissionBroker.deliver(requestCode, permissions, grantResults)
    }

    /** 重建前保存未处理的 pending URI / 跳转目标。 */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only values still pending are written; ones MainScreen already cleared are saved as
        // null.
        outState.putString(KEY_PENDING_PLUGIN_URI, pendingPluginUri?.toString())
        outState.putString(KEY_PENDING_PDF_URI, pendingPdfUri?.toString())
        outState.putString(KEY_PENDING_OPEN_TOOL, pendingOpenTool)
    }

    /** 接收 EXTRA_OPEN_TOOL 并记为待跳转的内置工具。 */
    private fun handleToolIntent(intent: Intent?) {
        // Intents without the extra return here and leave any earlier pending tool untouched.
        val tool = intent?.getStringExtra(EXTRA_OPEN_TOOL) ?: return
        pendingOpenTool = tool
        // 一次性消费：移除 extra，避免再次触发跳转。
        intent.removeExtra(EXTRA_OPEN_TOOL)
    }

    private fun handlePluginIntent(intent: Intent?) {
        if (intent?.action != Intent.ACTION_VIEW) return
        val uri = intent.data ?: return
        // When the display name cannot be resolved, the URI's last path segment is used as the
        // file name instead.
        val name = PluginManager.displayName(this, uri) ?: uri.lastPathSegment
        if (!PluginManager.isHdFile(name)) return
        pendingPluginUri = uri
        // 清掉 intent.data 避免再次处理同一个外部 Intent
        intent.data = null
    }

    /** 处理外部传入 PDF 的 VIEW Intent。 */
    private fun handlePdfIntent(intent: Intent?) {
        if (intent?.action != Intent.ACTION_VIEW) return
        // When handlePluginIntent already accepted this URI, it nulled intent.data, so this
        // returns here. Because the plugin handler runs first, a file lands in at most one pending
        // slot, and plugin files take priority.
        val uri = intent.data ?: return
        // 优先靠 MIME 判定 PDF；不匹配时按文件名后缀判定。
        val mime = intent.type ?: runCatching { contentResolver.getType(uri) }.getOrNull()
        val name = PluginManager.displayName(this, uri) ?: uri.lastPathSegment ?: ""
        // For example, mime "application/octet-stream" with name "Report.PDF" lowercases to
        // "report.pdf" and is still accepted. A missing name becomes "" and matches only by MIME.
        val isPdf = mime == "application/pdf" || name.lowercase().endsWith(".pdf")
        if (!isPdf) return
        pendingPdfUri = uri
        // Clearing the data makes a repeated delivery of the same intent a no-op for both file
        // handlers.
        intent.data = null
    }
}
