package com.quaviro.toolbox.plugin.api

data class MediaAction(val id: String, val label: LocalizedText, val icon: String = "")
