/*
 * Preset scallop shapes in which more lobes pair with shallower dips.
 */
package com.quaviro.toolbox.ui.components

/** 预设的扇贝形卡片形状 */
val cookie9 = ScallopShape(9, 0.062f)
val Cookie12 = ScallopShape(12, 0.045f)
val Cookie7 = ScallopShape(7, 0.075f)
