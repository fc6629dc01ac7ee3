package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import com.quaviro.toolbox.ui.screens.AesScreen
import com.quaviro.toolbox.ui.screens.MorseScreen
import com.quaviro.toolbox.ui.screens.NumberScriptScreen
import com.quaviro.toolbox.ui.screens.PasswordScreen
import com.quaviro.toolbox.ui.screens.calculator.BasicCalculatorScreen
import com.quaviro.toolbox.ui.screens.cnu.CnuVisionScreen
import com.quaviro.toolbox.ui.screens.danmaku.DanmakuScreen
import com.quaviro.toolbox.ui.screens.fonttest.FontWeightTestScreen
import com.quaviro.toolbox.ui.screens.gibberish.GibberishScreen
import com.quaviro.toolbox.ui.screens.image.ImageSearchScreen
import com.quaviro.toolbox.ui.screens.movie.MovieHomeScreen
import com.quaviro.toolbox.ui.screens.notes.NotesScreen
import com.quaviro.toolbox.ui.screens.rss.RssScreen

/**
 * ToolRoutes.kt 使用的可缓存路由 lambda 单例集合。
 *
 * 每个 lambda 只接收 [onBack]，并把它转交给对应的工具页面。
 */

internal val basicCalculatorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> BasicCalculatorScreen(onBack) }
/**
 * Each route is a top-level val, so its lambda is created once and every read returns that same
 * instance. None captures outside state; onBack arrives only as the call argument.
 */
internal val aesRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> AesScreen(onBack) }
internal val passwordRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> PasswordScreen(onBack) }
internal val morseRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> MorseScreen(onBack) }
internal val numberScriptRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> NumberScriptScreen(onBack) }

internal val notesRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> NotesScreen(onBack) }
internal val rssRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> RssScreen(onBack) }
internal val fontWeightTestRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> FontWeightTestScreen(onBack) }
internal val danmakuRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> DanmakuScreen(onBack) }
internal val gibberishRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> GibberishScreen(onBack) }
/**
 * These three routes open MovieHomeScreen and differ only in the constant second argument. Another
 * variant needs its own val here, because a lambda built at the call site would be a new instance
 * each time.
 */
internal val movieHomeRoute1: @Composable (onBack: () -> Unit) -> Unit = { onBack -> MovieHomeScreen(onBack, 1) }
internal val movieHomeRoute2: @Composable (onBack: () -> Unit) -> Unit = { onBack -> MovieHomeScreen(onBack, 2) }
internal val movieHomeRoute3: @Composable (onBack: () -> Unit) -> Unit = { onBack -> MovieHomeScreen(onBack, 3) }
internal val imageSearchRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> ImageSearchScreen(onBack) }
internal val cnuVisionRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> CnuVisionScreen(onBack) }
