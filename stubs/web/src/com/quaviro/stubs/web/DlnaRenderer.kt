// Stand-in for a DLNA media renderer on the local network (a TV the movie player casts to).
// Answers SSDP discovery on a loopback UDP port (announced to the app through the system property
// quaviro.ssdp, set when the web stand-in registers this handler), serves its device description
// and takes the AVTransport SOAP calls as host dlna-renderer.example of the web stand-in, recording
// what it was asked to play. Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

object DlnaRenderer : ServiceHandler {
    const val HOST = "dlna-renderer.example"
    const val NAME = "Stand-in TV"
    override val hosts = listOf(HOST)

    /** Every AVTransport action received, e.g. "SetAVTransportURI", "Play", "Stop". */
    val actions: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    /** The URIs it was asked to play, oldest first. */
    val played: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    @Volatile var state = "STOPPED"; private set

    init {
        val socket = DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
        System.setProperty("quaviro.ssdp", "127.0.0.1:${socket.localPort}")
        Thread({
            val buf = ByteArray(2048)
            while (true) {
                val p = DatagramPacket(buf, buf.size)
                socket.receive(p)
                val text = String(p.data, 0, p.length)
                if (!text.startsWith("M-SEARCH")) continue
                val reply = "HTTP/1.1 200 OK\r\nST: urn:schemas-upnp-org:service:AVTransport:1\r\n" +
                    "LOCATION: http://$HOST/desc.xml\r\nUSN: uuid:stand-in-tv\r\n\r\n"
                socket.send(DatagramPacket(reply.toByteArray(), reply.length, p.socketAddress))
            }
        }, "ssdp-stand-in").apply { isDaemon = true }.start()
    }

    override fun handle(request: StubRequest): StubResponse = when (request.path) {
        "/desc.xml" -> StubResponse.text(
            "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><friendlyName>$NAME</friendlyName>" +
                "<serviceList><service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>" +
                "<controlURL>/ctl/avt</controlURL></service></serviceList></device></root>", type = "text/xml")
        "/ctl/avt" -> control(request)
        else -> StubResponse.notFound(request.path)
    }

    private fun control(request: StubRequest): StubResponse {
        val action = request.header("SOAPACTION")?.trim('"')?.substringAfter('#') ?: return StubResponse.badRequest("no SOAPACTION")
        val body = request.bodyText()
        actions += action
        when (action) {
            "SetAVTransportURI" -> played += Regex("<CurrentURI>([^<]*)</CurrentURI>").find(body)?.groupValues?.get(1)
                ?.replace("&lt;", "<")?.replace("&amp;", "&") ?: return StubResponse.badRequest("no CurrentURI")
            "Play" -> state = "PLAYING"
            "Stop" -> state = "STOPPED"
            else -> return StubResponse.text("<s:Fault>401 Invalid Action</s:Fault>", 500, "text/xml")
        }
        return StubResponse.text("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" +
            "<u:${action}Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"/></s:Body></s:Envelope>", type = "text/xml")
    }
}
