/*
 * Lists the twelve zodiac signs, each with its symbol and colour. The API query is built from each
 * name through ZodiacSign.apiKey.
 */
@file:JvmName("HoroscopeKt")

package com.quaviro.toolbox.data.horoscope

import androidx.compose.ui.graphics.Color

/**
 * Each colour literal is written as 0xAARRGGBB with alpha FF, so every sign colour is fully
 * opaque.
 */
val zodiacSigns = listOf(
    ZodiacSign("白羊座", "♈", Color(0xFFE5534B)),
    ZodiacSign("金牛座", "♉", Color(0xFFE08B3C)),
    ZodiacSign("双子座", "♊", Color(0xFFE2B33C)),
    ZodiacSign("巨蟹座", "♋", Color(0xFFE2C93C)),
    ZodiacSign("狮子座", "♌", Color(0xFFD9C63F)),
    ZodiacSign("处女座", "♍", Color(0xFF8FBF4D)),
    ZodiacSign("天秤座", "♎", Color(0xFF4CAF50)),
    ZodiacSign("天蝎座", "♏", Color(0xFF2FA79B)),
    ZodiacSign("射手座", "♐", Color(0xFF3B82D6)),
    ZodiacSign("摩羯座", "♑", Color(0xFF3F6FB5)),
    ZodiacSign("水瓶座", "♒", Color(0xFF3AA6C9)),
    ZodiacSign("双鱼座", "♓", Color(0xFF7E6BD6)),
)
