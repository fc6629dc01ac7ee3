package com.quaviro.toolbox.data.currency

/**
 * 一次取到的汇率快照。
 *
 * @param rates 各币种的汇率。
 * @param updated 汇率更新时间。
 */
data class CurrencyRates(
    val rates: Map<String, Double>,
    val updated: String,
)
