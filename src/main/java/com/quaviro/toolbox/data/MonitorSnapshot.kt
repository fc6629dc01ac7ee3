/*
 * Holds one MonitorProbe.snapshot result. Sizes are in bytes, current in mA and voltage in mV; 0,
 * -1, null or "-" mark unreadable values.
 */
package com.quaviro.toolbox.data

data class MonitorSnapshot(
    val soc: String,
    val arch: String,
    val cores: List<CpuCore>,
    val cpuTempC: Float?,
    val memTotalBytes: Long,
    val memAvailBytes: Long,
    val storageTotal: Long,
    val storageFree: Long,
    val batteryPct: Int,
    val charging: Boolean,
    val currentMa: Int,
    val voltageMv: Int,
    val tempC: Float,
    val health: String,
    val technology: String,
    val designMah: Int,
    val cycleCount: Int,
)
