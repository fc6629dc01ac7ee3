// Stand-in for the random-text services that the rand-* tools (data/RandomTextTools.kt) read:
// api.yujn.cn, api.kuleu.com, openapi.dwo.cc and v1.jinrishici.com here, and the endpoints on
// api.pearapi.ai and uapis.cn through PearApiService and UapisService. Answers a line picked at
// random from stubs/web/data/<host>/<endpoint>.txt. Not part of the app; test source root.
package com.quaviro.stubs.web

import java.nio.charset.StandardCharsets

/**
 * An endpoint's data file is named after the path's last segment without its extension
 * (`/api/jdyl/xiaohua.php` → `xiaohua.txt`): one text a line, `\n` a line break, and
 * `first | second` for the two-part forms. Its form says how the line is served:
 * plain text, `{"text"}`, `{"data":"…"}`, `{"data":{"content"}}`, a question and answer, or a
 * superpower with its drawback. A path with no data file answers `{"error":…}`.
 */
object RandomTextService : ServiceHandler {
    override val hosts = listOf("api.yujn.cn", "api.kuleu.com", "openapi.dwo.cc", "v1.jinrishici.com")

    private val forms = mapOf(
        "hitokoto" to "text", "caihongpi" to "plain", "dujitang" to "data", "xiaohua" to "plain",
        "zhanan" to "text", "saying" to "text", "superpower" to "superpower", "ruozhiba" to "instruction",
        "brainteasers" to "question", "suiji_renshe" to "data", "dogs" to "content", "rensheng" to "plain",
    )

    override fun handle(request: StubRequest): StubResponse {
        val name = request.segments.lastOrNull()?.substringBefore('.').orEmpty()
        if (request.host == "api.yujn.cn" && (name == "4kss" || request.segments.firstOrNull() == "stub-img")) return ImageSearchService.handle(request)
        if (request.host == "openapi.dwo.cc" && name == "svparse") return VideoParseService.handle(request)
        val file = StubData.file(request.host, "$name.txt")
        val lines = if (file.isFile) {
            file.readLines(StandardCharsets.UTF_8).filter { it.isNotBlank() && !it.startsWith("#") }
        } else emptyList()
        if (lines.isEmpty()) return StubResponse.json("{\"error\":${jsonString("暂无数据：${request.path}")}}")
        val line = lines.random().replace("\\n", "\n")
        val (a, b) = line.split(" | ").let { it[0] to it.getOrElse(1) { "" } }
        fun pair(k1: String, k2: String) = "{\"code\":200,\"data\":{\"$k1\":${jsonString(a)},\"$k2\":${jsonString(b)}}}"
        return when (forms[name] ?: "plain") {
            "text" -> StubResponse.json("{\"code\":200,\"text\":${jsonString(line)}}")
            "data" -> StubResponse.json("{\"code\":200,\"data\":${jsonString(line)}}")
            "content" -> StubResponse.json("{\"code\":200,\"data\":{\"content\":${jsonString(line)}}}")
            "superpower" -> StubResponse.json(pair("superpower", "disadvantage"))
            "instruction" -> StubResponse.json(pair("instruction", "output"))
            "question" -> StubResponse.json(pair("question", "answer"))
            else -> StubResponse.text(line)
        }
    }
}
