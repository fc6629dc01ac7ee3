package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import com.quaviro.toolbox.ui.screens.bead.BeadPatternScreen
import com.quaviro.toolbox.ui.screens.colorcode.ColorCodeScreen
import com.quaviro.toolbox.ui.screens.colorpalette.ColorPaletteScreen
import com.quaviro.toolbox.ui.screens.colorpicker.ImageColorPickerScreen
import com.quaviro.toolbox.ui.screens.colorwheel.ColorWheelScreen
import com.quaviro.toolbox.ui.screens.drawing.DrawingBoardScreen
import com.quaviro.toolbox.ui.screens.frame.ScreenshotFrameScreen
import com.quaviro.toolbox.ui.screens.gridcut.GridCutScreen
import com.quaviro.toolbox.ui.screens.imagecompress.ImageCompressScreen
import com.quaviro.toolbox.ui.screens.md3color.Md3ColorScreen
import com.quaviro.toolbox.ui.screens.qrcode.QrCodeScreen
import com.quaviro.toolbox.ui.screens.referencecolor.ReferenceColorScreen
import com.quaviro.toolbox.ui.screens.solidcolor.SolidColorScreen
import com.quaviro.toolbox.ui.screens.themecolor.ImageThemeColorScreen

// Tool route lambdas: each takes an onBack callback and shows its tool screen.
private val gridCutRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    GridCutScreen(onBack)
}

/**
 * Every route has this same function type, so any of them can be stored or passed where another is
 * expected; a new tool needs only a val of this shape.
 */
private val imageCompressRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ImageCompressScreen(onBack)
}

/**
 * As top-level vals, each lambda is built once, when this file's class is initialized, and every
 * read returns that same instance.
 */
private val solidColorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    SolidColorScreen(onBack)
}

private val imageColorPickerRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ImageColorPickerScreen(onBack)
}

private val referenceColorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ReferenceColorScreen(onBack)
}

private val colorPaletteRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ColorPaletteScreen(onBack)
}

private val qrCodeRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    QrCodeScreen(onBack)
}

private val imageThemeColorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ImageThemeColorScreen(onBack)
}

private val md3ColorRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    Md3ColorScreen(onBack)
}

private val colorWheelRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ColorWheelScreen(onBack)
}

private val colorCodeRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ColorCodeScreen(onBack)
}

private val beadPatternRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    BeadPatternScreen(onBack)
}

private val drawingBoardRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    DrawingBoardScreen(onBack)
}

/**
 * onBack is handed to the screen unchanged, so leaving a tool happens only when the screen itself
 * calls it.
 */
private val screenshotFrameRoute: @Composable (onBack: () -> Unit) -> Unit = { onBack ->
    ScreenshotFrameScreen(onBack)
}
