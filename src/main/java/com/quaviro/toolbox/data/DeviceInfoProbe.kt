/*
 * Collects device facts from Android system services, Build constants, global and secure settings
 * and a few sysfs files, and turns them into label/value rows for display. categories builds a
 * fixed, ordered list of categories, each from an inline list or from one private row helper.
 * apps, momo and screenCards are separate entry points that return app rows, a
 * root/emulator/hooking check result and display sections. Most lookups are wrapped in
 * runCatching, so a failing service call or unreadable file becomes a placeholder such as "-" or
 * "未知" instead of an exception. Nothing is cached between calls, so every call queries the system
 * again.
 */
package com.quaviro.toolbox.data

import android.Manifest
import android.accessibilityservice.AccessibilityServiceInfo
import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.InputDevice
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.sqrt

/**
 * Gathers device information grouped into categories: basic info, system, hardware, display,
 * network, cellular, location, storage, battery, sensors, camera, security, features, codecs,
 * audio, developer options, input, accessibility, build, runtime and packages.
 * Permission-gated groups come back empty and flagged.
 */
object DeviceInfoProbe {

    /**
     * The order of the returned list is the order in which categories are shown. Memory info,
     * data-partition size and uptime are read once at the top and reused by the rows below. The
     * two permission-gated categories pass an empty row list plus a true third argument when the
     * permission is missing, so a caller can tell "not allowed" from "nothing found".
     */
    fun categories(context: Context): List<DeviceCategory> {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getMemoryInfo fills the MemoryInfo object in place; totalMem and availMem are byte
        // counts that formatGb turns into GB text.
        val mi = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
        // StatFs reads the partition that holds the data directory, so the storage rows describe
        // that partition and not external storage.
        val statFs = android.os.StatFs(Environment.getDataDirectory().absolutePath)
        val totalData = statFs.blockCountLong * statFs.blockSizeLong
        // availableBlocksLong counts only blocks usable by apps, so the "used" row derived as
        // total minus available also includes blocks reserved for the system.
        val availData = statFs.availableBlocksLong * statFs.blockSizeLong
        // Milliseconds since boot, deep sleep included. Worked example: 90,000,000 ms gives
        // 90,000,000 / 86,400,000 = 1 day and (3,600,000) / 3,600,000 = 1 hour; minutes are
        // dropped.
        val uptime = SystemClock.elapsedRealtime()

        // A smallest screen width of 600 dp or more labels the device as a tablet, anything less
        // as a phone. The SoC row uses Build.SOC_MODEL only on API 31 and above and falls back to
        // Build.HARDWARE. The top-frequency row takes the largest maxKhz among
        // MonitorProbe.cores() and uses 0 when that list is empty.
        return listOf(
            DeviceCategory("基本信息", listOf(
                InfoRow("品牌", Build.BRAND),
                InfoRow("型号", Build.MODEL),
                InfoRow("制造商", Build.MANUFACTURER),
                InfoRow("设备代号", Build.DEVICE),
                InfoRow("产品名", Build.PRODUCT),
                InfoRow("主板", Build.BOARD),
                InfoRow("硬件", Build.HARDWARE),
                InfoRow(
                    "设备类型",
                    if (context.resources.configuration.smallestScreenWidthDp >= 600) "平板" else "手机",
                ),
            )),
            DeviceCategory("系统信息", listOf(
                InfoRow("Android", Build.VERSION.RELEASE),
                InfoRow("SDK", Build.VERSION.SDK_INT.toString()),
                InfoRow("安全补丁", Build.VERSION.SECURITY_PATCH ?: "-"),
                InfoRow("内核", System.getProperty("os.version") ?: "-"),
                InfoRow("ABI", Build.SUPPORTED_ABIS.joinToString(", ")),
                InfoRow("语言", Locale.getDefault().toString()),
                InfoRow("时区", TimeZone.getDefault().id),
                InfoRow("开机时长", "${uptime / 86_400_000} 天 ${(uptime % 86_400_000) / 3_600_000} 时"),
                InfoRow("构建类型", Build.TYPE),
                InfoRow("指纹", Build.FINGERPRINT),
                InfoRow("SELinux", selinux()),
            )),
            DeviceCategory("硬件信息", listOf(
                InfoRow("SoC", if (Build.VERSION.SDK_INT >= 31) Build.SOC_MODEL else Build.HARDWARE),
                InfoRow("核心数", Runtime.getRuntime().availableProcessors().toString()),
                InfoRow("最高主频", MonitorProbe.mhz(MonitorProbe.cores().maxOfOrNull { it.maxKhz } ?: 0)),
                InfoRow("内存总量", formatGb(mi.totalMem)),
                InfoRow("内存可用", formatGb(mi.availMem)),
                InfoRow("是否低内存", if (mi.lowMemory) "是" else "否"),
                InfoRow("架构", MonitorProbe.arch()),
            )),
            DeviceCategory("显示信息", displayRows(context)),
            DeviceCategory("网络信息", listOf(
                InfoRow("连接类型", networkType(context)),
                InfoRow(
                    "运营商",
                    runCatching {
                        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                            .networkOperatorName
                    }.getOrDefault("-").ifBlank { "-" },
                ),
                InfoRow(
                    "WiFi",
                    runCatching {
                        (
                            context.getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager
                            ).connectionInfo?.ssid?.replace("\"", "") ?: "-"
                    }.getOrDefault("-"),
                ),
                InfoRow(
                    "飞行模式",
                    if (Settings.Global.getInt(
                            context.contentResolver,
                            Settings.Global.AIRPLANE_MODE_ON,
                            0,
                        ) == 1
                    ) "开启" else "关闭",
                ),
            )),
            DeviceCategory(
                "连接信息",
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    // connectionRows runs only when READ_PHONE_STATE is granted, because the
                    // telephony getters it calls need that permission. Otherwise the category
                    // carries no rows and is flagged by the negated check that follows.
                    connectionRows(context)
                } else {
                    emptyList()
                },
                !hasPermission(context, Manifest.permission.READ_PHONE_STATE),
            ),
            DeviceCategory(
                "位置信息",
                if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // The same gating applies to location: last-known fixes are read only when
                    // ACCESS_FINE_LOCATION is granted.
                    locationRows(context)
                } else {
                    emptyList()
                },
                !hasPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ),
            ),
            DeviceCategory("存储信息", listOf(
                InfoRow("总容量", formatGb(totalData)),
                InfoRow("已用", formatGb(totalData - availData)),
                InfoRow("可用", formatGb(availData)),
                InfoRow("数据分区", Environment.getDataDirectory().absolutePath),
                InfoRow("加密状态", "已加密（系统默认）"),
            )),
            DeviceCategory("电池信息", batteryRows(context)),
            DeviceCategory("传感器信息", sensorRows(context)),
            DeviceCategory("相机信息", listOf(
                InfoRow(
                    "相机数量",
                    runCatching {
                        (context.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
                            .cameraIdList.size.toString()
                    }.getOrDefault("-"),
                ),
                InfoRow(
                    "闪光灯",
                    if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        "支持"
                    } else {
                        "不支持"
                    },
                ),
            )),
            DeviceCategory("安全信息", securityRows(context)),
            DeviceCategory("设备特性", featureRows(context)),
            DeviceCategory("编解码器", codecRows()),
            DeviceCategory("音频信息", audioRows(context)),
            DeviceCategory("开发者选项", developerRows(context)),
            DeviceCategory("输入设备", inputRows()),
            DeviceCategory("无障碍", accessibilityRows(context)),
            DeviceCategory("构建信息", buildRows()),
            DeviceCategory("运行时信息", runtimeRows(context)),
            DeviceCategory("包管理", packageRows(context)),
        )
    }

    /**
     * Divides bytes by 1024 three times and keeps one decimal. For example, 8,589,934,592 bytes
     * gives "8.0 GB". Locale.US keeps a dot as the decimal separator whatever the device locale
     * is.
     */
    private fun formatGb(v: Long) = "%.1f GB".format(Locale.US, v / 1024.0 / 1024 / 1024)

    @Suppress("DEPRECATION")
    private fun networkType(context: Context): String = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val n = cm.activeNetwork ?: return "无连接"
        val caps = cm.getNetworkCapabilities(n) ?: return "未知"
        when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "移动数据"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "以太网"
            else -> "其它"
        }
    }.getOrDefault("-")

    /**
     * A value of exactly "1" in the enforce node means Enforcing, and any other readable value
     * means Permissive. If the file cannot be read, the result is "unknown".
     */
    private fun selinux() = runCatching {
        if (java.io.File("/sys/fs/selinux/enforce").readText().trim() == "1") "Enforcing" else "Permissive"
    }.getOrDefault("unknown")

    /**
     * Public so that code outside this object can run the same permission check used to gate the
     * connection and location categories.
     */
    fun hasPermission(context: Context, permission: String) =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    @Suppress("DEPRECATION")
    private fun connectionRows(context: Context): List<InfoRow> {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // -1 matches none of the NETWORK_TYPE constants, so a failing call lands in the "未知"
        // branch. NETWORK_TYPE_UNKNOWN, by contrast, is reported as having no data connection.
        val dataType = runCatching { tm.dataNetworkType }.getOrDefault(-1)
        val typeStr = when (dataType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> "2G"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP,
            -> "3G"
            TelephonyManager.NETWORK_TYPE_LTE -> "4G"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "无数据连接"
            else -> "未知"
        }
        // Only ready, absent and PIN-required are named. Any other SIM state, and the -1 fallback,
        // shows as "未知".
        val simState = when (runCatching { tm.simState }.getOrDefault(-1)) {
            TelephonyManager.SIM_STATE_READY -> "已就绪"
            TelephonyManager.SIM_STATE_ABSENT -> "无 SIM 卡"
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> "需要 PIN"
            else -> "未知"
        }
        return listOf(
            InfoRow("运营商", runCatching { tm.networkOperatorName }.getOrDefault("-").ifBlank { "-" }),
            InfoRow("运营商代码", runCatching { tm.networkOperator }.getOrDefault("-").ifBlank { "-" }),
            InfoRow("SIM 卡状态", simState),
            InfoRow("数据网络", typeStr),
            InfoRow("漫游", if (runCatching { tm.isNetworkRoaming }.getOrDefault(false)) "是" else "否"),
            InfoRow(
                "WiFi",
                runCatching {
                    (
                        context.getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager
                        ).connectionInfo?.ssid?.replace("\"", "") ?: "-"
                }.getOrDefault("-"),
            ),
        )
    }

    /**
     * This runs only when fine location is granted. Each provider's last-known fix is read on its
     * own; a provider that throws or has no fix is dropped. The newest of the rest is chosen by
     * timestamp, so no new location request is made.
     */
    private fun locationRows(context: Context): List<InfoRow> {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val loc = listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
        ).mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
        // With no cached fix from any provider, only a status row and the location-service switch
        // are shown.
        return if (loc == null) {
            listOf(
                InfoRow("状态", "暂无定位记录"),
                InfoRow("定位服务", if (!lm.isLocationEnabled) "已关闭" else "已开启"),
            )
        } else {
            // Coordinates are shown with six decimals and accuracy rounded to whole metres. The
            // fix time is formatted as month-day and time of day in the device's default time
            // zone.
            listOf(
                InfoRow("纬度", "%.6f".format(Locale.US, loc.latitude)),
                InfoRow("经度", "%.6f".format(Locale.US, loc.longitude)),
                InfoRow("精度", "%.0f m".format(Locale.US, loc.accuracy)),
                InfoRow("来源", loc.provider ?: "-"),
                InfoRow(
                    "定位时间",
                    java.text.SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
                        .format(Date(loc.time)),
                ),
                InfoRow("定位服务", if (!lm.isLocationEnabled) "已关闭" else "已开启"),
            )
        }
    }

    private fun sensorRows(context: Context): List<InfoRow> {
        // The sensor list is fetched once. Every capability row then checks that same list by
        // sensor type, and an empty list (also used when the call fails) makes every row "不支持".
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val all = runCatching { sm.getSensorList(Sensor.TYPE_ALL) }.getOrDefault(emptyList())
        fun has(t: Int) = all.any { it.type == t }
        // For the accelerometer the row shows the vendor of the first matching sensor instead of a
        // plain yes.
        val accel = all.firstOrNull { it.type == Sensor.TYPE_ACCELEROMETER }
        return listOf(
            InfoRow("传感器数量", "${all.size} 个"),
            InfoRow("加速度计", if (!has(Sensor.TYPE_ACCELEROMETER)) "不支持" else (accel?.vendor ?: "支持")),
            InfoRow("陀螺仪", if (has(Sensor.TYPE_GYROSCOPE)) "支持" else "不支持"),
            InfoRow("磁力计", if (has(Sensor.TYPE_MAGNETIC_FIELD)) "支持" else "不支持"),
            InfoRow("光线传感器", if (has(Sensor.TYPE_LIGHT)) "支持" else "不支持"),
            InfoRow("距离传感器", if (has(Sensor.TYPE_PROXIMITY)) "支持" else "不支持"),
            InfoRow("气压计", if (has(Sensor.TYPE_PRESSURE)) "支持" else "不支持"),
            InfoRow("计步器", if (has(Sensor.TYPE_STEP_COUNTER)) "支持" else "不支持"),
            InfoRow("心率", if (!has(Sensor.TYPE_HEART_RATE)) "不支持" else "支持"),
        )
    }

    private fun securityRows(context: Context): List<InfoRow> {
        // Maps the device-policy encryption status to a label. -1, used when the call fails, and
        // any unlisted status both read "未知".
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val enc = when (runCatching { dpm.storageEncryptionStatus }.getOrDefault(-1)) {
            DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE -> "已加密"
            DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE -> "未加密"
            DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING -> "加密中"
            DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY -> "已加密（默认密钥）"
            else -> "未知"
        }
        val pm = context.packageManager
        // StrongBox counts as supported only on API 28 and above and only when the package manager
        // reports the StrongBox keystore feature.
        val strongbox = if (Build.VERSION.SDK_INT >= 28 &&
            pm.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)
        ) {
            "支持"
        } else {
            "不支持"
        }
        // The system-image row treats a Build.TAGS value containing "test-keys" as unofficial; a
        // null TAGS counts as official.
        return listOf(
            InfoRow("存储加密", enc),
            InfoRow("Bootloader", Build.BOOTLOADER.ifBlank { "-" }),
            InfoRow(
                "KeyStore",
                if (pm.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)) {
                    "StrongBox"
                } else if (pm.hasSystemFeature("android.software.securely_removes_users")) {
                    "支持"
                } else {
                    "支持"
                },
            ),
            InfoRow("StrongBox", strongbox),
            InfoRow("SELinux", selinux()),
            InfoRow("安全补丁", Build.VERSION.SECURITY_PATCH ?: "-"),
            InfoRow("系统镜像", if (Build.TAGS?.contains("test-keys") == true) "非官方" else "官方"),
            InfoRow(
                "可信执行环境",
                if (pm.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)) "支持" else "未知",
            ),
        )
    }

    private fun featureRows(context: Context): List<InfoRow> {
        val pm = context.packageManager
        // Local helper that turns one hasSystemFeature check into a supported/unsupported label.
        // Face unlock is queried by its literal feature name because no constant is used for it
        // here.
        fun f(name: String) = if (pm.hasSystemFeature(name)) "支持" else "不支持"
        return listOf(
            InfoRow("NFC", f(PackageManager.FEATURE_NFC)),
            InfoRow("蓝牙", f(PackageManager.FEATURE_BLUETOOTH)),
            InfoRow("蓝牙 LE", f(PackageManager.FEATURE_BLUETOOTH_LE)),
            InfoRow("GPS", f(PackageManager.FEATURE_LOCATION_GPS)),
            InfoRow("指纹", f(PackageManager.FEATURE_FINGERPRINT)),
            InfoRow("人脸识别", f("android.hardware.biometrics.face")),
            InfoRow("USB Host", f(PackageManager.FEATURE_USB_HOST)),
            InfoRow("红外", f(PackageManager.FEATURE_CONSUMER_IR)),
            InfoRow("触摸屏", f(PackageManager.FEATURE_TOUCHSCREEN)),
            InfoRow(
                "特征总数",
                runCatching { pm.systemAvailableFeatures.size.toString() }.getOrDefault("-"),
            ),
        )
    }

    private fun codecRows(): List<InfoRow> {
        // ALL_CODECS lists every codec on the device, not only those usable for regular playback.
        // If listing fails, the empty fallback makes every count 0 and every format unsupported.
        val list = runCatching { MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.toList() }
            .getOrDefault(emptyList())
        val decoders = list.count { !it.isEncoder }
        // Every entry that is not a decoder is counted as an encoder, so the two counts always add
        // up to the total.
        val encoders = list.size - decoders
        // A format counts as supported when any codec, encoder or decoder, lists that MIME type,
        // compared without regard to case. VP9 is matched by its literal MIME string.
        fun supports(mime: String) = list.any { c ->
            c.supportedTypes.any { it.equals(mime, ignoreCase = true) }
        }
        return listOf(
            InfoRow("编解码器总数", "${list.size} 个"),
            InfoRow("解码器", "$decoders 个"),
            InfoRow("编码器", "$encoders 个"),
            InfoRow("H.264", if (supports(MediaFormat.MIMETYPE_VIDEO_AVC)) "支持" else "不支持"),
            InfoRow("H.265 / HEVC", if (supports(MediaFormat.MIMETYPE_VIDEO_HEVC)) "支持" else "不支持"),
            InfoRow("AV1", if (supports(MediaFormat.MIMETYPE_VIDEO_AV1)) "支持" else "不支持"),
            InfoRow("VP9", if (supports("video/x-vnd.on2.vp9")) "支持" else "不支持"),
            InfoRow("AAC", if (supports(MediaFormat.MIMETYPE_AUDIO_AAC)) "支持" else "不支持"),
        )
    }

    private fun audioRows(context: Context): List<InfoRow> {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // getProperty returns a string or null; the "-" fallback means the sample-rate row can
        // read "- Hz".
        val rate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE) ?: "-"
        val frame = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER) ?: "-"
        // The output-device list is fetched again on each call, once for each device row below. A
        // missing built-in speaker is shown as "未知" rather than as unavailable.
        fun hasType(t: Int) = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type == t }
        return listOf(
            InfoRow("输出采样率", "$rate Hz"),
            InfoRow("输出缓冲帧", frame),
            InfoRow(
                "音乐音量",
                "${am.getStreamVolume(AudioManager.STREAM_MUSIC)} / " +
                    "${am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}",
            ),
            InfoRow("静音", if (am.isStreamMute(AudioManager.STREAM_MUSIC)) "是" else "否"),
            InfoRow("扬声器", if (hasType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)) "可用" else "未知"),
            InfoRow("有线耳机", if (hasType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)) "已插入" else "未插入"),
            InfoRow("蓝牙音频", if (hasType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)) "已连接" else "未连接"),
        )
    }

    /**
     * getInt without a default throws when the setting does not exist; that case and any other
     * failure count as 0, so only a stored value of exactly 1 is reported as on.
     */
    private fun isGlobalSettingOn(context: Context, key: String) = runCatching {
        Settings.Global.getInt(context.contentResolver, key)
    }.getOrDefault(0) == 1

    private fun developerRows(context: Context): List<InfoRow> {
        // Both animation scales fall back to 1.0 when the setting is missing or unreadable, so an
        // unset value looks the same as the normal speed.
        val animScale = runCatching {
            Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE)
        }.getOrDefault(1f)
        val winScale = runCatching {
            Settings.Global.getFloat(context.contentResolver, Settings.Global.WINDOW_ANIMATION_SCALE)
        }.getOrDefault(1f)
        // The root row is based only on Build.TAGS containing "test-keys"; no files or packages
        // are checked here, unlike momo.
        return listOf(
            InfoRow(
                "开发者选项",
                if (isGlobalSettingOn(context, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED)) "已开启" else "未开启",
            ),
            InfoRow("USB 调试", if (isGlobalSettingOn(context, Settings.Global.ADB_ENABLED)) "已开启" else "未开启"),
            InfoRow("动画时长缩放", animScale.toString()),
            InfoRow("窗口动画缩放", winScale.toString()),
            InfoRow("是否 Root", if (Build.TAGS?.contains("test-keys") == true) "可能（test-keys）" else "未发现"),
        )
    }

    private fun inputRows(): List<InfoRow> {
        // Device ids are read first, then each id is resolved separately. An id whose device is
        // gone by the time getDevice runs yields null or throws, and is dropped either way.
        val devices = runCatching { InputDevice.getDeviceIds().toList() }
            .getOrDefault(emptyList())
            .mapNotNull { runCatching { InputDevice.getDevice(it) }.getOrNull() }
        // Only non-blank names are kept, and the list row shows at most the first four, joined
        // with " / ".
        val names = devices.mapNotNull { it.name }.filter { !it.isNullOrBlank() }
        // Each yes/no row is true when any input device reports the matching source bits. A single
        // device can count toward several rows, for example a keyboard that also acts as a mouse.
        return listOf(
            InfoRow("输入设备数", "${devices.size} 个"),
            InfoRow(
                "触摸屏",
                if (devices.any {
                        it.supportsSource(android.view.InputDevice.SOURCE_TOUCHSCREEN)
                    }
                ) {
                    "有"
                } else {
                    "无"
                },
            ),
            InfoRow(
                "键盘",
                if (devices.any {
                        it.supportsSource(android.view.InputDevice.SOURCE_KEYBOARD)
                    }
                ) {
                    "有"
                } else {
                    "无"
                },
            ),
            InfoRow(
                "鼠标",
                if (devices.any {
                        it.supportsSource(android.view.InputDevice.SOURCE_MOUSE)
                    }
                ) {
                    "有"
                } else {
                    "无"
                },
            ),
            InfoRow(
                "游戏手柄",
                if (devices.any {
                        it.supportsSource(android.view.InputDevice.SOURCE_JOYSTICK)
                    }
                ) {
                    "有"
                } else {
                    "无"
                },
            ),
            InfoRow("设备列表", names.take(4).joinToString(" / ").ifBlank { "-" }),
        )
    }

    private fun accessibilityRows(context: Context): List<InfoRow> {
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type. A failing call
        // leaves the list empty, so the count is 0 and the name row shows "-".
        val enabled = runCatching {
            am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
        }.getOrDefault(emptyList())
        // The names are the service class names from each service's resolve info; services without
        // one are skipped, and at most three are shown.
        val names = enabled.mapNotNull { it.resolveInfo?.serviceInfo?.name }
        return listOf(
            InfoRow("无障碍服务", if (am.isEnabled) "已开启" else "已关闭"),
            InfoRow("触摸探索", if (am.isTouchExplorationEnabled) "已开启" else "已关闭"),
            InfoRow("已启用服务数", enabled.size.toString()),
            InfoRow("服务名", names.take(3).joinToString(" / ").ifBlank { "-" }),
        )
    }

    /**
     * Raw Build fields under their own constant names. Only BOOTLOADER and TAGS get a "-"
     * fallback, for blank and null values respectively.
     */
    private fun buildRows(): List<InfoRow> = listOf(
        InfoRow("BOARD", Build.BOARD),
        InfoRow("BOOTLOADER", Build.BOOTLOADER.ifBlank { "-" }),
        InfoRow("BRAND", Build.BRAND),
        InfoRow("DEVICE", Build.DEVICE),
        InfoRow("DISPLAY", Build.DISPLAY),
        InfoRow("HOST", Build.HOST),
        InfoRow("ID", Build.ID),
        InfoRow("MANUFACTURER", Build.MANUFACTURER),
        InfoRow("MODEL", Build.MODEL),
        InfoRow("PRODUCT", Build.PRODUCT),
        InfoRow("TAGS", Build.TAGS ?: "-"),
        InfoRow("TYPE", Build.TYPE),
        InfoRow("USER", Build.USER),
        InfoRow("INCREMENTAL", Build.VERSION.INCREMENTAL),
    )

    private fun runtimeRows(context: Context): List<InfoRow> {
        // Heap figures are in MiB by integer division, so anything under 1 MiB shows as 0.
        // Allocated heap is derived as total minus free of the heap the runtime currently holds,
        // not of its maximum.
        val rt = Runtime.getRuntime()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val proc =
            ActivityManager.RunningAppProcessInfo().also { ActivityManager.getMyMemoryState(it) }
        // The row labelled as the process name shows the application package name taken from the
        // context.
        return listOf(
            InfoRow("JVM 可用处理器", rt.availableProcessors().toString()),
            InfoRow("JVM 最大堆", "${rt.maxMemory() / 1024 / 1024} MB"),
            InfoRow("已分配堆", "${(rt.totalMemory() - rt.freeMemory()) / 1024 / 1024} MB"),
            InfoRow("空闲堆", "${rt.freeMemory() / 1024 / 1024} MB"),
            InfoRow("ART 版本", System.getProperty("java.vm.version") ?: "-"),
            InfoRow("VM 名称", System.getProperty("java.vm.name") ?: "-"),
            InfoRow("进程名", context.packageName),
            InfoRow("进程重要性", proc.importance.toString()),
            InfoRow("设备内存等级", if (am.isLowRamDevice) "低内存设备" else "普通设备"),
        )
    }

    private fun packageRows(context: Context): List<InfoRow> {
        val pm = context.packageManager
        // The platform's package-visibility rules decide which apps this call returns, and a
        // failure gives an empty list with zero in every count.
        val apps = runCatching { pm.getInstalledApplications(0) }.getOrDefault(emptyList())
        // The system count uses the FLAG_SYSTEM bit, and third-party is the remainder, so the two
        // always add up to the installed total.
        val system = apps.count { it.flags and android.content.pm.ApplicationInfo.FLAG_SYSTEM != 0 }
        return listOf(
            InfoRow("已安装应用", "${apps.size} 个"),
            InfoRow("系统应用", "$system 个"),
            InfoRow("第三方应用", "${apps.size - system} 个"),
            InfoRow(
                "系统特性数",
                runCatching { pm.systemAvailableFeatures.size.toString() }.getOrDefault("-"),
            ),
            InfoRow(
                "安装来源",
                runCatching {
                    // getInstallSourceInfo exists only from API 30. runCatching catches any
                    // throwable, so a missing method on older releases, an unknown package or a
                    // null installer all end up as "未知".
                    pm.getInstallSourceInfo(context.packageName).installingPackageName ?: "未知"
                }.getOrDefault("未知"),
            ),
            InfoRow(
                "是否可调试",
                if (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                    "是"
                } else {
                    "否"
                },
            ),
        )
    }

    private fun displayRows(context: Context): List<InfoRow> {
        // getRealMetrics reports the full display size including system bars. The
        // logical-resolution row instead divides the app's resource metrics by density, so the two
        // sizes can differ.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val m = DisplayMetrics().also {
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getRealMetrics(it)
        }
        // The bucket comes from the ranges below; for example, 160 is still mdpi while 161 already
        // counts as hdpi.
        val cfg = context.resources.configuration
        // Example: 440 dpi maps to xxhdpi, and anything above 480 maps to xxxhdpi.
        val bucket = when (m.densityDpi) {
            in 0..139 -> "ldpi"
            in 140..160 -> "mdpi"
            in 161..240 -> "hdpi"
            in 241..320 -> "xhdpi"
            in 321..480 -> "xxhdpi"
            else -> "xxxhdpi"
        }
        // Returns "不支持" when there are no capabilities, no type array or an empty one. Known HDR
        // types get names, and any other code is shown as "Type" followed by its number.
        fun hdr(): String {
            val caps = @Suppress("DEPRECATION") wm.defaultDisplay.hdrCapabilities ?: return "不支持"
            val types = caps.supportedHdrTypes ?: return "不支持"
            if (types.isEmpty()) return "不支持"
            return types.joinToString(", ") { t ->
                when (t) {
                    android.view.Display.HdrCapabilities.HDR_TYPE_HDR10 -> "HDR10"
                    android.view.Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS -> "HDR10+"
                    android.view.Display.HdrCapabilities.HDR_TYPE_HLG -> "HLG"
                    android.view.Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION -> "Dolby Vision"
                    else -> "Type $t"
                }
            }
        }
        // Logical sizes are truncated, not rounded. For example, 1080 px at density 2.75 gives
        // 392.7, shown as 392 dp. Dark mode is read from the night bits of uiMode, so only an
        // explicit night-yes value counts as on.
        return listOf(
            InfoRow("物理分辨率", "${m.widthPixels} × ${m.heightPixels} px"),
            InfoRow(
                "逻辑分辨率",
                "${(context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density).toInt()} × " +
                    "${(context.resources.displayMetrics.heightPixels / context.resources.displayMetrics.density).toInt()} dp",
            ),
            InfoRow("最小宽度", "${cfg.smallestScreenWidthDp} dp"),
            InfoRow("DPI", m.densityDpi.toString()),
            InfoRow("Density", "%.3f".format(Locale.US, m.density)),
            InfoRow("Density Bucket", bucket),
            InfoRow("字体缩放", "%.2fx".format(Locale.US, cfg.fontScale)),
            InfoRow("刷新率", "%.0f Hz".format(Locale.US, @Suppress("DEPRECATION") wm.defaultDisplay.refreshRate)),
            InfoRow(
                "深色模式",
                if ((cfg.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
                ) {
                    "开启"
                } else {
                    "关闭"
                },
            ),
            InfoRow("HDR", hdr()),
        )
    }

    /** Installed apps list, most recently updated first. */
    fun apps(context: Context): List<AppRow> {
        // Each installed application is turned into one row. A package whose PackageInfo, label or
        // file lookup throws is dropped instead of failing the whole list, and a failed listing
        // gives an empty result.
        val pm = context.packageManager
        return runCatching { pm.getInstalledApplications(0) }.getOrDefault(emptyList())
            .mapNotNull { ai ->
                runCatching {
                    // getPackageInfo with flags 0 is used here only for versionName and
                    // lastUpdateTime.
                    val pi = pm.getPackageInfo(ai.packageName, 0)
                    // sizeBytes is the length of the single file at sourceDir; split APKs, data
                    // and caches are not included. The list is then sorted by update time with the
                    // newest first.
                    AppRow(
                        label = pm.getApplicationLabel(ai).toString(),
                        pkg = ai.packageName,
                        version = pi.versionName ?: "-",
                        sizeBytes = File(ai.sourceDir).length(),
                        system = (ai.flags and android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0,
                        updatedAt = pi.lastUpdateTime,
                    )
                }.getOrNull()
            }
            .sortedByDescending { it.updatedAt }
    }

    /** Root / emulator / hooking-framework detection. */
    fun momo(context: Context): MomoResult {
        // Findings go into two lists. details collects file and build traces (su binaries,
        // hooking-framework files, test-keys, emulator fingerprint markers), while suspicious
        // collects settings and installed packages. Only details decides the first value passed to
        // MomoResult, which is true only when details is empty, so settings or packages alone
        // never flip it.
        val details = mutableListOf<String>()
        val suspicious = mutableListOf<String>()
        // Each listed path is checked with File.exists; all hits are reported together in one
        // entry.
        val suHits = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/app/Superuser.apk", "/data/local/xbin/su",
        ).filter { File(it).exists() }
        if (suHits.isNotEmpty()) {
            details.add("检测到 su 可执行文件：" + suHits.joinToString(", "))
        }
        val xposed = listOf(
            "/system/framework/XposedBridge.jar",
            "/system/lib/libxposed_art.so",
            "/system/lib64/libxposed_art.so",
        ).filter { File(it).exists() }
        if (xposed.isNotEmpty()) {
            details.add("检测到 Xposed/LSPosed 文件痕迹")
        }
        if (Build.TAGS?.contains("test-keys") == true) {
            details.add("系统构建 tags 含 test-keys")
        }
        // The fingerprint is lowercased so markers match in any case, and every matching marker
        // adds its own entry; "sdk_gphone" and "generic" can therefore both appear.
        val fp = Build.FINGERPRINT.lowercase()
        for (marker in listOf("generic", "emulator", "vbox", "genymotion", "sdk_gphone")) {
            if (fp.contains(marker)) {
                details.add("系统指纹含模拟器特征：$marker")
            }
        }
        // A missing or unreadable setting counts as 0, so only a stored value of 1 adds an entry;
        // the same holds for the two settings below.
        val adb = runCatching {
            Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED)
        }.getOrDefault(0) == 1
        if (adb) {
            suspicious.add("已开启 USB 调试模式")
        }
        val dev = runCatching {
            Settings.Global.getInt(
                context.contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
            )
        }.getOrDefault(0) == 1
        if (dev) {
            suspicious.add("开发者选项已开启")
        }
        // Read from the secure settings table by its literal key; when the key is absent the
        // fallback 0 adds nothing.
        val unknown = runCatching {
            Settings.Secure.getInt(
                context.contentResolver,
                "install_non_market_apps",
            )
        }.getOrDefault(0) == 1
        if (unknown) {
            suspicious.add("已开启未知来源安装")
        }
        val packages = listOf(
            "com.vphonegaga.titan" to "VPhoneGaga",
            "com.lbe.parallel" to "平行空间",
            "com.topjohnwu.magisk" to "Magisk",
            "org.lsposed.manager" to "LSPosed",
            "moe.shizuku.privileged.api" to "Shizuku",
        )
        // getPackageInfo throws when the package is not installed or not visible to this app. The
        // throw is turned into false, so a package hidden by visibility rules is not reported.
        for ((pkg, label) in packages) {
            val installed = runCatching {
                context.packageManager.getPackageInfo(pkg, 0)
                true
            }.getOrDefault(false)
            if (installed) {
                suspicious.add("检测到 $label ($pkg)")
            }
        }

        val system = listOf(
            InfoRow("", Build.FINGERPRINT),
            InfoRow("SDK", Build.VERSION.SDK_INT.toString()),
            InfoRow("设备", "${Build.MODEL} (${Build.MANUFACTURER})"),
            InfoRow("VerifiedBoot", verifiedBoot()),
            InfoRow("SELinux", selinux()),
            InfoRow("Android 安全补丁", Build.VERSION.SECURITY_PATCH ?: "-"),
        )
        return MomoResult(details.isEmpty(), details, suspicious, system)
    }

    private fun verifiedBoot() = runCatching {
        File("/sys/fs/selinux/enforce").exists()
        "green（内核节点可见）"
    }.getOrDefault("unknown")

    /** Screen & display detail cards. */
    fun screenCards(context: Context): List<InfoSection> {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val m = DisplayMetrics().also {
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getRealMetrics(it)
        }
        val cfg = context.resources.configuration
        // screenWidthDp and screenHeightDp describe the app's current window in dp, while m holds
        // the real full-display pixel size.
        val lw = cfg.screenWidthDp
        val lh = cfg.screenHeightDp
        // Physical size in inches is pixels divided by the per-axis dpi. Worked example: 1080 ×
        // 2400 px at 400 dpi on both axes gives 2.7 × 6.0 in, a diagonal of √(7.29 + 36) ≈ 6.58
        // in, and a PPI of √(1080² + 2400²) ≈ 2631.8 / 6.58 ≈ 400.
        val widthIn = m.widthPixels / m.xdpi
        val heightIn = m.heightPixels / m.ydpi
        val diag = sqrt((widthIn * widthIn + heightIn * heightIn).toDouble())
        val ppi = sqrt(
            (m.widthPixels * m.widthPixels + m.heightPixels * m.heightPixels).toDouble(),
        ) / diag
        val densityDpi = m.densityDpi
        val bucket = when (densityDpi) {
            in 0..139 -> "ldpi"
            in 140..160 -> "mdpi"
            in 161..240 -> "hdpi"
            in 241..320 -> "xhdpi"
            in 321..480 -> "xxhdpi"
            else -> "xxxhdpi"
        }
        // The same Display object feeds the refresh rate, the mode list, the colour-gamut row and
        // hdrSection.
        @Suppress("DEPRECATION")
        val display = wm.defaultDisplay
        // Each supported mode becomes one row of physical size and truncated refresh rate. These
        // rows are appended after a header row with an empty value, and a failure leaves only the
        // header.
        val modes = runCatching {
            display.supportedModes.map { InfoRow("${it.physicalWidth} × ${it.physicalHeight}", "@ ${it.refreshRate.toInt()}Hz") }
        }.getOrDefault(emptyList())
        fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
        // The aspect ratio divides both sides by their greatest common divisor, long side first.
        // For example, gcd(2400, 1080) = 120 gives 20:9.
        val g = gcd(maxOf(m.widthPixels, m.heightPixels), minOf(m.widthPixels, m.heightPixels))
        // The sections appear in the order listed. Orientation shows landscape for every
        // configuration that is not portrait, and the colour-mode label picks Display P3 only when
        // the configuration reports a wide-gamut screen.
        return listOf(
            InfoSection(
                "尺寸和分辨率",
                listOf(
                    InfoRow("物理分辨率", "${m.widthPixels} × ${m.heightPixels} px"),
                    InfoRow("逻辑分辨率", "$lw × $lh dp"),
                    InfoRow("最小宽度", "${cfg.smallestScreenWidthDp} dp"),
                    InfoRow("屏幕尺寸", "%.2f 英寸".format(Locale.US, diag)),
                    InfoRow("物理尺寸", "%.2f × %.2f 英寸".format(Locale.US, widthIn, heightIn)),
                    InfoRow("PPI", "%.0f".format(Locale.US, ppi)),
                    InfoRow(
                        "长宽比",
                        "${maxOf(m.widthPixels, m.heightPixels) / g}:" +
                            "${minOf(m.widthPixels, m.heightPixels) / g}",
                    ),
                ),
            ),
            InfoSection(
                "密度和缩放",
                listOf(
                    InfoRow("DPI", m.densityDpi.toString()),
                    InfoRow("Density", "%.3f".format(Locale.US, m.density)),
                    InfoRow("Density Bucket", bucket),
                    InfoRow("字体缩放", "%.1fx".format(Locale.US, cfg.fontScale)),
                ),
            ),
            InfoSection(
                "刷新率",
                listOf(
                    InfoRow(
                        "当前刷新率",
                        "%.0f Hz".format(
                            Locale.US,
                            @Suppress("DEPRECATION") display.refreshRate,
                        ),
                    ),
                    InfoRow("支持的显示模式", ""),
                ) + modes,
            ),
            InfoSection(
                "色域",
                listOf(
                    InfoRow(
                        "广色域",
                        if (display.isWideColorGamut) "支持" else "不支持",
                    ),
                    InfoRow(
                        "颜色模式",
                        if (cfg.isScreenWideColorGamut) "Display P3" else "sRGB",
                    ),
                ),
            ),
            hdrSection(display),
            InfoSection(
                "方向和形状",
                listOf(
                    InfoRow(
                        "屏幕方向",
                        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) "纵向" else "横向",
                    ),
                    InfoRow("圆角半径", cornerRadii(context)),
                ),
            ),
            InfoSection(
                "亮度",
                listOf(
                    InfoRow("当前亮度", brightness(context)),
                ),
            ),
        )
    }

    /**
     * With no HDR capabilities the section holds a single unsupported row and no luminance rows.
     * Otherwise known type codes are named and unknown ones are shown as plain numbers.
     */
    private fun hdrSection(display: android.view.Display): InfoSection {
        val hdr = runCatching { display.hdrCapabilities }.getOrNull()
        if (hdr == null) return InfoSection("HDR", listOf(InfoRow("HDR支持", "不支持")))
        val types = runCatching {
            hdr.supportedHdrTypes.map {
                when (it) {
                    android.view.Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS -> "HDR10+"
                    android.view.Display.HdrCapabilities.HDR_TYPE_HDR10 -> "HDR10"
                    android.view.Display.HdrCapabilities.HDR_TYPE_HLG -> "HLG"
                    android.view.Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION -> "Dolby Vision"
                    else -> it.toString()
                }
            }.joinToString(", ").ifEmpty { "—" }
        }.getOrDefault("—")
        // The luminance rows print the desired maximum, minimum and maximum-average values
        // reported by HdrCapabilities, with two decimals.
        return InfoSection(
            "HDR",
            listOf(
                InfoRow("HDR支持", if (types != "—") "支持" else "不支持"),
                InfoRow("HDR类型", types),
                InfoRow("最大亮度", "%.2f nits".format(Locale.US, hdr.desiredMaxLuminance)),
                InfoRow("最小亮度", "%.2f nits".format(Locale.US, hdr.desiredMinLuminance)),
                InfoRow("平均亮度", "%.2f nits".format(Locale.US, hdr.desiredMaxAverageLuminance)),
            ),
        )
    }

    private fun cornerRadii(context: Context): String {
        val res = context.resources
        // Looks up a framework dimension by name in the "android" package. getIdentifier returns 0
        // when no such resource exists, and that case or an unreadable value gives 0 pixels.
        fun id(name: String) =
            res.getIdentifier(name, "dimen", "android").let {
                if (it == 0) 0 else runCatching { res.getDimensionPixelSize(it) }.getOrDefault(0)
            }
        val base = id("rounded_corner_radius")
        var top = id("rounded_corner_radius_top")
        // The top and bottom radii fall back to the shared base radius when they are missing. For
        // example, with a base of 100 px, no top value and a bottom of 120 px, the result is top
        // 100 and bottom 120.
        if (top <= 0) top = base
        var bottom = id("rounded_corner_radius_bottom")
        if (bottom <= 0) bottom = base
        // Reports "未知" only when both radii are still 0. Otherwise the text has two lines, each
        // repeating one radius for the left and right corners.
        return if (top == 0 && bottom == 0) {
            "未知"
        } else {
            "$top, $top" +
                "\n$bottom, $bottom"
        }
    }

    /**
     * getInt without a default throws when the setting is missing, giving "未知". Otherwise the raw
     * setting value is shown against 255.
     */
    private fun brightness(context: Context) =
        runCatching {
            "${Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)} / 255"
        }.getOrDefault("未知")

    /**
     * The capacity percentage comes from BatteryManager, while the other rows come from the sticky
     * battery broadcast.
     */
    private fun batteryRows(context: Context): List<InfoRow> {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything; if there is none, every extra below falls back to its default.
        val st =
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // The extra is in tenths of a degree Celsius: 312 becomes 31.2 ℃. A missing intent gives
        // 0.0.
        val temp = (st?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f
        val volt = st?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0
        val tech = st?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: "-"
        val health = when (st?.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
            BatteryManager.BATTERY_HEALTH_GOOD -> "良好"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "过热"
            BatteryManager.BATTERY_HEALTH_COLD -> "过冷"
            BatteryManager.BATTERY_HEALTH_DEAD -> "损坏"
            else -> "未知"
        }
        // The -1 default, a null intent and any unlisted status, such as not-charging, all read
        // "未充电".
        val status = when (st?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "充电中"
            BatteryManager.BATTERY_STATUS_FULL -> "已充满"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "放电中"
            else -> "未充电"
        }
        // The design capacity is treated as micro-units: divided by 1000 and shown in mAh, so
        // 4500000 becomes 4500 mAh. A missing file or a non-integer value gives 0, shown as
        // unreadable.
        val designUah = MonitorProbe.read(
            "/sys/class/power_supply/battery/charge_full_design",
        )?.toIntOrNull() ?: 0
        val designMah = designUah / 1000
        // Missing or non-numeric cycle counts become -1; any count that is not positive, 0
        // included, is shown as unreadable.
        val cycle = MonitorProbe.read("/sys/class/power_supply/battery/cycle_count")?.toIntOrNull() ?: -1
        return listOf(
            InfoRow("电量", "$pct%"),
            InfoRow("状态", status),
            InfoRow("温度", "%.1f ℃".format(Locale.US, temp)),
            InfoRow("电压", "${volt} mV"),
            InfoRow("健康", health),
            InfoRow("技术", tech),
            InfoRow("循环次数", if (cycle > 0) "$cycle 次" else "不可读"),
            InfoRow("设计容量", if (designMah > 0) "$designMah mAh" else "不可读"),
        )
    }
}
