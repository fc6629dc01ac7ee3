/*
 * Drives the volume, length, weight and currency screens on a tall w411dp-h2400dp window by
 * pressing keypad keys through their labels and reading results back as exact strings. It then
 * calls the engines and CurrencyApi directly. The UI tests check thousands separators, the history
 * line, unit search, swapping and the rate error. The engine tests pin exact conversions, the
 * formatting modes and which expressions parse. Each screen test waits for its title before
 * pressing a key, because keys are only found by text once the screen is composed.
 */
package com.quaviro.toolbox.ui.screens

import com.quaviro.toolbox.ToolTestBase
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.quaviro.toolbox.SettleComposeDialogsRule
import com.quaviro.toolbox.data.currency.CurrencyApi
import com.quaviro.toolbox.data.length.LengthCatalog
import com.quaviro.toolbox.data.length.LengthEngine
import com.quaviro.toolbox.data.length.LengthParse
import com.quaviro.toolbox.data.volume.VolumeCatalog
import com.quaviro.toolbox.data.volume.VolumeEngine
import com.quaviro.toolbox.data.volume.VolumeParse
import com.quaviro.toolbox.data.weight.WeightCatalog
import com.quaviro.toolbox.data.weight.WeightEngine
import com.quaviro.toolbox.data.weight.WeightParse
import com.quaviro.toolbox.openTool
import com.quaviro.toolbox.waitForText
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The volume, length, weight and currency converters, and the rules of their engines. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class ConvertersTest : ToolTestBase() {
    @get:Rule val dialogs = SettleComposeDialogsRule()

    /**
     * Each label is clicked through onNodeWithText, which needs exactly one node with that exact
     * text, so a key whose label also appears elsewhere on screen would make the click fail.
     */
    private fun keys(vararg k: String) = k.forEach { compose.onNodeWithText(it).performClick() }

    @Test
    fun volumeKeypadConvertsKeepsHistoryAndRejectsBadExpression() {
        // openTool returns a closeable scenario, and use closes it when the block ends, so the
        // screen does not outlive the test.
        openTool("volume-convert").use {
            compose.waitForText("体积换算")
            // The keys type 12×2. With litres in and millilitres out, 24 L becomes 24000 mL, which
            // is shown grouped as 24,000.
            keys("1", "2", "×", "2")
            compose.onNodeWithText("24,000").assertIsDisplayed()
            compose.onNodeWithContentDescription("复制结果").performClick()
            compose.onNodeWithText("12×2 L = 24,000 mL").assertIsDisplayed()
            // Appending + and ) gives 12×2+), which has an operator with no operand and an
            // unmatched closing bracket, so the invalid-expression message replaces the result.
            keys("+", ")")
            compose.onNodeWithText("表达式无效").assertIsDisplayed()
        }
    }

    @Test
    fun lengthPicksTargetUnitBySearch() {
        openTool("length-convert").use {
            compose.waitForText("长度换算")
            keys("1")
            compose.onNodeWithText("厘米 · cm").performClick()
            // With the unit picker open, its search box is the only editable node, so
            // hasSetTextAction finds it, and the typed unit name narrows the list.
            compose.onNode(hasSetTextAction()).performTextInput("英寸")
            compose.onNodeWithText("英寸 · in").performClick()
            // 1 m is 1/0.0254 = 39.3700787… in, shown to eight significant digits as 39.370079.
            compose.onNodeWithText("39.370079").assertIsDisplayed()
            compose.onNodeWithText("1 m = 39.370079 in").assertIsDisplayed()
        }
    }

    @Test
    fun weightSwapsUnits() {
        openTool("weight-convert").use {
            compose.waitForText("重量换算")
            keys("5")
            // An input of 5 gives 5,000. After the swap the same 5 is divided by 1,000 instead,
            // giving 0.005.
            compose.onNodeWithText("5,000").assertIsDisplayed()
            compose.onNodeWithText("交换单位").performClick()
            compose.onNodeWithText("0.005").assertIsDisplayed()
        }
    }

    @Test
    fun currencyConvertsWithLiveRatesAndShowsApiError() {
        openTool("currency-convert").use {
            // The wait covers the rate fetch. At 250 the result 34.4828 is 250/7.25, so 13.7931
            // matches an amount of 100 at the same rate.
            compose.waitForText("13.7931")
            // performTextReplacement replaces the whole amount, while performTextInput would
            // append to it.
            compose.onNode(hasSetTextAction()).performTextReplacement("250")
            compose.onNodeWithText("34.4828").assertIsDisplayed()
            compose.onNodeWithText("交换").performClick()
            // After the swap the amount stays 250 and is multiplied instead: 250 × 7.25 = 1812.5,
            // still shown with four decimals.
            compose.waitForText("1812.5000")
            // The stand-in's table has no Brazilian real: the API answers an error for that base.
            compose.onNodeWithText("美元 USD").performClick()
            // With the currency picker open there is more than one editable node, and the last one
            // is the picker's search box.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("brl")
            compose.onNodeWithText("巴西雷亚尔 BRL").performClick()
            // The error only appears after the rate request for the new base has failed, hence the
            // wait.
            compose.waitForText("API 返回错误")
        }
    }

    @Test
    fun enginesConvertKnownValuesAndRejectBadInput() {
        fun v(id: String) = VolumeCatalog.unit(id)!!
        // 2 × 3.785411784 = 7.570823568 exactly, and toPlainString keeps the value out of exponent
        // notation.
        assertEquals("7.570823568", VolumeEngine.convert(BigDecimal(2), v("US_GALLON"), v("LITRE"))!!.toPlainString())
        assertEquals("1,000", VolumeEngine.evaluate("1", v("CUBIC_METRE"), v("LITRE"), 8, true).resultText)
        // With the flag true, a value as small as 0.000012 switches to ×10 notation with
        // superscript exponents, while evaluate with the same flag groups 1000 as 1,000.
        assertEquals("1.2×10⁻⁵", VolumeEngine.format(BigDecimal("0.000012"), 8, true))
        // The copied plain value pastes back as input.
        val tiny = BigDecimal("0.00000012")
        // Each of the three engines gives the same digit form, with no ×10 notation, for a value
        // eight places down.
        assertEquals(listOf("0.00000012", "0.00000012", "0.00000012"), listOf(VolumeEngine.plain(tiny, 8), LengthEngine.plain(tiny, 8), WeightEngine.plain(tiny, 8)))
        // An empty input still yields the unit ratio, with the metre side grouped as 1,609.344.
        assertEquals("1 mi = 1,609.344 m", LengthEngine.evaluate("", LengthCatalog.unit("MILE")!!, LengthCatalog.unit("METRE")!!, 8, true).ratioText)
        // With the flag false the plain result is 1/0.45359237 = 2.20462262…, cut to eight
        // significant digits as 2.2046226.
        assertEquals("2.2046226", WeightEngine.evaluate("1", WeightCatalog.unit("KILOGRAM")!!, WeightCatalog.unit("POUND")!!, 8, false).plainResult)
        // The full-width ８ is read as 8, and subtraction runs left to right: (8−3)−2 = 3, not
        // 8−(3−2) = 7.
        assertEquals(VolumeParse.Value(BigDecimal(3)), VolumeEngine.parse("８-3-2"))
        // Division by zero, trailing letters, an unclosed bracket and a lone point each parse as
        // Invalid, and each input doubles as its assertion message.
        listOf("1/0", "12abc", "(1", ".").forEach { assertEquals(it, VolumeParse.Invalid, VolumeEngine.parse(it)) }
        // Whitespace only counts as Empty, not as Invalid.
        assertEquals(LengthParse.Empty, LengthEngine.parse("  "))
        // A doubled operator is rejected rather than read as a power.
        assertEquals(WeightParse.Invalid, WeightEngine.parse("2**3"))
    }

    @Test
    fun currencyAmountsRoundHalfUpAndBadAmountCountsAsZero() {
        // 100 × 0.1384 = 13.84, padded to four decimals.
        assertEquals("13.8400", CurrencyApi.convert("100", 0.1384))
        // An amount that does not parse is treated as 0.
        assertEquals("0.0000", CurrencyApi.convert("abc", 7.25))
        // The rate text keeps six decimals, so 0.13841239 becomes 0.138412.
        assertEquals("0.138412", CurrencyApi.rateText(0.13841239))
        // At four places 0.13845 rounds half up to 0.1385, whereas half-even would give 0.1384.
        assertEquals("0.1385", CurrencyApi.commonRateText(0.13845))
    }
}
