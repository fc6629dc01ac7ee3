package com.quaviro.toolbox.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.quaviro.toolbox.data.trNow

/**
 * 用 QQ 的 openGroup 协议拉起加群页（与关于页"加入官群"同一链接）。
 * 没有应用能处理该链接时提示群号，请用户手动搜索。
 */
fun openQqGroup(context: Context, group: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://V2?action=openGroup&uin=$group"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, trNow("未找到 QQ，请手动搜索群号") + " " + group, Toast.LENGTH_LONG).show()
    }
}
