/*
 * Turns typed text into speech files and lists them for playback and saving. A click hands the
 * trimmed text and a fresh timestamped WAV path in the cache folder to VoiceTts. The callbacks
 * installed in the DisposableEffect clear busy and prepend a VoiceRecord when the file arrives.
 * Each record gets its own PlayerCard, which holds a MediaPlayer for preview and copies the file
 * on save.
 */
package com.quaviro.toolbox.ui.screens.voice

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Text to speech: [VoiceTts] synthesizes the text into a WAV file through Android's TextToSpeech;
 * each result is listed with play and save (into the app's voice folder). Empty text is refused.
 */
@Composable
fun VoiceGenScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val tts = remember { VoiceTts(context) }
    var text by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    var records by remember { mutableStateOf(listOf<VoiceRecord>()) }
    var pending by remember { mutableStateOf("") }
    // The callbacks are assigned before start() so no event arrives without a handler. Teardown is
    // delegated to VoiceTtsDispose.
    DisposableEffect(tts) {
        tts.onStart = { busy = true }
        tts.onFile = { file ->
            busy = false
            records = listOf(VoiceRecord(System.currentTimeMillis(), pending, file.path, System.currentTimeMillis())) + records
            message = trNow("合成完成")
        }
        tts.onError = { busy = false; message = trNow(it) }
        tts.start()
        VoiceTtsDispose(tts)
    }

    ToolPage(tr("配音生成器"), tr("文本转语音 · 试听下载"), onBack) {
        ToolCard {
            OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth().heightIn(min = 120.dp), label = { Text(tr("要朗读的文本")) })
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ActionPill(if (busy) tr("合成中…") else tr("生成语音"), primary = true, onClick = {
                    when {
                        // The blank check comes first. When busy, a click with text does nothing,
                        // so only one synthesis is in flight.
                        text.isBlank() -> message = trNow("请先输入文本")
                        !busy -> {
                            // busy is set immediately rather than waiting for onStart, so a quick
                            // second click is already ignored.
                            pending = text.trim(); busy = true
                            tts.speak(pending, File(context.cacheDir, "voice_${System.currentTimeMillis()}.wav"))
                        }
                    }
                })
            }
            // The reason is shown only while the engine is not ready and has given one.
            if (!tts.ready && tts.reason.isNotEmpty()) Text(tr(tts.reason), color = MaterialTheme.colorScheme.error)
            message?.let { Text(it, fontSize = 13.sp) }
        }
        records.forEach { r -> PlayerCard(r) { message = it } }
    }
}

@Composable
private fun PlayerCard(record: VoiceRecord, onMessage: (String) -> Unit) {
    var playing by remember { mutableStateOf(false) }
    // A new player is created when the record's path changes. Its release is handled by
    // PlayerCardDispose.
    val player = remember(record.path) { MediaPlayer() }
    DisposableEffect(player) { PlayerCardDispose(this, player) }
    ToolCard {
        Text(record.text, fontWeight = FontWeight.SemiBold, maxLines = 2)
        Text(SimpleDateFormat("HH:mm:ss", Locale.US).format(Date(record.time)), fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ActionPill(if (playing) tr("停止") else tr("试听"), onClick = {
                runCatching {
                    // reset after stop returns the player to idle, so the next preview must set
                    // the data source and prepare again.
                    if (playing) { player.stop(); player.reset(); playing = false } else {
                        player.reset(); player.setDataSource(record.path); player.prepare()
                        // The completion listener clears playing so the button returns to its
                        // preview label after playback ends naturally.
                        player.setOnCompletionListener { playing = false }
                        player.start(); playing = true
                    }
                }.onFailure { onMessage(trNow("无法播放")) }
            })
            ActionPill(tr("保存"), onClick = {
                copyToVoiceDir(File(record.path))
                    .onSuccess { onMessage(trNow("已保存到") + " " + it.path) }
                    .onFailure { onMessage(trNow("保存失败") + "：" + (it.message ?: "")) }
            })
        }
    }
}
