/*
 * Runs runtime permission requests for plugins through the host Activity and routes each result
 * back to its callback. init must run first, or declared reports nothing. request stores one
 * pending callback under a fresh code. The Activity must forward onRequestPermissionsResult to
 * deliver, which fires that callback once and then clears it.
 */
package com.quaviro.toolbox.plugin

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

/**
 * 插件权限申请管家（单槽实现：同一时间只保留一个待回调的请求）。
 *
 * 通过 Activity.requestPermissions 发起申请，结果由 deliver 按请求码回调；
 * 发起失败时直接把所有权限当作未授予回调。
 */
object PermissionBroker {
    private var appContext: Context? = null

    // 待回调的请求：请求码与回调。
    private var pending: Pair<Int, (Map<String, Boolean>) -> Unit>? = null
    private var nextCode = 5200

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** 宿主声明过的权限集。 */
    fun declared(): Set<String> {
        val ctx = appContext ?: return emptySet()
        return runCatching {
            ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions?.toSet() ?: emptySet()
        }.getOrDefault(emptySet())
    }

    fun request(activity: Activity, permissions: List<String>, onResult: (Map<String, Boolean>) -> Unit) {
        if (permissions.isEmpty()) {
            onResult(emptyMap())
            return
        }
        // Each request takes a new code and overwrites pending, so an earlier callback that is
        // still waiting is never called and its late result no longer matches.
        val code = nextCode++
        pending = code to onResult
        val launched = runCatching { activity.requestPermissions(permissions.toTypedArray(), code) }
        // If the system call throws, the callback still runs once, with every requested permission
        // marked denied.
        if (launched.isFailure) {
            pending = null
            onResult(permissions.associateWith { false })
        }
    }

    /** 把 onRequestPermissionsResult 的结果转发进来。 */
    fun deliver(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val p = pending ?: return
        if (p.first != requestCode) return // 不是管家的请求，忽略
        pending = null
        // A permission with no matching entry in grantResults counts as denied, because getOrNull
        // yields null there.
        val result = permissions.mapIndexed { i, name ->
            name to (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED)
        }.toMap()
        runCatching { p.second(result) }
    }
}
