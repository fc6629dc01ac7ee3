package com.quaviro.toolbox.data.movie

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** DLNA 投屏：SSDP 发现支持 AVTransport 的渲染器，再用 SOAP 让它播放/停止。 */
object DlnaCast {
    private const val AV = "urn:schemas-upnp-org:service:AVTransport:1"

    /** SSDP 目标，默认组播地址；系统属性 quaviro.ssdp（host:port）可指向别处。 */
    private fun target(): Pair<String, Int> {
        val p = System.getProperty("quaviro.ssdp") ?: return "239.255.255.250" to 1900
        return p.substringBeforeLast(':') to p.substringAfterLast(':').toInt()
    }

    /** 搜索局域网渲染器，[timeoutMs] 内收到的应答逐个解析描述文件。 */
    suspend fun discover(timeoutMs: Int = 2500): List<CastDevice> = withContext(Dispatchers.IO) {
        val (host, port) = target()
        val msg = "M-SEARCH * HTTP/1.1\r\nHOST: $host:$port\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: $AV\r\n\r\n".toByteArray()
        val locations = LinkedHashSet<String>()
        DatagramSocket().use { socket ->
            socket.soTimeout = timeoutMs
            socket.send(DatagramPacket(msg, msg.size, InetAddress.getByName(host), port))
            val buf = ByteArray(2048)
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                val packet = DatagramPacket(buf, buf.size)
                try { socket.receive(packet) } catch (_: SocketTimeoutException) { break }
                String(packet.data, 0, packet.length).lineSequence()
                    .firstOrNull { it.startsWith("LOCATION:", true) }
                    ?.let { locations += it.substringAfter(':').trim() }
            }
        }
        locations.mapNotNull { runCatching { describe(it) }.getOrNull() }.distinct()
    }

    private fun describe(location: String): CastDevice? {
        val xml = URL(location).readText()
        val name = Regex("<friendlyName>([^<]*)</friendlyName>").find(xml)?.groupValues?.get(1) ?: location
        val service = Regex("<service>(.*?)</service>", RegexOption.DOT_MATCHES_ALL).findAll(xml)
            .map { it.groupValues[1] }.firstOrNull { it.contains(AV) } ?: return null
        val control = Regex("<controlURL>([^<]*)</controlURL>").find(service)?.groupValues?.get(1) ?: return null
        return CastDevice(name, URL(URL(location), control).toString())
    }

    /** 让 [device] 播放 [url]。 */
    suspend fun play(device: CastDevice, url: String, title: String = "") = withContext(Dispatchers.IO) {
        val escaped = url.replace("&", "&amp;").replace("<", "&lt;")
        soap(device, "SetAVTransportURI", "<CurrentURI>$escaped</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>")
        soap(device, "Play", "<Speed>1</Speed>")
    }

    /** 停止 [device] 的播放。 */
    suspend fun stop(device: CastDevice) = withContext(Dispatchers.IO) { soap(device, "Stop", "") }

    private fun soap(device: CastDevice, action: String, args: String) {
        val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:$action xmlns:u=\"$AV\">" +
            "<InstanceID>0</InstanceID>$args</u:$action></s:Body></s:Envelope>"
        val conn = URL(device.controlUrl).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 5000
        conn.readTimeout = 8000
        conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
        conn.setRequestProperty("SOAPACTION", "\"$AV#$action\"")
        conn.outputStream.use { it.write(body.toByteArray()) }
        val code = conn.responseCode
        conn.disconnect()
        if (code !in 200..299) error("$action HTTP $code")
    }
}
