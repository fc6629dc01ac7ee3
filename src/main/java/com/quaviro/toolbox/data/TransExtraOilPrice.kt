/*
 * Eleven Chinese oil-price page strings are mapped to translated text in six maps. Every map here
 * uses the same eleven keys: the title, the subtitle, the search hint, the four fuel grades, the
 * price unit, the data time, the next update and the empty search result. Each value is a plain
 * string, and the data holds no logic.
 */
package com.quaviro.toolbox.data

/**
 * 油价页翻译。
 */

val transJaOilPrice: Map<String, String> = mapOf(
    "今日油价" to "今日のガソリン価格", "全国各省 · 92/95/98/0号柴油" to "全国各省・92/95/98・軽油",
    "搜索省份" to "省を検索", "92号汽油" to "92オクタン",
    "95号汽油" to "95オクタン", "98号汽油" to "98オクタン",
    "0号柴油" to "0号軽油", "元/升" to "元/L",
    "数据时间" to "データ時刻", "下次更新" to "次回更新", "没有找到省份" to "省が見つかりません",
)

/**
 * The key set matches the map above key for key. Only the values change, and the unit is written
 * as 위안/L.
 */
val transKoOilPrice: Map<String, String> = mapOf(
    "今日油价" to "오늘의 유가", "全国各省 · 92/95/98/0号柴油" to "전국 성 · 92/95/98 · 경유",
    "搜索省份" to "성 검색", "92号汽油" to "92옥탄",
    "95号汽油" to "95옥탄", "98号汽油" to "98옥탄",
    "0号柴油" to "0호 경유", "元/升" to "위안/L",
    "数据时间" to "데이터 시간", "下次更新" to "다음 업데이트", "没有找到省份" to "성을 찾을 수 없습니다",
)

/**
 * This map and the Spanish one below write the price unit as CNY/L, while the Japanese and Korean
 * maps use a local word for yuan.
 */
val transDeOilPrice: Map<String, String> = mapOf(
    "今日油价" to "Heutige Kraftstoffpreise",
    "全国各省 · 92/95/98/0号柴油" to "Alle Provinzen · 92/95/98 & Diesel",
    "搜索省份" to "Provinz suchen",
    "92号汽油" to "92 Oktan",
    "95号汽油" to "95 Oktan",
    "98号汽油" to "98 Oktan",
    "0号柴油" to "Diesel 0",
    "元/升" to "CNY/L",
    "数据时间" to "Datenzeit",
    "下次更新" to "Nächste Aktualisierung",
    "没有找到省份" to "Keine Provinz gefunden",
)

/**
 * The diesel label keeps the grade number after the word, as Diésel 0, like the German map's
 * Diesel 0.
 */
val transEsOilPrice: Map<String, String> = mapOf(
    "今日油价" to "Precios de combustible de hoy",
    "全国各省 · 92/95/98/0号柴油" to "Todas las provincias · 92/95/98 y diésel",
    "搜索省份" to "Buscar provincia",
    "92号汽油" to "92 octanos",
    "95号汽油" to "95 octanos",
    "98号汽油" to "98 octanos",
    "0号柴油" to "Diésel 0",
    "元/升" to "CNY/L",
    "数据时间" to "Hora de los datos",
    "下次更新" to "Próxima actualización",
    "没有找到省份" to "No se encontró la provincia",
)

/**
 * The fuel grades keep their numbers, 92, 95 and 98, in the translated labels, and only the grade
 * word around them is translated.
 */
val transMyOilPrice: Map<String, String> = mapOf(
    "今日油价" to "ယနေ့ ဆီစျေး",
    "全国各省 · 92/95/98/0号柴油" to "ပြည်နယ်အားလုံး · 92/95/98 · ဒီဇယ်",
    "搜索省份" to "ပြည်နယ် ရှာရန်",
    "92号汽油" to "92 အောက်တိန်",
    "95号汽油" to "95 အောက်တိန်",
    "98号汽油" to "98 အောက်တိန်",
    "0号柴油" to "ဒီဇယ် 0",
    "元/升" to "ယွမ်/L",
    "数据时间" to "ဒေတာအချိန်",
    "下次更新" to "နောက်တစ်ကြိမ် မွမ်းမံ",
    "没有找到省份" to "ပြည်နယ် မတွေ့ပါ",
)

/**
 * This map ends the set. All six maps list the same keys, so a new page string belongs in every
 * one of them to keep them aligned.
 */
val transKmOilPrice: Map<String, String> = mapOf(
    "今日油价" to "តម្លៃប្រេងឥន្ធនៈថ្ងៃនេះ",
    "全国各省 · 92/95/98/0号柴油" to "ខេត្តទាំងអស់ · 92/95/98 · ម៉ាស៊ូត",
    "搜索省份" to "ស្វែងរកខេត្ត",
    "92号汽油" to "សាំង 92",
    "95号汽油" to "សាំង 95",
    "98号汽油" to "សាំង 98",
    "0号柴油" to "ម៉ាស៊ូត 0",
    "元/升" to "យន់/L",
    "数据时间" to "ពេលវេលាទិន្នន័យ",
    "下次更新" to "ធ្វើបច្ចុប្បន្នភាពបន្ទាប់",
    "没有找到省份" to "រកមិនឃើញខេត្ត",
)
