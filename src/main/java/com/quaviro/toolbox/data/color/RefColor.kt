/*
 * Holds a reference color: name, en label and ARGB value in a Long.
 */
package com.quaviro.toolbox.data.color

data class RefColor(val name: String, val en: String, val argb: Long)
