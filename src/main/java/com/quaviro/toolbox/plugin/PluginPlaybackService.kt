/*
 * Runs a foreground service that keeps a playback notification up while a plugin plays. Callers
 * use the companion's start, which packs a title, a text and parallel arrays of action ids, labels
 * and icon names into an intent, or its stop, which sends a stop flag; both arrive in
 * onStartCommand. Each notification button is a PendingIntent back to this same service carrying
 * only an action id, so a tap re-enters onStartCommand and goes to PluginMediaBridge.dispatch
 * without rebuilding the notification. onDestroy calls PluginMediaBridge.clear when the service
 * ends.
 */
package com.quaviro.toolbox.plugin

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
import com.quaviro.toolbox.MainActivity

/**
 * 插件播放时占住通知栏的前台服务。
 *
 * 通知栏显示播放摘要和插件提供的操作按钮，同时让进程保持前台。
 */
class PluginPlaybackService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The channel is created here as well as in start, so the notification posted in
        // onStartCommand has a channel even when an intent reaches the service without going
        // through start.
        ensureChannel(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent carries nothing to show, so the service stops itself; START_NOT_STICKY on
        // every path means the system does not recreate the service after killing it.
        if (intent == null) {
            stopSelf()
            return START_NOT_STICKY
        }

        // 通知操作按钮的回调，转发给当前页面。
        intent.getStringExtra(EXTRA_MEDIA_ACTION_ID)?.let { actionId ->
            PluginMediaBridge.dispatch(actionId)
            // A button tap returns early and leaves the current notification and foreground state
            // as they are.
            return START_NOT_STICKY
        }
        // This is checked after the action id, so an intent carrying both only dispatches the
        // action.
        if (intent.getBooleanExtra(EXTRA_STOP, false)) {
            stopPlayback()
            return START_NOT_STICKY
        }

        // Missing extras become empty strings and empty arrays, so an empty action list gives a
        // notification with no buttons.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val text = intent.getStringExtra(EXTRA_TEXT).orEmpty()
        val actionIds = intent.getStringArrayExtra(EXTRA_ACTION_IDS) ?: emptyArray()
        val actionLabels = intent.getStringArrayExtra(EXTRA_ACTION_LABELS) ?: emptyArray()
        val actionIcons = intent.getStringArrayExtra(EXTRA_ACTION_ICONS) ?: emptyArray()

        val notification = buildNotification(this, title, text, actionIds, actionLabels, actionIcons)
        // From API 29 the media playback foreground type is passed explicitly; older versions use
        // the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        PluginMediaBridge.clear()
        super.onDestroy()
    }

    private fun stopPlayback() {
        // STOP_FOREGROUND_REMOVE takes the notification down before the service stops.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    companion object {
        private const val CHANNEL_ID = "plugin_playback"
        /**
         * The fixed id means each start call replaces the same notification instead of adding
         * another.
         */
        private const val NOTIFICATION_ID = 4301

        private const val EXTRA_TITLE = "title"
        private const val EXTRA_TEXT = "text"
        private const val EXTRA_ACTION_IDS = "action_ids"
        private const val EXTRA_ACTION_LABELS = "action_labels"
        private const val EXTRA_ACTION_ICONS = "action_icons"
        private const val EXTRA_MEDIA_ACTION_ID = "media_action_id"
        private const val EXTRA_STOP = "stop"

        private fun ensureChannel(context: Context) {
            val manager = context.getSystemService(NotificationManager::class.java) ?: return
            // Returns early when the channel already exists, so the repeated calls from onCreate
            // and start create it only once.
            if (manager.getNotificationChannel(CHANNEL_ID) != null) return
            val channel = NotificationChannel(
                CHANNEL_ID,
                "插件播放",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setShowBadge(false)
                description = "正在播放的插件内容"
            }
            manager.createNotificationChannel(channel)
        }

        /**
         * Each Triple is (action id, label, icon name), split into three arrays whose positions
         * match; for example [("p", "Prev", "prev")] gives ids ["p"], labels ["Prev"] and icons
         * ["prev"].
         */
        fun start(
            context: Context,
            title: String,
            text: String,
            actions: List<Triple<String, String, String>>
        ) {
            ensureChannel(context)
            val intent = Intent(context, PluginPlaybackService::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_TEXT, text)
                putExtra(EXTRA_ACTION_IDS, actions.map { it.first }.toTypedArray())
                putExtra(EXTRA_ACTION_LABELS, actions.map { it.second }.toTypedArray())
                putExtra(EXTRA_ACTION_ICONS, actions.map { it.third }.toTypedArray())
            }
            // startForegroundService obliges the service to call startForeground soon after, which
            // onStartCommand does on this path.
            context.startForegroundService(intent)
        }

        fun stop(context: Context) {
            val intent = Intent(context, PluginPlaybackService::class.java).apply {
                putExtra(EXTRA_STOP, true)
            }
            // A plain startService whose failures runCatching swallows; the stop flag makes
            // onStartCommand remove the notification and stop the service.
            runCatching { context.startService(intent) }
        }

        private fun buildNotification(
            context: Context,
            title: String,
            text: String,
            actionIds: Array<String>,
            actionLabels: Array<String>,
            actionIcons: Array<String>
        ): Notification {
            // Tapping the notification body opens MainActivity, with SINGLE_TOP reusing it when it
            // is already on top; request code 1 keeps this PendingIntent apart from the button
            // ones.
            val openApp = PendingIntent.getActivity(
                context,
                1,
                Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title.ifBlank { "正在播放" })
                .setContentText(text)
                .setContentIntent(openApp)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            // Labels and icons are read at the same index as the ids, so a shorter array yields an
            // empty label or the default play icon instead of an exception.
            actionIds.forEachIndexed { index, id ->
                val label = actionLabels.getOrNull(index).orEmpty()
                val iconName = actionIcons.getOrNull(index).orEmpty()
                val icon = iconFor(iconName)
                // Request code 100 + index makes each button's PendingIntent distinct, because
                // intents that differ only in extras would otherwise match; FLAG_UPDATE_CURRENT
                // replaces the id extra when a slot is reused.
                val pendingIntent = PendingIntent.getService(
                    context,
                    100 + index,
                    Intent(context, PluginPlaybackService::class.java).apply {
                        putExtra(EXTRA_MEDIA_ACTION_ID, id)
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                builder.addAction(icon, label, pendingIntent)
            }

            return builder.build()
        }

        /**
         * Unknown or empty names fall back to the play icon.
         */
        private fun iconFor(name: String): Int = when (name) {
            "prev" -> android.R.drawable.ic_media_previous
            "next" -> android.R.drawable.ic_media_next
            "play" -> android.R.drawable.ic_media_play
            "pause" -> android.R.drawable.ic_media_pause
            else -> android.R.drawable.ic_media_play
        }
    }
}
