package com.quaviro.toolbox.data.imagehost

import android.content.Context
import android.net.Uri
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.trNow
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * 图床上传：把图片以 multipart/form-data 发到图床，按所选 CDN 线路取得外链，
 * 再按所选格式（URL / Markdown / HTML / BBCode）给出可复制的链接。
 */
object ImageHostApi {
    data class Option(val key: String, val label: String)

    val cdns = listOf(Option("global", "海外线路"), Option("cn", "大陆线路"))
    val formats = listOf(Option("url", "URL"), Option("markdown", "Markdown"), Option("html", "HTML"), Option("bbcode", "BBCode"))

    sealed class Result {
        data class Success(val url: String, val link: String) : Result()
        data class Failure(val message: String) : Result()
    }

    private const val ENDPOINT = "https://imagehost.example/api/upload"

    fun upload(context: Context, uri: Uri, cdnType: String, format: String): Result = runCatching {
        val bytes = ImageIo.readBytes(context, uri) ?: return Result.Failure(trNow("无法读取图片"))
        val name = ImageIo.displayName(context, uri).replace("\"", "")
        val boundary = "----QuaviroBoundary${System.nanoTime()}"
        val conn = URL(ENDPOINT).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 15_000
        conn.readTimeout = 60_000
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        conn.outputStream.use { out ->
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"cdn\"\r\n\r\n$cdnType\r\n".toByteArray())
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$name\"\r\nContent-Type: application/octet-stream\r\n\r\n".toByteArray())
            out.write(bytes)
            out.write("\r\n--$boundary--\r\n".toByteArray())
        }
        val code = conn.responseCode
        val body = (if (code < 400) conn.inputStream else conn.errorStream)?.use { it.readBytes().decodeToString() }.orEmpty()
        conn.disconnect()
        parse(code, body, format)
    }.getOrElse { Result.Failure(trNow("网络错误，请稍后重试")) }

    /** The host answers `{"code":200,"data":{"url":…}}`, or a code and `msg` on failure. */
    fun parse(httpCode: Int, body: String, format: String): Result {
        if (httpCode == 429) return Result.Failure(trNow("上传过于频繁，请稍后再试"))
        val json = runCatching { JSONObject(body) }.getOrNull() ?: return Result.Failure(trNow("图床返回了无法识别的内容") + " (HTTP $httpCode)")
        val url = json.optJSONObject("data")?.optString("url").orEmpty()
        if (httpCode != 200 || json.optInt("code") != 200 || url.isEmpty()) {
            return Result.Failure(json.optString("msg").ifEmpty { trNow("上传失败") })
        }
        return Result.Success(url, link(url, format))
    }

    fun link(url: String, format: String): String = when (format) {
        "markdown" -> "![image]($url)"
        "html" -> "<img src=\"$url\" alt=\"image\" />"
        "bbcode" -> "[img]$url[/img]"
        else -> url
    }
}
