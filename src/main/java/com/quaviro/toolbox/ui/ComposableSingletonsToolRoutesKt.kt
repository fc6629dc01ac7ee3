/*
 * Holds fifteen composable lambdas that the Compose runtime wraps as lambda instances. Kotlin
 * builds them once, when the object is first accessed, and keeps them for the life of the process,
 * so callers reuse one instance per screen. The object keeps no state of its own, and the lambdas
 * may be invoked in any order. A lambda only forwards its () -> Unit back callback to the screen
 * composable, and that screen decides when to call it.
 */
package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.quaviro.toolbox.ui.screens.decibel.DecibelScreen
import com.quaviro.toolbox.ui.screens.drumpad.DrumPadScreen
import com.quaviro.toolbox.ui.screens.esports.EsportsScreen
import com.quaviro.toolbox.ui.screens.horoscope.HoroscopeScreen
import com.quaviro.toolbox.ui.screens.metronome.MetronomeScreen
import com.quaviro.toolbox.ui.screens.music.MusicHubScreen
import com.quaviro.toolbox.ui.screens.parse.VideoParseScreen
import com.quaviro.toolbox.ui.screens.piano.PianoScreen
import com.quaviro.toolbox.ui.screens.randomnumber.RandomNumberScreen
import com.quaviro.toolbox.ui.screens.reaction.ReactionTestScreen
import com.quaviro.toolbox.ui.screens.ruler.RulerScreen
import com.quaviro.toolbox.ui.screens.stopwatch.StopwatchScreen
import com.quaviro.toolbox.ui.screens.vibration.VibratorScreen
import com.quaviro.toolbox.ui.screens.volume.VolumeConvertScreen
import com.quaviro.toolbox.ui.screens.worldtime.WorldTimeScreen

// Composable lambda singletons for the tool routes. Each lambda wraps one tool
// screen and receives a back action.
internal object ComposableSingletonsToolRoutesKt {

    /**
     * composableLambdaInstance takes an integer key, then false as its tracked argument, then the
     * block. The Compose runtime uses the key to identify this lambda, and each field here passes
     * a different one.
     */
    private val musicHubScreen = composableLambdaInstance(
        -280803201, false,
        @Composable { onBack: () -> Unit ->
            MusicHubScreen(onBack)
        }
    )

    /**
     * Like every field in this object, it is private, and nothing shown in this object reads it.
     */
    private val videoParseScreen = composableLambdaInstance(
        -1479538466, false,
        @Composable { onBack: () -> Unit ->
            VideoParseScreen(onBack)
        }
    )

    /**
     * The back callback is passed through unchanged, so the screen, not this lambda, decides when
     * going back happens.
     */
    private val worldTimeScreen = composableLambdaInstance(
        1616693565, false,
        @Composable { onBack: () -> Unit ->
            WorldTimeScreen(onBack)
        }
    )

    private val reactionTestScreen = composableLambdaInstance(
        417958300, false,
        @Composable { onBack: () -> Unit ->
            ReactionTestScreen(onBack)
        }
    )

    private val randomNumberScreen = composableLambdaInstance(
        -780776965, false,
        @Composable { onBack: () -> Unit ->
            RandomNumberScreen(onBack)
        }
    )

    private val stopwatchScreen = composableLambdaInstance(
        -1979512230, false,
        @Composable { onBack: () -> Unit ->
            StopwatchScreen(onBack)
        }
    )

    /**
     * The lambda's only parameter is the back action, so any other input the screen needs must
     * come from elsewhere.
     */
    private val vibratorScreen = composableLambdaInstance(
        1116719801, false,
        @Composable { onBack: () -> Unit ->
            VibratorScreen(onBack)
        }
    )

    private val pianoScreen = composableLambdaInstance(
        -82015464, false,
        @Composable { onBack: () -> Unit ->
            PianoScreen(onBack)
        }
    )

    private val drumPadScreen = composableLambdaInstance(
        -1280750729, false,
        @Composable { onBack: () -> Unit ->
            DrumPadScreen(onBack)
        }
    )

    private val metronomeScreen = composableLambdaInstance(
        1815481302, false,
        @Composable { onBack: () -> Unit ->
            MetronomeScreen(onBack)
        }
    )

    /**
     * Keys are plain integer literals, so a copied field must be given a new key rather than
     * reusing one from another field.
     */
    private val decibelScreen = composableLambdaInstance(
        1213109248, false,
        @Composable { onBack: () -> Unit ->
            DecibelScreen(onBack)
        }
    )

    private val rulerScreen = composableLambdaInstance(
        14373983, false,
        @Composable { onBack: () -> Unit ->
            RulerScreen(onBack)
        }
    )

    private val horoscopeScreen = composableLambdaInstance(
        -1184361282, false,
        @Composable { onBack: () -> Unit ->
            HoroscopeScreen(onBack)
        }
    )

    private val esportsScreen = composableLambdaInstance(
        1911870749, false,
        @Composable { onBack: () -> Unit ->
            EsportsScreen(onBack)
        }
    )

    /**
     * To add a screen, add a field of this same shape with its own distinct key.
     */
    private val volumeConvertScreen = composableLambdaInstance(
        713135484, false,
        @Composable { onBack: () -> Unit ->
            VolumeConvertScreen(onBack)
        }
    )
}
