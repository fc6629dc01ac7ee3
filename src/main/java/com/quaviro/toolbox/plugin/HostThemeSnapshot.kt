/*
 * Holds the colour palette handed to plugins, converted from a Material ColorScheme into ARGB
 * ints. update stores a palette built from the scheme the host is actually using. Until update
 * runs, colors builds a palette on each call from the seed colour and the resolved dark or light
 * mode. The field is volatile, so a palette written on one thread is visible to plugin code
 * reading it on another.
 */
package com.quaviro.toolbox.plugin

import android.content.Context
import android.content.res.Configuration
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.toArgb
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.ThemeMode
import com.quaviro.toolbox.plugin.api.ThemeColors
import com.quaviro.toolbox.ui.theme.schemeFromSeed
import com.quaviro.toolbox.ui.theme.surfaceTintOf

/**
 * 插件主题色快照：由 [update] 写入；未写入时按种子色与当前深浅模式即时生成。
 */
object HostThemeSnapshot {
    @Volatile
    private var snapshot: ThemeColors? = null

    fun update(scheme: ColorScheme, dark: Boolean) {
        snapshot = build(scheme, dark)
    }

    /**
     * The fallback palette is rebuilt on every call and never cached, and resolveDark is evaluated
     * twice: once for the scheme and once for the dark flag.
     */
    fun colors(context: Context): ThemeColors =
        snapshot ?: build(schemeFromSeed(AppSettings.seed, resolveDark(context)), resolveDark(context))

    private fun resolveDark(context: Context): Boolean =
        when (AppSettings.themeMode) {
            // System mode reads the night bits of the current configuration's uiMode; any value
            // other than UI_MODE_NIGHT_YES, including undefined, counts as light.
            ThemeMode.System ->
                (context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            ThemeMode.Light -> false
            ThemeMode.Dark -> true
        }

    /**
     * surfaceTint is computed by surfaceTintOf from primary and the dark flag rather than copied
     * from the scheme; every other field is a direct toArgb conversion of the matching scheme
     * colour.
     */
    private fun build(scheme: ColorScheme, dark: Boolean): ThemeColors =
        ThemeColors(
            dark = dark,
            primary = scheme.primary.toArgb(),
            onPrimary = scheme.onPrimary.toArgb(),
            primaryContainer = scheme.primaryContainer.toArgb(),
            onPrimaryContainer = scheme.onPrimaryContainer.toArgb(),
            secondary = scheme.secondary.toArgb(),
            onSecondary = scheme.onSecondary.toArgb(),
            secondaryContainer = scheme.secondaryContainer.toArgb(),
            onSecondaryContainer = scheme.onSecondaryContainer.toArgb(),
            tertiary = scheme.tertiary.toArgb(),
            onTertiary = scheme.onTertiary.toArgb(),
            background = scheme.background.toArgb(),
            onBackground = scheme.onBackground.toArgb(),
            surfaceTint = surfaceTintOf(scheme.primary, dark).toArgb(),
            surface = scheme.surface.toArgb(),
            onSurface = scheme.onSurface.toArgb(),
            surfaceVariant = scheme.surfaceVariant.toArgb(),
            onSurfaceVariant = scheme.onSurfaceVariant.toArgb(),
            outline = scheme.outline.toArgb(),
            error = scheme.error.toArgb(),
            onError = scheme.onError.toArgb(),
        )
}
