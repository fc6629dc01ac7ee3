/*
 * Keeps a foreground service and a single progress notification alive while any task in
 * DownloadStore is queued or running. onCreate creates the channel and enters the foreground with
 * a first notification. It then runs a once-per-second loop on the main thread that rebuilds that
 * notification from DownloadStore.tasks and stops the service as soon as no task is active. The
 * notification shows one active task in detail, or several in aggregate. Its pause action comes
 * back into onStartCommand as ACTION_PAUSE_ALL. Callers start the service through the companion
 * start, which swallows start failures.
 */
package com.quaviro.toolbox.data.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.quaviro.toolbox.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 下载前台服务。
 *
 * 以前台服务运行，使进程在下载期间持续受保护；没有活跃任务时自停。
 * 服务运行期间每秒 tick 一次，统一刷新通知中的进度/状态。
 */
class DownloadService : Service() {

    /**
     * Main.immediate keeps the loop and the notification posts on the main thread; SupervisorJob
     * stops one failing child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var ticker: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        createChannel()
        // A service started with startForegroundService must call startForeground shortly after it
        // starts, so this happens before the loop is launched.
        startForegroundCompat(buildNotification())
        ticker = scope.launch {
            while (true) {
                // The first check runs only after this delay, so a service started with no active
                // task still lives for about one second.
                delay(1_000)
                // Only QUEUED and RUNNING count as active; paused, done and failed tasks do not
                // keep the service running.
                val running = DownloadStore.tasks.filter { it.active }
                if (running.isEmpty()) {
                    // 没有活跃任务了 — 收尾并停服务。
                    stopSelf()
                    // Leaves the loop so no notification is reposted after stopSelf.
                    break
                }
                notify(buildNotification())
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the pause action does anything here; the plain start intent and a null intent after
        // a sticky restart fall through.
        if (intent?.action == ACTION_PAUSE_ALL) DownloadStore.pauseAll()
        return START_STICKY
    }

    override fun onDestroy() {
        // The ticker is cancelled before the scope so the loop cannot post again during teardown.
        ticker?.cancel()
        scope.cancel()
        super.onDestroy()
    }

    // ── 通知渲染 ────────────────────────────────────────────────────────

    private fun createChannel() {
        val nm = getSystemService(NotificationManager::class.java) ?: return
        // onCreate calls this on every service start, so the channel is created only when it is
        // missing.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        val ch = NotificationChannel(
            CHANNEL_ID,
            "下载",
            NotificationManager.IMPORTANCE_LOW, // 不出声、不弹横幅 — 常驻图标即可
        ).apply {
            description = "显示下载进度"
            setShowBadge(false)
        }
        nm.createNotificationChannel(ch)
    }

    @Suppress("DEPRECATION")
    private fun startForegroundCompat(notification: Notification) {
        // Android 10 and later take the data-sync service type; older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIF_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            startForeground(NOTIF_ID, notification)
        }
    }

    private fun buildNotification(): Notification {
        val tasks = DownloadStore.tasks
        val active = tasks.filter { it.active }
        // singleOrNull gives null for zero tasks as well as for several, so the aggregate branch
        // also handles an empty list.
        val single = active.singleOrNull()

        val title: String
        val text: String
        val progress: Int
        val max = 100
        val indeterminate: Boolean

        if (single != null) {
            title = single.name
            // For example, progress 0.425 gives pct 42; progress is already clamped to 0..1.
            val pct = (single.progress * 100).toInt()
            val speed = DownloadStore.formatSpeed(single.speed)
            val sb = StringBuilder()
            sb.append(if (single.hls) "正在拉流合并" else "下载中")
            // An unknown size (total ≤ 0) omits the percent and shows an indeterminate bar.
            if (single.total > 0) sb.append(" · $pct%")
            if (single.done > 0) sb.append(" · ${DownloadStore.formatSize(single.done)}")
            if (speed.isNotBlank()) sb.append(" · $speed")
            text = sb.toString()
            if (single.total > 0) {
                progress = (single.progress * max).toInt()
                indeterminate = false
            } else {
                progress = 0
                indeterminate = true
            }
        } else {
            title = "正在下载 ${active.size} 个任务"
            // Tasks of unknown size are left out of both sums. For example, 30 MB of 120 MB plus
            // one unsized task gives progress 25.
            val done = active.sumOf { if (it.total > 0) it.done else 0L }
            val total = active.sumOf { if (it.total > 0) it.total else 0L }
            val speed = DownloadStore.formatSpeed(active.sumOf { it.speed })
            val sb = StringBuilder()
            if (total > 0) {
                sb.append(DownloadStore.formatSize(done)).append(" / ")
                    .append(DownloadStore.formatSize(total))
            }
            if (speed.isNotBlank()) {
                if (sb.isNotEmpty()) sb.append(" · ")
                sb.append(speed)
            }
            text = sb.toString()
            // Falls back to an indeterminate bar when no task has a known size or done exceeds
            // total; coerceIn clamps the result to 0..100.
            if (total > 0 && done <= total) {
                progress = ((done.toFloat() / total) * max).toInt().coerceIn(0, max)
                indeterminate = false
            } else {
                progress = 0
                indeterminate = true
            }
        }

        // Request code 2 keeps this PendingIntent separate from the content intent, which uses
        // request code 1.
        val pauseIntent = PendingIntent.getService(
            this,
            2,
            Intent(this, DownloadService::class.java).setAction(ACTION_PAUSE_ALL),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setProgress(max, progress, indeterminate)
            .setContentIntent(openAppIntent())
            .addAction(android.R.drawable.ic_media_pause, "暂停全部", pauseIntent)
            .build()
    }

    private fun openAppIntent(): PendingIntent {
        val launch = Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            putExtra(EXTRA_OPEN_TOOL, TOOL_DOWNLOADS)
            // CLEAR_TOP reuses an existing MainActivity and clears what sits above it; the extra
            // names the downloads tool to open.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        return PendingIntent.getActivity(
            this,
            1,
            launch,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private fun notify(notification: Notification) {
        // Posting with NOTIF_ID replaces the foreground notification in place.
        getSystemService(NotificationManager::class.java)?.notify(NOTIF_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "quaviro_downloads"
        private const val NOTIF_ID = 4201
        private const val ACTION_PAUSE_ALL = "com.quaviro.toolbox.DOWNLOAD_PAUSE_ALL"
        private const val EXTRA_OPEN_TOOL = "extra_open_tool"
        private const val TOOL_DOWNLOADS = "downloads"

        fun start(context: Context) {
            val intent = Intent(context, DownloadService::class.java)
            // Exceptions from the start, such as a refused foreground start, are dropped silently.
            runCatching { ContextCompat.startForegroundService(context, intent) }
        }
    }
}
