package com.quaviro.toolbox.data.oilprice

/** 某省油价。 */
data class OilPrice(
    val province: String,
    val gasoline92: String,
    val gasoline95: String,
    val gasoline98: String,
    val diesel0: String,
    /** 数据时间。 */
    val time: String,
    /** 下次更新时间。 */
    val nextUpdateTime: String,
)
