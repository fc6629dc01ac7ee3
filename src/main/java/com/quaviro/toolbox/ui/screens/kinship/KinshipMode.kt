package com.quaviro.toolbox.ui.screens.kinship

/**
 * Defines two modes, FORWARD and REVERSE, each holding a fixed label string.
 */
enum class KinshipMode(val label: String) {
    FORWARD("正向算称谓"),
    REVERSE("反查关系链"),
}
