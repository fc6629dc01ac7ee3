/*
 * Models the result of installing a plugin: either a finished install that carries a user-facing
 * message, or a refused downgrade that carries both versions.
 */
package com.quaviro.toolbox.plugin

/** 安装结果：成功或版本降级。 */
sealed interface InstallOutcome {
    /** 安装成功；previousVersion 为空表示首次安装，非空表示版本更新/覆盖。 */
    data class Installed(val name: String, val version: String, val previousVersion: String?) : InstallOutcome {
        val message: String
            get() = when {
                previousVersion == null -> "已安装插件「$name」v$version"
                // Versions are compared as plain strings, so only identical text counts as a
                // reinstall: "1.0" against "1.0" lands here, while "1.0" against "1.0.0" gets the
                // update message.
                previousVersion == version -> "已覆盖安装「$name」v$version（版本号相同）"
                else -> "已把「$name」从 v$previousVersion 更新到 v$version"
            }
    }

    /** 版本降级：待安装版本与已安装版本 installedVersion 的对比结果。 */
    data class Downgrade(val name: String, val version: String, val installedVersion: String) : InstallOutcome
}
