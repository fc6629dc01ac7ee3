package com.quaviro.toolbox.data.parse

/** 一张实况动图 = 静态图 URL + 视频 URL。 */
data class LivePhoto(val image: String, val video: String)
