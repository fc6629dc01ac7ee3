package com.quaviro.toolbox.data.oilprice

/** 省份列表。 */
data class OilProvinceList(
    val provinces: List<String>,
    val time: String,
)
