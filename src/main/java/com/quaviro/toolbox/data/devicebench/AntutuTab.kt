/*
 * Ranking categories: key is the API type parameter, labelZh the display label.
 */
package com.quaviro.toolbox.data.devicebench

enum class AntutuTab(val key: String, val labelZh: String) {
    ANDROID("android", "Android 手机"),
    PAD("androidpad", "安卓平板"),
    IOS("ios", "苹果设备"),
    AUTO("auto", "车机"),
}
