package com.quaviro.toolbox.ui.screens

import com.quaviro.toolbox.data.DemoCategories
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.Trans
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Functions tab's search rule: name or description, any case, every category. */
class FunctionsFilterTest {
    private val all = DemoCategories.flatMap { it.tools }

    @Test
    fun matchesNameOrDescriptionIgnoringCaseAcrossCategories() {
        // "aes" finds "AES加密" by its name; "BASE64" finds 编解码 by its description.
        assertEquals(listOf("aes"), filterTools(all, "aes").map { it.id })
        assertEquals(listOf("codec"), filterTools(all, "BASE64").map { it.id })
        // 计算器 is in two Text tools' names and three Life tools' descriptions.
        assertEquals(
            listOf("calculator", "basic-calculator", "volume-convert", "length-convert", "weight-convert"),
            filterTools(all, " 计算器 ").map { it.id },
        )
    }

    @Test
    fun blankQueryKeepsAllAndUnknownFindsNothing() {
        assertEquals(all, filterTools(all, "  "))
        assertTrue(filterTools(all, "不存在的工具xyz").isEmpty())
    }

    @Test
    fun translatedLabelsMatchToo() {
        val en: (String) -> String = { Trans.of(it, Lang.EN_US) }
        assertEquals(listOf("website-ping"), filterTools(all, "website ping", en).map { it.id })
        assertTrue(filterTools(all, "website ping").isEmpty())
    }
}
