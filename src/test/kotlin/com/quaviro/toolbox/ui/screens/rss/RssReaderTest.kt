/*
 * Covers the RSS reader in two ways. One is a run through MainActivity that adds feeds by URL,
 * reads an article and refreshes. The other calls RssFetcher.parse directly on inline RSS 2.0,
 * Atom and non-feed XML. compose comes from ToolTestBase, and freshProcess resets the stores,
 * drops RssStore's cached prefs and removes any feeds still listed, so each test starts with no
 * subscriptions.
 */
package com.quaviro.toolbox.ui.screens.rss

import com.quaviro.toolbox.ToolTestBase
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.RssFetcher
import com.quaviro.toolbox.data.RssStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The RSS reader through MainActivity, on feeds.example of the web stand-in; and the feed parser. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class RssReaderTest : ToolTestBase() {
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun freshProcess() {
        TestStores.reset()
        // RssStore reads its prefs once per process; the new Application's prefs are empty.
        RssStore.javaClass.getDeclaredField("prefs").apply { isAccessible = true }.set(RssStore, null)
        RssStore.feeds.forEach { RssStore.removeFeed(it.id) }
    }

    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Replaces the field's text rather than appending to it, so each call leaves only the new URL.
     */
    private fun add(url: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(url)
        compose.onNodeWithText("添加").performClick()
    }

    @Test
    fun addsFeedsReadsAnArticleAndRefreshes() {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
        ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java).putExtra("extra_open_tool", "rss-reader")).use {
            waitForText("还没有订阅")
            // A URL without a scheme is refused with the scheme message.
            add("feeds.example/rss/tech")
            waitForText("请输入以 http:// 或 https:// 开头的订阅地址")
            // A page that is not a feed is refused as invalid.
            add("https://feeds.example/tech/1.html")
            waitForText("不是有效的 RSS / Atom 订阅")
            // Each valid feed is confirmed with its own title, taken from the feed.
            add("https://feeds.example/rss/tech")
            waitForText("已添加：科技速递")
            add("https://feeds.example/atom/notes")
            waitForText("已添加：Reading Notes")
            // Three unread in total after both adds; reading one article drops the count to 2, as
            // checked below.
            compose.onNodeWithText("3 篇未读", substring = true).assertExists()
            compose.onNodeWithText("科技速递").performClick()
            compose.onNodeWithText("新型电池充电五分钟").performClick()
            waitForText("研究团队发布了一种快充电池。")
            // The article's meta line joins the feed title, the author and the publish day.
            compose.onNodeWithText("科技速递 · 李明 · 2026-12-15", substring = true).assertExists()
            compose.onNodeWithText("返回列表").performClick()
            compose.onNodeWithText("开源编辑器发布 2.0").assertExists()
            compose.onNodeWithText("订阅源").performClick()
            compose.onNodeWithText("2 篇未读", substring = true).assertExists()
            // Refreshing finds nothing beyond what adding the feeds already fetched.
            compose.onNodeWithText("全部刷新").performClick()
            waitForText("没有新文章")
        }
    }

    @Test
    fun parserReadsRssAndAtomAndRejectsOtherXml() {
        val rss = """<rss version="2.0" xmlns:content="http://purl.org/rss/1.0/modules/content/"><channel><title>T</title><link>https://s/</link>
            <item><title>A</title><guid>https://s/a</guid><pubDate>Tue, 15 Dec 2026 08:30:00 +0000</pubDate>
            <description>&lt;b&gt;short&lt;/b&gt;</description><content:encoded><![CDATA[<p>long</p>]]></content:encoded></item></channel></rss>"""
        // The escaped HTML in description comes out as plain text for summary, while the CDATA in
        // content:encoded is kept as HTML for contentHtml.
        val feed = RssFetcher.parse("https://s/feed", rss.toByteArray())
        val a = feed.articles.single()
        assertEquals(listOf("T", "https://s/"), listOf(feed.title, feed.siteUrl))
        assertEquals(listOf("A", "https://s/a", "short", "<p>long</p>"), listOf(a.title, a.link, a.summary, a.contentHtml))
        // The RFC 822 pubDate is read into epoch milliseconds.
        assertEquals(1_797_323_400_000L, a.publishedAt)
        val atom = """<feed xmlns="http://www.w3.org/2005/Atom"><title>F</title><link rel="self" href="https://s/atom"/><link href="https://s/"/>
            <entry><title>E</title><link rel="alternate" href="https://s/e"/><updated>2026-12-15T08:30:00Z</updated><summary>sum</summary></entry></feed>"""
        val e = RssFetcher.parse("https://s/atom", atom.toByteArray())
        // siteUrl comes from the link that has no rel="self"; the entry has no content element, so
        // its summary becomes contentHtml.
        assertEquals(listOf("https://s/", "E", "https://s/e", "sum"), listOf(e.siteUrl, e.articles[0].title, e.articles[0].link, e.articles[0].contentHtml))
        // The Atom updated time is the same instant as the RSS pubDate, so both give the same
        // milliseconds.
        assertEquals(1_797_323_400_000L, e.articles[0].publishedAt)
        // A root that is neither rss nor feed makes parse throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { RssFetcher.parse("https://s/x", "<html><body/></html>".toByteArray()) }
    }
}
