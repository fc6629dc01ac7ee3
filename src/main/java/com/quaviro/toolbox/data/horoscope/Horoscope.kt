/*
 * Holds one sign's reading as strings; HoroscopeApi.fetch fills each one, using an empty string
 * when the reply omits it.
 */
package com.quaviro.toolbox.data.horoscope

data class Horoscope(
    val date: String,
    val summary: String,
    val overall: String,
    val love: String,
    val work: String,
    val money: String,
    val health: String,
    val luckyColor: String,
    val luckyNumber: String,
    val luckySign: String,
    val healthIndex: String,
)
