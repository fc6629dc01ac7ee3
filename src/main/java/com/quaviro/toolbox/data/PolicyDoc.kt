/*
 * A policy document: a title, update text and ordered sections.
 */
package com.quaviro.toolbox.data

data class PolicyDoc(
    val title: String,
    val updated: String,
    val sections: List<PolicySection>,
)
