/*
 * Holds one ball's fixed index and target flag, plus its mutable motion state.
 */
package com.quaviro.toolbox.data.focus

class FocusBall(
    val index: Int,
    val isTarget: Boolean,
    var x: Float,
    var y: Float,
    var vx: Float,
    var vy: Float,
    var radius: Float
)
