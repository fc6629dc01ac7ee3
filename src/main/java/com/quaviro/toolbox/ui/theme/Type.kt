package com.quaviro.toolbox.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.unit.sp

/**
 * Material 3 type scale with the host's size steps, the same ones PluginThemeSpec.typography
 * hands to plugins: display 36, headline 24, title 21, subtitle 17, body 14, label 12, caption 11.
 * Only titleLarge and titleMedium differ from the Material defaults.
 */
val appTypography: Typography = Typography().let { base ->
    base.copy(
        titleLarge = base.titleLarge.copy(fontSize = 21.sp),
        titleMedium = base.titleMedium.copy(fontSize = 17.sp),
    )
}
