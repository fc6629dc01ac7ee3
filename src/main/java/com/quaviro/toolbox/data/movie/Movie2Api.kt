package com.quaviro.toolbox.data.movie

/** 电影2 单例：基于 MovieCore，使用 MOVIE2_SOURCES（默认站点 aosika）。 */
object Movie2Api : MovieCore(MOVIE2_SOURCES, "m2") {
    /**
     * aosika is also one of the sites enabled by default.
     */
    override val preferredId = "aosika"   // 默认站点
    override val defaultEnabled = setOf("aosika", "naixiang")
}
