/*
 * Holds the app's tool catalog as fixed top-level values: three shortcut tools, five categories
 * that each carry their own tool list, a list of named theme colours and a list of settings
 * label/value pairs. DemoRecommended and findTool are both derived from DemoCategories, so the
 * order of categories and of the tools inside them decides which tools are recommended and which
 * entry a lookup returns. findTool walks the categories lazily as a sequence and then the shortcut
 * tools. It stops at the first tool whose id or name equals the key exactly, with case-sensitive
 * String equality, and returns null when nothing matches. Every value is a read-only List built
 * once, when the file's top-level properties are initialized, so nothing here changes at runtime.
 */
package com.quaviro.toolbox.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BlurOn
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.Colorize
import androidx.compose.material.icons.filled.Exposure
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material.icons.filled.InvertColors
import androidx.compose.material.icons.filled.LocalDrink
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material.icons.filled.WifiTethering
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.Audiotrack
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.AutoStories
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.Brush
import androidx.compose.material.icons.rounded.Calculate
import androidx.compose.material.icons.rounded.Casino
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material.icons.rounded.Code
import androidx.compose.material.icons.rounded.Compress
import androidx.compose.material.icons.rounded.ContentCut
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.EmojiEmotions
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material.icons.rounded.FamilyRestroom
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FolderOpen
import androidx.compose.material.icons.rounded.FormatQuote
import androidx.compose.material.icons.rounded.FormatSize
import androidx.compose.material.icons.rounded.Functions
import androidx.compose.material.icons.rounded.Gavel
import androidx.compose.material.icons.rounded.Gif
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.HelpCenter
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Leaderboard
import androidx.compose.material.icons.rounded.Lightbulb
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material.icons.rounded.LocalCafe
import androidx.compose.material.icons.rounded.LocalGasStation
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Memory
import androidx.compose.material.icons.rounded.MenuBook
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MonitorHeart
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.NewReleases
import androidx.compose.material.icons.rounded.Newspaper
import androidx.compose.material.icons.rounded.Numbers
import androidx.compose.material.icons.rounded.Password
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material.icons.rounded.PlaylistAdd
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.Restaurant
import androidx.compose.material.icons.rounded.RssFeed
import androidx.compose.material.icons.rounded.Science
import androidx.compose.material.icons.rounded.Scoreboard
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.SentimentVerySatisfied
import androidx.compose.material.icons.rounded.Shuffle
import androidx.compose.material.icons.rounded.Smartphone
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.material.icons.rounded.SportsEsports
import androidx.compose.material.icons.rounded.Straighten
import androidx.compose.material.icons.rounded.Subtitles
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material.icons.rounded.TextFields
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.Translate
import androidx.compose.material.icons.rounded.Vibration
import androidx.compose.material.icons.rounded.Wallpaper
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material.icons.rounded.Whatshot

/**
 * findTool searches these shortcut tools only after every category tool, so a shortcut whose id or
 * name matched a category tool would never be returned by it. None of the three strings movie,
 * movie2 and movie3 appears in any category. Because these entries sit outside DemoCategories,
 * DemoRecommended never includes them. Two of the three reuse the Movie icon, so the icon cannot
 * be used to tell them apart.
 */
val DemoShortcutTools = listOf(
    DemoTool("movie", "影视", "海量影视资源观看", Icons.Rounded.Movie),
    DemoTool("movie2", "影视2", "全新视频源 · 与影视1独立", Icons.Rounded.Movie),
    DemoTool("movie3", "影视3", "远程多源 · 电视直播", Icons.Rounded.LiveTv)
)

/**
 * Order here matters. DemoRecommended flattens the category lists and takes four tools; the
 * network category holds only one tool, so the result is website-ping followed by pinyin, codec
 * and base-convert from the text category. Inserting, removing or moving a tool near the top
 * therefore changes the recommended list. The same order decides which match findTool returns
 * first. The first strings are unique across all categories and the shortcut list, but icons
 * repeat freely: Speed, Favorite, Straighten, GridView, Numbers and others each appear more than
 * once, so an icon is not a key. The trailing commas are legal Kotlin and let entries be appended
 * or reordered without editing their neighbours.
 */
val DemoCategories = listOf(
    ToolCategory("网络", "Network", Icons.Rounded.Language, listOf(
        DemoTool("website-ping", "网站测速", "远程 Ping 检测网站连通性与延迟", Icons.Rounded.Speed),
    )),
    ToolCategory("文本", "Text", Icons.Rounded.TextFields, listOf(
        DemoTool("pinyin", "汉字转拼音", "把汉字转成拼音，支持声调与多音字", Icons.Rounded.Translate),
        DemoTool("codec", "编解码", "Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转", Icons.Rounded.Code),
        DemoTool("base-convert", "进制转换", "二进制 / 八进制 / 十进制 / 十六进制互转", Icons.Rounded.Numbers),
        DemoTool("calculator", "科学计算器", "科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计", Icons.Rounded.Calculate),
        DemoTool("basic-calculator", "普通计算器", "日常四则运算 · 大按键 · 历史记录", Icons.Rounded.Functions),
        DemoTool("aes", "AES加密", "AES 对称加密，支持多种运行模式与填充", Icons.Rounded.Security),
        DemoTool("password", "随机密码", "按长度与字符集生成安全的随机密码", Icons.Rounded.Password),
        DemoTool("morse", "摩斯电码", "文本与摩斯电码互转，附完整对照表", Icons.Rounded.GraphicEq),
        DemoTool("number-script", "数字转上下标", "数字转 Unicode 上标 / 下标", Icons.Rounded.TextFields),
        DemoTool("mark-notes", "Mark笔记", "Markdown 笔记编辑与预览", Icons.Rounded.EditNote),
        DemoTool("rss-reader", "RSS阅读", "订阅源 · 自动更新 · 文章阅读", Icons.Rounded.RssFeed),
        DemoTool("font-weight-test", "字重测试", "字体字重测试工具", Icons.Rounded.FormatSize),
        DemoTool("rand-hitokoto", "随机一言", "随机一言生成", Icons.Rounded.FormatQuote),
        DemoTool("rand-superpower", "随机超能力", "随机超能力生成", Icons.Rounded.AutoAwesome),
        DemoTool("rand-poetry", "诗词一言", "随机诗词生成", Icons.Rounded.MenuBook),
        DemoTool("rand-caihongpi", "随机彩虹屁", "随机彩虹屁生成", Icons.Rounded.EmojiEmotions),
        DemoTool("rand-tiangou", "舔狗日记", "舔狗日记生成", Icons.Rounded.Pets),
        DemoTool("rand-dujitang", "毒鸡汤", "毒鸡汤生成", Icons.Rounded.LocalCafe),
        DemoTool("rand-xiaohua", "笑话语录", "笑话语录生成", Icons.Rounded.SentimentVerySatisfied),
        DemoTool("rand-zhanan", "渣男语录", "渣男语录生成", Icons.Rounded.Favorite),
        DemoTool("rand-ruozhiba", "随机弱智吧问答", "随机弱智吧问答", Icons.Rounded.HelpCenter),
        DemoTool("rand-renshe", "随机人设", "随机人设生成", Icons.Rounded.Badge),
        DemoTool("rand-brainteaser", "脑筋急转弯", "脑筋急转弯", Icons.Rounded.Psychology),
        DemoTool("rand-life-tips", "生活常识", "生活常识", Icons.Rounded.Lightbulb),
        DemoTool("rand-shijing", "随机诗经", "随机诗经", Icons.Rounded.AutoStories),
        DemoTool("rand-shizongzui", "十宗罪语录", "十宗罪语录", Icons.Rounded.Gavel),
        DemoTool("rand-genshin", "原神语录", "原神语录", Icons.Rounded.SportsEsports),
        DemoTool("rand-wenrou", "温柔文案", "温柔文案", Icons.Rounded.Favorite),
        DemoTool("rand-quote", "随机名言", "随机名言生成", Icons.Rounded.FormatQuote),
        DemoTool("danmaku", "滚动弹幕", "自定义参数全屏滚动弹幕", Icons.Rounded.Subtitles),
        DemoTool("gibberish", "中文胡言乱语", "本地生成看着像人话的随机文字", Icons.Rounded.Shuffle),
    )),
    ToolCategory("生活", "Life", Icons.Rounded.WbSunny, listOf(
        DemoTool("weather", "天气", "实时定位与多日预报", Icons.Rounded.WbSunny),
        DemoTool("nmc-weather", "中央气象台", "天气实况图·卫星云图/雷达图", Icons.Rounded.Cloud),
        DemoTool("daily-news", "每日早报", "60秒读懂世界", Icons.Rounded.Newspaper),
        DemoTool("daily-hot", "今日热榜", "全网热点 · 多平台榜单", Icons.Rounded.Whatshot),
        DemoTool("oil-price", "今日油价", "全国各省 · 92/95/98/0号柴油", Icons.Rounded.LocalGasStation),
        DemoTool("science-news", "实时科技资讯", "实时科技资讯速览", Icons.Rounded.NewReleases),
        DemoTool("expressway", "国家高速", "全国高速实时路况", Icons.Rounded.Place),
        DemoTool("what-to-eat", "今天吃什么", "随机推荐美食", Icons.Rounded.Restaurant),
        DemoTool("random-wheel", "随机转盘", "按权重随机抽取", Icons.Rounded.Casino),
        DemoTool("periodic-table", "元素周期表", "118 种化学元素速查", Icons.Rounded.Science),
        DemoTool("compass", "指南针", "磁北方向 · 实时方位角", Icons.Rounded.Explore),
        DemoTool("scoreboard", "记分牌", "多队伍实时计分与历史记录", Icons.Rounded.Scoreboard),
        DemoTool("kinship", "亲戚称谓", "按关系链算称呼 · 反查称谓", Icons.Rounded.FamilyRestroom),
        DemoTool("world-time", "世界时间", "查询全球城市当前时间", Icons.Rounded.Public),
        DemoTool("reaction-test", "反应力测试", "测试你的反应速度", Icons.Rounded.Speed),
        DemoTool("random-number", "随机数生成", "随机数生成器", Icons.Rounded.Numbers),
        DemoTool("stopwatch", "秒表", "秒表计时器", Icons.Rounded.Timer),
        DemoTool("vibrator", "震动器", "无尽 / 定时 / 频率 / 节奏震动", Icons.Rounded.Vibration),
        DemoTool("piano", "电子琴", "88键 · 延音 · 多指触控", Icons.Rounded.MusicNote),
        DemoTool("drum-pad", "打击垫", "8×8 · 发光扩散 · 震动 · 合成发声", Icons.Rounded.GridView),
        DemoTool("metronome", "节拍器", "速度 · 拍号 · 后台播放", Icons.Rounded.GraphicEq),
        DemoTool("decibel", "分贝仪", "实时环境噪音 · 麦克风测量", Icons.Rounded.Mic),
        DemoTool("ruler", "屏幕尺子", "厘米 / 毫米实测 · 双参考线", Icons.Rounded.Straighten),
        DemoTool("horoscope", "星座运势", "十二星座 · 今日运势 · 幸运色/数字", Icons.Rounded.AutoAwesome),
        DemoTool("esports", "电竞资讯", "要闻 · 主题筛选 · 三种版式", Icons.Rounded.SportsEsports),
        DemoTool("volume-convert", "体积换算", "计算器式体积单位换算", Icons.Filled.LocalDrink),
        DemoTool("length-convert", "长度换算", "计算器式长度单位换算", Icons.Rounded.Straighten),
        DemoTool("weight-convert", "重量换算", "计算器式重量单位换算", Icons.Filled.Scale),
        DemoTool("focus-training", "专注力训练", "记住红球 · 追踪位置 · 考验专注", Icons.Filled.Psychology),
        DemoTool("currency-convert", "汇率转换", "实时货币汇率换算", Icons.Filled.MonetizationOn),
        DemoTool("metal-detector", "金属探测器", "磁力计金属探测", Icons.Filled.WifiTethering),
        DemoTool("slope-gauge", "坡度仪", "手机倾斜角度测量", Icons.Filled.Exposure),
    )),
    ToolCategory("媒体", "Media", Icons.Rounded.MusicNote, listOf(
        DemoTool("aggregated-wallpaper", "聚合壁纸", "全网壁纸图集一站聚合 · 6 源已接入", Icons.Rounded.Wallpaper),
        DemoTool("image-search", "聚合搜图", "堆糖 · 百度 · Unsplash 多源图片聚合", Icons.Rounded.Search),
        DemoTool("cnu-vision", "CNU视觉联盟", "原创 · 灵感 · 精选 摄影作品集", Icons.Rounded.PhotoLibrary),
        DemoTool("music-hub", "音乐", "推荐 · 收藏 · 历史播放 · 下载", Icons.Rounded.MusicNote),
        DemoTool("video-parse", "聚合解析", "多接口解析视频/图集/实况直链", Icons.Rounded.Link),
        DemoTool("voice-gen", "配音生成器", "文本转语音 · 试听下载", Icons.Rounded.Mic),
        DemoTool("wallpaper-home", "提取桌面壁纸", "读取系统桌面壁纸并以弹窗预览", Icons.Rounded.Wallpaper),
        DemoTool("wallpaper-lock", "提取锁屏壁纸", "读取系统锁屏壁纸并以弹窗预览", Icons.Rounded.Lock),
        DemoTool("media-compress", "视频压缩", "调整分辨率与码率，输出 MP4", Icons.Rounded.Compress),
        DemoTool("media-convert", "视频转格式", "MP4 / MKV / WEBM 容器转换", Icons.Rounded.SwapHoriz),
        DemoTool("media-extract-audio", "提取音频", "从视频中分离音轨", Icons.Rounded.Audiotrack),
        DemoTool("media-transcode-audio", "音频转码", "音频格式与码率转换", Icons.Rounded.GraphicEq),
        DemoTool("media-trim", "视频裁剪", "按时间段剪切视频", Icons.Rounded.ContentCut),
        DemoTool("media-concat", "视频拼接", "同参数视频按顺序合并", Icons.Rounded.PlaylistAdd),
        DemoTool("media-gif", "视频转GIF", "生成调色板优化的动图", Icons.Rounded.Gif),
        DemoTool("media-cover", "提取封面帧", "按时间点导出图片", Icons.Rounded.Image),
        DemoTool("gaussian-blur", "高斯模糊", "图片高斯模糊处理与导出", Icons.Filled.BlurOn),
        DemoTool("grid-cut", "九宫格切图", "1:1 画布裁切导出九张图", Icons.Rounded.GridView),
        DemoTool("image-compress", "图片压缩", "质量 / 缩放 / 按体积压缩", Icons.Rounded.Compress),
        DemoTool("solid-color", "纯色图制作", "按色值与尺寸生成纯色图", Icons.Filled.FormatColorFill),
        DemoTool("image-color-picker", "图片取色", "拖动准星读取图片像素色", Icons.Filled.Colorize),
        DemoTool("reference-color", "参考色", "标准 / 中国 / 日本 / 美国 / 希腊色卡", Icons.Filled.ColorLens),
        DemoTool("color-palette", "配色参考", "内置三色配色", Icons.Filled.Palette),
        DemoTool("qr-code", "二维码工具", "生成二维码 · 相册图片解析", Icons.Filled.QrCode),
        DemoTool("image-theme-color", "图片主题色", "提取图片主色与主题色板", Icons.Filled.InvertColors),
        DemoTool("md3-color", "MD3参考色", "MD3E 主题色调色板 · tone 0-100", Icons.Filled.Palette),
        DemoTool("color-wheel", "调色板", "HSL色轮颜色取色工具", Icons.Filled.Colorize),
        DemoTool("color-code", "颜色码转换", "HEX / RGB / CMYK / HSV 互转", Icons.Rounded.SwapHoriz),
        DemoTool("bead-pattern", "拼豆图纸", "图片转拼豆色号点阵 · 用量清单", Icons.Rounded.GridView),
        DemoTool("drawing-board", "画板", "画笔/马克笔/橡皮/几何 · 撤销导出", Icons.Rounded.Brush),
        DemoTool("screenshot-frame", "带壳截图", "圆角描边 · 透明/纯色底 · 居中导出", Icons.Rounded.Smartphone),
        DemoTool("image-metadata", "图片元数据", "读取 EXIF · 无损编辑 · 导出", Icons.Rounded.Info),
        DemoTool("pdf-reader", "会点-PDF阅读器", "本地导入 · 缩放拖动 · 文件关联", Icons.Filled.PictureAsPdf),
        DemoTool("image-host", "图床", "第三方聚合图床 · 多CDN · 多格式", Icons.Filled.CloudUpload),
    )),
    ToolCategory("设备", "Device", Icons.Rounded.PhoneAndroid, listOf(
        DemoTool("antutu-ranking", "设备排行", "手机性能排行榜", Icons.Rounded.Leaderboard),
        DemoTool("battery-ranking", "设备续航排行", "SOCPK 续航测试5.0 · 品牌筛选", Icons.Rounded.BatteryChargingFull),
        DemoTool("gpu-ranking", "GPU性能排行", "GFXBench 5 · 1080p / 1440p", Icons.Rounded.Memory),
        DemoTool("device-info", "设备信息", "设备硬件信息", Icons.Rounded.PhoneAndroid),
        DemoTool("screen-info", "屏幕信息", "屏幕详细信息", Icons.Rounded.Smartphone),
        DemoTool("system-monitor", "系统监视器", "CPU/内存/电池实时监控", Icons.Rounded.MonitorHeart),
        DemoTool("momo", "MOMO", "仿 MOMO 环境检测", Icons.Rounded.Security),
        DemoTool("app-manager", "应用管理", "已安装应用管理", Icons.Rounded.Apps),
        DemoTool("downloads", "下载管理", "直链 / m3u8 下载 · 断点续传 · 任务管理", Icons.Rounded.Download),
        DemoTool("file-manager", "文件管理", "会点工具箱目录文件浏览与管理", Icons.Rounded.FolderOpen),
    )),
)

// The first four tools across all categories, in category order
val DemoRecommended = DemoCategories.flatMap { it.tools }.take(4)

/**
 * Six label/colour pairs. Every literal is larger than Int.MAX_VALUE, so Kotlin types each one as
 * Long and the list is List<Pair<String, Long>>. A caller that needs an Int or a Compose Color
 * must convert explicitly: for example, 0xFF00A5A5 is 4278232485 as a Long, but the same bits read
 * as an Int are negative. All six entries share the top byte 0xFF. A new entry written with a
 * leading hex digit below 8 would fit in Int and would change the list's inferred element type.
 */
val DemoThemeColors = listOf(
    "会点青" to 0xFF00A5A5,
    "深海蓝" to 0xFF2F6BFF,
    "暮橘" to 0xFFFF7043,
    "藕荷" to 0xFFB15CD6,
    "苔绿" to 0xFF4F8A3D,
    "蜜黄" to 0xFFD9A400
)

/**
 * Label/value pairs held as plain strings. The version text is a fixed literal, so changing the
 * app's version anywhere else leaves this text as it is; it must be edited separately to stay in
 * step.
 */
val DemoSettingsMeta = listOf(
    "版本" to "1.0.0 (build 1)",
    "开源许可" to "查看",
    "意见反馈" to ""
)

// Looks up a tool by id or display name across all categories and the shortcut tools
fun findTool(key: String): DemoTool? =
    (DemoCategories.asSequence().flatMap { it.tools.asSequence() } + DemoShortcutTools.asSequence())
        .firstOrNull { it.id == key || it.name == key }
