/*
 * Runs the stopwatch as a foreground service with an ongoing notification that shows
 * StopwatchStore's total time, lap count and latest lap split, and rebuilds it once a second in a
 * main-thread coroutine. The notification's buttons send PendingIntents back to this same service
 * with toggle, lap or reset actions. onStartCommand applies each action to StopwatchStore and then
 * refreshes the notification. The service keeps no timing state of its own, so StopwatchStore.init
 * in onCreate has to run before any command reads from the store.
 */
package com.quaviro.toolbox.data.stopwatch

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.data.trNow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 秒表前台服务：计时过程中常驻通知，显示累计时长/计次并每秒刷新，
 * 提供暂停/继续、计次、重置操作。
 *
 * 未运行且累计为 0 时不保留通知，直接停止服务；计时/计次状态由 [StopwatchStore] 保存并持久化。
 */
class StopwatchService : Service() {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the Main dispatcher runs
     * each refresh on the same thread as onStartCommand, so store reads never interleave with
     * command handling.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the refresh loop so that repeated start commands reuse one loop instead of stacking
     * new ones.
     */
    private var tickJob: Job? = null

    /**
     * Binding is not supported; the service is driven only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // init returns early after its first call, so a recreated service does not reload the
        // state already held in memory.
        StopwatchStore.init(applicationContext)
        ensureChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent is null when the system restarts this sticky service, and has no action when
        // it comes from start(); both cases only refresh the notification.
        when (intent?.action) {
            ACTION_TOGGLE -> if (StopwatchStore.running) StopwatchStore.pause() else StopwatchStore.start()
            ACTION_LAP -> StopwatchStore.addLap()
            // Reset returns before the tick loop is touched; stopSelf leads to onDestroy, which
            // cancels the loop.
            ACTION_RESET -> {
                StopwatchStore.reset()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return START_NOT_STICKY
            }
        }
        // 空状态不保留通知：未运行且累计为 0 → 先完成前台启动，再取消通知并退出，避免常驻空秒表
        if (!StopwatchStore.running && StopwatchStore.elapsedMs() <= 0L) {
            startForeground(NOTIF_ID, buildNotification())
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        // 每次启动命令都按当前状态立即重挂一次通知
        startForeground(NOTIF_ID, buildNotification())
        // 每秒刷新一次通知
        if (tickJob?.isActive != true) {
            tickJob = scope.launch {
                while (true) {
                    // The delay comes first because startForeground above has just posted the
                    // current state.
                    delay(1_000)
                    NotificationManagerCompat.from(this@StopwatchService)
                        .notify(NOTIF_ID, buildNotification())
                }
            }
        }
        // After the process is killed, the system recreates the service with a null intent, and
        // StopwatchStore then restores the timing from SharedPreferences.
        return START_STICKY
    }

    override fun onDestroy() {
        // Cancelling the scope ends the refresh loop, so nothing calls notify after the
        // notification is removed.
        tickJob?.cancel(); scope.cancel()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun ensureChannel() {
        // With no NotificationManager there is no channel to create, so the method just returns.
        val mgr = getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left untouched.
        if (mgr.getNotificationChannel(CHANNEL_ID) != null) return
        mgr.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "秒表", NotificationManager.IMPORTANCE_LOW).apply {
                description = "秒表计时状态"; setShowBadge(false); setSound(null, null)
            },
        )
    }

    /**
     * Tapping the notification body opens MainActivity.
     */
    private fun openAppIntent(): PendingIntent = PendingIntent.getActivity(
        this, 100, Intent(this, MainActivity::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    /**
     * Each action has its own request code (101 toggle, 102 lap, 103 reset) and targets this
     * service.
     */
    private fun serviceIntent(action: String, reqCode: Int): PendingIntent = PendingIntent.getService(
        this, reqCode, Intent(this, StopwatchService::class.java).setAction(action),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    private fun buildNotification(): Notification {
        val running = StopwatchStore.running
        val elapsed = StopwatchStore.elapsedMs()
        // laps holds cumulative snapshots, so for [5000, 12000] the last segment is 12000 − 5000 =
        // 7000 ms, and for [5000] it is 5000 ms.
        val laps = StopwatchStore.laps
        // 最近一圈 = 末次计次快照减前一次快照（只有一次计次时减 0）
        val lastSeg = laps.lastOrNull()?.let { last -> last - (laps.getOrNull(laps.size - 2) ?: 0L) }
        val statusLabel = trNow(if (running) "计时中" else "已暂停")
        // The one-line text for the collapsed notification; the lap split is left out when there
        // are no laps.
        val summary = buildString {
            append(formatStopwatchTime(elapsed))
            append(" · ").append(trNow("计次")).append(' ').append(laps.size)
            if (lastSeg != null) append(" · ").append(trNow("最近一圈")).append(' ').append(formatLapSplit(lastSeg))
        }
        // The same values as separate lines for the expanded view.
        val bigText = buildList {
            add(trNow("总用时") + "：" + formatStopwatchTime(elapsed))
            add(trNow("计次") + "：" + laps.size)
            if (lastSeg != null) add(trNow("最近一圈") + "：" + formatLapSplit(lastSeg))
        }.joinToString("\n")

        // setOnlyAlertOnce stops each per-second notify from alerting again, and the toggle label
        // follows the current running state.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_recent_history)
            .setContentTitle("${trNow("秒表")} · $statusLabel")
            .setContentText(summary)
            .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
            .setContentIntent(openAppIntent())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setCategory(NotificationCompat.CATEGORY_STOPWATCH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(0, trNow(if (running) "暂停" else "继续"), serviceIntent(ACTION_TOGGLE, 101))
            .addAction(0, trNow("计次"), serviceIntent(ACTION_LAP, 102))
            .addAction(0, trNow("重置"), serviceIntent(ACTION_RESET, 103))
            .build()
    }

    companion object {
        const val ACTION_TOGGLE = "com.quaviro.toolbox.STOPWATCH_TOGGLE"
        const val ACTION_LAP = "com.quaviro.toolbox.STOPWATCH_LAP"
        const val ACTION_RESET = "com.quaviro.toolbox.STOPWATCH_RESET"
        private const val CHANNEL_ID = "stopwatch"
        /**
         * startForeground and the tick loop both use this ID, so each refresh replaces the same
         * notification.
         */
        private const val NOTIF_ID = 21335

        /**
         * A foreground-service start must be followed by startForeground; onStartCommand does this
         * in every case, and when the state is empty it then removes the notification and stops itself.
         */
        fun start(context: Context) {
            // Sends no action, so onStartCommand either shows the current state or, if the state
            // is empty, exits at once.
            ContextCompat.startForegroundService(context, Intent(context, StopwatchService::class.java))
        }

        fun stop(context: Context) {
            // Only the service stops; onDestroy removes the notification, and StopwatchStore keeps
            // its timing and laps.
            context.stopService(Intent(context, StopwatchService::class.java))
        }
    }
}
