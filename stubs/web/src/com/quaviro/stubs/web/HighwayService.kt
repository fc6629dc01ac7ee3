// Stand-in for highway-info.example, the expressway traffic site whose HTML data/HighwayApi.kt
// parses: the overview, the toll-station and service-area lists, and the pages of a province,
// a road and a point. Answers from stubs/web/data/highway-info.example/traffic.txt.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

/**
 * - `/`: broadcasts (all events), provinces and roads with their event counts, the toll stations
 *   and service areas that have events (two summary-point grids).
 * - `/points/toll-stations`, `/points/service-areas`: every point of that kind.
 * - `/region/<id>`, `/road/<code>`, `/point/<toll|service>/<id>`: that place's heading, details
 *   and traffic cards. Unknown → 404.
 */
object HighwayService : ServiceHandler {
    private const val HOST = "highway-info.example"
    override val hosts = listOf(HOST)

    private class Site(s: Sections) {
        val regions = s.records.filter { it.id.startsWith("region.") }
        val roads = s.records.filter { it.id.startsWith("road.") }
        val points = s.records.filter { it.id.startsWith("toll.") || it.id.startsWith("service.") }
        val events = s.records.filter { it.id.startsWith("event.") }
    }

    private fun Sections.Record.key() = id.substringAfter('.')
    private fun Sections.Record.kind() = id.substringBefore('.')
    private fun pointHref(p: Sections.Record) = "/point/${p.kind()}/${p.key()}"
    private fun eventsOf(site: Site, field: String, value: String) = site.events.filter { it[field] == value }

    override fun handle(request: StubRequest): StubResponse {
        val site = Site(StubData.sections(HOST, "traffic.txt"))
        val seg = request.segments
        val body = when {
            seg.isEmpty() -> overview(site)
            seg == listOf("points", "toll-stations") -> grid(site, site.points.filter { it.kind() == "toll" })
            seg == listOf("points", "service-areas") -> grid(site, site.points.filter { it.kind() == "service" })
            seg.size == 2 && seg[0] == "region" -> site.regions.firstOrNull { it.key() == seg[1] }?.let { region(site, it) }
            seg.size == 2 && seg[0] == "road" -> site.roads.firstOrNull { it.key() == seg[1] }?.let { road(site, it) }
            seg.size == 3 && seg[0] == "point" -> site.points.firstOrNull { it.id == "${seg[1]}.${seg[2]}" }?.let { point(site, it) }
            else -> null
        } ?: return StubResponse.html("<html><body><h1>404 页面不存在</h1></body></html>", 404)
        return StubResponse.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>\n$body\n</body></html>")
    }

    private fun overview(site: Site) = buildString {
        append("<section class=\"broadcast\">")
        // Broadcast text has its tags stripped before escaping, while the traffic cards further
        // down insert the same event text as raw HTML.
        site.events.forEach { append("<div class=\"broadcast-item\"><time>${it["time"]}</time><span>${htmlText(it["text"]!!.replace(Regex("<[^>]+>"), ""))}</span></div>") }
        append("</section>\n<section class=\"provinces\">")
        site.regions.forEach { append("<a href=\"/region/${it.key()}\"><span>${it["name"]}</span><em>（${eventsOf(site, "region", it.key()).size}）</em></a>") }
        append("</section>\n<section class=\"roads\">")
        site.roads.forEach { append("<a href=\"/road/${it.key()}\"><span>${it["name"]}</span><em>（${eventsOf(site, "road", it.key()).size}）</em></a>") }
        append("</section>\n")
        for (kind in listOf("toll", "service")) {
            // These grids list only points that have at least one event, unlike the /points pages,
            // which list every point of that kind.
            append(grid(site, site.points.filter { it.kind() == kind && eventsOf(site, "point", it.key()).isNotEmpty() }))
        }
    }

    private fun grid(site: Site, points: List<Sections.Record>) = buildString {
        append("<div class=\"summary-point-grid\">")
        points.forEach { p ->
            val province = site.regions.first { it.key() == p["region"] }["name"]!!.removeSuffix("高速公路")
            append("<a class=\"summary-point\" href=\"${pointHref(p)}\"><span>${p["name"]}</span><em>（${eventsOf(site, "point", p.key()).size}）</em><small>$province</small></a>")
        }
        append("</div>\n")
    }

    /**
     * The hours are a fixed figure from the caller, 24 for regions and roads and 48 for points,
     * and never filter the events; every matching event is counted.
     */
    private fun heading(eyebrow: String, title: String, count: Int, hours: Int, meta: String?, links: List<Pair<String, String>>) =
        "<header class=\"page-heading\"><p>$eyebrow</p><h1>$title <small>（近${hours}小时 $count 条）</small></h1>" +
            (meta?.let { "<div class=\"object-meta\">$it</div>" } ?: "") +
            links.joinToString("", "<nav>", "</nav>") { (href, name) -> "<a href=\"$href\">$name</a>" } + "</header>\n"

    private fun cards(events: List<Sections.Record>) = events.joinToString("") { e ->
        "<article class=\"traffic-card ${e["class"]}\">\n<div class=\"traffic-meta\"><span class=\"category\">${e["category"]}</span><time>${e["time"]}</time></div>\n" +
            "<div class=\"traffic-text\">${e["text"]}</div>\n</article>\n"
    }

    private fun details(r: Sections.Record, skip: Set<String>) =
        r.entries.filter { it.first !in skip }.joinToString("", "<dl>", "</dl>") { (k, v) -> "<dt>$k</dt><dd>$v</dd>" }

    private fun region(site: Site, r: Sections.Record): String {
        val ev = eventsOf(site, "region", r.key())
        val roads = site.roads.filter { it["regions"]!!.split(',').contains(r.key()) }.map { "/road/${it.key()}" to it["name"]!! }
        return heading("省份路况", r["name"]!!, ev.size, 24, null, roads) + cards(ev)
    }

    private fun road(site: Site, r: Sections.Record): String {
        val ev = eventsOf(site, "road", r.key())
        val regions = r["regions"]!!.split(',').map { id -> "/region/$id" to site.regions.first { it.key() == id }["name"]!!.removeSuffix("高速公路") }
        return heading("国家高速", r["name"]!!, ev.size, 24, r["起止"], regions) + details(r, setOf("name", "regions")) + cards(ev)
    }

    private fun point(site: Site, p: Sections.Record): String {
        val own = eventsOf(site, "point", p.key())
        val road = site.roads.first { it.key() == p["road"] }
        val province = site.regions.first { it.key() == p["region"] }["name"]!!
        return heading(if (p.kind() == "toll") "收费站" else "服务区", p["name"]!!, own.size, 48, province, listOf("/road/${road.key()}" to road["name"]!!)) +
            "<section><h2>站点资料</h2>${details(p, setOf("name", "region", "road"))}</section>\n" +
            "<section><h2>本站点近期路况</h2>${cards(own)}</section>\n" +
            "<section><h2>所属高速相关路况</h2>${cards(eventsOf(site, "road", road.key()) - own.toSet())}</section>\n"
    }
}
