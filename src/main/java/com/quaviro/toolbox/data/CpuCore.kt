package com.quaviro.toolbox.data

/** 每核状态。 */
data class CpuCore(
    val index: Int,
    val cluster: String,
    val curKhz: Long,
    val minKhz: Long,
    val maxKhz: Long,
    val governor: String,
)
