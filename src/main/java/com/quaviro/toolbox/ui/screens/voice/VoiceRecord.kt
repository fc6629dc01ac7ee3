/*
 * Plain value holding an id, text, file path and time.
 */
package com.quaviro.toolbox.ui.screens.voice

internal data class VoiceRecord(val id: Long, val text: String, val path: String, val time: Long)
