/*
 * Maps the Chinese strings of the daily-hot screen to Japanese, Korean, German, Spanish, Burmese
 * and Khmer text. All six maps share the same five Chinese keys, so one key finds a match in every
 * language.
 */
package com.quaviro.toolbox.data

/**
 * Japanese table; keys must match exactly, including the middle dot and spaces.
 */
val transJaDailyHot: Map<String, String> = mapOf(
    "今日热榜" to "今日の急上昇",
    "全网热点 · 多平台榜单" to "ネットの人気話題・複数プラットフォーム",
    "热度" to "熱度",
    "热榜" to "ランキング",
    "没有可以打开该链接的应用" to "このリンクを開けるアプリがありません"
)

/**
 * Korean table with the same five keys.
 */
val transKoDailyHot: Map<String, String> = mapOf(
    "今日热榜" to "오늘의 핫 차트",
    "全网热点 · 多平台榜单" to "온라인 인기 이슈 · 멀티 플랫폼 차트",
    "热度" to "화제도",
    "热榜" to "인기 순위",
    "没有可以打开该链接的应用" to "이 링크를 열 수 있는 앱이 없습니다"
)

/**
 * German table with the same five keys.
 */
val transDeDailyHot: Map<String, String> = mapOf(
    "今日热榜" to "Tägliche Trendcharts",
    "全网热点 · 多平台榜单" to "Trends im Netz · Mehrere Plattformen",
    "热度" to "Beliebtheit",
    "热榜" to "Trendliste",
    "没有可以打开该链接的应用" to "Keine App zum Öffnen dieses Links"
)

/**
 * Spanish table with the same five keys.
 */
val transEsDailyHot: Map<String, String> = mapOf(
    "今日热榜" to "Tendencias de hoy",
    "全网热点 · 多平台榜单" to "Tendencias en la red · Varias plataformas",
    "热度" to "Popularidad",
    "热榜" to "Ranking",
    "没有可以打开该链接的应用" to "Ninguna app puede abrir este enlace"
)

/**
 * Burmese-script table with the same five keys.
 */
val transMyDailyHot: Map<String, String> = mapOf(
    "今日热榜" to "ယနေ့ ခေတ်စားစာရင်း",
    "全网热点 · 多平台榜单" to "အင်တာနက် ခေတ်စားမှု · ပလက်ဖောင်းစုံ",
    "热度" to "ခေတ်စားမှု",
    "热榜" to "ခေတ်စားစာရင်း",
    "没有可以打开该链接的应用" to "ဤလင့်ကို ဖွင့်နိုင်သော အက်ပ် မရှိပါ"
)

/**
 * Khmer table; a key added elsewhere must be added here too to keep the maps parallel.
 */
val transKmDailyHot: Map<String, String> = mapOf(
    "今日热榜" to "តារាងក្តៅថ្ងៃនេះ",
    "全网热点 · 多平台榜单" to "ព័ត៌មានក្តៅ · វេទិកាច្រើន",
    "热度" to "កម្រិតក្តៅ",
    "热榜" to "តារាងក្តៅ",
    "没有可以打开该链接的应用" to "គ្មានកម្មវិធីអាចបើកតំណនេះ"
)
