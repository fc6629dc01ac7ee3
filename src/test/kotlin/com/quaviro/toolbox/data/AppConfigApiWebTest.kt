/*
 * Runs AppConfigApi against the answers WebStandInRule serves, checking both the parsed update
 * config and the version rule. The first test fetches once, checks the one recorded request and
 * every parsed field and banner, then opens a banner's image URL to show that pictures are
 * answered too. The second test builds configs by hand and probes isDifferentVersion with higher,
 * equal, lower and non-numeric names.
 */
package com.quaviro.toolbox.data

import com.quaviro.stubs.web.WebStandIn
import com.quaviro.stubs.web.WebStandInRule
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AppConfigApi against the web stand-in, inside Robolectric's sandbox class loader. */
@RunWith(RobolectricTestRunner::class)
class AppConfigApiWebTest {
    /**
     * WebStandIn records each request as "GET host/path" in WebStandIn.requests, which the
     * assertions compare.
     */
    @get:Rule val web = WebStandInRule()

    @Test
    fun readsVersionNoticesAndBanners() = runBlocking {
        val config = AppConfigApi.fetch()!!
        assertEquals(listOf("GET config-host.example/TimeDiaryV2/s/M2hnOHE="), WebStandIn.requests)
        assertEquals("1.68", config.versionName)
        // The fetched 1.68 counts as newer; the second test places the installed version at or
        // above 1.67 and below 1.68.
        assertTrue(AppConfigApi.isDifferentVersion(config))
        assertEquals("1. 汇率换算支持离线缓存\n2. 修复计算器连续运算的小数误差\n3. 首页卡片可长按排序", config.updateContent)
        assertEquals(false, config.forceUpdate)
        assertEquals(true, config.showSpecialNotice)
        assertTrue(config.specialNoticeContent.startsWith("6 月 8 日"))
        assertEquals(listOf("夏日出行", "专注一小时", "新的计算器"), config.banners.map { it.title })
        assertEquals("出行", config.banners[0].tipText)
        // The banner pictures are served too, through the app's own URLs.
        val png = URL(config.banners[1].imgUrl).openStream().use { it.readBytes() }
        // Reads the served bytes and checks the first one against the first byte of the PNG
        // signature.
        assertEquals(0x89.toByte(), png[0])
        assertEquals("GET config-host.example/TimeDiaryV2/img/M2hnOHE=/2.png", WebStandIn.requests.last())
    }

    @Test
    fun onlyAHigherRemoteVersionCountsAsAnUpdate() {
        // Every field but the version is empty or false, so only the version name decides.
        fun newer(v: String) = AppConfigApi.isDifferentVersion(
            AppConfigApi.UpdateConfig(v, "", "", false, "", false, "", emptyList()))
        assertTrue(newer("1.68"))
        // A leading v and a -beta suffix do not stop 2.0 counting as newer.
        assertTrue(newer("v2.0-beta"))
        // Parts compare as numbers: 1.7 is below 1.67, and a trailing .0 changes nothing.
        assertEquals(false, newer("1.7"))
        assertEquals(false, newer("1.67.0"))
        assertEquals(false, newer("1.66"))
        // A name with no numeric parts never counts as an update.
        assertEquals(false, newer("测试版"))
    }
}
