/*
 * Lists the supported currencies in display order with Chinese names and indexes them by ISO code
 * for lookup. CNY to USD is the default conversion pair.
 */
package com.quaviro.toolbox.data.currency

/** 常用货币（含中国人民币）。 */
object CurrencyCatalog {
    val all: List<Currency> = listOf(
        Currency("USD", "美元"),
        Currency("CNY", "人民币"),
        Currency("EUR", "欧元"),
        Currency("JPY", "日元"),
        Currency("GBP", "英镑"),
        Currency("KRW", "韩元"),
        Currency("HKD", "港币"),
        Currency("TWD", "新台币"),
        Currency("AUD", "澳元"),
        Currency("CAD", "加元"),
        Currency("CHF", "瑞士法郎"),
        Currency("SGD", "新加坡元"),
        Currency("THB", "泰铢"),
        Currency("MYR", "林吉特"),
        Currency("INR", "印度卢比"),
        Currency("RUB", "卢布"),
        Currency("MXN", "墨西哥比索"),
        Currency("BRL", "巴西雷亚尔")
    )

    /**
     * associateBy keeps the last entry for a repeated code. Every code in the list above appears
     * only once.
     */
    val byCode: Map<String, Currency> = all.associateBy { it.code }
    /**
     * A null code or a code not in the list returns null.
     */
    fun currency(code: String?): Currency? = code?.let { byCode[it] }

    const val DEFAULT_FROM = "CNY"
    const val DEFAULT_TO = "USD"
}
