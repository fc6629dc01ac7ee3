package com.quaviro.toolbox.data

/**
 * 一个运行时组件的许可条目。[group] 与 [name] 是 Maven 坐标的组和构件名；[isDirect] 为 true
 * 表示应用代码直接引用，否则是被其他组件带进来的传递依赖。
 */
data class LicenseEntry(
    val group: String,
    val name: String,
    val version: String,
    val license: String,
    val isDirect: Boolean,
) {
    /** 完整坐标，如 "androidx.core:core:1.15.0"。 */
    val coordinate: String get() = "$group:$name:$version"
}
