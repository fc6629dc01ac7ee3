/*
 * Collects a one-time view of device hardware for display: CPU cores from sysfs cpufreq files, CPU
 * temperature from thermal zones, memory and storage from system services and StatFs, and battery
 * details from BatteryManager plus the sticky battery broadcast. snapshot() drives the work: it
 * calls arch(), cores() and cpuTemperature(), then packs everything into a MonitorSnapshot. No
 * state is kept between calls, so each snapshot rereads every source. gb() and mhz() turn the raw
 * numbers into display strings.
 */
package com.quaviro.toolbox.data

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import java.io.File
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

/** Reads CPU, memory, storage and battery facts from system services and sysfs. */
object MonitorProbe {

    /**
     * A missing or unreadable file yields null instead of throwing. Trimming strips the trailing
     * newline that sysfs values carry, so the number parsing that follows can succeed.
     */
    fun read(path: String): String? = runCatching { File(path).readText().trim() }.getOrNull()

    /**
     * A missing or non-numeric value becomes 0, which callers treat as unknown.
     */
    private fun khz(path: String): Long = read(path)?.toLongOrNull() ?: 0L

    /** Per-core frequencies and cluster roles. Unreadable files count as 0. */
    fun cores(): List<CpuCore> {
        val root = File("/sys/devices/system/cpu")
        // Only entries named cpu plus digits count, which skips directories like cpufreq and
        // cpuidle. If the directory cannot be listed, the result is empty and so is the core list.
        val indexes = root.listFiles { f -> f.name.matches(Regex("cpu[0-9]+")) }
            ?.mapNotNull { it.name.removePrefix("cpu").toIntOrNull() }
            ?.sorted()
            .orEmpty()

        // Zero maxima (unreadable cores) are dropped so they cannot form a cluster of their own.
        val maxima = indexes.map {
            khz("/sys/devices/system/cpu/cpu$it/cpufreq/cpuinfo_max_freq")
        }.filter { it > 0 }
        val distinct = maxima.distinct().sorted()
        // Max frequencies more than 5% above the previous cluster start a new cluster.
        val clusters = mutableListOf<Long>()
        for (freq in distinct) {
            // Each value is compared with the last cluster's starting value, not with the previous
            // frequency. For example, 1800000, 1850000, 2400000 and 3000000 give clusters
            // [1800000, 2400000, 3000000], because 1850000 ≤ 1890000.
            if (clusters.isEmpty() || freq > clusters.last() * 1.05) clusters += freq
        }

        return indexes.map { idx ->
            val base = "/sys/devices/system/cpu/cpu$idx/cpufreq"
            // If the cpuinfo limits cannot be read, the scaling limits are used instead.
            val max = khz("$base/cpuinfo_max_freq").takeIf { it > 0 }
                ?: khz("$base/scaling_max_freq")
            val min = khz("$base/cpuinfo_min_freq").takeIf { it > 0 }
                ?: khz("$base/scaling_min_freq")
            val cur = khz("$base/scaling_cur_freq").takeIf { it > 0 }
                ?: khz("$base/cpuinfo_cur_freq")
            val gov = read("$base/scaling_governor") ?: "-"
            // A core joins the first cluster whose reference lies within 5% of the core's own max.
            // For example, 1850000 matches 1800000 because the gap of 50000 ≤ 92500. A core with
            // max 0 matches nothing and gets -1.
            val cluster = clusters.indexOfFirst { ref -> abs(ref - max) <= max * 0.05 }
            // With one cluster, every core gets the big-core label. Otherwise the first cluster
            // and unmatched cores are little, the last cluster is big, and any cluster between
            // them is middle.
            val role = when {
                clusters.isEmpty() -> "-"
                clusters.size == 1 -> "大核"
                cluster < 0 -> "小核"
                cluster == 0 -> "小核"
                cluster == clusters.lastIndex -> "大核"
                else -> "中核"
            }
            CpuCore(idx, role, cur, min, max, gov)
        }
    }

    fun cpuTemperature(): Float? {
        val zones = File("/sys/class/thermal").listFiles { f -> f.name.startsWith("thermal_zone") }
            .orEmpty()
        var best: Float? = null
        for (zone in zones) {
            val type = read("${zone.path}/type") ?: continue
            if (type.contains("cpu", ignoreCase = true) || type.contains("soc", ignoreCase = true)) {
                val value = read("${zone.path}/temp")?.toFloatOrNull() ?: continue
                // Readings above 1000 are treated as millidegrees, so 45000 becomes 45.0. Smaller
                // readings are taken as degrees already.
                val celsius = if (value > 1000f) value / 1000f else value
                // Out-of-range readings are skipped. The result is the hottest cpu/soc zone, or
                // null if no zone qualifies.
                if (celsius in 1f..120f) best = max(best ?: celsius, celsius)
            }
        }
        return best
    }

    fun arch(): String {
        // os.arch is used only when the device reports no ABI.
        val system = System.getProperty("os.arch")?.orEmpty().orEmpty()
        val abi = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()
        return when {
            // arm64 is checked before arm because "arm64-v8a" also contains "arm". An unmatched
            // ABI such as x86 is returned as-is.
            abi.contains("arm64") -> "ARMv8-A"
            abi.contains("arm") -> "ARM"
            abi.contains("x86_64") -> "x86_64"
            abi.isNotEmpty() -> abi
            else -> system
        }
    }

    fun snapshot(context: Context): MonitorSnapshot {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mem = ActivityManager.MemoryInfo().also(am::getMemoryInfo)
        val stat = StatFs(Environment.getDataDirectory().absolutePath)
        val storageTotal = stat.blockCountLong * stat.blockSizeLong
        // Available blocks exclude reserved blocks, so free space can be less than total minus
        // used.
        val storageFree = stat.availableBlocksLong * stat.blockSizeLong

        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // CURRENT_NOW is in microamperes; the integer division truncates toward zero.
        val currentMa = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000

        // A null receiver returns the sticky battery intent without registering anything. If that
        // intent is null, every battery extra falls back to its default.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val voltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0
        // The extra is in tenths of a degree, so 312 becomes 31.2.
        val temp = (intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val health = when (intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
            BatteryManager.BATTERY_HEALTH_GOOD -> "良好"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "过热"
            BatteryManager.BATTERY_HEALTH_COLD -> "过冷"
            BatteryManager.BATTERY_HEALTH_DEAD -> "损坏"
            else -> "未知"
        }
        val technology = intent?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: "-"
        // Design capacity is read in µAh and becomes mAh; a missing value becomes 0. A missing
        // cycle count becomes -1.
        val designMah = (read("/sys/class/power_supply/battery/charge_full_design")
            ?.toIntOrNull() ?: 0) / 1000
        val cycleCount = read("/sys/class/power_supply/battery/cycle_count")?.toIntOrNull() ?: -1

        // SOC_MODEL exists only from API 31; older devices report Build.HARDWARE.
        val soc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Build.SOC_MODEL
        } else {
            Build.HARDWARE
        }

        return MonitorSnapshot(
            soc = soc,
            arch = arch(),
            cores = cores(),
            cpuTempC = cpuTemperature(),
            memTotalBytes = mem.totalMem,
            memAvailBytes = mem.availMem,
            storageTotal = storageTotal,
            storageFree = storageFree,
            batteryPct = pct,
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL,
            currentMa = currentMa,
            voltageMv = voltage,
            tempC = temp,
            health = health,
            technology = technology,
            designMah = designMah,
            cycleCount = cycleCount,
        )
    }

    /**
     * Divides by 1024 three times, so 4294967296 bytes gives "4.0 GB". Locale.US keeps the decimal
     * point a dot.
     */
    fun gb(bytes: Long): String = "%.1f GB".format(Locale.US, bytes / 1024.0 / 1024.0 / 1024.0)

    /**
     * The input is kHz and the output is GHz, so 2400000 gives "2.40 GHz". Zero or negative input
     * gives "-".
     */
    fun mhz(khz: Long): String = if (khz <= 0) "-" else "%.2f GHz".format(Locale.US, khz / 1_000_000.0)
}
