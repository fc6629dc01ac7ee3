/*
 * Declares the built-in list of MovieSource entries, each pairing a short id and a display name
 * with a collection endpoint URL, and hands that list to MovieCore, together with the key "m1",
 * through the MovieApi object. The endpoints do not share one shape: most end in
 * api.php/provide/vod, some add a from/<name>/ segment or a trailing slash, and a few use another
 * path or plain http, so each URL has to stay exactly as written. Unlike Movie3Api, MovieApi does
 * not override sources and overrides only preferredId.
 */
package com.quaviro.toolbox.data.movie

/** 第一套影视：内置 35 个采集源 */
val MOVIE1_SOURCES = listOf(
    MovieSource("rycj", "如意", "https://cj.rycjapi.com/api.php/provide/vod/from/rym3u8/"),
    MovieSource("jszy", "极速", "https://jszyapi.com/api.php/provide/vod/from/jsm3u8/"),
    MovieSource("bfzy", "暴风", "https://bfzyapi.com/api.php/provide/vod/"),
    MovieSource("ffzy", "非凡", "http://api.ffzyapi.com/api.php/provide/vod/from/ffm3u8/"),
    MovieSource("mdzy", "魔都", "https://www.mdzyapi.com/api.php/provide/vod/"),
    MovieSource("hongniu", "红牛", "https://www.hongniuzy2.com/api.php/provide/vod/from/hnm3u8/"),
    MovieSource("hhzy", "豪华", "https://hhzyapi.com/api.php/provide/vod/from/hhm3u8/"),
    MovieSource("lzi", "量子", "https://cj.lziapi.com/api.php/provide/vod/from/lzm3u8/"),
    MovieSource("jinying", "金鹰", "https://jyzyapi.com/provide/vod/from/jinyingm3u8/"),
    MovieSource("zuida", "最大", "https://api.zuidapi.com/api.php/provide/vod/from/zuidam3u8/"),
    MovieSource("uku", "优酷", "https://api.ukuapi88.com/api.php/provide/vod/from/ukm3u8/"),
    MovieSource("subo", "速播", "https://subocaiji.com/api.php/provide/vod/from/subm3u8/"),
    MovieSource("maoyan", "猫眼资源", "https://api.maoyanapi.top/api.php/provide/vod"),
    MovieSource("dzzy", "大众资源", "https://cdn.dzzyapi.com/api.php/provide/vod"),
    MovieSource("ikun", "iKun资源", "https://ikunzyapi.com/api.php/provide/vod"),
    MovieSource("yinghua", "樱花资源", "https://yhzy.cc/api.php/provide/vod"),
    MovieSource("p2100", "飘零资源", "https://p2100.net/api.php/provide/vod"),
    MovieSource("xinlang", "新浪资源", "https://api.xinlangapi.com/xinlangapi.php/provide/vod"),
    MovieSource("hgyx", "HG资源", "https://hong.hgyx.vip/api.php/provide/vod"),
    MovieSource("juliang", "巨量资源", "https://api.juliang.live/api/provide/vod"),
    MovieSource("zy360", "360资源", "https://360zyzz.com/api.php/provide/vod"),
    MovieSource("guangsu", "光速资源", "https://api.guangsuapi.com/api.php/provide/vod"),
    MovieSource("bdzy", "百度云资源", "https://api.apibdzy.com/api.php/provide/vod"),
    MovieSource("wyvod", "无忧影视", "https://www.wyvod.com/api.php/provide/vod"),
    MovieSource("huya", "虎牙资源", "https://www.huyaapi.com/api.php/provide/vod"),
    MovieSource("iqiyizy", "爱奇艺资源", "https://iqiyizyapi.com/api.php/provide/vod"),
    MovieSource("girigiri", "girigiri爱动漫", "https://m3u8.girigirilove.com/api.php/provide/vod"),
    MovieSource("ysxq", "星球资源", "https://www.ysxq.cc/api.php/provide/vod"),
    MovieSource("dytt", "电影天堂资源", "https://caiji.dyttzyapi.com/api.php/provide/vod"),
    MovieSource("yzzy", "优质资源", "https://api.yzzy-api.com/inc/apijson.php"),
    MovieSource("xgzy", "西瓜资源", "https://caiji.xgzyapi.com/api.php/provide/vod"),
    MovieSource("cttv", "刺桐影视", "https://pg.cttv.vip/api.php/provide/vod"),
    MovieSource("jiaheyy", "龙马影视", "http://jhysj.jiaheyy.top/api.php/provide/vod"),
    MovieSource("tw10010888", "TW资源站", "http://cj.10010888.xyz/api.php/provide/vod"),
    MovieSource("jusj", "奇妙官采", "https://cj.jusj.top/api.php/provide/vod"),
)

/** 第一套影视：使用 [MOVIE1_SOURCES]，首选量子源 */
object MovieApi : MovieCore(MOVIE1_SOURCES, "m1") {
    // Stored once when the object initializes, unlike Movie3Api, which reads its current first
    // source every time the preference is accessed. "lzi" is the id of the eighth entry in
    // MOVIE1_SOURCES, so renaming or removing that entry without editing this string leaves the
    // preference naming no listed source.
    override val preferredId: String? = "lzi"
}
