package com.quaviro.toolbox.ui.screens.media

import android.content.IntentFilter
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.files.FileOps
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.themedCardTint
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 媒体处理工具页（八个工具共用，按 [tool] 区分）：选文件、设参数、交给 [MediaTaskService] 在前台服务里
 * 跑 ffmpeg，进度与结果经 [MediaToolReceiver] 广播回来；可取消，完成后可打开或分享输出文件。
 */
@Composable
fun MediaToolScreen(tool: MediaTool, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val picked = remember { mutableStateListOf<PickedFile>() }
    val values = remember { mutableStateMapOf<String, Any>().apply { putAll(tool.defaultValues()) } }
    val taskId = remember { mutableStateOf(0) }
    val progress = remember { mutableFloatStateOf(0f) }
    val running = remember { mutableStateOf(false) }
    val canceling = remember { mutableStateOf(false) }
    val serviceStarted = remember { mutableStateOf(false) }
    val stage = remember { mutableStateOf("") }
    val runJob = remember { mutableStateOf<Job?>(null) }
    val resultFile = remember { mutableStateOf<File?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val sDone = tr("处理完成")
    val sFail = tr("处理失败")

    DisposableEffect(context) {
        val receiver = MediaToolReceiver(context, sDone, sFail, taskId, progress, running, canceling,
            serviceStarted, stage, runJob, resultFile, error)
        val filter = IntentFilter().apply {
            addAction(MediaTaskService.ACTION_PROGRESS)
            addAction(MediaTaskService.ACTION_DONE)
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        ReceiverDisposable(context, receiver)
    }

    val onPicked = { uris: List<android.net.Uri> ->
        if (uris.isNotEmpty()) {
            picked.clear()
            uris.forEach { picked += pickedFileOf(context, it) }
            resultFile.value = null
            error.value = null
        }
    }
    val pickOne = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { onPicked(listOfNotNull(it)) }
    val pickMany = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { onPicked(it) }

    fun run() {
        val problem = when {
            picked.isEmpty() -> "请先选择文件"
            tool == MediaTool.Concat && picked.size < 2 -> "请至少选择两个视频"
            else -> tool.checkValues(values)
        }
        if (problem != null) { error.value = trNow(problem); return }
        if (!AppPaths.ensureStorageAccess(context)) { error.value = trNow("请授予所有文件访问权限后再处理"); return }
        error.value = null
        resultFile.value = null
        progress.floatValue = 0f
        running.value = true
        stage.value = trNow("准备文件…")
        runJob.value = scope.launch {
            try {
                val inputs = pickedInputs(picked.toList(), context)
                val duration = durationOfFirst(inputs)
                val out = File(AppPaths.mediaDir.apply { mkdirs() },
                    "${picked.first().name.substringBeforeLast('.').replace('/', '_')}_${System.currentTimeMillis()}.${tool.outputExt(values, inputs.first())}")
                val list = if (tool == MediaTool.Concat) File(inputs.first().parentFile, "concat.txt").apply { writeText(concatList(inputs)) } else null
                taskId.value += 1
                stage.value = trNow("处理中…")
                MediaTaskService.start(context, taskId.value, tool.buildJobs(values, inputs, out, list), out.absolutePath, duration, trNow(tool.title))
                serviceStarted.value = true
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                running.value = false
                stage.value = ""
                error.value = e.message ?: sFail
            }
        }
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            MediaHeader(tr(tool.title), onBack)
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(tr(tool.desc), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                MediaCard {
                    if (picked.isEmpty()) Text(tr("还没有选择文件"), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    picked.forEachIndexed { i, pf ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${i + 1}. ${pf.name}", Modifier.weight(1f), fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            if (tool.multiple && i > 0) ActionPill(tr("上移"), { picked.add(i - 1, picked.removeAt(i)) })
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    ActionPill(if (picked.isEmpty()) tr("选择文件") else tr("重新选择"), {
                        if (tool.multiple) pickMany.launch(tool.accept) else pickOne.launch(tool.accept)
                    })
                }
                if (tool.options.isNotEmpty()) MediaCard {
                    tool.options.forEach { opt -> OptionField(opt, values[opt.key]) { values[opt.key] = it } }
                }
                if (running.value) MediaCard {
                    Text(if (canceling.value) tr("正在取消…") else stage.value, fontSize = 13.sp)
                    Spacer(Modifier.height(8.dp))
                    LinearProgressIndicator(progress = { progress.floatValue }, modifier = Modifier.fillMaxWidth())
                    Spacer(Modifier.height(6.dp))
                    Text("${(progress.floatValue * 100).toInt()}%", fontSize = 12.sp)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (!running.value) ActionPill(tr("开始处理"), { run() }, primary = true)
                    else ActionPill(tr("取消"), {
                        if (serviceStarted.value) { canceling.value = true; MediaTaskService.cancel(context) }
                        else { runJob.value?.cancel(); running.value = false; stage.value = "" }
                    })
                }
                error.value?.let { MediaStatusBar(it, isError = true) }
                resultFile.value?.let { file ->
                    MediaStatusBar("${tr("已保存")}：${file.absolutePath}")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        ActionPill(tr("打开"), { if (!FileOps.open(context, file)) error.value = trNow("打开失败") })
                        ActionPill(tr("分享"), { if (!FileOps.share(context, file)) error.value = trNow("分享失败") })
                    }
                }
                Spacer(Modifier.height(18.dp))
            }
        }
    }
}

@Composable
private fun MediaCard(content: @Composable () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp), color = themedCardTint()) {
        Column(Modifier.padding(16.dp)) { content() }
    }
}

@Composable
private fun OptionField(option: ToolOption, value: Any?, onChange: (Any) -> Unit) {
    when (option) {
        is ToolOption.Choice -> {
            Text(tr(option.label), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                option.labels.forEachIndexed { i, label ->
                    FilterChip(selected = value == i, onClick = { onChange(i) }, label = { Text(tr(label)) })
                }
            }
        }
        is ToolOption.Text -> OutlinedTextField(
            value = value as? String ?: "", onValueChange = { onChange(it) }, singleLine = true,
            label = { Text(tr(option.label)) }, placeholder = { Text("00:00:00") },
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        )
        is ToolOption.Toggle -> Row(verticalAlignment = Alignment.CenterVertically) {
            Text(tr(option.label), Modifier.weight(1f), fontSize = 13.sp)
            Switch(checked = value == true, onCheckedChange = { onChange(it) })
        }
    }
}
