package com.quaviro.toolbox.data

/**
 * 全站翻译表：以「中文源串」为 key，
 * 按 [Lang] 取对应目标语；缺失 key 退回英文；再缺失退回中文。
 */
object Trans {

    // 中缅：常见 UI 词
    private val my: Map<String, String> = mapOf(
        "常用" to "အသုံးများ", "网络" to "ကွန်ရက်", "文本" to "စာသား",
        "图像" to "ပုံ", "设备" to "စက်", "媒体" to "မီဒီယာ",
        "时间" to "အချိန်", "二维码" to "QR ကုဒ်", "计算器" to "ဂဏန်းတွက်",
        "翻译" to "ဘာသာပြန်", "倒计时" to "အချိန်တိုင်", "取色器" to "အရောင်ယူ",
        "单位换算" to "ယူနစ်ပြောင်း", "剪贴板" to "ကလစ်ဘုတ်",
        "手电筒" to "မီးတိုင်ရှင်း", "网站测速" to "ဆိုက်အမြန်နှုန်း",
        "设置" to "ဆက်တင်", "版本" to "ဗားရှင်း", "帮助" to "အကူအညီ",
    )

    // 柬：常见 UI 词
    private val km: Map<String, String> = mapOf(
        "常用" to "ប្រើញឹកញាប់", "网络" to "បណ្តាញ", "文本" to "អត្ថបទ",
        "图像" to "រូបភាព", "设备" to "ឧបករណ៍", "媒体" to "មេឌៀ",
        "时间" to "ពេលវេលា", "二维码" to "កូដ QR", "计算器" to "ម៉ាស៊ីនគិត",
        "翻译" to "បកប្រែ", "倒计时" to "ការរាប់ថយ", "取色器" to "យកពណ៌",
        "单位换算" to "បំប្លែងឯកតា", "剪贴板" to "ក្ដារតម្បៀត",
        "手电筒" to "ពិល", "网站测速" to "ល្បឿនគេហទំព័រ",
        "设置" to "ការកំណត់", "版本" to "កំណែ", "帮助" to "ជំនួយ",
    )

    // 各语言合并表（懒加载）
    private val jaAll: Map<String, String> by lazy { ja + transJaExtra + transJaDailyHot + transJaOilPrice }
    /**
     * As in jaAll, Map plus keeps the right-hand value on a duplicate key, so OilPrice entries
     * override DailyHot, Extra and the base table. Each merged map is built once, on the first
     * lookup for that language.
     */
    private val koAll: Map<String, String> by lazy { ko + transKoExtra + transKoDailyHot + transKoOilPrice }
    private val deAll: Map<String, String> by lazy { de + transDeExtra + transDeDailyHot + transDeOilPrice }
    private val esAll: Map<String, String> by lazy { es + transEsExtra + transEsDailyHot + transEsOilPrice }
    private val myAll: Map<String, String> by lazy { my + transMyExtra + transMyDailyHot + transMyOilPrice }
    private val kmAll: Map<String, String> by lazy { km + transKmExtra + transKmDailyHot + transKmOilPrice }

    /**
     * This when has no else branch, so a new Lang value will not compile until it is mapped here.
     */
    private fun table(lang: Lang): Map<String, String>? = when (lang) {
        Lang.ZH -> null              // 中文不查表，直接返回原串
        Lang.JA -> jaAll
        Lang.KO -> koAll
        Lang.EN_US -> enUs
        Lang.EN_GB -> enUs          // 英式：共用美式表
        Lang.DE -> deAll
        Lang.ES -> esAll
        Lang.MY -> myAll
        Lang.KM -> kmAll
    }

    /**
     * 解析中文源串 → 目标语文案。
     *
     * 逐级回退：目标语表 → 英文表 → 源中文。
     */
    fun of(zh: String, lang: Lang): String {
        if (lang == Lang.ZH) return zh
        // A missing key falls back to English, then to the Chinese source, so lookup never fails.
        return table(lang)?.get(zh) ?: enUs[zh] ?: zh
    }
}
