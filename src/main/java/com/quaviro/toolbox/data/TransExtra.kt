package com.quaviro.toolbox.data

/**
 * Tool names, descriptions and category names of DemoData for each language, merged over the base
 * tables in Trans. Keys are the Chinese source strings and must match them exactly.
 */
val transJaExtra: Map<String, String> = mapOf(
)

val transKoExtra: Map<String, String> = mapOf(
)

val transDeExtra: Map<String, String> = mapOf(
)

val transEsExtra: Map<String, String> = mapOf(
)

val transMyExtra: Map<String, String> = mapOf(
)

val transKmExtra: Map<String, String> = mapOf(
)
