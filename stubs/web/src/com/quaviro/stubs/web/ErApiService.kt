// Stand-in for open.er-api.com, the exchange-rate API that data/currency/CurrencyApi.kt reads.
// Answers from stubs/web/data/open.er-api.com/rates.txt (units per US dollar), crossing every
// rate through the dollar for the base asked for. Not part of the app; test source root.
package com.quaviro.stubs.web

import java.nio.charset.StandardCharsets

/**
 * `GET /v6/latest/<BASE>`: `{"result":"success","base_code":BASE,"time_last_update_utc":…,
 * "rates":{CODE: units of CODE per 1 BASE, …}}`; an unknown base answers the API's own
 * `{"result":"error","error-type":"unsupported-code"}`.
 */
object ErApiService : ServiceHandler {
    const val HOST = "open.er-api.com"
    override val hosts = listOf(HOST)

    override fun handle(request: StubRequest): StubResponse {
        val seg = request.segments
        if (seg.size != 3 || seg[0] != "v6" || seg[1] != "latest") return StubResponse.notFound(request.path)
        val table = StubData.file(HOST, "rates.txt").readLines(StandardCharsets.UTF_8)
            .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
            .associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
        val base = seg[2].uppercase()
        val perDollar = table[base]?.toDoubleOrNull()
            ?: return StubResponse.json("""{"result":"error","error-type":"unsupported-code"}""")
        val rates = table.filterKeys { it.length == 3 && it.all(Char::isUpperCase) }
            .entries.joinToString(",") { (code, v) -> "${jsonString(code)}:${v.toDouble() / perDollar}" }
        return StubResponse.json(
            """{"result":"success","base_code":${jsonString(base)},"time_last_update_utc":${jsonString(table["updated"].orEmpty())},"rates":{$rates}}""",
        )
    }
}
