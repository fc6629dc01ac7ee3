package com.quaviro.toolbox

import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import org.junit.rules.ExternalResource

/**
 * Under Robolectric a dialog window wider than 320dp that holds a text field is measured twice on
 * every pass and keeps a layout pending, so Compose's idle check never ends (Robolectric issue
 * 8460). This idling resource finishes that pending layout before Compose checks for it.
 */
class SettleComposeDialogsRule : ExternalResource() {
    private val resource = object : IdlingResource {
        override fun getName() = "settle compose roots in dialog windows"
        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}

        @OptIn(InternalComposeUiApi::class)
        override fun isIdleNow(): Boolean {
            val views = mutableListOf<View>()
            fun walk(v: View) {
                views += v
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            WindowInspector.getGlobalWindowViews().forEach(::walk)
            views.filterIsInstance<ViewRootForTest>()
                .filter { it.hasPendingMeasureOrLayout && !it.view.isLayoutRequested }
                .forEach { it.measureAndLayoutForTest() }
            return true
        }
    }

    override fun before() { IdlingRegistry.getInstance().register(resource) }
    override fun after() { IdlingRegistry.getInstance().unregister(resource) }
}
