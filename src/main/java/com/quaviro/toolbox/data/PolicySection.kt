/*
 * One policy section: a heading followed by its paragraphs in order.
 */
package com.quaviro.toolbox.data

data class PolicySection(
    val heading: String,
    val paragraphs: List<String>,
)
