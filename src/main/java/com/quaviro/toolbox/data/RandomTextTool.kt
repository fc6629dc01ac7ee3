package com.quaviro.toolbox.data

data class RandomTextTool(
    val id: String,
    val title: String,
    val desc: String,
    val url: String,
    val parse: RandomTextParse = RandomTextParse.PLAIN,
    val fallback: List<String> = emptyList(),
)
