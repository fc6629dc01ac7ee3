/*
 * Keeps one composable lambda per tool screen inside the nested ToolRoutesKt object, so a caller
 * can pick a screen by reading a field and then invoke it with the back action. Each lambda takes
 * only onBack and passes it unchanged, as a named argument, to its screen. The lambdas share no
 * state. Each is a val that is set once, when the object initializes, so every read of a field
 * returns the same lambda instance.
 */
package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import com.quaviro.toolbox.ui.screens.AppManagerScreen
import com.quaviro.toolbox.ui.screens.BaseConvertScreen
import com.quaviro.toolbox.ui.screens.CodecScreen
import com.quaviro.toolbox.ui.screens.DeviceInfoScreen
import com.quaviro.toolbox.ui.screens.MomoScreen
import com.quaviro.toolbox.ui.screens.PinyinScreen
import com.quaviro.toolbox.ui.screens.ScreenInfoScreen
import com.quaviro.toolbox.ui.screens.SystemMonitorScreen
import com.quaviro.toolbox.ui.screens.WebsitePingScreen
import com.quaviro.toolbox.ui.screens.calculator.CalculatorScreen
import com.quaviro.toolbox.ui.screens.devicebench.AntutuRankingScreen
import com.quaviro.toolbox.ui.screens.devicebench.BatteryRankingScreen
import com.quaviro.toolbox.ui.screens.devicebench.GpuRankingScreen
import com.quaviro.toolbox.ui.screens.files.DownloadManagerScreen
import com.quaviro.toolbox.ui.screens.files.FileManagerScreen

// Composable lambdas that open each tool screen from the tool routes, each
// receiving an onBack callback.
internal object ComposableSingletons {

    internal object ToolRoutesKt {
        
        /**
         * Invoking this lambda does nothing beyond composing WebsitePingScreen with the caller's
         * onBack.
         */
        @JvmField
        val `webPingScreenLambda` = @Composable { onBack: () -> Unit ->
            WebsitePingScreen(onBack = onBack)
        }
        
        @JvmField
        val `deviceInfoScreenLambda` = @Composable { onBack: () -> Unit ->
            DeviceInfoScreen(onBack = onBack)
        }

        @JvmField
        val `screenInfoScreenLambda` = @Composable { onBack: () -> Unit ->
            ScreenInfoScreen(onBack = onBack)
        }

        @JvmField
        val `systemMonitorLambda` = @Composable { onBack: () -> Unit ->
            SystemMonitorScreen(onBack = onBack)
        }

        @JvmField
        val `momoScreenLambda` = @Composable { onBack: () -> Unit ->
            MomoScreen(onBack = onBack)
        }

        @JvmField
        val `appManagerLambda` = @Composable { onBack: () -> Unit ->
            AppManagerScreen(onBack = onBack)
        }

        /**
         * The three ranking lambdas here and below come from the devicebench package. Like the
         * others, they hand their screens nothing but onBack.
         */
        @JvmField
        val `antutuRankingLambda` = @Composable { onBack: () -> Unit ->
            AntutuRankingScreen(onBack = onBack)
        }

        @JvmField
        val `batteryRankingLambda` = @Composable { onBack: () -> Unit ->
            BatteryRankingScreen(onBack = onBack)
        }

        @JvmField
        val `gpuRankingLambda` = @Composable { onBack: () -> Unit ->
            GpuRankingScreen(onBack = onBack)
        }

        /**
         * The download manager and file manager screens both come from the files package.
         */
        @JvmField
        val `downloadManagerLambda` = @Composable { onBack: () -> Unit ->
            DownloadManagerScreen(onBack = onBack)
        }

        @JvmField
        val `fileManagerLambda` = @Composable { onBack: () -> Unit ->
            FileManagerScreen(onBack = onBack)
        }

        @JvmField
        val `pinyinLambda` = @Composable { onBack: () -> Unit ->
            PinyinScreen(onBack = onBack)
        }

        @JvmField
        val `codecLambda` = @Composable { onBack: () -> Unit ->
            CodecScreen(onBack = onBack)
        }

        @JvmField
        val `baseConvertLambda` = @Composable { onBack: () -> Unit ->
            BaseConvertScreen(onBack = onBack)
        }

        @JvmField
        val `calculatorLambda` = @Composable { onBack: () -> Unit ->
            CalculatorScreen(onBack = onBack)
        }
    }
}
