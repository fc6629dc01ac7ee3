// Stand-in for the outside web: a JUnit rule that starts the web stand-in (WebStandIn) and the
// URL redirect for a test class or test. Not part of the app; test source root.
package com.quaviro.stubs.web

import org.junit.rules.ExternalResource

/**
 * `@get:Rule val web = WebStandInRule()`: the server runs (once per class loader) and
 * `quaviro.web` points at it while the test runs; [address] is "127.0.0.1:PORT".
 * The server is left running afterwards for the next test; the JVM ends it (daemon threads).
 */
class WebStandInRule : ExternalResource() {
    lateinit var address: String
        private set

    override fun before() {
        address = WebStandIn.start()
        WebStandIn.requests.clear()
    }
}
