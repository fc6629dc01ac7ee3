/*
 * One random-text source: its endpoint, parse mode and offline fallback texts.
 */
package com.quaviro.toolbox.data

data class RandomTextTool(
    val id: String,
    val title: String,
    val desc: String,
    val url: String,
    val parseMode: RandomTextParse = RandomTextParse.PLAIN,
    val fallbackSamples: List<String> = emptyList(),
)
