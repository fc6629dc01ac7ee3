package com.quaviro.toolbox.data.decibel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Order must match decibelRangeIndex, whose result indexes this list; color equals that index.
 */
val decibelRanges: List<DbRange> = listOf(
    DbRange(
        range = "0–30 dB",
        label = "安静",
        color = 0,
        example = "深夜卧室、图书馆阅览室",
        effect = "几乎不会对听力和情绪造成负担，适合休息与专注",
    ),
    DbRange(
        range = "30–50 dB",
        label = "轻柔",
        color = 1,
        example = "轻声交谈、安静办公室",
        effect = "舒适的日常环境音量，长期处于此区间也很安心",
    ),
    DbRange(
        range = "50–70 dB",
        label = "适中",
        color = 2,
        example = "正常交谈、室内电视音量",
        effect = "常见生活噪音，偶尔出现无需担心，持续较久建议适度休息",
    ),
    DbRange(
        range = "70–85 dB",
        label = "较吵",
        color = 3,
        example = "繁忙街道、吸尘器、餐厅高峰期",
        effect = "长时间暴露可能引起疲劳与烦躁，建议减少持续暴露时间",
    ),
    DbRange(
        range = "85–130+ dB",
        label = "嘈杂",
        color = 4,
        example = "电钻、摩托车、演唱会、飞机起飞",
        effect = "85dB 以上长期暴露可能损伤听力，100dB 以上短时间暴露即有风险，建议佩戴耳塞",
    ),
)

/**
 * Lower bounds are inclusive: 30f gives 1, 85f gives 4. NaN fails every comparison and gives 4.
 */
fun decibelRangeIndex(db: Float): Int = when {
    db < 30f -> 0
    db < 50f -> 1
    db < 70f -> 2
    db < 85f -> 3
    else -> 4
}

/**
 * Only checks the grant; never requests it.
 */
fun hasRecordPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.RECORD_AUDIO,
    ) == PackageManager.PERMISSION_GRANTED
