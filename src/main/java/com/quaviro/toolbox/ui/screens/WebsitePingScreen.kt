/*
 * Measures how long TCP connections to a website take from this device and shows the result on a
 * screen. pingSite parses the entry, resolves its host once, then opens sockets one after another
 * and keeps only those that connected. WebsitePingScreen runs it on the IO dispatcher from a
 * coroutine, stores the returned PingResult and picks one of three panels: not started, failed, or
 * the figures. The testing flag is set before the launch and cleared only after the outcome is
 * written, so taps made during a test are ignored.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.InfoRow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.themedCardTint
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Measures a site from this device: the host of [query] (a bare host or a URL, an optional port)
 * is resolved, then [tries] TCP connections to its web port are timed. Throws
 * IllegalArgumentException for an entry with no host; a connection that fails counts as no time.
 */
fun pingSite(query: String, tries: Int = 4, timeoutMs: Int = 3000): PingResult {
    // The trimmed text is also what PingResult gets back as the query.
    val text = query.trim()
    val uri = runCatching { URI(if ("://" in text) text else "http://$text") }.getOrNull()
    // Empty input, input containing a space, or a URI with no host part all reach the throw. The
    // screen's runCatching turns that into a failed test.
    val host = uri?.host?.takeIf { text.isNotEmpty() && ' ' !in text } ?: throw IllegalArgumentException(text)
    // URI.port is -1 when absent, so an explicit port wins. Otherwise https maps to 443 and every
    // other scheme, including the prefixed http, maps to 80.
    val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
    // Resolving once up front makes every try connect to the same address and keeps DNS time out
    // of the measurements. An unknown host throws here and aborts the whole call.
    val ip = InetAddress.getByName(host)
    // A try that throws, refused or timed out after timeoutMs, becomes null and is dropped by
    // mapNotNull. So times may be shorter than tries, or empty.
    val times = (1..tries).mapNotNull {
        runCatching {
            val t0 = System.nanoTime()
            // Only the connect handshake is timed, and use closes the socket whether connect
            // succeeded or not. The nanosecond difference divided by 1e6 gives milliseconds, e.g.
            // 12_345_678 ns becomes 12.345678 ms.
            Socket().use { it.connect(InetSocketAddress(ip, port), timeoutMs) }
            (System.nanoTime() - t0) / 1_000_000.0
        }.getOrNull()
    }
    // minOrNull and maxOrNull give null for an empty list, and average would give NaN there, so it
    // is guarded with takeIf to stay null too. hostAddress falls back to the host name.
    return PingResult(text, ip.hostAddress ?: host, host, times.minOrNull(), times.takeIf { it.isNotEmpty() }?.average(), times.maxOrNull())
}

@Composable
fun WebsitePingScreen(onBack: () -> Unit) {
    val s = AppSettings.strings
    val scope = rememberCoroutineScope()
    // The field text, the running flag, the last result and the failed flag all live only in this
    // composition; a failed run still overwrites result.
    var query by remember { mutableStateOf("") }
    var testing by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<PingResult?>(null) }
    var failed by remember { mutableStateOf(false) }

    DeviceToolPage(s.siteSpeedTest, s.siteSpeedHint, onBack) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Spacer(Modifier.height(4.dp))
            OutlinedTextField(
                value = query, onValueChange = { query = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                label = { Text(s.urlLabel) }, placeholder = { Text(s.urlPlaceholder) },
            )
            // The label follows testing, and the early return makes a second tap during a test a
            // no-op instead of starting a parallel run.
            ActionPill(if (testing) s.testing else s.startTest, onClick = {
                if (testing) return@ActionPill
                testing = true
                scope.launch {
                    // pingSite blocks on DNS and sockets, so it runs off the main thread. Any
                    // exception it throws, such as a bad entry or an unknown host, is folded into
                    // a null result.
                    val r = withContext(Dispatchers.IO) { runCatching { pingSite(query) }.getOrNull() }
                    result = r
                    // A host that answered none of the connections counts as a failed test.
                    failed = r?.avg == null
                    // testing is cleared only after result and failed are set, so the button
                    // re-enables together with the new panel.
                    testing = false
                }
            }, modifier = Modifier.align(Alignment.End), primary = true)
            // A local copy is needed because result is a delegated property, which Kotlin can't
            // smart-cast inside the when branches below.
            val r = result
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
                Column(Modifier.padding(16.dp)) {
                    when {
                        // failed is tested before r == null. When pingSite throws, r is null and
                        // failed is true, so this order shows the error instead of the not-started
                        // panel.
                        failed -> {
                            Text(s.testFailed, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.error)
                            Text(s.urlPlaceholder, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        r == null -> {
                            Text(s.notStarted, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                            Text(s.notStartedHint, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        else -> {
                            InfoRowLine(InfoRow(s.resolvedIp, r.ip))
                            InfoRowLine(InfoRow(s.testHost, r.host))
                            Spacer(Modifier.height(10.dp))
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                // failed is true whenever avg is null, so this branch only runs
                                // with at least one timed connection. Each figure gets one
                                // decimal, e.g. 12.345678 becomes "12.3 ms".
                                listOf(s.latFastest to r.fastest, s.latAvg to r.avg, s.latSlowest to r.slowest).forEach { (label, ms) ->
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text(ms?.let { "%.1f ms".format(it) } ?: "-", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                                        Text(label, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The disclaimer sits outside the card, so it shows in all three states.
            Text(s.pingDisclaimer, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
