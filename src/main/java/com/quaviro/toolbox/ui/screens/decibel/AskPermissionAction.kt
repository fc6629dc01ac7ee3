/*
 * Wraps a call to askPermission as a no-argument function object, so it can be passed wherever a
 * () -> Unit callback is expected. It captures the activity, the permission launcher, the
 * asked-before flag and the context.
 */
package com.quaviro.toolbox.ui.screens.decibel

import android.app.Activity
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class AskPermissionAction(
    private val activity: Activity,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val askedBefore: MutableState<Boolean>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        askPermission(activity, launcher, askedBefore, context)
    }
}
