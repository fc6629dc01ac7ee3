/*
 * Listens for a media task's progress and completion broadcasts and writes their values into
 * Compose state holders that the screen shares. A broadcast is dropped unless its task_id matches
 * taskIdState. A progress broadcast sets only the progress fraction. A done broadcast first resets
 * the run-related states, then records either the result file and a toast or an error message.
 */
package com.quaviro.toolbox.ui.screens.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Job

/**
 * 接收媒体任务回传的进度与完成状态广播。广播里带 task_id，只处理当前任务的。
 */
internal class MediaToolReceiver(
    private val context: Context,
    private val sDone: String,
    private val sFail: String,
    private val taskIdState: MutableState<Int>,
    private val progressState: MutableFloatState,
    private val runningState: MutableState<Boolean>,
    private val cancelingState: MutableState<Boolean>,
    private val serviceStartedState: MutableState<Boolean>,
    private val stageState: MutableState<String>,
    private val runJobState: MutableState<Job?>,
    private val resultFileState: MutableState<File?>,
    private val errorState: MutableState<String?>
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // A missing task_id reads as -1, so such intents are ignored unless taskIdState also holds
        // -1.
        if (intent.getIntExtra("task_id", -1) != taskIdState.value) return
        when (intent.action) {
            "com.quaviro.toolbox.MEDIA_PROGRESS" ->
                progressState.value = intent.getFloatExtra("progress", 0f)

            "com.quaviro.toolbox.MEDIA_DONE" -> {
                // These resets run for both success and failure, so the screen leaves its running
                // state either way.
                runningState.value = false
                cancelingState.value = false
                serviceStartedState.value = false
                stageState.value = ""
                runJobState.value = null
                // The ok flag defaults to false, so a done broadcast without it is treated as a
                // failure.
                if (intent.getBooleanExtra("ok", false)) {
                    // If out_path is missing, the result file and progress stay unchanged, but the
                    // toast is still shown.
                    intent.getStringExtra("out_path")?.let {
                        resultFileState.value = File(it)
                        progressState.value = 1f
                    }
                    Toast.makeText(context, sDone, Toast.LENGTH_SHORT).show()
                } else {
                    progressState.value = 0f
                    // A missing or blank message, such as "  ", falls back to sFail.
                    errorState.value =
                        intent.getStringExtra("message")?.ifBlank { null } ?: sFail
                }
            }
        }
    }
}
