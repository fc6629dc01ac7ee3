package com.quaviro.toolbox.ui.screens.media

import android.content.Context
import java.io.File

/** 把选中的文件按顺序准备成输入文件。 */
internal suspend fun pickedInputs(picked: List<PickedFile>, context: Context): List<File> =
    picked.mapIndexed { index, pf -> prepareInput(context, pf, index) }
