package com.quaviro.toolbox

import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.rules.ExternalResource

/**
 * The effect context for a compose rule that behaves like a device's main dispatcher: a coroutine
 * that finished work on an IO thread resumes on the test (main) thread, and whatever is queued
 * runs whenever the test waits for idle. Compose's default unconfined test dispatcher resumes it
 * on the IO thread instead, where a toast has no looper and state written while a dialog or list
 * composes for the first time can be lost. Declare it before the compose rule that takes
 * [dispatcher].
 */
class MainThreadEffects : ExternalResource() {
    val dispatcher = StandardTestDispatcher()
    private val queued = object : IdlingResource {
        override fun getName() = "queued compose effects"
        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}
        override fun isIdleNow(): Boolean {
            dispatcher.scheduler.runCurrent()
            return true
        }
    }

    override fun before() { IdlingRegistry.getInstance().register(queued) }
    override fun after() { IdlingRegistry.getInstance().unregister(queued) }
}
