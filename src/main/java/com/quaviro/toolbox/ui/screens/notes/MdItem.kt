/*
 * One list entry: its text plus an optional checked flag, null by default.
 */
package com.quaviro.toolbox.ui.screens.notes

data class MdItem(val text: String, val checked: Boolean? = null)
