package com.quaviro.toolbox.ui.screens.devicebench

/** 排行榜类型：电池 / GPU。 */
internal enum class RankingKind { BATTERY, GPU }
