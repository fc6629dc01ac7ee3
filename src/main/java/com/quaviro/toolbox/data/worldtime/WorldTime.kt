/*
 * Holds one time calibration and projects the current instant and zoned time from the local clock.
 */
package com.quaviro.toolbox.data.worldtime

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * 一次校时的结果。
 *
 * [epochSeconds] 是校时时刻的 Unix 秒数；[calibratedAtMs] 是校时时刻的本机 Unix 毫秒。
 * 据此可用本机系统时钟推导当前时间。
 */
data class WorldTime(
    val query: String,
    val timezone: String,
    val epochSeconds: Long,
    val offsetSeconds: Int,
    val offsetString: String,
    val calibratedAtMs: Long,
) {
    fun currentMillis(): Long {
        // This is local time passed since calibration; for example, 1500 ms later adds 1500 to
        // epochSeconds * 1000.
        val elapsed = System.currentTimeMillis() - calibratedAtMs
        return epochSeconds * 1_000L + elapsed
    }

    /**
     * Returns null when timezone is not a valid zone id.
     */
    fun zonedNow(): ZonedDateTime? = runCatching {
        ZonedDateTime.ofInstant(Instant.ofEpochMilli(currentMillis()), ZoneId.of(timezone))
    }.getOrNull()
}
