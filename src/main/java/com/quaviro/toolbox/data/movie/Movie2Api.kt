/*
 * Sets up a second MovieCore singleton over MOVIE2_SOURCES under the "m2" key, and overrides which
 * site is preferred and which sites start enabled.
 */
package com.quaviro.toolbox.data.movie


/** 电影2 单例：基于 MovieCore，使用 MOVIE2_SOURCES（默认站点 aosika）。 */
object Movie2Api : MovieCore(MOVIE2_SOURCES, "m2") {
    override val preferredId = "aosika"   // 默认站点
    /**
     * These ids are the two sources flagged true in MOVIE2_SOURCES, and preferredId is one of
     * them.
     */
    override val defaultEnabled = setOf("aosika", "naixiang")
}

/** 第二套影视：内置 7 个采集源 */
val MOVIE2_SOURCES = listOf(
    MovieSource("aosika", "奥卡", "https://aosikazy6.com/api.php/provide/vod/", true),
    MovieSource("naixiang", "奶香", "https://naixxzy2.com/api.php/provide/vod/at/json/", true),
    MovieSource("default", "默认", "https://dadiapi.com/api.php"),
    MovieSource("lebo", "乐播", "https://lbapi9.com/api.php/provide/vod/from/lbm3u8/at/json/"),
    MovieSource("ck", "CK", "https://ckzy1.com/api.php/provide/vod/from/at/josn/"),
    MovieSource("huangcang", "黄仓", "https://hsckzy001.com/api.php/provide/vod/from/hsckm3u8/at/json/"),
    MovieSource("xingba", "性吧", "https://sex8zy8.com/api.php/provide/vod/from/at/josn/"),
)
