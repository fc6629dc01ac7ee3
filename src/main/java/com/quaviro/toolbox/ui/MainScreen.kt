/*
 * Hosts the app's top-level navigation. A saveable current tab picks one of four pages, drawn
 * under a bottom bar on compact widths or beside a NavigationRail otherwise. A saveable openTool
 * id, when set, replaces the whole tabbed UI with a single tool screen. Incoming PDF and plugin
 * URIs and an external tool name arrive as parameters; each is consumed by its own LaunchedEffect,
 * which updates this state and then calls the matching handled callback so the caller can clear
 * it. Tool opening funnels through openToolOrPopup and openGated, and back presses close a tool,
 * then return to Home, then need a second press within two seconds to finish the activity.
 */
package com.quaviro.toolbox.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.RandomTextTools
import com.quaviro.toolbox.data.UsageStore
import com.quaviro.toolbox.data.pdf.PdfIncoming
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.plugin.InstallOutcome
import com.quaviro.toolbox.plugin.PluginManager
import com.quaviro.toolbox.ui.components.BottomDest
import com.quaviro.toolbox.ui.components.QuaviroBottomBar
import com.quaviro.toolbox.ui.components.MoviePasswordDialog
import com.quaviro.toolbox.ui.components.openQqGroup
import com.quaviro.toolbox.ui.screens.AboutScreen
import com.quaviro.toolbox.ui.screens.FunctionsScreen
import com.quaviro.toolbox.ui.screens.HomeScreen
import com.quaviro.toolbox.ui.screens.PluginDowngradeDialog
import com.quaviro.toolbox.ui.screens.PluginsScreen
import com.quaviro.toolbox.ui.screens.random.RandomTextDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主界面：4 个底部 Tab（主页/功能/插件/关于）。
 *
 * 插件：用 LaunchedEffect 响应外部传入的插件 URI 触发安装。
 */
@Composable
fun MainScreen(
    pendingPluginUri: Uri? = null,
    onPendingPluginHandled: () -> Unit = {},
    pendingPdfUri: Uri? = null,
    onPendingPdfHandled: () -> Unit = {},
    pendingOpenTool: String? = null,
    onPendingOpenToolHandled: () -> Unit = {},
) {
    // Selected tab; rememberSaveable keeps it across configuration changes, and it starts on Home.
    var current by rememberSaveable { mutableStateOf(BottomDest.Home) }
    // Non-null means a tool page is shown instead of the tabs; ids prefixed with "plugin:" go to
    // the plugin screen, all others to ToolRoutes.Host.
    var openTool by rememberSaveable { mutableStateOf<String?>(null) }
    val strings = AppSettings.strings

    val context = LocalContext.current
    // 保存各标签页内容的状态，切换标签页时不丢失。
    val tabStateHolder = androidx.compose.runtime.saveable.rememberSaveableStateHolder()

    // 外部 .pdf → 直接打开阅读器。
    LaunchedEffect(pendingPdfUri) {
        // The effect is keyed on the URI, so it reruns only when a different value arrives; null
        // means nothing is pending. The URI is passed through the shared PdfIncoming.uri field
        // rather than as an argument, and it is written before openTool switches to "pdf-reader".
        val u = pendingPdfUri ?: return@LaunchedEffect
        PdfIncoming.uri = u
        openTool = "pdf-reader"
        onPendingPdfHandled()
    }


    // 只读文本类卡片点击弹出小卡，而不是跳转页面。这里记录当前要弹窗的 toolId，由 RandomTextDialog 接住。
    var popupToolId by rememberSaveable { mutableStateOf<String?>(null) }

    // 影视条目 movie2 / movie3 需输入密码才能打开。
    val moviePassword = "000000000"
    // While non-null, the password dialog is shown for this id; passwordError uses plain remember,
    // so it is not restored after recreation.
    var passwordTarget by rememberSaveable { mutableStateOf<String?>(null) } // 待输入密码的 demo id
    var passwordError by remember { mutableStateOf(false) }

    // 关于页进入子页时隐藏底栏；离开关于页自动复位。
    var aboutSubPage by remember { mutableStateOf(false) }

    // 底栏实测高度：底栏隐藏时用等高空位占位。
    var bottomBarHeight by remember { mutableStateOf(0.dp) }

    // Leaving the About tab clears aboutSubPage, so the compact bottom bar is shown again on other
    // tabs.
    LaunchedEffect(current) { if (current != BottomDest.About) aboutSubPage = false }

    // 插件导入结果提示 + 降级确认弹窗
    var pluginMessage by remember { mutableStateOf<String?>(null) }
    // Keeps the source URI together with the downgrade outcome so the confirm path can reinstall
    // from the same URI.
    var pendingDowngrade by remember { mutableStateOf<Pair<Uri, InstallOutcome.Downgrade>?>(null) }
    // Coroutine scope tied to this composition, used by the dialog's confirm callback, which
    // cannot use LaunchedEffect.
    val scope = rememberCoroutineScope()
    // 响应外部传入的插件 URI：在 IO 线程安装
    LaunchedEffect(pendingPluginUri) {
        // The display name falls back to the URI's last path segment when PluginManager gives
        // none.
        val u = pendingPluginUri ?: return@LaunchedEffect
        val name = PluginManager.displayName(context, u) ?: u.lastPathSegment
        // Installation runs on Dispatchers.IO and yields a Result, handled below with onSuccess
        // and onFailure.
        val result = withContext(Dispatchers.IO) {
            PluginManager.install(context, u, displayName = name)
        }
        // 关闭工具页，跳到插件页显示结果
        openTool = null
        current = BottomDest.Plugins
        // Installed shows its message; Downgrade stores the URI and outcome, which makes the
        // confirmation dialog appear; a failure shows the exception message.
        result.onSuccess { outcome ->
            when (outcome) {
                is InstallOutcome.Installed -> pluginMessage = outcome.message
                is InstallOutcome.Downgrade -> pendingDowngrade = u to outcome
            }
        }.onFailure { e ->
            pluginMessage = "安装失败：${e.message}"
        }
        // Called only after the install returns; if the effect is cancelled first because the key
        // changed, this line is not reached.
        onPendingPluginHandled()
    }

    // 降级确认弹窗
    pendingDowngrade?.let { (uri, downgrade) ->
        PluginDowngradeDialog(
            downgrade = downgrade,
            onConfirm = {
                pendingDowngrade = null
                scope.launch {
                    // pendingDowngrade is cleared before launching, so the dialog closes at once.
                    // A second Downgrade outcome from this retry is reported as a message instead
                    // of reopening the dialog.
                    val outcome = withContext(Dispatchers.IO) {
                        installFromUriResult(context, uri)
                    }
                    outcome.onSuccess { result ->
                        when (result) {
                            is InstallOutcome.Installed -> pluginMessage = result.message
                            is InstallOutcome.Downgrade -> pluginMessage = "降级仍不允许"
                        }
                    }.onFailure { e -> pluginMessage = "安装失败：${e.message}" }
                }
            },
            onCancel = {
                pendingDowngrade = null
                pluginMessage = "已取消降级安装"
            },
        )
    }

    // 需要密码的影视条目先弹密码框，其它直接打开。
    fun openGated(id: String) {
        // Only these two ids are gated; passwordError is reset so each new prompt starts without
        // the error state.
        if (id == "movie2" || id == "movie3") {
            passwordError = false
            passwordTarget = id
        } else {
            openTool = id
        }
    }

    // 随机文本类工具弹窗，其它走 openGated。
    fun openToolOrPopup(id: String) {
        // A non-null RandomTextTools entry marks a random-text tool, which opens as a popup and is
        // never password-gated.
        if (RandomTextTools.byId(id) != null) {
            popupToolId = id
        } else {
            openGated(id)
        }
    }

    // 外部指定的工具名走 openGated 打开（需要密码的条目先弹密码框）
    LaunchedEffect(pendingOpenTool) {
        // External tool names use openGated, not openToolOrPopup, so a random-text id passed here
        // opens as a full tool page rather than a popup.
        val tn = pendingOpenTool ?: return@LaunchedEffect
        openGated(tn)
        onPendingOpenToolHandled()
    }

    // Early return: while a tool is open, the tab UI, the popup and password dialogs and the main
    // back handler below are not composed.
    if (openTool != null) {
        // 插件工具走 PluginToolScreen，内置工具走 ToolRoutes 分发。
        val openedTool = openTool ?: return
        // Back closes the tool; because the main BackHandler is skipped by the early return, this
        // one alone handles back here.
        BackHandler(enabled = true) { openTool = null }
        // For example, "plugin:abc" yields pluginId "abc"; the plugin screen can open gated tools
        // through openGated, so password checks still apply.
        if (openedTool.startsWith("plugin:")) {
            val pluginId = openedTool.removePrefix("plugin:")
            com.quaviro.toolbox.ui.screens.PluginToolScreen(
                pluginId = pluginId,
                onBack = { openTool = null },
                onOpenGated = { id -> openGated(id) },
            )
        } else {
            ToolRoutes.Host(id = openedTool, onBack = { openTool = null })
        }
        return
    }

    // 弹窗：根据 popupToolId 绑定
    popupToolId?.let { id ->
        RandomTextDialog(
            id = id,
            onDismiss = { popupToolId = null },
        )
    }

    // 影视密码弹窗
    passwordTarget?.let { pwTarget ->
        val targetName = if (pwTarget == "movie2") "影视2" else "影视3"
        // Any target other than "movie2" is titled as 影视3. A matching input clears the dialog and
        // opens the target; otherwise the error flag is set and the dialog stays open.
        MoviePasswordDialog(
            toolName = targetName,
            error = passwordError,
            onDismiss = { passwordTarget = null; passwordError = false },
            onContact = { openQqGroup(context, "000000000") },
            onConfirm = { input ->
                if (input == moviePassword) { passwordTarget = null; passwordError = false; openTool = pwTarget }
                else passwordError = true
            },
        )
    }

    // 主界面双击返回：2s 内连点两次才退出（首次 Toast 提示）→ 避免误触
    val lastBackAt = androidx.compose.runtime.remember { androidx.compose.runtime.mutableLongStateOf(0L) }
    // lastBackAt starts at 0, so the first press on Home always exceeds the 2000 ms window.
    val exitHint = tr("再按一次退出")
    BackHandler(enabled = true) {
        // On a non-Home tab, back only switches to Home.
        if (current != BottomDest.Home) {
            current = BottomDest.Home
        } else {
            val now = System.currentTimeMillis()
            // For example, a first press at t stores t and shows the hint; a press at t+1500
            // finishes the activity, while one at t+2500 stores the new time and shows the hint
            // again.
            if (now - lastBackAt.longValue <= 2000) {
                (context as? android.app.Activity)?.finish()
            } else {
                lastBackAt.longValue = now
                android.widget.Toast.makeText(context, exitHint, android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }
    // Any width class other than Compact counts as wide, which swaps the bottom bar for the
    // NavigationRail.
    val wide = com.quaviro.toolbox.ui.components.rememberWindowWidth() != com.quaviro.toolbox.ui.components.WindowWidth.Compact

    // Density converts the bottom bar's measured pixel height to dp.
    val density = androidx.compose.ui.platform.LocalDensity.current

    Scaffold(
        bottomBar = {
            if (!wide) {
                // 关于页进入子页时隐藏底栏，用等高的空位占位。
                if (current == BottomDest.About && aboutSubPage) {
                    // The spacer reuses the last measured bar height so content does not jump when
                    // the bar hides; it is 0.dp if the bar was never measured.
                    androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.height(bottomBarHeight))
                } else Box(
                    modifier = androidx.compose.ui.Modifier.onSizeChanged { size ->
                        bottomBarHeight = with(density) { size.height.toDp() }
                    }
                ) { QuaviroBottomBar(current = current, onSelect = { current = it }) }
            }
        },
        // 底色用 surface。
        containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surface,
    ) { innerPadding ->
        tabStateHolder.SaveableStateProvider("main_tabs") {
        // 主界面切换动画：淡入淡出 + 微缩放。
        androidx.compose.animation.AnimatedContent(
            targetState = current,
            transitionSpec = {
                (androidx.compose.animation.fadeIn(com.quaviro.toolbox.ui.theme.AppMotion.gentle()) +
                    androidx.compose.animation.scaleIn(
                        initialScale = 0.94f,
                        animationSpec = com.quaviro.toolbox.ui.theme.AppMotion.expressive(),
                    )) togetherWith
                (androidx.compose.animation.fadeOut(com.quaviro.toolbox.ui.theme.AppMotion.standard()) +
                    androidx.compose.animation.scaleOut(
                        targetScale = 1.04f,
                        animationSpec = com.quaviro.toolbox.ui.theme.AppMotion.standard(),
                    ))
            },
            label = "screen",
        ) { target ->
            // 宽屏时左边放 NavigationRail，右边放主内容。
            Row(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // The rail sits inside the AnimatedContent lambda, so it fades and scales along
                // with the page on each tab switch.
                if (wide) {
                    Box(Modifier
                        .fillMaxHeight()
                        .background(androidx.compose.material3.MaterialTheme.colorScheme.surface),
                    ) {
                        NavigationRail(
                            containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surface,
                        ) {
                            // One rail item per BottomDest entry; the when over dest is
                            // exhaustive, so adding an entry requires a label here.
                            BottomDest.entries.forEach { dest ->
                                val sel = current == dest
                                val label = when (dest) {
                                    BottomDest.Home -> strings.tabHome
                                    BottomDest.Functions -> strings.tabTools
                                    BottomDest.Plugins -> strings.tabPlugins
                                    BottomDest.About -> strings.tabAbout
                                }
                                NavigationRailItem(
                                    selected = sel,
                                    onClick = { current = dest },
                                    icon = { Icon(dest.icon, contentDescription = label) },
                                    label = { Text(label) },
                                    colors = NavigationRailItemDefaults.colors(
                                        selectedIconColor = MaterialTheme.colorScheme.onPrimaryContainer,
                                        selectedTextColor = MaterialTheme.colorScheme.onSurface,
                                        indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                                        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                    ),
                                )
                            }
                        }
                    }
                }
                // weight(1f) gives the page all width left after the rail, or the full row on
                // compact widths.
                Box(Modifier.weight(1f).fillMaxHeight()) {
                    // 把页面内容居中并限制在宽屏最大宽度内。
                    BoxWithConstraints {
                        // Pages are capped at 1000.dp and centred at the top; narrower windows
                        // simply fill their width.
                        val contentMaxWidth = 1000.dp
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .widthIn(max = contentMaxWidth)
                                .fillMaxSize(),
                        ) {
                            // Switches on target rather than current, so the outgoing page keeps
                            // drawing its own content during the transition.
                            when (target) {
                                // Home and Functions record use with UsageStore.markUsed before
                                // opening; the movie and search shortcuts set openTool directly,
                                // except movie2 and movie3, which go through the password gate.
                                BottomDest.Home -> HomeScreen(
                                    onOpen = { demo -> UsageStore.markUsed(demo.id); openToolOrPopup(demo.id) },
                                    onOpenMovie = { openTool = "movie" },
                                    onOpenMovie2 = { openGated("movie2") },
                                    onOpenMovie3 = { openGated("movie3") },
                                    onOpenWallpaperSearch = { openTool = "aggregated-wallpaper" },
                                    onOpenImageSearch = { openTool = "image-search" },
                                    onOpenCnuVision = { openTool = "cnu-vision" },
                                    onOpenMusicHub = { openTool = "music-hub" },
                                )
                                BottomDest.Functions -> FunctionsScreen(
                                    onOpen = { demo -> UsageStore.markUsed(demo.id); openToolOrPopup(demo.id) },
                                )
                                // Plugin opens skip markUsed and show the install result passed in
                                // through pluginMessage.
                                BottomDest.Plugins -> PluginsScreen(
                                    onOpenPlugin = { id -> openToolOrPopup(id) },
                                    installMessage = pluginMessage,
                                    onDismissMessage = { pluginMessage = null },
                                )
                                // AboutScreen reports entering and leaving its sub-pages through
                                // onSubPage, which hides or restores the compact bottom bar.
                                BottomDest.About -> AboutScreen(
                                    onOpenLicense = { openTool = "license" },
                                    onOpenCache = { openTool = "cache" },
                                    onOpenDownloads = { openTool = "downloads" },
                                    // 关于页是否进入子页；驱动底栏隐藏。
                                    onSubPage = { aboutSubPage = it },
                                )
                            }
                        }
                    }
                }
            }
        }
        }
    }
}
