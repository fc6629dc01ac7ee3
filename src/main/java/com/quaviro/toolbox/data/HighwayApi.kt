/*
 * Downloads HTML pages from a highway traffic site and turns them into the nested data classes
 * using regular expressions. Each public fetch function calls get once and runs several parsers
 * over the same HTML string. It wraps the result in a Result, so network errors, number-conversion
 * errors and other exceptions come back as failures instead of being thrown. The parsers share
 * only the precompiled Regex fields, and each one scans either the whole page or a substring cut
 * out at marker text. Relative hrefs captured by the parsers can be passed straight back into
 * fetchRegion, fetchRoad or fetchPoint.
 */
package com.quaviro.toolbox.data

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HighwayApi {

    /**
     * BASE has no trailing slash, so every path given to get must begin with "/", as the literal
     * paths below do.
     */
    private const val BASE = "https://highway-info.example"
    private const val UA =
        "Mozilla/5.0 (Linux; Android 16) AppleWebKit/537.36 Chrome/132.0 Mobile"

    // ── 数据模型 ──

    data class Broadcast(val time: String, val text: String)

    /**
     * count comes from the digits inside the full-width parentheses after the name, and href is
     * the captured /region/ path.
     */
    data class Province(val name: String, val count: Int, val href: String)

    /**
     * count is null when the optional count group of reRoad did not match; code is the name up to
     * its first space.
     */
    data class Road(val code: String, val name: String, val count: Int?, val href: String)

    data class Point(val name: String, val count: Int, val province: String, val href: String)

    /**
     * categoryClass is whatever follows "traffic-card " in the article's class attribute, while
     * category is the span text.
     */
    data class TrafficCard(val category: String, val categoryClass: String, val time: String, val text: String)

    data class ObjectDetail(val key: String, val value: String)

    /**
     * When a page has no heading block, eyebrow and title are empty, count is 0, objectMeta is
     * null and compactLinks is empty.
     */
    data class DetailHeading(
        val eyebrow: String,
        val title: String,
        val count: Int,
        val objectMeta: String?,
        val compactLinks: List<Pair<String, String>>
    )

    data class Overview(
        val broadcasts: List<Broadcast>,
        val provinces: List<Province>,
        val roads: List<Road>,
        val tollStations: List<Point>,
        val serviceAreas: List<Point>
    )

    data class RegionDetail(val heading: DetailHeading, val cards: List<TrafficCard>)

    /**
     * regionLinks is read from the same heading block with the same regex as heading.compactLinks,
     * so both hold equal lists.
     */
    data class RoadDetail(
        val heading: DetailHeading,
        val details: List<ObjectDetail>,
        val regionLinks: List<Pair<String, String>>,
        val cards: List<TrafficCard>
    )

    /**
     * roadLinks likewise equals heading.compactLinks.
     */
    data class PointDetail(
        val heading: DetailHeading,
        val details: List<ObjectDetail>,
        val relatedCards: List<TrafficCard>,
        val roadLinks: List<Pair<String, String>>,
        val roadCards: List<TrafficCard>
    )

    // ── 公开接口 ──

    suspend fun fetchOverview(): Result<Overview> = runCatching {
        val html = get("/")
        // Toll stations and service areas are the first and second summary-point grids of the home
        // page.
        Overview(
            broadcasts = parseBroadcasts(html),
            provinces = parseProvinces(html),
            roads = parseNationalRoads(html),
            tollStations = parsePoints(html, 0),
            serviceAreas = parsePoints(html, 1)
        )
    }

    suspend fun fetchTollStations(): Result<List<Point>> = runCatching {
        // The dedicated page lists its points in its first grid, so index 0 reads from that grid
        // up to a second grid or to the end of the page.
        val html = get("/points/toll-stations")
        parsePoints(html, 0)
    }

    suspend fun fetchServiceAreas(): Result<List<Point>> = runCatching {
        val html = get("/points/service-areas")
        parsePoints(html, 0)
    }

    /**
     * The href is appended to BASE unchanged, for example a Province href such as "/region/12".
     */
    suspend fun fetchRegion(href: String): Result<RegionDetail> = runCatching {
        val html = get(href)
        RegionDetail(
            heading = parseDetailHeading(html),
            cards = parseTrafficCards(html)
        )
    }

    suspend fun fetchRoad(href: String): Result<RoadDetail> = runCatching {
        val html = get(href)
        RoadDetail(
            heading = parseDetailHeading(html),
            details = parseObjectDetails(html),
            regionLinks = parseCompactLinks(html),
            cards = parseTrafficCards(html)
        )
    }

    suspend fun fetchPoint(href: String): Result<PointDetail> = runCatching {
        val html = get(href)
        // Details prefer the dt/dd pairs under the station-information heading and fall back to
        // every pair on the page when that section yields none.
        PointDetail(
            heading = parseDetailHeading(html),
            details = parseObjectDetailsInSection(html, "站点资料").ifEmpty { parseObjectDetails(html) },
            relatedCards = parseTrafficCardsAfter(html, "本站点近期路况"),
            roadLinks = parseCompactLinks(html),
            roadCards = parseTrafficCardsAfter(html, "所属高速相关路况")
        )
    }

    // ── 网络层 ──

    private suspend fun get(path: String): String = withContext(Dispatchers.IO) {
        // withContext moves the blocking connection and read onto the IO dispatcher.
        val url = URL("$BASE$path")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        // Each timeout is 10 seconds; a timeout throws, and the caller's runCatching turns it into
        // a failure.
        conn.connectTimeout = 10_000
        conn.readTimeout = 10_000
        conn.setRequestProperty("User-Agent", UA)
        conn.setRequestProperty("Accept", "text/html")
        conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9")
        conn.instanceFollowRedirects = true
        // readText decodes the body as UTF-8, and HttpURLConnection throws from inputStream on
        // error statuses of 400 and above.
        conn.inputStream.bufferedReader().use { it.readText() }
    }

    // ── HTML 解析 ──

    private val reBroadcast = Regex(
        """<div class="broadcast-item"><time>([^<]+)</time><span>([^<]+)</span></div>"""
    )
    private val reProvince = Regex(
        """<a href="(/region/\d+)"><span>([^<]+)</span><em>（(\d+)）</em></a>"""
    )
    /**
     * The count group is optional, so groupValues[3] is an empty string when a road has no count.
     */
    private val reRoad = Regex(
        """<a href="(/road/[^"]+)"><span>([^<]+)</span>(?:<em>（(\d+)）</em>)?"""
    )
    /**
     * The lazy .*? with DOT_MATCHES_ALL stops at the first closing header tag, so only the first
     * page heading is captured.
     */
    private val reHeadingAll = Regex(
        """<header class="page-heading">.*?</header>""", RegexOption.DOT_MATCHES_ALL
    )
    private val reHeadingEyebrow = Regex("""<p>([^<]+)</p>""")
    /**
     * Group 2 holds the count from the small element; [^<]+ lets the title keep trailing spaces,
     * which callers trim.
     */
    private val reHeadingH1 = Regex(
        """<h1>([^<]+)\s*(?:<small>（近(?:24|48)小时\s*(\d+)\s*条）</small>)?"""
    )
    private val reHeadingObjectMeta = Regex(
        """<div class="object-meta">([^<]+)</div>"""
    )
    private val reCompactLink = Regex(
        """<a href="(/(?:region|road)/[^"]+)">([^<]+)</a>"""
    )
    /**
     * The lazy text group ends at the first </div> that is followed by </article>, so any inner
     * markup is kept as is.
     */
    private val reTrafficCard = Regex(
        """<article class="traffic-card ([^"]+)">\s*<div class="traffic-meta"><span class="category">([^<]+)</span><time>([^<]+)</time></div>\s*<div class="traffic-text">(.*?)</div>\s*</article>""",
        RegexOption.DOT_MATCHES_ALL
    )
    private val reObjectDetail = Regex(
        """<dt>([^<]+)</dt><dd>(.*?)</dd>""",
        RegexOption.DOT_MATCHES_ALL
    )

    private fun parseBroadcasts(html: String): List<Broadcast> {
        return reBroadcast.findAll(html).map {
            Broadcast(
                time = it.groupValues[1],
                text = it.groupValues[2]
            )
        }.toList()
    }

    private fun parseProvinces(html: String): List<Province> {
        return reProvince.findAll(html).map {
            Province(
                name = it.groupValues[2].removeSuffix("高速公路"),
                count = it.groupValues[3].toInt(),
                href = it.groupValues[1]
            )
        }.toList()
    }

    private fun parseNationalRoads(html: String): List<Road> {
        return reRoad.findAll(html).map {
            val countStr = it.groupValues[3]
            val name = it.groupValues[2].trim()
            // For example, "G1 XYZ" gives the code "G1", and a name without a space becomes its
            // own code.
            val code = name.substringBefore(' ').ifBlank { name }
            Road(
                code = code,
                name = name,
                count = countStr.toIntOrNull(),
                href = it.groupValues[1]
            )
        }.toList()
    }

    private fun parsePoints(html: String, sectionIdx: Int): List<Point> {
        // Split HTML into sections by looking for summary-point-grid blocks
        val gridMarker = "<div class=\"summary-point-grid\">"
        // indexOf returns -1 when a marker is missing, which the checks below rely on.
        val gridStart = html.indexOf(gridMarker)
        if (gridStart < 0) return emptyList()
        val gridStart2 = html.indexOf(gridMarker, gridStart + gridMarker.length)
        // Any index other than 0 selects the second grid, which runs to the end of the page; if
        // there is no second grid the result is empty.
        val sectionStart = if (sectionIdx == 0) gridStart else gridStart2
        if (sectionStart < 0) return emptyList()
        val sectionEnd = if (sectionIdx == 0 && gridStart2 > 0) gridStart2 else html.length
        val section = html.substring(sectionStart, sectionEnd)

        // This pattern is compiled on every call, unlike the shared patterns above.
        val re = Regex(
            """<a class="summary-point" href="([^"]+)"><span>([^<]+)</span><em>（(\d+)）</em><small>([^<]+)</small></a>"""
        )
        return re.findAll(section).map {
            Point(
                name = it.groupValues[2],
                count = it.groupValues[3].toInt(),
                province = it.groupValues[4],
                href = it.groupValues[1]
            )
        }.toList()
    }

    private fun parseDetailHeading(html: String): DetailHeading {
        // An empty fallback string makes every lookup below miss, so the defaults apply instead of
        // an exception.
        val headingSection = reHeadingAll.find(html)?.value ?: ""
        val eyebrow = reHeadingEyebrow.find(headingSection)?.groupValues?.get(1)?.trim() ?: ""
        val h1Match = reHeadingH1.find(headingSection)
        val title = h1Match?.groupValues?.get(1)?.trim() ?: ""
        val countStr = h1Match?.groupValues?.get(2)
        // Without the small element, group 2 is empty, so toIntOrNull gives null and count becomes
        // 0.
        val count = countStr?.toIntOrNull() ?: 0
        val objectMeta = reHeadingObjectMeta.find(headingSection)?.groupValues?.get(1)?.trim()
        val compactLinks = reCompactLink.findAll(headingSection).map { m ->
            Pair(m.groupValues[1], m.groupValues[2].trim())
        }.toList()
        return DetailHeading(eyebrow, title, count, objectMeta, compactLinks)
    }

    private fun parseCompactLinks(html: String): List<Pair<String, String>> {
        // Unlike parseDetailHeading, this returns an empty list right away when there is no
        // heading.
        val headingSection = reHeadingAll.find(html)?.value ?: return emptyList()
        return reCompactLink.findAll(headingSection).map { m ->
            Pair(m.groupValues[1], m.groupValues[2].trim())
        }.toList()
    }

    private fun parseTrafficCards(html: String): List<TrafficCard> {
        // This scans the whole page, so it picks up cards from every section.
        return reTrafficCard.findAll(html).map { m ->
            TrafficCard(
                category = m.groupValues[2].trim(),
                categoryClass = m.groupValues[1].trim(),
                time = m.groupValues[3].trim(),
                text = m.groupValues[4].trim()
            )
        }.toList()
    }

    /**
     * 从 HTML 中找到以 [sectionTitle] 为 h2 的 section，只解析其内部的 traffic card
     */
    private fun parseTrafficCardsAfter(html: String, sectionTitle: String): List<TrafficCard> {
        val marker = "<h2>$sectionTitle</h2>"
        // Only the first occurrence of the exact heading markup is used.
        val markerIdx = html.indexOf(marker)
        if (markerIdx < 0) return emptyList()
        // Find the enclosing section
        val sectionStart = html.indexOf("<section", markerIdx)
        val sectionEnd = html.indexOf("</section>", markerIdx)
        val end = if (sectionEnd > 0) sectionEnd else html.length
        // The slice starts at the h2 marker and ends at the first </section> after it, or at the
        // end of the page if there is none.
        val section = html.substring(markerIdx, end)
        return reTrafficCard.findAll(section).map { m ->
            TrafficCard(
                category = m.groupValues[2].trim(),
                categoryClass = m.groupValues[1].trim(),
                time = m.groupValues[3].trim(),
                text = m.groupValues[4].trim()
            )
        }.toList()
    }

    private fun parseObjectDetails(html: String): List<ObjectDetail> {
        return reObjectDetail.findAll(html).map {
            ObjectDetail(
                key = it.groupValues[1].trim(),
                value = it.groupValues[2].trim()
            )
        }.toList()
    }

    /**
     * This slices the page the same way as parseTrafficCardsAfter and returns an empty list when
     * the heading is absent.
     */
    private fun parseObjectDetailsInSection(html: String, sectionTitle: String): List<ObjectDetail> {
        val marker = "<h2>$sectionTitle</h2>"
        val markerIdx = html.indexOf(marker)
        if (markerIdx < 0) return emptyList()
        val sectionEnd = html.indexOf("</section>", markerIdx).let { if (it > 0) it else html.length }
        val section = html.substring(markerIdx, sectionEnd)
        return reObjectDetail.findAll(section).map {
            ObjectDetail(it.groupValues[1].trim(), it.groupValues[2].trim())
        }.toList()
    }
}
