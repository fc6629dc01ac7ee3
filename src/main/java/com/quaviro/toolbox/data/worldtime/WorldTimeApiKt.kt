/*
 * Text helpers for showing a WorldTime: a preset list of ten Chinese city names with zone IDs,
 * name lookup, UTC offset labels, the difference from the device's offset, a Chinese date with
 * weekday, and a day/night test.
 */
@file:JvmName("WorldTimeApiKt")

package com.quaviro.toolbox.data.worldtime

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

val worldCities: List<WorldCity> = listOf(
    WorldCity("上海", "Asia/Shanghai"),
    WorldCity("东京", "Asia/Tokyo"),
    WorldCity("迪拜", "Asia/Dubai"),
    WorldCity("新德里", "Asia/Kolkata"),
    WorldCity("伦敦", "Europe/London"),
    WorldCity("巴黎", "Europe/Paris"),
    WorldCity("纽约", "America/New_York"),
    WorldCity("洛杉矶", "America/Los_Angeles"),
    WorldCity("悉尼", "Australia/Sydney"),
    WorldCity("奥克兰", "Pacific/Auckland"),
)

/** 时区 → 中文城市名：命中预设池用预设名，否则用不含 '/' 的 query 兜底，再退到时区 ID 末段。 */
fun cityNameOf(timezone: String, query: String = ""): String =
    worldCities.firstOrNull { it.zoneId.equals(timezone, ignoreCase = true) }?.name
        ?: query.takeIf { it.isNotBlank() && '/' !in it }
        ?: timezone.substringAfterLast('/').replace('_', ' ')

/** 由 UTC 偏移秒算出 "UTC+08:00" / "UTC-05:00" 形式。 */
fun formatUtcOffset(offsetSeconds: Int): String {
    val sign = if (offsetSeconds >= 0) "+" else "-"
    val abs = abs(offsetSeconds)
    // Offsets are split into whole hours and leftover minutes. For example, -18000 gives
    // "UTC-05:00" and 19800 gives "UTC+05:30".
    return "UTC%s%02d:%02d".format(sign, abs / 3600, abs % 3600 / 60)
}

/** 该时区相对本机的时差，自然语言。 */
fun offsetFromLocal(time: WorldTime): String {
    // Uses the device zone's offset at this instant, so local daylight saving is included.
    val local = ZonedDateTime.now().offset.totalSeconds
    // Integer division drops leftover seconds. For example, a target of 32400 against a local
    // 28800 gives 60 minutes, which prints "快 1 小时".
    val diffMin = (time.offsetSeconds - local) / 60
    if (diffMin == 0) return "相同"
    val prefix = if (diffMin > 0) "快" else "慢"
    val abs = abs(diffMin)
    val h = abs / 60
    val m = abs % 60
    return buildString {
        append(prefix)
        if (h > 0) append(" $h 小时")
        if (m > 0) append(" $m 分")
    }.trim()
}

private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy年M月d日", Locale.CHINA)
private val weekdayNames = listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")

fun formatDate(zoned: ZonedDateTime): String =
    "${zoned.format(dateFormatter)} ${weekdayNames[zoned.dayOfWeek.value - 1]}"

/**
 * Hours 6 through 17 count as day, meaning 06:00 up to 17:59.
 */
fun isDaytime(zoned: ZonedDateTime): Boolean = zoned.hour in 6..17
