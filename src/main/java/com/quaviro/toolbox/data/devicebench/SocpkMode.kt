/*
 * Describes one ranking mode: an id, a value index, and Zh and En labels.
 */
package com.quaviro.toolbox.data.devicebench

data class SocpkMode(
    val id: String,
    val valueIndex: Int,
    val labelZh: String,
    val labelEn: String,
)
