// Stand-in for the video collection sites the movie tools read (the common collection API:
// ?ac=list, ?ac=detail|videolist with ids=, wd=, t=, year=, area=, pg=). Every site host listed in
// stubs/web/data/vod.example/hosts.txt answers from catalogue.txt with the request applied; play
// URLs (/play/<vod>/<episode>/index.m3u8 on the same host) serve dl.example's HLS test pattern.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

object VodService : ServiceHandler {
    private const val DATA = "vod.example"
    override val hosts: List<String> = StubData.file(DATA, "hosts.txt").readLines()
        .filterNot { it.startsWith("#") }.flatMap { it.split(' ') }.filter { it.isNotBlank() }

    override fun handle(request: StubRequest): StubResponse {
        val seg = request.segments
        val play = seg.indexOf("play")
        if (play >= 0 && seg.size == play + 4) {
            return DownloadHostService.handle(StubRequest("GET", DownloadHostService.HOST, "/hls/clip/${seg[play + 3]}", null, request.headers, ByteArray(0)))
        }
        val cat = StubData.sections(DATA, "catalogue.txt")
        val types = cat.records.filter { it.id.startsWith("type ") }
        val all = cat.records.filter { it.id.startsWith("vod ") }
        val ac = request.param("ac") ?: "list"
        val ids = request.param("ids")?.split(',')?.map { it.trim() }
        val t = request.param("t")?.takeIf { it.isNotBlank() }
        fun pidOf(type: String?) = types.firstOrNull { it.id == "type $type" }?.get("pid")
        val hits = all.filter { v ->
            (ids == null || v.id.removePrefix("vod ") in ids) &&
                (t == null || v["type"] == t || pidOf(v["type"]) == t) &&
                request.param("wd").let { it.isNullOrBlank() || v["name"]!!.contains(it, ignoreCase = true) } &&
                request.param("year").let { it.isNullOrBlank() || v["year"] == it } &&
                request.param("area").let { it.isNullOrBlank() || v["area"] == it }
        }
        val size = cat["site"]!!["pagesize"]!!.toInt()
        val pages = maxOf(1, (hits.size + size - 1) / size)
        val pg = (request.intParam("pg") ?: 1).coerceAtLeast(1)
        val page = hits.drop((pg - 1) * size).take(size)
        val full = ac == "detail" || ac == "videolist"
        val base = "https://${request.host}" + request.path.trimEnd('/')
        val list = page.joinToString(",") { v -> vodJson(v, full, base, types) }
        val classes = types.joinToString(",") {
            "{\"type_id\":${it.id.removePrefix("type ")},\"type_pid\":${it["pid"]},\"type_name\":${jsonString(it["name"]!!)}}"
        }
        val head = "\"code\":1,\"msg\":\"数据列表\",\"page\":$pg,\"pagecount\":$pages,\"limit\":\"$size\",\"total\":${hits.size}"
        return StubResponse.json("{$head,\"list\":[$list]" + (if (full) "" else ",\"class\":[$classes]") + "}")
    }

    private fun vodJson(v: Sections.Record, full: Boolean, base: String, types: List<Sections.Record>): String {
        val id = v.id.removePrefix("vod ")
        val typeName = types.firstOrNull { it.id == "type ${v["type"]}" }?.get("name") ?: ""
        val fields = mutableListOf(
            "\"vod_id\":$id", "\"vod_name\":${jsonString(v["name"]!!)}", "\"type_id\":${v["type"]}",
            "\"type_name\":${jsonString(typeName)}", "\"vod_remarks\":${jsonString(v["remarks"] ?: "")}",
        )
        if (full) {
            val eps = v["episodes"]!!.split('#').mapIndexed { i, e -> "$e\$$base/play/$id/${i + 1}/index.m3u8" }
            fields += listOf(
                "\"vod_year\":${jsonString(v["year"] ?: "")}",
                "\"vod_area\":${jsonString(v["area"] ?: "")}", "\"vod_score\":${jsonString(v["score"] ?: "")}",
                "\"vod_content\":${jsonString(v["content"] ?: "")}", "\"vod_play_from\":\"m3u8\"",
                "\"vod_play_url\":${jsonString(eps.joinToString("#"))}",
            )
        }
        return fields.joinToString(",", "{", "}")
    }
}
