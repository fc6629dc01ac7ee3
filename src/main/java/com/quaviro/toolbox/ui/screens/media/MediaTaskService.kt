/*
 * Runs a list of ffmpeg argument sets one after another inside a foreground service, so the work
 * keeps going after the screen that started it closes. The companion start() packs each job as a
 * "job0", "job1", … extra. onStartCommand reads those extras, posts the foreground notification
 * and launches execute on the IO scope. execute awaits runFfmpeg for each job, turns each job's
 * progress into an overall fraction, and throttles notification and broadcast updates. At the end
 * it scans or deletes the output and broadcasts ACTION_DONE. ACTION_CANCEL sets the shared
 * canceled flag and stops the ffmpeg sessions, which ends the running job.
 */
package com.quaviro.toolbox.ui.screens.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.IBinder
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.quaviro.toolbox.MainActivity
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 媒体处理前台服务：批量转码串行执行，通知栏常驻显示进度/百分比 + 取消按钮（关闭操作页也不中断），
 * 完成/失败时单独通知提示。进度与完成通过广播回传给正在观察的 UI。
 */
class MediaTaskService : Service() {

    /**
     * SupervisorJob keeps a failed child coroutine from cancelling the scope itself; onDestroy
     * cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Whether this job is active decides if a new start is rejected and if a cancel request has
     * anything to stop.
     */
    private var workJob: Job? = null

    /**
     * Written by onStartCommand on the main thread and read by execute on an IO thread, so it
     * needs volatile visibility.
     */
    @Volatile
    private var canceled = false

    // 当前任务状态，用于广播与进度节流（同一时刻只跑一个串行任务）
    private var taskId = -1
    /**
     * Starting at -1 makes the first progress callback always pass the throttle check.
     */
    private var lastSentProgress = -1f
    private var lastSentAt = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        ensureChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                if (workJob?.isActive == true) {
                    // 已有任务在跑，拒绝本次启动请求
                    return START_NOT_STICKY
                }
                // A missing task id is broadcast back as -1.
                val t = intent.getIntExtra(EXTRA_TASK_ID, -1)
                taskId = t
                val outPath = intent.getStringExtra(EXTRA_OUT) ?: return START_NOT_STICKY
                // A duration of 0 or less gives an indeterminate bar, and runFfmpeg then reports
                // no progress at all.
                val totalDurationMs = intent.getLongExtra(EXTRA_DURATION, 0L)
                val title = intent.getStringExtra(EXTRA_TITLE) ?: "媒体处理"

                // jobs：job0 / job1 / ... 依次执行
                val jobs = readJobs(intent)
                if (jobs.isEmpty()) return START_NOT_STICKY

                // Per-run state is reset before launch so the throttle and cancel flag from a
                // previous run do not leak in.
                canceled = false
                lastSentProgress = -1f
                lastSentAt = 0L
                startForeground(
                    NOTIF_ID,
                    buildNotification(title, 0f, indeterminate = totalDurationMs <= 0, ongoing = true)
                )
                workJob = scope.launch { execute(title, jobs, outPath, totalDurationMs) }
            }
            ACTION_CANCEL -> {
                // A cancel with nothing running simply ends the service for this start request.
                if (workJob?.isActive != true) {
                    stopSelf(startId)
                    return START_NOT_STICKY
                }
                canceled = true
                // 杀掉当前各段的 ffmpeg 进程，回调里会拿到失败码从而结束任务
                FFmpegKit.cancel()
                notifyTitle("正在取消…")
            }
        }
        // 系统回收本服务后不自动重启
        return START_NOT_STICKY
    }

    /**
     * Cancelling the scope triggers invokeOnCancellation in runFfmpeg, which cancels the pending
     * session as well.
     */
    override fun onDestroy() {
        runCatching { FFmpegKit.cancel() }
        scope.cancel()
        super.onDestroy()
    }

    // ---- 串行执行 ----
    private suspend fun execute(
        title: String,
        jobs: List<List<String>>,
        outPath: String,
        totalDurationMs: Long,
    ) {
        var ok = true
        var message = ""

        // Each job starts only after the previous session's completion callback has resumed the
        // coroutine.
        for ((index, args) in jobs.withIndex()) {
            if (canceled) break
            val (success, output) = runFfmpeg(args, totalDurationMs) { p ->
                // 把单段进度映射到整体进度
                val sub = (index + p) / jobs.size
                val now = SystemClock.elapsedRealtime()
                // An update goes out only after a rise of at least one percentage point or after
                // 1.5 s; e.g. last 0.400 and now 0.405 is skipped at 500 ms but sent at 1600 ms.
                if (sub >= lastSentProgress + 0.01f || now - lastSentAt >= 1500) {
                    lastSentProgress = sub
                    lastSentAt = now
                    notifyProgress(title, sub, indeterminate = false)
                    send(ACTION_PROGRESS) {
                        putExtra(EXTRA_TASK_ID, taskId)
                        putExtra(EXTRA_PROGRESS, sub)
                    }
                }
            }
            // Only the latest job's result is kept, and the first failure stops the remaining
            // jobs.
            ok = success
            message = output
            if (!ok) break
        }

        // A cancel overrides the result even if the last job finished successfully.
        if (canceled) {
            ok = false
            message = "已取消"
        }

        // 成功才入相册；失败/取消尽量清理残留输出
        if (ok) {
            // Registers the finished file with the media store; errors here are swallowed.
            runCatching {
                MediaScannerConnection.scanFile(
                    this, arrayOf(outPath), null, null
                )
            }
        } else {
            runCatching { File(outPath).delete() }
        }

        send(ACTION_DONE) {
            putExtra(EXTRA_TASK_ID, taskId)
            putExtra(EXTRA_OK, ok)
            putExtra(EXTRA_OUT, outPath)
            // Only the last three non-blank lines of ffmpeg output are sent; for output ending
            // "a", "", "b", "c", "d" the message is "b\nc\nd".
            putExtra(EXTRA_MESSAGE, if (ok) "" else message.lines().filter { it.isNotBlank() }.takeLast(3).joinToString("\n"))
        }

        finishNotification(title, ok, outPath)
        // DETACH keeps the finish notification, posted under the same id, visible after the
        // service leaves the foreground.
        stopForeground(STOP_FOREGROUND_DETACH)
        stopSelf()
    }

    // ---- ffmpeg 包装：回调 + 可取消 ----
    private suspend fun runFfmpeg(
        args: List<String>,
        totalDurationMs: Long,
        onProgress: (Float) -> Unit,
    ): Pair<Boolean, String> = suspendCancellableCoroutine { cont ->
        val session = FFmpegKit.executeWithArgumentsAsync(
            args.toTypedArray(),
            { session ->
                val code = session.returnCode
                // Resumes once when the session completes; null output becomes an empty string.
                cont.resume(ReturnCode.isSuccess(code) to (session.output ?: ""))
            },
            null,
            { stats ->
                if (totalDurationMs > 0) {
                    // stats.time is taken as milliseconds into the media; 30000 of 60000 gives
                    // 0.5, and the ratio is clamped to 0..0.99.
                    onProgress((stats.time.toFloat() / totalDurationMs).coerceIn(0f, 0.99f))
                }
            },
        )
        // Cancels only this session when the awaiting coroutine is cancelled.
        cont.invokeOnCancellation {
            runCatching { FFmpegKit.cancel(session.sessionId) }
        }
    }

    // ---------------- 通知 ----------------
    private fun buildNotification(
        title: String,
        progress: Float,
        indeterminate: Boolean,
        ongoing: Boolean,
    ): Notification {
        // Request codes 1 and 2 differ, so the open-app and cancel PendingIntents do not replace
        // each other.
        val openApp = PendingIntent.getActivity(
            this, 1,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // The cancel button sends ACTION_CANCEL back into onStartCommand.
        val cancelAction = PendingIntent.getService(
            this, 2,
            Intent(this, MediaTaskService::class.java).setAction(ACTION_CANCEL),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Progress is shown as an integer percent out of 100, e.g. 0.437 shows 43%.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(if (indeterminate) "正在处理…" else "${(progress * 100).toInt()}%")
            .setProgress(100, (progress * 100).toInt(), indeterminate)
            .setContentIntent(openApp)
            .setOngoing(ongoing)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .addAction(0, "取消", cancelAction)
            .build()
    }

    /**
     * Reposting under the same id replaces the notification, and setOnlyAlertOnce keeps each
     * update silent.
     */
    private fun notifyProgress(title: String, progress: Float, indeterminate: Boolean) {
        getSystemService(NotificationManager::class.java)
            ?.notify(NOTIF_ID, buildNotification(title, progress, indeterminate, ongoing = true))
    }

    /**
     * Replaces the progress notification with a title-only one, with no bar and no cancel button.
     */
    private fun notifyTitle(text: String) {
        val n = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .build()
        getSystemService(NotificationManager::class.java)?.notify(NOTIF_ID, n)
    }

    /**
     * Not ongoing and auto-cancelled, so the user can dismiss it or tap it to open the app.
     */
    private fun finishNotification(title: String, ok: Boolean, outPath: String) {
        val openApp = PendingIntent.getActivity(
            this, 1,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val n = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(title)
            .setContentText(if (ok) "处理完成：$outPath" else "处理失败或已取消")
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .build()
        getSystemService(NotificationManager::class.java)?.notify(NOTIF_ID, n)
    }

    // ---------------- 工具 ----------------
    private fun send(action: String, block: Intent.() -> Unit) {
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(Intent(action).apply {
            setPackage(packageName)
            block()
        })
    }

    /**
     * Reads job0, job1, … and stops at the first missing index, so with job0, job1 and job3
     * present only two jobs run.
     */
    private fun readJobs(intent: Intent): List<List<String>> {
        val list = mutableListOf<List<String>>()
        var i = 0
        do {
            val j = intent.getStringArrayListExtra("job$i") ?: break
            list += j
            i++
        } while (true)
        return list
    }

    /**
     * The channel is created only once; low importance posts it without sound.
     */
    private fun ensureChannel() {
        val nm = getSystemService(NotificationManager::class.java) ?: return
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "媒体处理", NotificationManager.IMPORTANCE_LOW)
                .apply {
                    setShowBadge(false)
                    description = "视频/音频转码任务"
                }
        )
    }

    companion object {
        // UI -> Service
        const val ACTION_START = "com.quaviro.toolbox.MEDIA_TASK_START"
        const val ACTION_CANCEL = "com.quaviro.toolbox.MEDIA_TASK_CANCEL"
        // Service -> UI（广播）
        const val ACTION_PROGRESS = "com.quaviro.toolbox.MEDIA_PROGRESS"
        const val ACTION_DONE = "com.quaviro.toolbox.MEDIA_DONE"

        const val EXTRA_TASK_ID = "task_id"
        const val EXTRA_OK = "ok"
        const val EXTRA_MESSAGE = "message"
        const val EXTRA_OUT = "out_path"
        const val EXTRA_DURATION = "duration"
        const val EXTRA_TITLE = "title"
        const val EXTRA_PROGRESS = "progress"

        /**
         * The foreground, progress, cancelling and finish notifications all share this id, so each
         * replaces the previous one.
         */
        private const val NOTIF_ID = 19761
        private const val CHANNEL_ID = "media_tasks"

        /** 启动一次串行任务：jobs[i] 为第 i 段 ffmpeg 参数 */
        fun start(
            context: Context,
            taskId: Int,
            jobs: List<List<String>>,
            outPath: String,
            durationMs: Long,
            title: String,
        ) {
            val intent = Intent(context, MediaTaskService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_TASK_ID, taskId)
                putExtra(EXTRA_OUT, outPath)
                putExtra(EXTRA_DURATION, durationMs)
                putExtra(EXTRA_TITLE, title)
                // Each job becomes its own numbered extra in the form readJobs expects;
                // ArrayList(j) is needed because putStringArrayListExtra takes an ArrayList.
                jobs.forEachIndexed { i, j -> putStringArrayListExtra("job$i", ArrayList(j)) }
            }
            // Starting as a foreground service lets the service go foreground even when the app
            // starts it from the background.
            ContextCompat.startForegroundService(context, intent)
        }

        fun cancel(context: Context) {
            // A plain startService is enough here; the intent is routed to the ACTION_CANCEL
            // branch of onStartCommand.
            context.startService(
                Intent(context, MediaTaskService::class.java).setAction(ACTION_CANCEL)
            )
        }
    }
}
