/*
 * Builds a fixed catalogue of random-text tools. Each entry carries an id string, two display
 * strings and a remote source, plus an optional parse mode and two offline sample texts. byId
 * searches that list by id and returns null when nothing matches. Entries that omit parseMode get
 * whatever default the RandomTextTool constructor declares. Multi-line samples separate their
 * lines with a newline, such as the question and answer pairs or the power and side-effect pairs.
 */
package com.quaviro.toolbox.data

/**
 * Because this is a Kotlin object, the catalogue is built once, when the object is first accessed,
 * and that one list is shared by every caller.
 */
object RandomTextTools {

    /**
     * byId returns the first entry whose id matches, so a duplicated id would make the later entry
     * unreachable; all seventeen ids here differ. Only parseMode and fallbackSamples are passed by
     * name, and all four positional values come first. Two entries use QA and two use TEXT_FIELD,
     * while SUPERPOWER and DATA_CONTENT each appear once. The remaining eleven rely on the default
     * parse mode.
     */
    val all: List<RandomTextTool> = listOf(
        RandomTextTool(
            "rand-hitokoto", "随机一言", "随机一言生成", "https://api.pearapi.ai/api/hitokoto/",
            fallbackSamples = listOf(
                "人生如逆旅，我亦是行人。",
                "愿你走出半生，归来仍是少年。"
            )
        ),
        RandomTextTool(
            "rand-superpower", "随机超能力", "随机超能力生成", "https://api.pearapi.ai/api/superpower",
            parseMode = RandomTextParse.SUPERPOWER,
            fallbackSamples = listOf(
                "超能力：永远不会迷路\n副作用：走到哪都觉得自己该带路",
                "超能力：能听懂所有动物的语言\n副作用：从此再也睡不好觉"
            )
        ),
        RandomTextTool(
            "rand-poetry", "诗词一言", "随机诗词生成", "https://v1.jinrishici.com/rensheng.txt",
            fallbackSamples = listOf(
                "天生我材必有用，千金散尽还复来。",
                "山重水复疑无路，柳暗花明又一村。"
            )
        ),
        RandomTextTool(
            "rand-caihongpi", "随机彩虹屁", "随机彩虹屁生成", "https://api.pearapi.ai/api/caihongpi/",
            fallbackSamples = listOf(
                "你笑起来的样子，比今天的天气还晴朗。",
                "半途而废不好，所以我建议你喜欢我到老。"
            )
        ),
        RandomTextTool(
            "rand-tiangou", "舔狗日记", "舔狗日记生成", "https://openapi.dwo.cc/api/dogs",
            parseMode = RandomTextParse.DATA_CONTENT,
            fallbackSamples = listOf(
                "今天看到一朵云，长得好像你。",
                "你说在忙，我就把想说的话攒到了明天。"
            )
        ),
        RandomTextTool(
            "rand-dujitang", "毒鸡汤", "毒鸡汤生成", "https://api.pearapi.ai/api/dujitang",
            fallbackSamples = listOf(
                "努力不一定会成功，但不努力一定会很轻松。",
                "都说谈恋爱会影响学习，难道学习就不影响谈恋爱吗？"
            )
        ),
        RandomTextTool(
            "rand-xiaohua", "笑话语录", "笑话语录生成", "https://api.pearapi.ai/api/jdyl/xiaohua.php",
            fallbackSamples = listOf(
                "我从不记仇，一般有仇当场就报了。",
                "别人减肥靠运动，我减肥靠想象。"
            )
        ),
        RandomTextTool(
            "rand-zhanan", "渣男语录", "渣男语录生成", "https://api.pearapi.ai/api/random/zhanan?type=json",
            parseMode = RandomTextParse.TEXT_FIELD,
            fallbackSamples = listOf(
                "别太想我，我怕你受不了。",
                "寻得双全法，不负佳人不负卿。"
            )
        ),
        RandomTextTool(
            "rand-ruozhiba", "随机弱智吧问答", "随机弱智吧问答", "https://api.pearapi.ai/api/ruozhiba/",
            parseMode = RandomTextParse.QA,
            fallbackSamples = listOf(
                "问：为什么哑巴从来不说自己是哑巴？\n答：因为他没法说。",
                "问：盲人是怎么知道自己是盲人的？\n答：别人告诉他的。"
            )
        ),
        RandomTextTool(
            "rand-renshe", "随机人设", "随机人设生成", "https://api.kuleu.com/api/suiji_renshe",
            fallbackSamples = listOf(
                "姓名：林深\n年龄：27\n职业：独立书店店主\n性格：话少，但记得每位客人的口味。",
                "姓名：凤晨\n年龄：25\n职业：航空公司飞行员\n爱好：飞行摄影、古典音乐。"
            )
        ),
        RandomTextTool(
            "rand-brainteaser", "脑筋急转弯", "脑筋急转弯",
            "https://api.pearapi.ai/api/brainteasers/",
            parseMode = RandomTextParse.QA,
            fallbackSamples = listOf(
                "问：什么门永远关不上？\n答：球门。",
                "问：什么东西越洗越脏？\n答：水。"
            )
        ),
        RandomTextTool(
            "rand-life-tips", "生活常识", "生活常识",
            "http://api.yujn.cn/api/shcs.php?",
            fallbackSamples = listOf(
                "晒干的西瓜青皮 15~20 克，水煎饮，可辅助降血压。",
                "新买的砂锅先用淘米水煮一次，不易开裂。"
            )
        ),
        RandomTextTool(
            "rand-shijing", "随机诗经", "随机诗经",
            "http://api.yujn.cn/api/shijing.php?",
            fallbackSamples = listOf(
                "关关雎鸠，在河之洲。窈窕淑女，君子好逑。",
                "蒹葭苍苍，白露为霜。所谓伊人，在水一方。"
            )
        ),
        RandomTextTool(
            "rand-shizongzui", "十宗罪语录", "十宗罪语录",
            "http://api.yujn.cn/api/szz.php?",
            fallbackSamples = listOf(
                "魂牵梦萦之中，家的炊烟永不消散，炊烟散尽了，还是炊烟。——《十宗罪》",
                "即使生活在地狱里的人，也依然仰望着天堂。"
            )
        ),
        RandomTextTool(
            "rand-genshin", "原神语录", "原神语录",
            "http://api.yujn.cn/api/ysyl.php?",
            fallbackSamples = listOf(
                "愿风神护佑你。",
                "旅行者，你终于来了。"
            )
        ),
        RandomTextTool(
            "rand-wenrou", "温柔文案", "温柔文案",
            "http://api.yujn.cn/api/wenrou.php?",
            fallbackSamples = listOf(
                "想变成一颗糖，偷偷甜到你的梦里。",
                "慢慢来，谁不是一边受伤一边学会坚强。"
            )
        ),
        RandomTextTool(
            "rand-quote", "随机名言", "随机名言生成",
            "https://uapis.cn/api/v1/saying",
            parseMode = RandomTextParse.TEXT_FIELD,
            fallbackSamples = listOf(
                "世界是美丽的，就算充满悲伤和泪水。",
                "不必焦躁，慢慢地去长大。"
            )
        )
    )

    /**
     * This is a linear scan with firstOrNull, so its cost grows with the list. For example,
     * byId("rand-quote") walks all seventeen entries and returns the last one, while an unknown or
     * empty id returns null instead of throwing.
     */
    fun byId(id: String): RandomTextTool? = all.firstOrNull { it.id == id }
}
