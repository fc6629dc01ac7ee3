/*
 * Builds Material 3 colours from one colour by converting it to HSV and rebuilding each role from
 * the same hue, with fixed brightness values and scaled saturations. schemeFromSeed produces the
 * full light or dark scheme. tintsFromPrimary and surfaceTintOf derive extra container colours
 * from a primary; the theme feeds them the resolved scheme's primary. Every output colour passes
 * through hsv, so multipliers cannot push a channel out of range. Tertiary roles rotate the hue by
 * 60 degrees, and error roles use a fixed hue of 5 whatever the seed.
 */
package com.quaviro.toolbox.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Android fills the array with hue in degrees 0..360 and saturation and value in 0..1. Alpha is
 * not carried over.
 */
private fun hsvOf(color: Color): FloatArray = FloatArray(3).also {
    android.graphics.Color.colorToHSV(color.toArgb(), it)
}

/**
 * Hue is wrapped into 0..360, so 330 + 60 = 390 becomes 30 and -20 becomes 340. Saturation and
 * value are clamped to 0..1, and the result is fully opaque.
 */
private fun hsv(h: Float, s: Float, v: Float): Color =
    Color(
        android.graphics.Color.HSVToColor(
            floatArrayOf(
                ((h % 360f) + 360f) % 360f,
                s.coerceIn(0f, 1f),
                v.coerceIn(0f, 1f),
            ),
        ),
    )

/**
 * Near-neutral page tint for a given primary colour, in the same hue family as
 * the generated tint pairs.
 */
fun surfaceTintOf(color: Color, dark: Boolean): Color {
    val h = hsvOf(color)
    val hue = h[0]
    val s = h[1]
    return if (dark) {
        // Saturation drops to 45% with a floor of 0.10 at a fixed dark brightness. For example, s
        // = 0.8 gives 0.36, while s = 0.1 gives 0.045, which is raised to 0.10.
        hsv(hue, (s * 0.45f).coerceAtLeast(0.10f), 0.165f)
    } else {
        // Same saturation as the light tint containers, slightly darker.
        val s2 = ((s * 0.2f).coerceIn(0.06f, 0.30f) * 0.34f).coerceAtLeast(0.015f)
        // For example, s = 0.8 gives 0.16 × 0.34 = 0.0544, and s = 0 is clamped to 0.06, giving
        // 0.0204. This sits just below the 0.952..0.946 brightness of the light tint containers.
        hsv(hue, s2, 0.944f)
    }
}

/** 6 tint pairs spanning low to high container brightness. */
fun tintsFromPrimary(color: Color, dark: Boolean): List<TintPair> {
    val h = hsvOf(color)
    val hue = h[0]
    // Saturation is floored at 0.4, so a grey or pale primary still yields visibly tinted pairs.
    // For example, s = 0.1 is treated as 0.4.
    val sat = h[1].coerceAtLeast(0.4f)
    return List(6) { i ->
        val t = i / 5f // 0 -> 1
        if (dark) {
            // Dark containers grow from 0.30×sat to 0.50×sat in saturation and from 0.16 to 0.22
            // in brightness, while the text dims from 0.90 to 0.84. With sat 0.6 and i = 5, the
            // container is s 0.30, v 0.22.
            TintPair(
                container = hsv(hue, (0.30f + 0.20f * t) * sat, 0.16f + 0.06f * t),
                onContainer = hsv(hue, 0.45f * sat, 0.90f - 0.06f * t),
            )
        } else {
            // Light container saturation is the same for every index (the surfaceTintOf light
            // formula), and only brightness falls from 0.952 to 0.946. The text gains saturation
            // and darkens from 0.32 to 0.24.
            TintPair(
                container = hsv(hue, ((sat * 0.2f).coerceIn(0.06f, 0.30f) * 0.34f).coerceAtLeast(0.015f), 0.952f - 0.006f * t),
                onContainer = hsv(hue, (0.75f + 0.15f * t) * sat, 0.32f - 0.08f * t),
            )
        }
    }
}

/**
 * Only the seed's hue and saturation are used, so the seed's own brightness has no effect. Each
 * role's brightness is a constant chosen per light or dark mode.
 */
fun schemeFromSeed(seed: Color, dark: Boolean): ColorScheme {
    val h = hsvOf(seed)
    val hue = h[0]
    val sat = h[1]

    val accentSat = sat
    // neutralSat drives only the light neutrals and surfaceSat only the dark ones. Both are
    // clamped, so sat 0.5 gives 0.10 and 0.11. A grey seed (hue 0, sat 0) still gets 0.06, which
    // tints its neutrals red.
    val neutralSat = (sat * 0.2f).coerceIn(0.06f, 0.30f)
    val surfaceSat = (sat * 0.22f).coerceIn(0.06f, 0.32f)

    return if (dark) {
        // The dark primary caps saturation at 0.62 and lifts brightness to 0.84. inversePrimary
        // reuses the light primary's formula, and the light branch mirrors this.
        darkColorScheme(
            primary = hsv(hue, accentSat.coerceAtMost(0.62f), 0.84f),
            onPrimary = hsv(hue, accentSat, 0.12f),
            primaryContainer = hsv(hue, accentSat * 0.80f, 0.30f),
            onPrimaryContainer = hsv(hue, accentSat * 0.35f, 0.92f),
            inversePrimary = hsv(hue, accentSat.coerceAtMost(0.92f), 0.42f),
            secondary = hsv(hue, accentSat * 0.28f, 0.80f),
            onSecondary = hsv(hue, accentSat * 0.35f, 0.16f),
            secondaryContainer = hsv(hue, accentSat * 0.28f, 0.26f),
            onSecondaryContainer = hsv(hue, accentSat * 0.30f, 0.90f),
            tertiary = hsv(hue + 60f, accentSat * 0.32f, 0.84f),
            onTertiary = hsv(hue + 60f, accentSat * 0.40f, 0.16f),
            tertiaryContainer = hsv(hue + 60f, accentSat * 0.32f, 0.30f),
            onTertiaryContainer = hsv(hue + 60f, accentSat * 0.28f, 0.92f),
            error = hsv(5f, 0.72f, 0.90f),
            onError = hsv(5f, 1.00f, 0.13f),
            errorContainer = hsv(5f, 0.72f, 0.30f),
            onErrorContainer = hsv(5f, 0.55f, 0.93f),
            background = hsv(hue, surfaceSat, 0.075f),
            onBackground = hsv(hue, accentSat * 0.06f, 0.90f),
            surface = hsv(hue, surfaceSat, 0.075f),
            onSurface = hsv(hue, accentSat * 0.06f, 0.90f),
            surfaceVariant = hsv(hue, surfaceSat * 1.5f, 0.28f),
            onSurfaceVariant = hsv(hue, accentSat * 0.10f, 0.80f),
            outline = hsv(hue, accentSat * 0.10f, 0.58f),
            outlineVariant = hsv(hue, surfaceSat * 1.3f, 0.28f),
            scrim = Color.Black,
            inverseSurface = hsv(hue, accentSat * 0.05f, 0.90f),
            inverseOnSurface = hsv(hue, accentSat * 0.10f, 0.12f),
            surfaceTint = hsv(hue, accentSat.coerceAtMost(0.62f), 0.84f),
            surfaceBright = hsv(hue, surfaceSat * 1.2f, 0.22f),
            surfaceDim = hsv(hue, surfaceSat, 0.070f),
            surfaceContainer = hsv(hue, surfaceSat * 1.2f, 0.135f),
            surfaceContainerLow = hsv(hue, surfaceSat * 1.1f, 0.105f),
            surfaceContainerLowest = hsv(hue, surfaceSat, 0.045f),
            surfaceContainerHigh = hsv(hue, surfaceSat * 1.3f, 0.175f),
            surfaceContainerHighest = hsv(hue, surfaceSat * 1.4f, 0.215f),
        )
    } else {
        // Background and surface use 0.34 × neutralSat, the same saturation as surfaceTintOf in
        // light mode. The container ladder runs from Lowest at brightness 1.0 down to Highest at
        // 0.944, with saturation rising along the way.
        lightColorScheme(
            primary = hsv(hue, accentSat.coerceAtMost(0.92f), 0.42f),
            onPrimary = Color.White,
            primaryContainer = hsv(hue, accentSat * 0.42f, 0.92f),
            onPrimaryContainer = hsv(hue, accentSat * 0.95f, 0.20f),
            inversePrimary = hsv(hue, accentSat.coerceAtMost(0.62f), 0.84f),
            secondary = hsv(hue, accentSat * 0.30f, 0.40f),
            onSecondary = Color.White,
            secondaryContainer = hsv(hue, accentSat * 0.30f, 0.90f),
            onSecondaryContainer = hsv(hue, accentSat * 0.45f, 0.20f),
            tertiary = hsv(hue + 60f, accentSat * 0.40f, 0.44f),
            onTertiary = Color.White,
            tertiaryContainer = hsv(hue + 60f, accentSat * 0.32f, 0.92f),
            onTertiaryContainer = hsv(hue + 60f, accentSat * 0.50f, 0.22f),
            error = hsv(5f, 0.78f, 0.60f),
            onError = Color.White,
            errorContainer = hsv(5f, 0.55f, 0.93f),
            onErrorContainer = hsv(5f, 0.85f, 0.22f),
            background = hsv(hue, 0.34f * neutralSat, 0.996f),
            onBackground = hsv(hue, accentSat * 0.14f, 0.11f),
            surface = hsv(hue, 0.34f * neutralSat, 0.996f),
            onSurface = hsv(hue, accentSat * 0.14f, 0.11f),
            surfaceVariant = hsv(hue, neutralSat * 1.3f, 0.885f),
            onSurfaceVariant = hsv(hue, accentSat * 0.12f, 0.28f),
            outline = hsv(hue, accentSat * 0.12f, 0.44f),
            outlineVariant = hsv(hue, neutralSat * 0.9f, 0.76f),
            scrim = Color.Black,
            inverseSurface = hsv(hue, accentSat * 0.10f, 0.18f),
            inverseOnSurface = hsv(hue, neutralSat, 0.94f),
            surfaceTint = hsv(hue, accentSat.coerceAtMost(0.92f), 0.42f),
            surfaceBright = hsv(hue, neutralSat * 0.35f, 0.985f),
            surfaceDim = hsv(hue, neutralSat * 1.0f, 0.925f),
            surfaceContainer = hsv(hue, neutralSat * 0.30f, 0.98f),
            surfaceContainerLow = hsv(hue, neutralSat * 0.18f, 0.994f),
            surfaceContainerLowest = hsv(hue, neutralSat * 0.08f, 1.0f),
            surfaceContainerHigh = hsv(hue, neutralSat * 0.45f, 0.962f),
            surfaceContainerHighest = hsv(hue, neutralSat * 0.62f, 0.944f),
        )
    }
}
