/*
 * Lets a Compose DisposableEffect unregister a broadcast receiver when the effect leaves
 * composition, using the same context that holds the registration.
 */
package com.quaviro.toolbox.ui.screens.media

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

/** DisposableEffect 用的注销句柄：释放时反注册广播，失败则忽略。 */
internal class ReceiverDisposable(
    private val context: Context,
    private val receiver: BroadcastReceiver
) : DisposableEffectResult {
    override fun dispose() {
        runCatching { context.unregisterReceiver(receiver) }
    }
}
