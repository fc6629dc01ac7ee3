/*
 * Wraps content in the Material theme chosen by AppSettings. It resolves light or dark mode, picks
 * a wallpaper-based dynamic scheme or one built from the seed, derives tint pairs from that
 * scheme's primary, and multiplies the font scale. The resolved scheme is pushed to
 * HostThemeSnapshot on every composition, before the content runs.
 */
package com.quaviro.toolbox.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.ThemeMode
import com.quaviro.toolbox.plugin.HostThemeSnapshot

/**
 * Readers outside QuaviroTheme get lightTints; inside it they get the tints computed for the
 * current scheme.
 */
val LocalTints = staticCompositionLocalOf { lightTints }

@Composable
fun QuaviroTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val systemDark = isSystemInDarkTheme()
    val darkTheme = when (AppSettings.themeMode) {
        ThemeMode.System -> systemDark
        ThemeMode.Light -> false
        ThemeMode.Dark -> true
    }
    // Dynamic colour needs API 31 (S). On older devices the setting is ignored and the seed scheme
    // is used.
    val dynamic = AppSettings.dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    val colorScheme = when {
        dynamic -> if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        else -> schemeFromSeed(AppSettings.seed, darkTheme)
    }
    // Tints follow the resolved primary, so with dynamic colour they track the wallpaper rather
    // than the seed.
    val tints = tintsFromPrimary(colorScheme.primary, darkTheme)
    // Publish the resolved scheme + dark flag to the plugin-facing snapshot.
    HostThemeSnapshot.update(colorScheme, darkTheme)

    val baseDensity = LocalDensity.current
    // Only fontScale is multiplied, so sp text grows while dp layout stays the same. For example,
    // a system scale of 1.0 with multiplier 1.2 gives 1.2.
    val scaledDensity = Density(
        density = baseDensity.density,
        fontScale = baseDensity.fontScale * AppSettings.fontScaleMultiplier,
    )

    CompositionLocalProvider(
        LocalTints provides tints,
        LocalDensity provides scaledDensity,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = appTypography,
            shapes = AppShapes,
            content = content,
        )
    }
}
