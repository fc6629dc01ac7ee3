/*
 * Runs the esports news screen through WebToolRule, which opens the tool and gives access to its
 * compose rule. The UI tests cover layout switching, the topic filter, paging down to the last
 * page and opening an article in the in-app reader. Each of these waits for the first page-one
 * title before acting. Two tests skip the screen. One hands EsportsReaderWebViewClient built
 * requests to see which URLs stay in the WebView. The other calls EsportsApi.fetchPage directly to
 * check topics, image URLs and page sizes.
 */
package com.quaviro.toolbox.ui.screens

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.toolbox.data.esports.EsportsApi
import com.quaviro.toolbox.data.esports.EsportsTopic
import com.quaviro.toolbox.ui.screens.esports.EsportsReaderWebViewClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EsportsScreenTest {
    @get:Rule val tool = WebToolRule()
    /**
     * This is the title of the first page-one article, used as the sign that the list has loaded.
     */
    private val first = "LPL夏季赛揭幕战：卫冕冠军战队三比一取胜"

    @Test
    fun layoutSwitchAndTopicFilter() {
        tool.open("esports")
        tool.waitFor(first)
        // Each layout option is scrolled into view before it is clicked.
        tool.compose.onNodeWithText("图文").performScrollTo().performClick()
        tool.compose.onNodeWithText("瀑布").performScrollTo().performClick()
        tool.compose.onNodeWithText("紧凑").assertExists()
        // Choosing the hardware topic leaves only that topic's articles, so the first title
        // disappears. Clicking the topic a second time clears the filter.
        tool.compose.onNodeWithText("硬件").performClick()
        tool.compose.onNodeWithText("RTX 5070 显卡首发评测：功耗更低帧数更高").assertExists()
        tool.compose.onNodeWithText(first).assertDoesNotExist()
        tool.compose.onNodeWithText("硬件").performClick()
        // The list keeps its first visible article; the others are back after it.
        tool.compose.onNodeWithText("新款电竞鼠标发布：重量仅 49 克").assertExists()
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPagesUntilNoMore() {
        tool.open("esports")
        tool.waitFor(first)
        // Several nodes can scroll, and the article list is the one holding a node whose text
        // contains 电竞前线.
        val list = hasScrollAction() and hasAnyDescendant(hasText("电竞前线", substring = true))
        tool.compose.waitUntil(10_000) {
            // performScrollToNode throws while the end marker is not yet in the list. Each failed
            // try is swallowed and retried as later pages load, for up to ten seconds.
            runCatching { tool.compose.onNode(list).performScrollToNode(hasText("没有更多了")) }.isSuccess
        }
        tool.compose.onNodeWithText("亚运电竞项目名单公布").assertExists()
        // The page ending /20-20.html must have been requested on the way to the end.
        assertTrue(WebStandIn.requests.any { it.endsWith("/20-20.html") })
    }

    @Test
    fun anArticleOpensInTheReader() {
        tool.open("esports")
        tool.waitFor(first)
        tool.compose.onNodeWithText(first).performClick()
        tool.compose.waitForIdle()
        // The reader's WebView sits in the classic view tree, so it is found by walking down from
        // the decor view.
        val web = findWebView(tool.compose.activity.window.decorView)!!
        assertEquals("https://3g.163.com/news/article/ESP1000.html", shadowOf(web).lastLoadedUrl)
        // Back must leave the reader and show the list header again.
        tool.compose.activity.onBackPressedDispatcher.onBackPressed()
        tool.waitFor("要闻 · 主题筛选 · 三种版式")
    }

    @Test
    fun readerKeepsWebLinksAndHandsOtherSchemesOut() {
        val activity = tool.compose.activity
        // Checking the client needs no screen, only a WebView built on the activity.
        val client = EsportsReaderWebViewClient(false, mutableFloatStateOf(0f))
        val view = WebView(activity)
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // false keeps the load in the WebView, and the upper-case HTTPS still counts as a web
        // link.
        assertFalse(client.shouldOverrideUrlLoading(view, request("HTTPS://3g.163.com/x.html")))
        // true means the client took the URL over by starting an activity whose data is that URL,
        // which the next line checks.
        assertTrue(client.shouldOverrideUrlLoading(view, request("bilibili://video/1")))
        assertEquals("bilibili://video/1", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun articlesAreClassifiedByTheFirstMatchingTopic() = runBlocking {
        val list = EsportsApi.fetchPage(1).getOrThrow()
        // first throws if no article has the title, which fails the test.
        fun topic(title: String) = list.first { it.title == title }.topic
        // 键盘 (peripheral) is listed before 怎么 (guide).
        assertEquals(EsportsTopic.PERIPHERAL, topic("机械键盘轴体怎么选"))
        assertEquals("https://cms-bucket.ws.126.net/esports/ESP1000.png", list[0].imageUrl)
        val page2 = EsportsApi.fetchPage(2).getOrThrow()
        assertEquals(3, page2.size)
        // The first page-two article matches no topic and falls to OTHER.
        assertEquals(EsportsTopic.OTHER, page2[0].topic)
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null if there is
     * none.
     */
    private fun findWebView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }
}
