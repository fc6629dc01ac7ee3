package com.quaviro.toolbox.data.music

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.security.MessageDigest

/**
 * 三源解析引擎：按用户设置的源 + 音质生成可播放/可下载的直链。
 *
 *  - kuwo      酷我
 *  - liuyun    留云 kuwoapi（128k/320k/flac）
 *  - baiji     nmobi 直链 br 映射
 *
 * 当前源解析失败时降级到酷我 320kmp3。
 */
object MusicSourceEngine {

    private const val UA = "Mozilla/5.0 (Linux; Android 14)"

    suspend fun playUrl(songId: Int): String? = withContext(Dispatchers.IO) {
        resolve(songId, MusicSourceSettings.source, MusicSourceSettings.playQuality)
    }

    suspend fun downloadUrl(songId: Int): String? = withContext(Dispatchers.IO) {
        resolve(songId, MusicSourceSettings.source, MusicSourceSettings.downloadQuality)
    }

    /** 当前源取不到链（或出错）则降级到 kuwo。 */
    private fun resolve(songId: Int, source: MusicSource, quality: String): String? {
        if (songId <= 0) return null
        // A blank or thrown result counts as a failure, the same as null, so it falls through to
        // the kuwo fallback.
        runCatching { fetch(source, songId, quality) }.getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?.let { return it }
        // Kuwo has already failed here, so it is not retried and null is returned.
        if (source == MusicSource.KUWO) return null
        // The fallback ignores the chosen quality and always asks for 320kmp3; an exception here
        // also yields null.
        return runCatching { fetch(MusicSource.KUWO, songId, "320kmp3") }.getOrNull()
    }

    private fun fetch(source: MusicSource, songId: Int, quality: String): String? = when (source) {
        MusicSource.KUWO -> MusicApi.kuwoPlayUrl(songId, quality)
        MusicSource.LIUYUN -> liuyun(songId, quality)
        MusicSource.BAIJI -> baiji(songId, quality)
    }

    /** 留云：sign = md5(盐 + id + q)。q 支持 128k/320k/flac。 */
    private fun liuyun(songId: Int, quality: String): String? {
        // Any id containing "320k" maps to "320k" and any containing "flac" maps to "flac", e.g.
        // "2000kflac" -> "flac"; everything else becomes "128k".
        val q = when {
            quality.contains("320k") -> "320k"
            quality.contains("flac") -> "flac"
            else -> "128k"
        }
        // The sign is the lowercase hex MD5 of the salt, the id and q joined with no separator.
        val sign = md5Lower("SIGN_SALT_PLACEHOLDER$songId$q")
        val url = "http://api.liuyunidc.cn/baimusic/kuwoapi.php?id=$songId&q=$q&sign=$sign"
        val body = MusicApi.httpGet(url, UA) ?: return null
        val json = JSONObject(body)
        val playUrl = json.optString("url")
        // optString returns "" for a missing key, which fails this check.
        return if (playUrl.startsWith("http")) playUrl else null
    }

    /** 百级：nmobi 直链，返回的 format/bitrate 须与所请求档位一致。 */
    private fun baiji(songId: Int, quality: String): String? {
        // 所选档失败时依次尝试 320kmp3 → 100kogg → 48kaac。
        val chain = listOf(quality, "320kmp3", "100kogg", "48kaac").distinct()
        // distinct() drops the repeat when the chosen quality is already in the fallback list, so
        // each br is requested at most once.
        for (q in chain) {
            baijiOnce(songId, q)?.let { return it }
        }
        return null
    }

    private fun baijiOnce(songId: Int, quality: String): String? {
        val url = "http://nmobi.kuwo.cn/mobi.s?f=web&user=0&source=kwplayerhd_ar_6.6.6.6_tianbao_T1A_qirui.apk&type=convert_url_with_sign&rid=$songId&br=$quality"
        val body = MusicApi.httpGet(url, UA) ?: return null
        val json = runCatching { JSONObject(body) }.getOrNull() ?: return null
        if (json.optInt("code") != 200) return null
        val data = json.optJSONObject("data") ?: return null
        // 期望值：该 br 对应的 format 与 bitrate，必须与返回一致。
        val (expectFmt, expectBr) = when (quality) {
            "2000kflac" -> "flac" to 2000
            "320kmp3" -> "mp3" to 320
            "48kaac" -> "aac" to 48
            "100kogg" -> "ogg" to 100
            else -> return null
        }
        // The server may answer with a different format or bitrate than requested; a mismatch
        // counts as a failure so the next br in the chain is tried.
        if (!data.optString("format").equals(expectFmt, ignoreCase = true)) return null
        if (data.optInt("bitrate") != expectBr) return null
        // 带非空 ekey 的链需解密，跳过。
        if (!data.isNull("ekey")) {
            // An ekey that is JSON null or blank is accepted; only a non-blank string rejects the
            // link.
            val ekey = data.optString("ekey")
            if (ekey.isNotBlank()) return null
        }
        val playUrl = data.optString("url")
        return if (playUrl.startsWith("http")) playUrl else null
    }

    private fun md5Lower(text: String): String {
        val md = MessageDigest.getInstance("MD5")
        // "%02x" keeps leading zeros, so each byte gives two characters and the digest always has
        // 32.
        return md.digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
