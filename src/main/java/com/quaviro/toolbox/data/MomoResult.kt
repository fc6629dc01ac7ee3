package com.quaviro.toolbox.data

/**
 * Outcome of the environment check: [clean] is true when no root, hook or emulator trace was
 * found in [details]; [suspicious] lists risky settings and packages; [system] the build facts.
 */
data class MomoResult(
    val clean: Boolean,
    val details: List<String>,
    val suspicious: List<String>,
    val system: List<InfoRow>,
)
