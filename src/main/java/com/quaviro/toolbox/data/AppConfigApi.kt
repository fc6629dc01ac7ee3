/*
 * Fetches a remote release page, reduces its HTML to plain text lines, and reads each config field
 * from the text between a pair of identical 【key】 markers. fetch drives the pipeline: httpGet
 * returns the page, extractMarkdownBody cleans it, pick extracts single fields and parseBanners
 * decodes the banner JSON array. Callers then pass the result to isDifferentVersion, which
 * compares the remote version name with the local baseline.
 */
package com.quaviro.toolbox.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * 远程版本与公告配置：
 *
 * 拉取 {@link REMOTE_URL} 上维护的发布页，
 * 用中文键作为分隔符从正文里抠出各字段，格式为 【键】值【键】：
 *
 *   【当前版本】...【当前版本】
 *   【更新类容】...【更新类容】（没有时取【更新内容】）
 *   【下载地址】...【下载地址】
 *   【强制更新】是/否【强制更新】
 *   【应用公告内容】...【应用公告内容】
 *   【特殊公告是否显示】是/否【特殊公告是否显示】
 *   【特殊公告内容】...【特殊公告内容】
 *   【轮播图】[{imgUrl, title, subTitle, tipText, jumpUrl}, ...]【轮播图】
 *
 * 注意：
 *   - 这个页面把正文包在 div class="content" 里，筛前需要先剥 HTML 标签，
 *     要把 </p>、</div>、<br> 都换成换行再吃空
 */
object AppConfigApi {

    const val REMOTE_URL = "http://config-host.example/TimeDiaryV2/s/M2hnOHE="
    /**
     * 本地基线版本，用于与远程版本号比较。
     */
    val LOCAL_VERSION = "1.67"
    val LOCAL_VERSION_CODE = 167

    data class Banner(
        val imgUrl: String,
        val title: String,
        val subTitle: String,
        val tipText: String,
        val jumpUrl: String
    )

    data class UpdateConfig(
        val versionName: String,
        val updateContent: String,
        val downloadUrl: String,
        val forceUpdate: Boolean,
        val appNotice: String,
        val showSpecialNotice: Boolean,
        val specialNoticeContent: String,
        val banners: List<Banner>
    )

    /**
     * Runs on the IO dispatcher, and any exception inside runCatching yields null instead of
     * propagating. Absent fields fall back to defaults; a missing version name becomes
     * LOCAL_VERSION, so isDifferentVersion then reports no update.
     */
    suspend fun fetch(): UpdateConfig? = withContext(Dispatchers.IO) {
        runCatching {
            val text = httpGet(REMOTE_URL) ?: return@runCatching null
            val raw = extractMarkdownBody(text)
            UpdateConfig(
                versionName = raw.pick("当前版本") ?: LOCAL_VERSION,
                updateContent = raw.pick("更新类容") ?: raw.pick("更新内容") ?: "",
                downloadUrl = raw.pick("下载地址") ?: "",
                forceUpdate = (raw.pick("强制更新") ?: "否").let { it == "是" || it.equals("true", true) },
                appNotice = raw.pick("应用公告内容") ?: "",
                showSpecialNotice = (raw.pick("特殊公告是否显示") ?: "否").let { it == "是" || it.equals("true", true) },
                specialNoticeContent = raw.pick("特殊公告内容") ?: "",
                banners = raw.parseBanners()
            )
        }.getOrNull()
    }

    /**
     * True only when the remote version is strictly higher; an equal or lower version, or a string
     * with no digits on either side, gives false.
     */
    fun isDifferentVersion(remote: UpdateConfig): Boolean {
        return isRemoteNewer(remote.versionName, LOCAL_VERSION)
    }

    /** 语义版本比较：远程版本号比本地高才返回 true */
    private fun isRemoteNewer(remote: String, local: String): Boolean {
        val r = parseVersion(remote) ?: return false
        val l = parseVersion(local) ?: return false
        // The shorter list is padded with zeros: "1.67.1" against "1.67" compares 1 with 0 at
        // index 2 and returns true, while "1.7" against "1.67" returns false because 7 < 67.
        for (i in 0 until maxOf(r.size, l.size)) {
            val a = r.getOrElse(i) { 0 }
            val b = l.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return false
    }

    private fun parseVersion(v: String): List<Int>? {
        val cleaned = v.trim().removePrefix("v").removePrefix("V")
        // Each segment keeps only its leading digits, so "v2.0-beta" yields [2, 0]; with no
        // numeric segment the result is null.
        return cleaned.split('.', '-', '_', ' ')
            .mapNotNull { it.takeWhile { c -> c.isDigit() }.toIntOrNull() }
            .ifEmpty { null }
    }

    private fun httpGet(url: String): String? {
        val conn = openHttpConnection(url).apply {
            requestMethod = "GET"
        }
        conn.setRequestProperty("Accept", "text/html,application/xhtml+xml")
        return try {
            // A non-200 status returns null from httpGet without reading the body.
            if (conn.responseCode != 200) return null
            conn.inputStream.bufferedReader().use { it.readText() }
        } catch (_: Throwable) { null }
    }

    /**
     * 从页面 HTML 里拣出正文：
     *   1. 取 div class="content" 内部内容
     *   2. 把 </p>、</div>、<br> 换成换行
     *   3. 剥掉剩余 HTML 标签
     *   4. 解码少量常见 HTML 实体、产出多行文本
     */
    private fun extractMarkdownBody(html: String): String {
        // The first pattern captures everything up to the last </div> before </body>, so divs
        // nested inside the content div are kept; the fallback stops at the first </div>, and with
        // no content div the whole page is used.
        val startRegex = Regex("<div\\s+class=\"content\"[^>]*>([\\s\\S]*?)</div>\\s*</body>")
        val match = startRegex.find(html)?.groupValues?.get(1)
            ?: Regex("<div\\s+class=\"content\"[^>]*>([\\s\\S]*?)</div>")
                .find(html)?.groupValues?.get(1)
        val chunk = match ?: html
        // 块级标签换行
        var s = chunk
        s = s.replace(Regex("</p>"), "\n")
        s = s.replace(Regex("<br\\s*/?>"), "\n")
        s = s.replace(Regex("</div>"), "\n")
        // 剥标签
        s = s.replace(Regex("<[^>]+>"), "")
        // 解码常见实体
        s = s.replace("&nbsp;", " ").replace("&#39;", "'")
            .replace("&quot;", "\"").replace("&amp;", "&").replace("\ufeff", "")
        // 合行、trim
        return s.lines().map(String::trim).filter(String::isNotEmpty).joinToString("\n")
    }

    private fun String.pick(key: String): String? {
        // 【】 不是正则元字符，直接拼；key 本身转义
        val pattern = Regex("【${Regex.escape(key)}】([\\s\\S]*?)【${Regex.escape(key)}】")
        // Only the first marker pair counts, because the lazy group stops at the next closing
        // marker; a blank value becomes null so callers' defaults apply.
        val m = pattern.find(this) ?: return null
        val v = m.groupValues[1].trim()
        return v.ifEmpty { null }
    }

    private fun String.parseBanners(): List<Banner> {
        val block = this.pick("轮播图") ?: return emptyList()
        // The JSON runs from the first '[' to the last ']' in the block; non-object entries are
        // skipped, and missing keys become empty strings through optString.
        val start = block.indexOf('[')
        val end = block.lastIndexOf(']')
        if (start < 0 || end < 0 || end <= start) return emptyList()
        val arr = runCatching { JSONArray(block.substring(start, end + 1)) }.getOrNull()
            ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            Banner(
                imgUrl = o.optString("imgUrl"),
                title = o.optString("title"),
                subTitle = o.optString("subTitle"),
                tipText = o.optString("tipText"),
                jumpUrl = o.optString("jumpUrl")
            )
        }
    }
}
