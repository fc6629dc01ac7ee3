package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import com.quaviro.toolbox.ui.screens.PeriodicTableScreen
import com.quaviro.toolbox.ui.screens.ScoreboardScreen
import com.quaviro.toolbox.ui.screens.compass.CompassScreen
import com.quaviro.toolbox.ui.screens.gaussianblur.GaussianBlurScreen
import com.quaviro.toolbox.ui.screens.kinship.KinshipScreen
import com.quaviro.toolbox.ui.screens.media.MediaTool
import com.quaviro.toolbox.ui.screens.media.MediaToolScreen
import com.quaviro.toolbox.ui.screens.voice.VoiceGenScreen
import com.quaviro.toolbox.ui.screens.wallpaper.AggregatedWallpaperScreen

// Route lambdas for the tool screens from the periodic table through the
// Gaussian blur tool. Each one takes an onBack callback and shows its screen.

internal val periodicTableRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> PeriodicTableScreen(onBack = onBack) }

/**
 * Each route is a top-level val, so its lambda is created once and the same instance is handed out
 * wherever the route is used. Only onBack changes between calls.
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
 * The eight media routes below all open MediaToolScreen and differ only in the MediaTool value
 * passed as tool. A route's behaviour therefore comes from that value, and two routes given the
 * same value would show the same tool.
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

internal val gaussianBlurRoute: @Composable (() -> Unit) -> Unit =
    { onBack -> GaussianBlurScreen(onBack = onBack) }
