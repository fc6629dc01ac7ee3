/*
 * Resolves a string tool id to the screen that tool shows and renders it. All routes live in one
 * private map from id to a composable function that takes the back callback. Most entries are
 * inline lambdas; the rest point at the private top-level route values declared above, which have
 * the same function type. Host is the only entry point: callers pass an id and onBack from inside
 * composition and use the returned Boolean to tell whether any screen was drawn. The map is fixed
 * once ToolRoutes is first used and is only read afterwards.
 */
package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import com.quaviro.toolbox.ui.screens.AesScreen
import com.quaviro.toolbox.ui.screens.BaseConvertScreen
import com.quaviro.toolbox.ui.screens.AppManagerScreen
import com.quaviro.toolbox.ui.screens.CacheScreen
import com.quaviro.toolbox.ui.screens.CodecScreen
import com.quaviro.toolbox.ui.screens.MorseScreen
import com.quaviro.toolbox.ui.screens.NumberScriptScreen
import com.quaviro.toolbox.ui.screens.DeviceInfoScreen
import com.quaviro.toolbox.ui.screens.MomoScreen
import com.quaviro.toolbox.ui.screens.OpenSourceLicenseScreen
import com.quaviro.toolbox.ui.screens.PasswordScreen
import com.quaviro.toolbox.ui.screens.PinyinScreen
import com.quaviro.toolbox.ui.screens.RandomWheelScreen
import com.quaviro.toolbox.ui.screens.ScoreboardScreen
import com.quaviro.toolbox.ui.screens.WhatToEatScreen
import com.quaviro.toolbox.ui.screens.calculator.BasicCalculatorScreen
import com.quaviro.toolbox.ui.screens.calculator.CalculatorScreen
import com.quaviro.toolbox.ui.screens.focus.FocusTrainingScreen
import com.quaviro.toolbox.ui.screens.PeriodicTableScreen
import com.quaviro.toolbox.ui.screens.kinship.KinshipScreen
import com.quaviro.toolbox.ui.screens.reaction.ReactionTestScreen
import com.quaviro.toolbox.ui.screens.voice.VoiceGenScreen
import com.quaviro.toolbox.ui.screens.vibration.VibratorScreen
import com.quaviro.toolbox.ui.screens.worldtime.WorldTimeScreen
import com.quaviro.toolbox.ui.screens.cnu.CnuVisionScreen
import com.quaviro.toolbox.ui.screens.wallpaper.AggregatedWallpaperScreen
import com.quaviro.toolbox.ui.screens.parse.VideoParseScreen
import com.quaviro.toolbox.ui.screens.image.ImageSearchScreen
import com.quaviro.toolbox.ui.screens.stopwatch.StopwatchScreen
import com.quaviro.toolbox.ui.screens.currency.CurrencyConvertScreen
import com.quaviro.toolbox.ui.screens.length.LengthConvertScreen
import com.quaviro.toolbox.ui.screens.weight.WeightConvertScreen
import com.quaviro.toolbox.ui.screens.volume.VolumeConvertScreen
import com.quaviro.toolbox.ui.screens.files.DownloadManagerScreen
import com.quaviro.toolbox.ui.screens.files.FileManagerScreen
import com.quaviro.toolbox.ui.screens.fonttest.FontWeightTestScreen
import com.quaviro.toolbox.ui.screens.media.MediaTool
import com.quaviro.toolbox.ui.screens.media.MediaToolScreen
import com.quaviro.toolbox.ui.screens.movie.MovieScreen
import com.quaviro.toolbox.ui.screens.movie.MovieScreen2
import com.quaviro.toolbox.ui.screens.movie.MovieScreen3
import com.quaviro.toolbox.ui.screens.notes.NotesScreen
import com.quaviro.toolbox.ui.screens.pdf.PdfReaderScreen
import com.quaviro.toolbox.ui.screens.rss.RssScreen
import com.quaviro.toolbox.ui.screens.NmcWeatherScreen
import com.quaviro.toolbox.ui.screens.WeatherScreen
import com.quaviro.toolbox.ui.screens.horoscope.HoroscopeScreen
import com.quaviro.toolbox.ui.screens.oilprice.OilPriceScreen
import com.quaviro.toolbox.ui.screens.DailyNewsScreen
import com.quaviro.toolbox.ui.screens.ScienceNewsScreen
import com.quaviro.toolbox.ui.screens.dailyhot.DailyHotScreen
import com.quaviro.toolbox.ui.screens.ScreenInfoScreen
import com.quaviro.toolbox.ui.screens.SystemMonitorScreen
import com.quaviro.toolbox.ui.screens.WebsitePingScreen
import com.quaviro.toolbox.ui.screens.compass.CompassScreen
import com.quaviro.toolbox.ui.screens.decibel.DecibelScreen
import com.quaviro.toolbox.ui.screens.drumpad.DrumPadScreen
import com.quaviro.toolbox.ui.screens.metronome.MetronomeScreen
import com.quaviro.toolbox.ui.screens.metaldetector.MetalDetectorScreen
import com.quaviro.toolbox.ui.screens.piano.PianoScreen
import com.quaviro.toolbox.ui.screens.ruler.RulerScreen
import com.quaviro.toolbox.ui.screens.slopegauge.SlopeGaugeScreen
import com.quaviro.toolbox.ui.screens.danmaku.DanmakuScreen
import com.quaviro.toolbox.ui.screens.gibberish.GibberishScreen
import com.quaviro.toolbox.ui.screens.randomnumber.RandomNumberScreen
import com.quaviro.toolbox.ui.screens.ExpresswayTrafficScreen
import com.quaviro.toolbox.ui.screens.esports.EsportsScreen
import com.quaviro.toolbox.ui.screens.devicebench.AntutuRankingScreen
import com.quaviro.toolbox.ui.screens.devicebench.BatteryRankingScreen
import com.quaviro.toolbox.ui.screens.devicebench.GpuRankingScreen
import com.quaviro.toolbox.ui.screens.bead.BeadPatternScreen
import com.quaviro.toolbox.ui.screens.colorcode.ColorCodeScreen
import com.quaviro.toolbox.ui.screens.colorpalette.ColorPaletteScreen
import com.quaviro.toolbox.ui.screens.colorpicker.ImageColorPickerScreen
import com.quaviro.toolbox.ui.screens.colorwheel.ColorWheelScreen
import com.quaviro.toolbox.ui.screens.drawing.DrawingBoardScreen
import com.quaviro.toolbox.ui.screens.frame.ScreenshotFrameScreen
import com.quaviro.toolbox.ui.screens.gaussianblur.GaussianBlurScreen
import com.quaviro.toolbox.ui.screens.imagehost.ImageHostScreen
import com.quaviro.toolbox.ui.screens.gridcut.GridCutScreen
import com.quaviro.toolbox.ui.screens.imagecompress.ImageCompressScreen
import com.quaviro.toolbox.ui.screens.md3color.Md3ColorScreen
import com.quaviro.toolbox.ui.screens.metadata.ImageMetadataScreen
import com.quaviro.toolbox.ui.screens.qrcode.QrCodeScreen
import com.quaviro.toolbox.ui.screens.referencecolor.ReferenceColorScreen
import com.quaviro.toolbox.ui.screens.solidcolor.SolidColorScreen
import com.quaviro.toolbox.ui.screens.themecolor.ImageThemeColorScreen
import com.quaviro.toolbox.ui.screens.music.MusicHubScreen

// Tool route lambdas: each takes an onBack callback and shows its tool screen.
private val gridCutRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    GridCutScreen(onBack)
}

private val imageCompressRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ImageCompressScreen(onBack)
}

/**
 * Stored under "solid-color". Like the other named routes, it forwards onBack as a positional
 * argument, so the screen's first parameter must be the back callback.
 */
private val solidColorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    SolidColorScreen(onBack)
}

/**
 * Stored under "image-color-picker"; the id and the value name differ only in case style, and only
 * the string key is used for lookup.
 */
private val imageColorPickerRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ImageColorPickerScreen(onBack)
}

/**
 * Stored under "reference-color"; renaming this value means changing its map entry too, because
 * the map refers to it by name.
 */
private val referenceColorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ReferenceColorScreen(onBack)
}

/**
 * Stored under "color-palette"; the screen gets the caller's onBack unchanged and decides when to
 * call it.
 */
private val colorPaletteRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ColorPaletteScreen(onBack)
}

/**
 * Stored under "qr-code", which is hyphenated even though the value and screen names are not.
 */
private val qrCodeRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    QrCodeScreen(onBack)
}

/**
 * Stored under "image-theme-color"; no arguments beyond onBack reach the screen, so any other
 * state must come from the screen itself.
 */
private val imageThemeColorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ImageThemeColorScreen(onBack)
}

/**
 * Stored under "md3-color"; the digit is part of the key, so a lookup for "md-3-color" or
 * "md3color" misses and Host returns false.
 */
private val md3ColorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    Md3ColorScreen(onBack)
}

/**
 * Stored under "color-wheel".
 */
private val colorWheelRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ColorWheelScreen(onBack)
}

/**
 * Stored under "color-code"; each named route is a single shared lambda held in a top-level value,
 * not one built for each map entry.
 */
private val colorCodeRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ColorCodeScreen(onBack)
}

/**
 * Stored under "bead-pattern".
 */
private val beadPatternRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    BeadPatternScreen(onBack)
}

/**
 * Stored under "drawing-board".
 */
private val drawingBoardRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    DrawingBoardScreen(onBack)
}

/**
 * Stored under "screenshot-frame"; this is the last named route the map refers to, and the entries
 * after it go back to inline lambdas.
 */
private val screenshotFrameRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ScreenshotFrameScreen(onBack)
}

/**
 * 内置工具路由：工具 id -> 屏幕的映射。
 */
object ToolRoutes {
    /**
     * Keys are the exact ids callers pass to Host, so matching is case-sensitive and
     * whitespace-sensitive. Inside each inline lambda, `it` is the back callback. The eight
     * "media-*" ids share MediaToolScreen and differ only in the MediaTool value; for example,
     * "media-trim" opens it with MediaTool.Trim and "media-gif" with MediaTool.ToGif. With mapOf,
     * a repeated key keeps only its last value, so adding an id that already exists would silently
     * replace the earlier screen. To add a tool, add one id-to-lambda pair here.
     */
    private val screens: Map<String, @Composable (() -> Unit) -> Unit> = mapOf(
        "website-ping" to { WebsitePingScreen(onBack = it) },
        "device-info" to { DeviceInfoScreen(onBack = it) },
        "screen-info" to { ScreenInfoScreen(onBack = it) },
        "system-monitor" to { SystemMonitorScreen(onBack = it) },
        "momo" to { MomoScreen(onBack = it) },
        "app-manager" to { AppManagerScreen(onBack = it) },
        "antutu-ranking" to { AntutuRankingScreen(onBack = it) },
        "battery-ranking" to { BatteryRankingScreen(onBack = it) },
        "gpu-ranking" to { GpuRankingScreen(onBack = it) },
        "downloads" to { DownloadManagerScreen(onBack = it) },
        "file-manager" to { FileManagerScreen(onBack = it) },
        "pinyin" to { PinyinScreen(onBack = it) },
        "codec" to { CodecScreen(onBack = it) },
        "base-convert" to { BaseConvertScreen(onBack = it) },
        "calculator" to { CalculatorScreen(onBack = it) },
        "basic-calculator" to { BasicCalculatorScreen(onBack = it) },
        "aes" to { AesScreen(onBack = it) },
        "password" to { PasswordScreen(onBack = it) },
        "morse" to { MorseScreen(onBack = it) },
        "number-script" to { NumberScriptScreen(onBack = it) },
        "mark-notes" to { NotesScreen(onBack = it) },
        "rss-reader" to { RssScreen(onBack = it) },
        "font-weight-test" to { FontWeightTestScreen(onBack = it) },
        "danmaku" to { DanmakuScreen(onBack = it) },
        "gibberish" to { GibberishScreen(onBack = it) },
        "movie" to { MovieScreen(onBack = it) },
        "movie2" to { MovieScreen2(onBack = it) },
        "movie3" to { MovieScreen3(onBack = it) },
        "image-search" to { ImageSearchScreen(onBack = it) },
        "cnu-vision" to { CnuVisionScreen(onBack = it) },
        "music-hub" to { MusicHubScreen(onBack = it) },
        "video-parse" to { VideoParseScreen(onBack = it) },
        "world-time" to { WorldTimeScreen(onBack = it) },
        "reaction-test" to { ReactionTestScreen(onBack = it) },
        "random-number" to { RandomNumberScreen(onBack = it) },
        "stopwatch" to { StopwatchScreen(onBack = it) },
        "vibrator" to { VibratorScreen(onBack = it) },
        "piano" to { PianoScreen(onBack = it) },
        "drum-pad" to { DrumPadScreen(onBack = it) },
        "metronome" to { MetronomeScreen(onBack = it) },
        "decibel" to { DecibelScreen(onBack = it) },
        "ruler" to { RulerScreen(onBack = it) },
        "horoscope" to { HoroscopeScreen(onBack = it) },
        "esports" to { EsportsScreen(onBack = it) },
        "volume-convert" to { VolumeConvertScreen(onBack = it) },
        "length-convert" to { LengthConvertScreen(onBack = it) },
        "weight-convert" to { WeightConvertScreen(onBack = it) },
        "focus-training" to { FocusTrainingScreen(onBack = it) },
        "currency-convert" to { CurrencyConvertScreen(onBack = it) },
        "metal-detector" to { MetalDetectorScreen(onBack = it) },
        "slope-gauge" to { SlopeGaugeScreen(onBack = it) },
        "weather" to { WeatherScreen(onBack = it) },
        "nmc-weather" to { NmcWeatherScreen(onBack = it) },
        "daily-news" to { DailyNewsScreen(onBack = it) },
        "daily-hot" to { DailyHotScreen(onBack = it) },
        "oil-price" to { OilPriceScreen(onBack = it) },
        "science-news" to { ScienceNewsScreen(onBack = it) },
        "expressway" to { ExpresswayTrafficScreen(onBack = it) },
        "what-to-eat" to { WhatToEatScreen(onBack = it) },
        "random-wheel" to { RandomWheelScreen(onBack = it) },
        "periodic-table" to { PeriodicTableScreen(onBack = it) },
        "compass" to { CompassScreen(onBack = it) },
        "scoreboard" to { ScoreboardScreen(onBack = it) },
        "kinship" to { KinshipScreen(onBack = it) },
        "voice-gen" to { VoiceGenScreen(onBack = it) },
        "aggregated-wallpaper" to { AggregatedWallpaperScreen(onBack = it) },
        "media-compress" to { MediaToolScreen(tool = MediaTool.Compress, onBack = it) },
        "media-convert" to { MediaToolScreen(tool = MediaTool.Convert, onBack = it) },
        "media-extract-audio" to { MediaToolScreen(tool = MediaTool.ExtractAudio, onBack = it) },
        "media-transcode-audio" to { MediaToolScreen(tool = MediaTool.TranscodeAudio, onBack = it) },
        "media-trim" to { MediaToolScreen(tool = MediaTool.Trim, onBack = it) },
        "media-concat" to { MediaToolScreen(tool = MediaTool.Concat, onBack = it) },
        "media-gif" to { MediaToolScreen(tool = MediaTool.ToGif, onBack = it) },
        "media-cover" to { MediaToolScreen(tool = MediaTool.Cover, onBack = it) },
        "gaussian-blur" to { GaussianBlurScreen(onBack = it) },
        "grid-cut" to gridCutRoute,
        "image-compress" to imageCompressRoute,
        "solid-color" to solidColorRoute,
        "image-color-picker" to imageColorPickerRoute,
        "reference-color" to referenceColorRoute,
        "color-palette" to colorPaletteRoute,
        "qr-code" to qrCodeRoute,
        "image-theme-color" to imageThemeColorRoute,
        "md3-color" to md3ColorRoute,
        "color-wheel" to colorWheelRoute,
        "color-code" to colorCodeRoute,
        "bead-pattern" to beadPatternRoute,
        "drawing-board" to drawingBoardRoute,
        "screenshot-frame" to screenshotFrameRoute,
        "image-metadata" to { ImageMetadataScreen(onBack = it) },
        "pdf-reader" to { PdfReaderScreen(onBack = it) },
        "image-host" to { ImageHostScreen(onBack = it) },
        "license" to { OpenSourceLicenseScreen(onBack = it) },
        "cache" to { CacheScreen(onBack = it) },
    )

    /** 若 [id] 对应该路由的目标屏幕则渲染并返回 true，否则返回 false。 */
    @Composable
    fun Host(id: String, onBack: () -> Unit): Boolean {
        // An id with no entry, such as "" or "Grid-Cut", returns before emitting anything, so the
        // caller gets false and an empty composition from this call.
        val screen = screens[id] ?: return false
        // The screen runs as part of the caller's composition, so its UI becomes content of
        // whatever calls Host. If a later recomposition passes a different id, a different screen
        // is emitted in its place.
        screen(onBack)
        // True is returned only after a screen has been invoked, so a caller can draw fallback
        // content whenever Host reports false.
        return true
    }
}
