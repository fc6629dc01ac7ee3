/*
 * Keeps the shared Metronome object's playback alive as a foreground service and mirrors its state
 * in an ongoing notification. Each start command first toggles play/pause when it carries
 * ACTION_TOGGLE, then either stops the service if nothing is playing or promotes it to foreground
 * and starts a once-per-second loop that rebuilds the notification. The notification's action
 * button sends ACTION_TOGGLE back to this service. onCreate initialises Metronome and the channel
 * before any command reads its state.
 */
package com.quaviro.toolbox.data.metronome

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
 * 节拍器前台服务。起：[start]（startForegroundService）。
 * 收到 [ACTION_TOGGLE] 切播放/暂停；1 秒刷新通知上的“第 N 拍”。
 */
class MetronomeService : Service() {

    /**
     * Main dispatcher keeps notification updates on the main thread, and SupervisorJob stops one
     * failed child from cancelling the scope; onDestroy cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var refreshJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Metronome.init(applicationContext)
        ensureChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent gives a null action, so no toggle happens and only the playing check below
        // applies.
        var action = intent?.action
        if (action == ACTION_TOGGLE) {
            if (Metronome.playing) Metronome.pause() else Metronome.play(this)
        }
        if (!Metronome.playing) {
            // 节拍器没播也无需常驻
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        // Called on every playing command so the notification shows the just-toggled state at
        // once.
        startForeground(NOTIF_ID, buildNotification())
        // Repeated commands reuse the running loop instead of launching a second one.
        if (refreshJob?.isActive != true) {
            refreshJob = scope.launch {
                while (true) {
                    delay(1000)
                    // The loop ends by itself once playback stops, leaving the last notification
                    // until the next command.
                    if (!Metronome.playing) break
                    NotificationManagerCompat.from(this@MetronomeService)
                        .notify(NOTIF_ID, buildNotification())
                }
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        refreshJob?.cancel()
        scope.cancel()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun ensureChannel() {
        val nm = getSystemService(NotificationManager::class.java) ?: return
        // Returns early when the channel already exists, so it is created only once.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        NotificationChannel(CHANNEL_ID, "节拍器", NotificationManager.IMPORTANCE_LOW).apply {
            description = "节拍器后台播放状态"
            setShowBadge(false)
            // Silent channel, since the notification is re-posted every second.
            setSound(null, null)
        }.let(nm::createNotificationChannel)
    }

    /**
     * Request codes 110 and 111 keep this PendingIntent distinct from the toggle one.
     */
    private fun openAppIntent(): PendingIntent = PendingIntent.getActivity(
        this, 110, Intent(this, MainActivity::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    private fun toggleIntent(): PendingIntent = PendingIntent.getService(
        this, 111,
        Intent(this, MetronomeService::class.java).setAction(ACTION_TOGGLE),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    private fun buildNotification(): Notification {
        val title = (if (Metronome.playing) trNow("播放中") else trNow("已暂停"))
            .let { state -> trNow("节拍器") + " · " + state }
        // currentBeat is zero-based, so currentBeat 2 shows as beat 3. The denominator is always
        // 4.
        val beatInfo = "${Metronome.bpm} BPM · ${Metronome.beats}/4 · " +
            trNow("第 %d 拍").format(Metronome.currentBeat + 1)
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(title)
            .setContentText(beatInfo)
            .setContentIntent(openAppIntent())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(0, trNow(if (Metronome.playing) "暂停" else "播放"), toggleIntent())
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "metronome"
        private const val NOTIF_ID = 0x4D54 // "MT"
        const val ACTION_TOGGLE = "com.quaviro.toolbox.METRONOME_TOGGLE"

        fun start(context: Context) {
            // The service must reach startForeground after this call; when nothing is playing,
            // onStartCommand stops it instead.
            ContextCompat.startForegroundService(context, Intent(context, MetronomeService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, MetronomeService::class.java))
        }
    }
}
