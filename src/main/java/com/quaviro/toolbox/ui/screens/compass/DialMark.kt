package com.quaviro.toolbox.ui.screens.compass

/** 罗盘刻度标注 */
internal data class DialMark(
  val text: String,
  val deg: Float,
  val size: Float,
  val accent: Boolean,
)
