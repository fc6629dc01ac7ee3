package com.quaviro.toolbox.data

import androidx.compose.runtime.Composable

/**
 * 轻量自研 i18n：界面字符串以简体中文为键，按 AppSettings.lang 翻译。
 */
@Composable
fun tr(zh: String): String {
    // This does the same lookup as trNow. The Composable marker only limits where it can be
    // called.
    return Trans.of(zh, AppSettings.lang)
}

/** composable 外使用。 */
fun trNow(zh: String): String = Trans.of(zh, AppSettings.lang)
