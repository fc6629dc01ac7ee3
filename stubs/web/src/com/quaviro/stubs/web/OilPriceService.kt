// Stand-in for oilprice.example, the fuel price service that data/oilprice/OilPriceApi.kt reads.
// Answers from stubs/web/data/oilprice.example/prices.txt. Not part of the app; test source root.
package com.quaviro.stubs.web

/**
 * - `GET /api/oil/provinces`: the provinces in file order and the price date.
 * - `GET /api/oil/price?province=<name>`: that province's prices; unknown → code 404 and a message.
 */
object OilPriceService : ServiceHandler {
    private const val HOST = "oilprice.example"
    override val hosts = listOf(HOST)

    override fun handle(request: StubRequest): StubResponse {
        val data = StubData.sections(HOST, "prices.txt")
        val meta = data["meta"]!!
        val provinces = data.records.filter { it.id != "meta" }
        return when (request.path) {
            "/api/oil/provinces" -> ok(
                "{\"provinces\":" + provinces.joinToString(",", "[", "]") { jsonString(it.id) } +
                    ",\"time\":${jsonString(meta["time"]!!)}}",
            )
            "/api/oil/price" -> {
                val name = request.param("province") ?: ""
                val p = provinces.firstOrNull { it.id == name }
                    ?: return StubResponse.json("{\"code\":404,\"msg\":${jsonString("暂无该省份油价：$name")}}", 404)
                ok(
                    "{\"province\":${jsonString(p.id)}," + listOf("p92", "p95", "p98", "p0").joinToString(",") { "\"$it\":${jsonString(p[it]!!)}" } +
                        ",\"time\":${jsonString(meta["time"]!!)},\"next\":${jsonString(meta["next"]!!)}}",
                )
            }
            else -> StubResponse.notFound(request.path)
        }
    }

    private fun ok(data: String) = StubResponse.json("{\"code\":200,\"msg\":\"success\",\"data\":$data}")
}
