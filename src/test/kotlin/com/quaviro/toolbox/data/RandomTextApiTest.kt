package com.quaviro.toolbox.data

import com.quaviro.stubs.web.StubData
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.stubs.web.WebStandInRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RandomTextApi's parse modes and clean-up on the forms the stand-in serves, and its fallbacks. */
@RunWith(RobolectricTestRunner::class)
class RandomTextApiTest {
    @get:Rule val web = WebStandInRule()

    private fun fetch(tool: RandomTextTool) = runBlocking { RandomTextApi.fetch(tool) }

    /** The tool's text is one of its endpoint's data lines, as [shown] turns a line into text. */
    private fun assertServed(id: String, host: String, name: String, shown: (String) -> String = { it }) {
        val lines = StubData.file(host, "$name.txt").readLines().filter { it.isNotBlank() && !it.startsWith("#") }
        val text = fetch(RandomTextTools.byId(id)!!)
        assertTrue("$id: $text", text in lines.map { shown(it.replace("\\n", "\n")) })
    }

    @Test
    fun eachParseModeReadsItsServedForm() {
        val pear = "api.pearapi.ai"
        // PLAIN: {"text"}, {"data":"…"}, a plain-text body, a text with line breaks.
        assertServed("rand-hitokoto", pear, "hitokoto")
        assertServed("rand-dujitang", pear, "dujitang")
        assertServed("rand-poetry", "v1.jinrishici.com", "rensheng")
        assertServed("rand-renshe", "api.kuleu.com", "suiji_renshe")
        assertServed("rand-zhanan", pear, "zhanan")
        assertServed("rand-quote", "uapis.cn", "saying")
        assertServed("rand-tiangou", "openapi.dwo.cc", "dogs")
        assertServed("rand-superpower", pear, "superpower") { it.replace(" | ", "\n") }
        // QA reads question/answer and instruction/output alike.
        assertServed("rand-ruozhiba", pear, "ruozhiba") { it.replace(" | ", "") }
        assertServed("rand-brainteaser", pear, "brainteasers") { it.replace(" | ", "") }
    }

    @Test
    fun cleanUnescapesQuotesAndDropsScripts() {
        assertServed("rand-shizongzui", "api.yujn.cn", "szz") { it.replace("&quot;", "\"") }
        assertServed("rand-genshin", "api.yujn.cn", "ysyl") { it.replace("\\\"", "\"") }
        assertServed("rand-life-tips", "api.yujn.cn", "shcs") { it.substringBefore("<script>") }
    }

    @Test
    fun anErrorOrFailedFetchFallsBackToASample() {
        val tool = RandomTextTools.byId("rand-shijing")!!
        // An endpoint without data answers {"error":…}; a host without a service answers 404.
        assertTrue(fetch(tool.copy(url = "http://api.yujn.cn/api/none.php?")) in tool.fallbackSamples)
        assertTrue(fetch(tool.copy(url = "https://nowhere.example/api")) in tool.fallbackSamples)
        assertEquals(listOf("GET api.yujn.cn/api/none.php?", "GET nowhere.example/api"), WebStandIn.requests)
        AppSettings.updateLang(Lang.ZH)
        assertEquals("暂时没有内容，稍后再试试", fetch(tool.copy(url = "https://nowhere.example/api", fallbackSamples = emptyList())))
    }
}
