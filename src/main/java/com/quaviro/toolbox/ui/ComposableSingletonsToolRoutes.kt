/*
 * Holds one ready-built composable lambda per tool screen, so a router can take a route value and
 * call it with a back callback to show that tool. Every lambda has the same shape, a composable
 * taking one () -> Unit, so a caller can treat any of them the same way whichever screen it opens.
 * The routes sit in three groups: internal top-level values, public members of
 * ComposableSingletonsToolRoutesKt, and a second internal top-level block. No state is shared;
 * each lambda only passes its callback on. The JvmName annotation puts the top-level values on a
 * JVM class named ToolRouteSingletons, while the object keeps its own name.
 */
@file:JvmName("ToolRouteSingletons")

package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import com.quaviro.toolbox.ui.screens.AesScreen
import com.quaviro.toolbox.ui.screens.DailyNewsScreen
import com.quaviro.toolbox.ui.screens.ExpresswayTrafficScreen
import com.quaviro.toolbox.ui.screens.MorseScreen
import com.quaviro.toolbox.ui.screens.NmcWeatherScreen
import com.quaviro.toolbox.ui.screens.NumberScriptScreen
import com.quaviro.toolbox.ui.screens.PasswordScreen
import com.quaviro.toolbox.ui.screens.PeriodicTableScreen
import com.quaviro.toolbox.ui.screens.RandomWheelScreen
import com.quaviro.toolbox.ui.screens.ScienceNewsScreen
import com.quaviro.toolbox.ui.screens.ScoreboardScreen
import com.quaviro.toolbox.ui.screens.WeatherScreen
import com.quaviro.toolbox.ui.screens.WhatToEatScreen
import com.quaviro.toolbox.ui.screens.calculator.BasicCalculatorScreen
import com.quaviro.toolbox.ui.screens.cnu.CnuVisionScreen
import com.quaviro.toolbox.ui.screens.compass.CompassScreen
import com.quaviro.toolbox.ui.screens.currency.CurrencyConvertScreen
import com.quaviro.toolbox.ui.screens.dailyhot.DailyHotScreen
import com.quaviro.toolbox.ui.screens.danmaku.DanmakuScreen
import com.quaviro.toolbox.ui.screens.focus.FocusTrainingScreen
import com.quaviro.toolbox.ui.screens.fonttest.FontWeightTestScreen
import com.quaviro.toolbox.ui.screens.gaussianblur.GaussianBlurScreen
import com.quaviro.toolbox.ui.screens.gibberish.GibberishScreen
import com.quaviro.toolbox.ui.screens.image.ImageSearchScreen
import com.quaviro.toolbox.ui.screens.kinship.KinshipScreen
import com.quaviro.toolbox.ui.screens.length.LengthConvertScreen
import com.quaviro.toolbox.ui.screens.media.MediaTool
import com.quaviro.toolbox.ui.screens.media.MediaToolScreen
import com.quaviro.toolbox.ui.screens.metaldetector.MetalDetectorScreen
import com.quaviro.toolbox.ui.screens.movie.MovieHomeScreen
import com.quaviro.toolbox.ui.screens.notes.NotesScreen
import com.quaviro.toolbox.ui.screens.oilprice.OilPriceScreen
import com.quaviro.toolbox.ui.screens.rss.RssScreen
import com.quaviro.toolbox.ui.screens.slopegauge.SlopeGaugeScreen
import com.quaviro.toolbox.ui.screens.voice.VoiceGenScreen
import com.quaviro.toolbox.ui.screens.wallpaper.AggregatedWallpaperScreen
import com.quaviro.toolbox.ui.screens.weight.WeightConvertScreen

/**
 * ToolRoutes.kt 使用的可缓存路由 lambda 单例集合。
 *
 * 每个 lambda 只接收 [onBack]，并把它转交给对应的工具页面。
 */

internal val basicCalculatorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> BasicCalculatorScreen(onBack) }
/**
 * The onBack label in this type is only a name for readers. The type is identical to the unlabeled
 * (() -> Unit) -> Unit used further down, so values from either block can be assigned to the same
 * variable.
 */
internal val aesRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> AesScreen(onBack) }
internal val passwordRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> PasswordScreen(onBack) }
internal val morseRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> MorseScreen(onBack) }
internal val numberScriptRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> NumberScriptScreen(onBack) }

/**
 * Because each route is held in a val, the lambda is built once when the file's class initializes.
 * Every caller and every recomposition then gets the same instance instead of a new closure.
 */
internal val notesRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> NotesScreen(onBack) }
internal val rssRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> RssScreen(onBack) }
internal val fontWeightTestRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> FontWeightTestScreen(onBack) }
internal val danmakuRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> DanmakuScreen(onBack) }
internal val gibberishRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> GibberishScreen(onBack) }
/**
 * The three movie routes all open MovieHomeScreen and differ only in the fixed integer passed
 * after onBack. A caller picks that value by choosing the route, because the lambda's shape gives
 * no way to pass it at call time.
 */
internal val movieHomeRoute1: @Composable (onBack: () -> Unit) -> Unit = { onBack -> MovieHomeScreen(onBack, 1) }
internal val movieHomeRoute2: @Composable (onBack: () -> Unit) -> Unit = { onBack -> MovieHomeScreen(onBack, 2) }
internal val movieHomeRoute3: @Composable (onBack: () -> Unit) -> Unit = { onBack -> MovieHomeScreen(onBack, 3) }
internal val imageSearchRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> ImageSearchScreen(onBack) }
internal val cnuVisionRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack -> CnuVisionScreen(onBack) }

// Route content lambdas for the tool screens, each of which takes a back action
// and shows its tool screen.
object ComposableSingletonsToolRoutesKt {
  /**
   * Members of this object are public, unlike the internal top-level routes, so code outside the
   * module can reach them through ComposableSingletonsToolRoutesKt. The object initializes on
   * first access to any member, which creates all of its lambdas at once.
   */
  public val lengthConvertRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    LengthConvertScreen(onBack)
  }

  public val weightConvertRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    WeightConvertScreen(onBack)
  }

  public val focusTrainingRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    FocusTrainingScreen(onBack)
  }

  public val currencyConvertRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    CurrencyConvertScreen(onBack)
  }

  public val metalDetectorRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    MetalDetectorScreen(onBack)
  }

  public val slopeGaugeRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    SlopeGaugeScreen(onBack)
  }

  public val weatherRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    WeatherScreen(onBack)
  }

  public val nmcWeatherRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    NmcWeatherScreen(onBack)
  }

  public val dailyNewsRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    DailyNewsScreen(onBack)
  }

  public val dailyHotRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    DailyHotScreen(onBack)
  }

  public val oilPriceRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    OilPriceScreen(onBack)
  }

  public val scienceNewsRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    ScienceNewsScreen(onBack)
  }

  public val expresswayTrafficRoute: @Composable (() -> Unit) -> Unit =
      { onBack: () -> Unit ->
    ExpresswayTrafficScreen(onBack)
  }

  public val whatToEatRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    WhatToEatScreen(onBack)
  }

  public val randomWheelRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    RandomWheelScreen(onBack)
  }
}

// Route lambdas for the tool screens from the periodic table through the
// Gaussian blur tool. Each one takes an onBack callback and shows its screen.

internal val periodicTableRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> PeriodicTableScreen(onBack = onBack) }

/**
 * These routes pass onBack as a named argument. That compiles only while each screen's parameter
 * is called onBack, so renaming the parameter there breaks this call even if its position stays
 * the same.
 */
internal val compassRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> CompassScreen(onBack = onBack) }

internal val scoreboardRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> ScoreboardScreen(onBack = onBack) }

internal val kinshipRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> KinshipScreen(onBack = onBack) }

internal val voiceGenRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> VoiceGenScreen(onBack = onBack) }

internal val aggregatedWallpaperRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> AggregatedWallpaperScreen(onBack = onBack) }

/**
 * The eight media routes share MediaToolScreen and differ only in the MediaTool constant. A new
 * MediaTool value needs its own route here to be reachable this way. Named arguments let tool and
 * onBack be given in either order.
 */
internal val mediaCompressRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> MediaToolScreen(tool = MediaTool.Compress, onBack = onBack) }

internal val mediaConvertRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> MediaToolScreen(tool = MediaTool.Convert, onBack = onBack) }

internal val mediaExtractAudioRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> MediaToolScreen(tool = MediaTool.ExtractAudio, onBack = onBack) }

internal val mediaTranscodeAudioRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> MediaToolScreen(tool = MediaTool.TranscodeAudio, onBack = onBack) }

internal val mediaTrimRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> MediaToolScreen(tool = MediaTool.Trim, onBack = onBack) }

internal val mediaConcatRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> MediaToolScreen(tool = MediaTool.Concat, onBack = onBack) }

internal val mediaToGifRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> MediaToolScreen(tool = MediaTool.ToGif, onBack = onBack) }

internal val mediaCoverRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> MediaToolScreen(tool = MediaTool.Cover, onBack = onBack) }

/**
 * The last route returns to a dedicated screen. Like every route outside the media and movie
 * groups, it passes onBack and nothing else.
 */
internal val gaussianBlurRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> GaussianBlurScreen(onBack = onBack) }
