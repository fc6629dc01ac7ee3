/*
 * Holds preset inclusive ranges for random draws and picks a uniform random Long between two
 * bounds, returning null when min exceeds max.
 */
package com.quaviro.toolbox.data.randomnumber

import kotlin.random.Random

val randomNumberPresets = listOf(
    RandomNumberPreset("骰子 🎲", 1, 6),
    RandomNumberPreset("硬币 🪙", 1, 2),
    RandomNumberPreset("百分比 %", 1, 100),
    RandomNumberPreset("年级 📚", 1, 12),
    RandomNumberPreset("月份 📅", 1, 12),
    RandomNumberPreset("星期 📆", 1, 7),
    RandomNumberPreset("幸运数 🍀", 1, 99),
    RandomNumberPreset("两位数", 10, 99),
    RandomNumberPreset("三位数", 100, 999),
)

fun randomNumberIn(min: Long, max: Long): Long? {
    if (min > max) return null
    // Both bounds count, so min 1 and max 6 give 6; nextLong then yields 0..5, and adding min
    // gives 1..6.
    val range = max - min + 1
    // The range size overflowed Long, so fall back to the lower bound.
    if (range <= 0L) return min
    return Random.nextLong(range) + min
}
