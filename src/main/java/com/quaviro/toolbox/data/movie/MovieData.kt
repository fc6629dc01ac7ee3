package com.quaviro.toolbox.data.movie

import androidx.compose.runtime.mutableIntStateOf

/**
 * API 版本门面：按 [version] 选用对应的 [MovieCore] 实现。
 * [version] 是 Compose 观察点，切换后订阅方重组。
 */
object MovieData {
    private val versionState = mutableIntStateOf(1)

    /** 当前 API 版本（1~3，默认 1）。Compose 可观察。 */
    val version: Int get() = versionState.intValue

    fun isSecond() = version == 2

    fun isThird() = version == 3

    /** 切到指定 API 版本；不在 1..3 内时回到 1。 */
    fun switchTo(v: Int) {
        // Out-of-range input such as 0 or 4 resets to 1, so version always stays within 1..3.
        versionState.intValue = if (v in 1..3) v else 1
    }

    /** 当前底层仓库：2 → [Movie2Api] / 3 → [Movie3Api] / 其余 → [MovieApi]。 */
    val repo: MovieCore
        get() = when (version) {
            2 -> Movie2Api
            3 -> Movie3Api
            else -> MovieApi
        }

    /** 按传入版本拿对应仓库，不改动当前 [version]。 */
    fun repoFor(version: Int): MovieCore = when (version) {
        2 -> Movie2Api
        3 -> Movie3Api
        else -> MovieApi
    }
}
