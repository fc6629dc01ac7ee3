/*
 * Checks the horoscope tool in two ways. On screen, it opens the tool, picks a sign and waits for
 * that sign's text, colour, number and today's date. Directly, it calls HoroscopeApi.fetch and
 * checks the Result for a failure message and one field of a success.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quaviro.toolbox.data.horoscope.HoroscopeApi
import com.quaviro.toolbox.data.horoscope.ZodiacSign
import androidx.compose.ui.graphics.Color
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HoroscopeScreenTest {
    @get:Rule val tool = WebToolRule()

    @Test
    fun pickingASignShowsItsFortuneAndLuck() {
        tool.open("horoscope")
        // Waiting for the first fortune before clicking makes the pick replace content that has
        // already loaded.
        tool.waitFor("冲劲十足，适合开启新计划")
        tool.compose.onNodeWithText("射手座").performClick()
        tool.waitFor("心情开朗，适合短途出行")
        tool.compose.onNodeWithText("紫色").assertExists()
        tool.compose.onNodeWithText("3").assertExists()
        // The date must match LocalDate.toString, the ISO year-month-day form.
        tool.compose.onNodeWithText(LocalDate.now().toString()).assertExists()
    }

    @Test
    fun anUnknownSignFailsWithTheServersMessage() = runBlocking {
        val r = HoroscopeApi.fetch(ZodiacSign("蛇夫座", "⛎", Color.Gray))
        assertEquals("星座名称错误：蛇夫", r.exceptionOrNull()?.message)
        assertEquals("88%", HoroscopeApi.fetch(ZodiacSign("狮子座", "♌", Color.Gray)).getOrThrow().healthIndex)
    }
}
