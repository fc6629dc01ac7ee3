/*
 * The oil-price tool opens on a default province, a search field filters the province list, and
 * picking a match loads that province's prices. OilPriceApi returns Result values, and a failure's
 * message is the text the server sent.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.quaviro.toolbox.data.oilprice.OilPriceApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OilPriceScreenTest {
    @get:Rule val tool = WebToolRule()

    @Test
    fun searchingAndPickingAProvinceShowsItsPrices() {
        tool.open("oil-price")
        // Waits for a price of the province shown on open.
        tool.waitFor("7.94")
        tool.compose.onNode(hasSetTextAction()).performTextInput("海")
        tool.compose.onNodeWithText("海南").performClick()
        tool.waitFor("10.26")
        tool.compose.onNodeWithText("数据时间：2025-05-30 24:00").assertExists()
        // performTextInput appends, so the query becomes 海x, which matches no province and shows
        // the empty state.
        tool.compose.onNode(hasSetTextAction()).performTextInput("x")
        tool.compose.onNodeWithText("没有找到省份").assertExists()
    }

    @Test
    fun unknownProvinceGivesTheServersMessage() = runBlocking {
        // The server's message for an unknown province comes back as the failure message.
        assertEquals("暂无该省份油价：火星", OilPriceApi.price("火星").exceptionOrNull()?.message)
        // The province list keeps the server's order.
        assertEquals("新疆", OilPriceApi.provinces().getOrThrow().provinces.last())
    }
}
