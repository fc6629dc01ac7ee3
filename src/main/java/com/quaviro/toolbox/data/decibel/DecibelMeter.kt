/*
 * Measures loudness from the microphone and sorts it into bands. start() checks permission, opens
 * a 44100 Hz mono 16-bit AudioRecord, and launches a loop that reads PCM blocks, turns their RMS
 * into a 0–130 value with a fixed +90 offset, and publishes it as Compose state in current and
 * peak. stop(), or a failed read, ends the loop and releases the recorder. decibelRangeIndex maps
 * a value to a band 0..4 that indexes decibelRanges.
 */
package com.quaviro.toolbox.data.decibel

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import kotlin.math.log10
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 分贝仪：通过 AudioRecord(MIC) 读取 PCM，计算 RMS → dBFS → 估算 dB SPL。
 *
 * 说明：未校准采集器给出的是**相对**声压级（以 dB SPL 参考点显示），不同机型硬件增益不同，
 * 数值为参考值。仅使用麦克风，不保存/不上传音频。
 */
@SuppressLint("MissingPermission") // start() 内已检查录音权限
class DecibelMeter {

    /**
     * SupervisorJob keeps a failed loop coroutine from cancelling the scope, and
     * Dispatchers.Default keeps the blocking read off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var job: Job? = null
    private var record: AudioRecord? = null

    /** 当前分贝值（实时，SPL 参考点）。 */
    var current by mutableFloatStateOf(0f)
        private set

    /** 峰值（本次会话最高）。 */
    var peak by mutableFloatStateOf(0f)
        private set

    var recording by mutableStateOf(false)
        private set

    fun resetPeak() { peak = 0f }

    fun start(context: Context) {
        // A second start() while recording, or a start without the permission, returns without
        // doing anything.
        if (recording || !hasRecordPermission(context)) return
        val sampleRate = 44100
        val minBuf = AudioRecord.getMinBufferSize(
            sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
        )
        // getMinBufferSize returns a negative error code when the device does not support this
        // configuration.
        if (minBuf <= 0) return

        // The constructor can throw, so a failure here returns null and start() exits.
        val audioRecord = runCatching {
            AudioRecord(
                MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minBuf * 2,
            )
        }.getOrNull() ?: return
        if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            runCatching { audioRecord.release() }
            return
        }

        // The recorder is stored before startRecording so that stop() can release it from this
        // point on.
        record = audioRecord
        val started = runCatching { audioRecord.startRecording() }.isSuccess
        if (!started) {
            runCatching { audioRecord.release() }
            record = null
            return
        }

        recording = true
        job = scope.launch {
            // minBuf is in bytes, so a ShortArray of minBuf samples fills the minBuf * 2 byte
            // buffer given to the recorder.
            val buf = ShortArray(minBuf.coerceAtLeast(1024))
            while (isActive && recording) {
                // 读取失败按 -1 处理，结束循环
                val n = runCatching { audioRecord.read(buf, 0, buf.size) }.getOrDefault(-1)
                if (n > 0) {
                    var sum = 0.0
                    for (i in 0 until n) { val v = buf[i].toDouble(); sum += v * v }
                    // For example, samples of ±3277 give an rms of about 0.1, so 20·log10(0.1) +
                    // 90 = 70. A silent block gives rms 0, which skips log10(0) and leaves spl at
                    // 0.
                    val rms = sqrt(sum / n) / 32768.0          // 归一化到 0..1
                    var spl = 0.0
                    if (rms > 0) {
                        spl = (20.0 * log10(rms) + 90.0).coerceIn(0.0, 130.0)   // 参考偏移 → SPL
                    }
                    current = spl.toFloat()
                    // peak only rises until resetPeak() clears it.
                    if (current > peak) peak = current
                } else if (n < 0) {
                    runCatching { audioRecord.stop() }
                    runCatching { audioRecord.release() }
                    // This identity check stops a loop that belongs to an old recorder from
                    // clearing the state of a newer session.
                    if (record === audioRecord) { record = null; recording = false }
                    break
                }
                // The delay limits updates to about 12 per second and is also the point where
                // cancellation is seen.
                delay(80)
            }
        }
    }

    fun stop() {
        // recording is cleared first so the loop condition fails even before cancellation takes
        // effect. runCatching absorbs errors when the loop has already released the recorder.
        recording = false
        job?.cancel(); job = null
        runCatching { record?.stop() }
        runCatching { record?.release() }
        record = null
    }
}

/**
 * Order must match decibelRangeIndex, whose result indexes this list; levelIndex equals that index.
 */
val decibelRanges: List<DbRange> = listOf(
    DbRange(
        range = "0–30 dB",
        level = "安静",
        levelIndex = 0,
        example = "深夜卧室、图书馆阅览室",
        tip = "几乎不会对听力和情绪造成负担，适合休息与专注",
    ),
    DbRange(
        range = "30–50 dB",
        level = "轻柔",
        levelIndex = 1,
        example = "轻声交谈、安静办公室",
        tip = "舒适的日常环境音量，长期处于此区间也很安心",
    ),
    DbRange(
        range = "50–70 dB",
        level = "适中",
        levelIndex = 2,
        example = "正常交谈、室内电视音量",
        tip = "常见生活噪音，偶尔出现无需担心，持续较久建议适度休息",
    ),
    DbRange(
        range = "70–85 dB",
        level = "较吵",
        levelIndex = 3,
        example = "繁忙街道、吸尘器、餐厅高峰期",
        tip = "长时间暴露可能引起疲劳与烦躁，建议减少持续暴露时间",
    ),
    DbRange(
        range = "85–130+ dB",
        level = "嘈杂",
        levelIndex = 4,
        example = "电钻、摩托车、演唱会、飞机起飞",
        tip = "85dB 以上长期暴露可能损伤听力，100dB 以上短时间暴露即有风险，建议佩戴耳塞",
    ),
)

/**
 * Each band includes its lower bound, so 50f gives 2. Negative values give 0, and anything from 85
 * up gives 4.
 */
fun decibelRangeIndex(db: Float): Int = when {
    db < 30f -> 0
    db < 50f -> 1
    db < 70f -> 2
    db < 85f -> 3
    else -> 4
}

fun hasRecordPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.RECORD_AUDIO,
    ) == PackageManager.PERMISSION_GRANTED
