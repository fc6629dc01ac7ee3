/*
 * Holds the stopwatch state as one process-wide object. Its Compose state makes observers update
 * on changes, and every field is mirrored to SharedPreferences. Time is a fixed accumulated total
 * plus, while running, a segment measured from an elapsedRealtime start point, and pause folds
 * that segment into the total. Each mutating call rewrites all fields through persist, which does
 * nothing until init has set prefs.
 */
package com.quaviro.toolbox.data.stopwatch

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 秒表全局状态（单例，SharedPreferences 持久化）。
 *
 * 与 [StopwatchService] 共享同一份计时/计次，并以 Compose 状态暴露。
 * [laps] 永远按创建时间升序；[sortByTime] 只是一个持久化的开关，不改动计次列表。
 */
object StopwatchStore {

    private const val PREFS = "stopwatch"
    private const val KEY_RUNNING = "running"
    private const val KEY_ACCUMULATED = "accumulated"
    private const val KEY_START = "start"
    private const val KEY_LAPS = "laps"
    private const val KEY_SORT = "sort_by_time"

    /**
     * This stays null until init runs, and while it is null persist writes nothing.
     */
    private var prefs: SharedPreferences? = null

    /** 当前是否计时中 */
    var running by mutableStateOf(false)
        private set

    /**
     * 已固化的累计毫秒（不含正在跑的那段）。运行中实时累计 = accumulatedMs +
     * (SystemClock.elapsedRealtime() - segmentStart)。
     */
    var accumulatedMs by mutableLongStateOf(0L)
        private set

    /** 计次：每条 = 记录那一刻的累计时长快照，按创建时间升序；重置清空。 */
    var laps by mutableStateOf<List<Long>>(emptyList())
        private set

    /** 计次是否按用时排序展示：false（默认）= 按创建顺序 */
    var sortByTime by mutableStateOf(false)
        private set

    /** 幂等初始化：从 SharedPreferences 恢复状态。恢复只置字段不写回，故不触发 persist */
    fun init(context: Context) {
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        accumulatedMs = p.getLong(KEY_ACCUMULATED, 0L)
        // An empty saved string splits to a single "", which toLongOrNull drops, leaving an empty
        // list; any entry that is not a number is also dropped.
        laps = (p.getString(KEY_LAPS, "") ?: "").split(',').mapNotNull { it.toLongOrNull() }
        sortByTime = p.getBoolean(KEY_SORT, false)
        running = p.getBoolean(KEY_RUNNING, false)
        val nowRt = SystemClock.elapsedRealtime()
        // For example, saved 50000 with now 80000 keeps 50000, so elapsedMs adds 30000 ms; saved
        // 90000 with now 10000 restarts the segment at 10000.
        val savedStart = p.getLong(KEY_START, 0L)
        // 运行中且持久化起点落在 1..now 内才沿用它；否则（如重启后 elapsedRealtime 清零、或非法值）
        // 当前段从此刻重新计起
        segmentStart = if (running && savedStart in 1..nowRt) savedStart else nowRt
    }

    /**
     * An elapsedRealtime timestamp that is read only while running; it is persisted as KEY_START.
     */
    private var segmentStart: Long = 0L

    /** 当前累计毫秒（含正在跑的这段） */
    fun elapsedMs(): Long =
        if (running) accumulatedMs + (SystemClock.elapsedRealtime() - segmentStart) else accumulatedMs

    /** 开始计时（已在跑则忽略），新段从这刻算。 */
    fun start() {
        if (running) return
        segmentStart = SystemClock.elapsedRealtime()
        running = true
        persist()
    }

    /** 暂停（未在跑则忽略）。把当前段累计固化进 accumulatedMs。 */
    fun pause() {
        if (!running) return
        // This has to run before running is set to false, because elapsedMs adds the current
        // segment only while running is true.
        accumulatedMs = elapsedMs()
        running = false
        persist()
    }

    /** 清零：累积 0、计次清空、回未运行态。 */
    fun reset() {
        running = false
        accumulatedMs = 0L
        // The value is not read while stopped, and start sets it again anyway.
        segmentStart = SystemClock.elapsedRealtime()
        laps = emptyList()
        persist()
    }

    /** 计次：追加当前累计时长快照（未在跑则忽略） */
    fun addLap() {
        if (!running) return
        // Assigning a new list changes the state value, which observers pick up; an in-place
        // mutation would not do that.
        laps = laps + elapsedMs()
        persist()
    }

    /** 切换展示顺序开关（不动计次数据） */
    fun changeSort(byTime: Boolean) {
        if (sortByTime == byTime) return
        sortByTime = byTime
        persist()
    }

    /** 全量写回 SharedPreferences（apply 异步提交） */
    private fun persist() {
        val p = prefs ?: return
        // The whole state is rewritten on every call, so the saved keys always match each other.
        p.edit()
            .putBoolean(KEY_RUNNING, running)
            .putLong(KEY_ACCUMULATED, accumulatedMs)
            .putLong(KEY_START, segmentStart)
            .putString(KEY_LAPS, laps.joinToString(","))
            .putBoolean(KEY_SORT, sortByTime)
            .apply()
    }
}
