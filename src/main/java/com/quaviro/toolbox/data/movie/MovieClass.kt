package com.quaviro.toolbox.data.movie

/** 分类（id、名称及父分类 pid） */
data class MovieClass(val id: String, val name: String, val pid: String)
