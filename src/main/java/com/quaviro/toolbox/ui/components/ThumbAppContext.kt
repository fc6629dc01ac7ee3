/*
 * Holds the application context for the whole process; get returns null until set is called.
 */
package com.quaviro.toolbox.ui.components

import android.content.Context

object ThumbAppContext {
    private var ref: Context? = null
    fun set(context: Context) { ref = context.applicationContext }
    fun get(): Context? = ref
}
