package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable

/**
 * 内置工具路由：工具 id -> 屏幕的映射。
 */
object ToolRoutes {
    /**
     * Keys are the tool ids passed to Host and must match exactly, case included. With mapOf a
     * repeated key keeps only its last entry and silently drops the earlier screen, so each id
     * must appear once. Each value takes the back callback and composes one screen. An id missing
     * from this map cannot be routed, and Host returns false for it.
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
        "downloads" to { DownloadsScreen(onBack = it) },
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
        "mark-notes" to { MarkNotesScreen(onBack = it) },
        "rss-reader" to { RssReaderScreen(onBack = it) },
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
        "expressway" to { ExpresswayScreen(onBack = it) },
        "what-to-eat" to { WhatToEatScreen(onBack = it) },
        "random-wheel" to { RandomWheelScreen(onBack = it) },
        "periodic-table" to { PeriodicTableScreen(onBack = it) },
        "compass" to { CompassScreen(onBack = it) },
        "scoreboard" to { ScoreboardScreen(onBack = it) },
        "kinship" to { KinshipScreen(onBack = it) },
        "voice-gen" to { VoiceGenScreen(onBack = it) },
        "aggregated-wallpaper" to { AggregatedWallpaperScreen(onBack = it) },
        "media-compress" to { MediaCompressScreen(onBack = it) },
        "media-convert" to { MediaConvertScreen(onBack = it) },
        "media-extract-audio" to { MediaExtractAudioScreen(onBack = it) },
        "media-transcode-audio" to { MediaTranscodeAudioScreen(onBack = it) },
        "media-trim" to { MediaTrimScreen(onBack = it) },
        "media-concat" to { MediaConcatScreen(onBack = it) },
        "media-gif" to { MediaToGifScreen(onBack = it) },
        "media-cover" to { MediaCoverScreen(onBack = it) },
        "gaussian-blur" to { GaussianBlurScreen(onBack = it) },
        "grid-cut" to { GridCutScreen(onBack = it) },
        "image-compress" to { ImageCompressScreen(onBack = it) },
        "solid-color" to { SolidColorScreen(onBack = it) },
        "image-color-picker" to { ImageColorPickerScreen(onBack = it) },
        "reference-color" to { ReferenceColorScreen(onBack = it) },
        "color-palette" to { ColorPaletteScreen(onBack = it) },
        "qr-code" to { QrCodeScreen(onBack = it) },
        "image-theme-color" to { ImageThemeColorScreen(onBack = it) },
        "md3-color" to { Md3ColorScreen(onBack = it) },
        "color-wheel" to { ColorWheelScreen(onBack = it) },
        "color-code" to { ColorCodeScreen(onBack = it) },
        "bead-pattern" to { BeadPatternScreen(onBack = it) },
        "drawing-board" to { DrawingBoardScreen(onBack = it) },
        "screenshot-frame" to { ScreenshotFrameScreen(onBack = it) },
        "image-metadata" to { ImageMetadataScreen(onBack = it) },
        "pdf-reader" to { PdfReaderScreen(onBack = it) },
        "image-host" to { ImageHostScreen(onBack = it) },
        "license" to { LicenseScreen(onBack = it) },
        "cache" to { CacheScreen(onBack = it) },
    )

    /** 若 [id] 对应该路由的目标屏幕则渲染并返回 true，否则返回 false。 */
    @Composable
    fun Host(id: String, onBack: () -> Unit): Boolean {
        // An unknown id returns false before any screen is composed, so nothing is emitted here
        // and the caller can draw its own fallback in the same place.
        val screen = screens[id] ?: return false
        // The lambda runs inside this composable, so the chosen screen joins the caller's
        // composition and recomposes with it. onBack is passed through unchanged, and a different
        // id on a later recomposition swaps which screen is composed here.
        screen(onBack)
        // True only after a screen has been composed for this id.
        return true
    }
}
