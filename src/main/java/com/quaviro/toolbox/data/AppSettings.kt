/*
 * Holds app-wide UI preferences as Compose state and mirrors each change into SharedPreferences.
 * init loads the stored values once; after that, each update function sets the state first and
 * then queues a write with apply(). Before init, prefs is null, so updates change only in-memory
 * state and are not saved. Derived getters such as strings and fontScaleMultiplier re-read the
 * current state on every access.
 */
package com.quaviro.toolbox.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * 全局设置中心(单例)。
 * - 主题模式 / 动态取色 / 主色(seed ARGB)
 */
object AppSettings {
    private const val PREFS = "app_prefs"
    private const val K_MODE = "theme_mode"
    private const val K_DYNAMIC = "dynamic_color"
    private const val K_SEED = "seed_argb"
    private const val K_FONT = "font_scale_index"
    // 字号档: 0 跟随系统(1.0x), 1 超小(0.85x), 2 小(0.92x), 3 正常(1.0x), 4 大(1.15x), 5 超大(1.3x)
    val fontScaleLabels = listOf("跟随系统", "超小", "小", "正常", "大", "超大")
    /**
     * Index i in this list, fontScaleLabels and fontScaleValues must describe the same level,
     * because all three are read with fontScaleIndex.
     */
    val fontScaleDescs = listOf("使用系统字体大小设置", "0.85x 缩放", "0.92x 缩放", "1.0x 标准大小", "1.15x 放大", "1.3x 大幅放大")
    /** 当前语言对应的文案。 */
    val strings get() = stringsFor(lang)
    /** 当前字号档的缩放倍数,越界时为 1. */
    val fontScaleMultiplier: Float get() = fontScaleValues.getOrElse(fontScaleIndex) { 1f }
    /** 当前字号档的中文标签. */
    val fontScaleLabel: String get() = fontScaleLabels.getOrElse(fontScaleIndex) { "跟随系统" }
    private const val K_HAPTIC = "haptics"
    private const val K_LANG = "lang_tag"
    /**
     * The hex literal is a Long above Int.MAX_VALUE, so toInt() keeps the same ARGB bits as a
     * negative Int.
     */
    const val DEFAULT_SEED = 0xFF00A5A5.toInt() // 默认青绿色

    /**
     * Stays null until init runs; while it is null, every update is kept in memory only.
     */
    private var prefs: SharedPreferences? = null

    /**
     * The private setters force writes through the update functions, which keeps state and storage
     * in step.
     */
    var themeMode by mutableStateOf(ThemeMode.System); private set
    var dynamicColor by mutableStateOf(false); private set
    var seedArgb by mutableStateOf(DEFAULT_SEED); private set
    /**
     * A value loaded at init is not clamped, so the getters fall back to 1x and the first label
     * when it is out of range.
     */
    var fontScaleIndex by mutableIntStateOf(0); private set
    /** 轻微点击震动开关(默认开)。 */
    var haptics by mutableStateOf(true); private set
    /** 界面语言(默认中文)。 */
    var lang by mutableStateOf(Lang.ZH); private set

    /** 字号档对应倍数。 */
    private val fontScaleValues = listOf(1f, 0.85f, 0.92f, 1f, 1.15f, 1.3f)
    val seed: Color get() = Color(seedArgb)

    fun init(context: Context) {
        // A repeated call returns here, so it cannot overwrite state that has changed since the
        // first load.
        if (prefs != null) return
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs?.let {
            // The theme is stored as an ordinal, so reordering ThemeMode changes what saved values
            // mean; an unknown index such as 9 falls back to System.
            themeMode = ThemeMode.entries.getOrElse(it.getInt(K_MODE, 0)) { ThemeMode.System }
            dynamicColor = it.getBoolean(K_DYNAMIC, false)
            seedArgb = it.getInt(K_SEED, DEFAULT_SEED)
            fontScaleIndex = it.getInt(K_FONT, 0)
            haptics = it.getBoolean(K_HAPTIC, true)
            lang = Lang.fromTag(it.getString(K_LANG, Lang.ZH.tag))
        }
    }

    /** 切换界面语言并持久化。 */
    fun updateLang(value: Lang) {
        this.lang = value
        prefs?.edit()?.putString(K_LANG, value.tag)?.apply()
    }

    fun updateThemeMode(mode: ThemeMode) {
        themeMode = mode
        prefs?.edit()?.putInt(K_MODE, mode.ordinal)?.apply()
    }

    fun updateDynamicColor(enabled: Boolean) {
        dynamicColor = enabled
        prefs?.edit()?.putBoolean(K_DYNAMIC, enabled)?.apply()
    }

    fun updateSeed(argb: Int) {
        seedArgb = argb
        prefs?.edit()?.putInt(K_SEED, argb)?.apply()
    }

    fun updateFontScaleIndex(index: Int) {
        // Out-of-range input is clamped: 9 becomes 5 and -1 becomes 0.
        fontScaleIndex = index.coerceIn(0, fontScaleLabels.lastIndex)
        prefs?.edit()?.putInt(K_FONT, fontScaleIndex)?.apply()
    }
    fun updateHaptics(enabled: Boolean) {
        haptics = enabled
        prefs?.edit()?.putBoolean(K_HAPTIC, enabled)?.apply()
    }
}
