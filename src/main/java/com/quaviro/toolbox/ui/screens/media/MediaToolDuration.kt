package com.quaviro.toolbox.ui.screens.media

import java.io.File

/** 第一个输入文件的时长（毫秒）。 */
internal suspend fun durationOfFirst(inputs: List<File>): Long = durationMs(inputs.first())
