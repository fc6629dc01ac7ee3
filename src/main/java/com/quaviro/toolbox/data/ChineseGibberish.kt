/*
 * Builds random paragraphs of Chinese business jargon around a caller's keyword. Word banks keyed
 * by short placeholder names feed two template lists: regular sentences and closing "ending"
 * sentences. generate chooses a template for each sentence, and fill replaces every %name in it
 * with the keyword or a random bank word. The filled sentences are then cut into paragraphs. All
 * tables are read-only after initialization, and every random choice comes from the shared default
 * kotlin.random.Random, so repeated calls give different output.
 */
package com.quaviro.toolbox.data

import kotlin.random.Random

/**
 * 按商业黑话词库与句子模板，随机拼装成毫无意义的段落。
 */
object ChineseGibberish {

    /**
     * Maps each placeholder name, written as %name in a template, to its candidate words. A key
     * can only be reached if it matches the placeholder regex's [a-z_]+ set. Each occurrence in a
     * template draws one entry from the list with equal odds per entry, so a word listed twice in
     * the same bank is drawn twice as often. fill checks for "k" before looking up a bank, so a
     * bank named "k" would never be used.
     */
    private val banks: Map<String, List<String>> = mapOf(
        "n" to listOf("抓手", "闭环", "链路", "赛道", "心智", "认知", "壁垒", "矩阵", "生态", "格局",
            "颗粒度", "方法论", "组合拳", "护城河", "天花板", "基本盘", "时间窗", "生命周期",
            "价值转化", "底层逻辑", "顶层设计", "交付价值", "商业模式", "私域流量", "关键路径",
            "最小闭环", "用户心智", "复用打法", "价值洼地", "飞轮效应", "增长引擎", "杠杆点",
            "品牌势能", "心智模型", "技术栈", "数据孤岛", "业务中台", "数据中台", "组织架构",
            "协同效应", "规模效应", "网络效应", "核心竞争力", "范式", "认知偏见", "延迟满足感",
            "结果导向", "垂直领域", "信息屏障", "资源倾斜", "中台战略", "卡点", "痛点", "亮点",
            "痒点", "支撑点", "切入点", "着力点", "引爆点", "爆发点", "临界点", "突破口",
            "SOP", "MVP", "B端", "C端", "KOL", "KOC", "UGC", "PGC", "ROI", "流量池",
            "触点", "话术", "北极星指标", "增长飞轮", "用户画像", "产品矩阵", "市场调研",
            "用户旅程图", "品牌护城河", "关键决策点", "体感", "颗粒感", "抓地感", "心力",
            "全景图", "路线图", "里程碑", "发动机", "压舱石", "毛细血管", "工作流",
            "估值", "算法", "模型", "算力", "数据集", "风口", "杠杆", "势能"),
        "v" to listOf("打通", "打透", "打磨", "对标", "对齐", "拉通", "复盘", "赋能", "沉淀", "倒逼",
            "落地", "串联", "协同", "聚焦", "发力", "布局", "摸索", "聚合", "完善", "优化",
            "量化", "细分", "重塑", "解构", "升级", "响应", "支撑", "挖掘", "辐射", "覆盖",
            "渗透", "扩展", "延伸", "共建", "共创", "倾斜", "拉齐", "夯实", "加强", "深化",
            "对焦", "驱动", "抓好", "厘清", "梳理", "盘活", "激活", "撬动", "反哺", "分发",
            "封装", "抽象", "包装", "提炼", "萃取", "同步", "解耦", "耦合", "校准", "迭代",
            "快速响应", "精准触达", "全面覆盖", "持续深耕", "拉新", "促活", "留存", "转化",
            "复购", "洞察", "预判", "反思", "定义", "量化", "对焦", "击穿", "卡位", "孵化",
            "验证", "归因", "溯源", "穿透", "引爆", "收敛", "发散", "预埋", "占领", "通晒"),
        "a" to listOf("持续的", "精准的", "有效的", "创新的", "敏捷的", "深度的", "高效的",
            "全面的", "一体化的", "闭环的", "核心的", "多元的", "系统的", "前瞻性的", "结构化的",
            "差异化的", "可视化的", "精细化的", "端到端的", "可复用的", "可量化的",
            "可持续的", "高维度的", "自动化的", "智能化的", "生态化的", "平台化的",
            "战略性的", "体系化的", "标准化的", "模块化的", "扁平化的", "自上而下的",
            "自下而上的", "可落地的", "强有力的", "颠覆性的", "引领性的", "沉浸式的",
            "高并发的", "可扩展的", "非共识的", "多维度的", "全方位的", "立体化的",
            "指数级的", "非对称的", "整体性的", "降维的", "升维的", "穿透式的", "无感的",
            "原子化的", "滚雪球式的", "分布式的", "松耦合的", "自洽的", "直觉的", "网格化的"),
        "c" to listOf("第一性原理", "元宇宙", "范式转移", "熵增定律", "非对称竞争", "降维打击",
            "第二曲线", "幂律分布", "量子纠缠", "混沌工程", "技术奇点", "数字孪生", "碳中和",
            "去中心化", "Web 3.0", "AIGC", "大语言模型", "涌现", "灰度发布", "降本增效",
            "幸存者偏差", "费米悖论", "薛定谔的猫", "奇点", "自指", "反脆弱性", "黑箱理论",
            "不完备性定理", "测不准原理"),
        "p" to listOf("内卷", "蝴蝶效应", "黑天鹅事件", "灰犀牛", "羊群效应", "马太效应", "破窗效应",
            "剧场效应", "涟漪效应", "棘轮效应", "信息茧房", "消费降级", "口红效应", "K型复苏",
            "智猪博弈", "囚徒困境", "公地悲剧", "墨菲定律", "路径依赖", "塔西佗陷阱",
            "修昔底德陷阱", "帕金森定律", "红皇后效应", "搭便车问题"),
        "x" to listOf("可复用性", "拓展性", "耦合度", "健壮性", "鲁棒性", "非线性", "不确定性",
            "多样性", "脆弱性", "成长性", "周期性", "内在性", "涌现性", "自发性", "稀缺性",
            "时效性", "可观测性", "可解释性", "一致性", "原子性", "幂等性", "收敛性",
            "遍历性", "完备性", "自洽性", "兼容性", "延迟性", "吞吐量", "并发性"),
        "d" to listOf("认知心理学", "行为经济学", "系统工程", "混沌理论", "控制论", "信息论",
            "博弈论", "社会学", "组织行为学", "传播学", "符号学", "人类学", "神经科学",
            "复杂系统科学", "量子物理", "拓扑学", "模因学", "认识论", "本体论", "方法论",
            "叙事学"),
        "t" to listOf("长尾理论", "冰山模型", "马斯洛需求层次理论", "SWOT分析", "波特五力模型",
            "MECE分析法", "SMART原则", "奥卡姆剃刀", "邓巴数", "六度分割理论",
            "康威定律", "布鲁克斯法则", "彼得原理", "第一性原理"),
        "r" to listOf("因果关系", "强关联", "弱关联", "正反馈", "负反馈", "依赖关系",
            "对立关系", "互补关系", "非线性关系", "演化关系", "生产关系", "供需关系",
            "博弈关系", "耦合关系", "层级关系", "线性关系", "涌现关系", "递归关系",
            "共生关系", "随机关系"),
        "g_v" to listOf("抓好", "落实", "推进", "贯彻", "深化", "坚持", "树立", "加强",
            "确保", "完善", "健全", "统筹", "着力", "狠抓", "构建", "推动",
            "促进", "提升", "坚定不移", "毫不动摇", "全面推进", "系统把握",
            "指明", "部署", "高举", "聚焦"),
        "g_n" to listOf("思想", "精神", "方针", "部署", "体系", "能力", "建设", "局面",
            "高度", "认识", "基础", "核心", "意识", "任务", "重点", "要点",
            "全面", "新常态", "指导思想", "重要指示", "战略定力", "总体布局",
            "伟大旗帜", "关键一步", "历史交汇期", "新篇章"),
        "i_v" to listOf("拥抱", "放下", "感恩", "接纳", "聆听", "感悟", "回归", "释放",
            "寻找", "成为", "点亮", "治愈", "奔赴", "和解", "告别", "超越",
            "探索", "疗愈", "唤醒", "见证"),
        "i_n" to listOf("内心", "自我", "灵魂", "远方", "过去", "未来", "当下", "星辰",
            "大海", "生活", "世界", "温柔", "勇气", "伤痛", "枷锁", "不确定性",
            "可能性", "初心", "旅程", "高我", "本我"),
        "i_a" to listOf("温暖的", "坚定的", "璀璨的", "真实的", "完整的", "从容的", "勇敢的",
            "温柔的", "闪闪发光的", "独一无二的", "超然的", "纯粹的", "宁静的", "浩瀚的",
            "本自具足的"),
        "prob" to listOf("历史遗留问题", "发展瓶颈", "关键挑战", "认知障碍", "执行偏差",
            "结构性矛盾", "潜在风险", "路径依赖陷阱", "创新者的窘境", "信息不对称",
            "技术债", "市场饱和", "用户流失", "品牌认知模糊", "系统性风险"),
        "sce" to listOf("垂直场景", "下沉市场", "特定用户场景", "高并发场景", "边缘计算场景",
            "多端协同", "消费升级", "后疫情时代", "存量博弈", "出海业务",
            "B2B2C模式", "元宇宙交互", "银发经济", "Z世代消费", "全域营销"),
        "cond" to listOf("必要条件", "充分条件", "边界条件", "触发条件", "约束条件",
            "前置条件", "初始状态", "容错阈值", "安全红线", "合规要求",
            "验收标准", "准入资格"),
        "res" to listOf("可预期的成果", "颠覆性创新", "范式重塑", "长效价值", "正向循环",
            "指数级增长", "可持续发展", "非对称优势", "品牌溢价", "用户粘性",
            "第二增长曲线", "行业标准", "生态位锁定", "超额利润"),
        "meth" to listOf("顶层设计方法", "A/B测试", "灰度验证", "数据驱动决策", "用户访谈",
            "敏捷开发", "精益创业", "设计思维", "OKR管理法", "深度学习",
            "回归分析", "田野调查", "竞品分析", "头脑风暴"),
        "exp" to listOf("行业领袖", "头部玩家", "意见领袖", "领域专家", "关键人物",
            "生态伙伴", "先行者", "布道者", "跨界大牛", "资深顾问",
            "思想领袖", "战略投资人", "早期采用者", "超级用户"),
        "resp" to listOf("敏捷响应", "弹性伸缩", "异步处理", "实时反馈", "联动机制",
            "应急预案", "熔断机制", "降级处理", "全链路压测", "智能调度",
            "灾备切换", "动态扩容", "服务网格", "混沌工程"),
        "env" to listOf("宏观环境", "市场环境", "技术生态", "监管环境", "舆论环境",
            "内部环境", "地缘政治格局", "资本市场动态", "供应链体系", "人才结构",
            "产业政策", "人口结构", "社会文化", "自然环境"),
        "org" to listOf("敏捷组织", "生态型组织", "学习型组织", "跨职能团队", "虚拟项目组",
            "战略联盟", "中台型组织", "自驱动团队", "网状协同结构", "事业合伙人",
            "部落制", "细胞型组织", "阿米巴模式"),
        "fram" to listOf("技术框架", "逻辑框架", "决策框架", "认知框架", "商业模式画布",
            "价值主张图", "增长飞轮模型", "AARRR模型", "杜邦分析体系", "波士顿矩阵",
            "PEST分析", "麦肯锡三层面理论", "扎克曼框架"),
        "inter" to listOf("人机交互", "跨界联动", "深度链接", "多维互动", "双向赋能",
            "价值共创", "生态协同", "供需匹配", "公私域联动", "情感连接",
            "跨平台交互", "沉浸式体验", "数据交换", "价值传递"),
        "cult" to listOf("工程师文化", "用户第一", "长期主义", "开放透明", "主人翁意识",
            "创新文化", "使命愿景", "坦诚沟通", "持续学习", "社会责任感",
            "极客精神", "数据驱动文化", "结果导向", "拥抱变化"),
        "idea" to listOf("长期主义", "价值导向", "用户中心", "数据驱动", "生态共赢",
            "极简主义", "社会责任", "科技向善", "开放心态", "成长型思维",
            "灰度思维", "批判性思维", "系统性思考", "第一性原理"),
        "event" to listOf("战略升级", "品牌焕新", "组织变革", "产品发布会", "技术峰会",
            "行业洗牌", "资本寒冬", "新规出台", "黑天鹅事件", "融资交割"),
        "target" to listOf("Z世代", "高净值人群", "下沉市场用户", "新中产阶级", "小镇青年",
            "早期采用者", "超级用户", "摇摆用户", "意见领袖", "企业决策者"),
        "tool" to listOf("中台系统", "数据湖", "低代码平台", "小程序矩阵", "SaaS服务",
            "PaaS平台", "人工智能模型", "商业智能系统", "用户行为分析工具", "CRM系统"),
        "goal" to listOf("提升用户粘性", "构建品牌心智", "实现降本增效", "抢占用户心智",
            "扩大市场份额", "打通数据孤岛", "优化投入产出比", "引领行业标准",
            "重塑用户体验", "挖掘第二增长曲线"),
        "domain" to listOf("元宇宙空间", "私域流量池", "垂直领域", "公域流量", "商业闭环",
            "消费场景", "产业互联网", "数字经济体", "价值网络", "认知战场"),
        "feeling" to listOf("共鸣", "归属感", "安全感", "期待感", "认同感", "参与感",
            "成就感", "幸福感", "敬畏感", "仪式感")
    )

    /**
     * Regular sentence templates. Each placeholder is filled on its own, so a template like
     * "%v%n，%v%n" draws four separate words, and the two %n may or may not be the same word.
     * Templates containing %k also form the pool for the first sentence. Templates with no
     * placeholders, such as "方法论要先行。", always come out exactly as written.
     */
    private val sentences: List<String> = listOf(
        "关于%k，我们的底层逻辑是%v%n，顶层设计是%v%n。",
        "当前阶段，我们在%k这个赛道上的核心打法，是聚焦%sce，通过%meth实现%a的%res。",
        "所有关于%k的%prob，本质上都是%org的%cult与%env之间的%r不匹配导致的。",
        "如何将%k与%fram进行%a的结合，并通过%inter赋能业务，是我们接下来的工作重点。",
        "我们要%g_v对%k的%g_n，将其作为%v我们%org的%a指导思想。",
        "要想真正%v%k，就必须%i_v%k所带来的%i_n，并从中%i_v%i_a的%i_n。",
        "围绕%k，我们构建了%a的%n矩阵，并邀请%exp一起%v，旨在打造%a的%n生态。",
        "无论是%c还是%p，它们在%k这个议题上都表现出%a的%x，这值得我们深入研究。",
        "在%k的推进过程中，我们识别出关键%prob，并设定了%a的%cond作为%resp的触发条件。",
        "离开了%k这个核心，任何%n和%fram都失去了意义，无法形成%a的价值闭环。",
        "从%d的视角来看，%k不仅仅是一个%n问题，更是一个复杂的%p，其背后有深刻的%r。",
        "我们的%idea，就是要在%k的实践中%g_v%cult建设，最终实现%org和个人的双赢。",
        "现阶段，%k最大的卡点在于%prob，需要我们用%a的%meth，协同多方%org一起解决。",
        "关于%k，我们需要一个%a的%resp机制，以应对%env中的%a的%x。",
        "只有%i_v了%k的不确定性，我们才能在%sce中找到%a的%n，最终%i_v%i_n。",
        "从%n的视角切入，基于%a%n，我们不仅要%v%n的%n，更要%v%n的%n，最终形成一个%a%n。",
        "回顾整个%n的生命周期，我们发现在%n这个关键节点上，缺乏%a%n作为抓手，因此必须%v%n，打通从%n到%n的%a链路。",
        "我们必须运用%t来解构%p，深入分析其%a%x，并找到它与%c的内在%r。",
        "我们要%g_v%g_n，%g_v%g_n，把%g_n%g_v到实处，为%g_n建设提供%a保障。",
        "只有%i_v%i_n，才能%i_v真正的%i_n，找到那个%i_a的自己。",
        "之所以会出现%prob，本质上是因为我们的%fram未能充分考虑%env的%x，这要求我们必须用%meth来重新校准%resp机制。",
        "正因为我们坚持了%idea这一%g_n，才能在复杂的%sce中顶住压力，最终看到%res的曙光。",
        "与传统的%n打法不同，新的%idea更强调在%sce中的%a%inter，这不仅是%meth的升级，更是%cult的迭代。",
        "试想一下，如果在%cond下，我们引入%c作为变量，那么整个%n的%r将会发生%a的%p，从而导向一个全新的%res。",
        "我们的路径分为三步：首先，%g_v对%prob的统一%g_n；其次，利用%meth%v%n；最后，%i_v%res，实现%org的%a%v。",
        "我们讨论%k，实际上是在%d的层面上，探讨%c与%i_n的%r。",
        "如果用%t来审视%k，你会发现它的%x不仅仅是技术性的，更是关乎%i_n的本体论问题。",
        "%k的存在，本身就对传统的%d提出了%prob，迫使我们重新思考%c的边界。",
        "当我们%i_v%k的%x时，我们实际上是在%v一种新的%idea，这是一种%i_a的%i_n觉醒。",
        "从%c到%k的演化，并非线性，而是一种充满%p的%a过程，这恰好印证了%t。",
        "在%env下，%k是我们撬动%n，实现%res的%a杠杆点。",
        "围绕%k，我们的战略意图是：在%sce中%v壁垒，形成%a的%r。",
        "关于%k的%fram，我们必须回答三个问题：解决了什么%prob？满足了什么%cond？创造了什么%res？",
        "本次%org升级的核心，就是为了更好地%v%k，通过%v%fram，实现%resp的%a提升。",
        "为了支撑%k，我们的%fram在设计上充分考虑了%x、%x和%x，以确保在%sce下的%a%resp。",
        "%k的实现依赖于一个%a的%fram，它解耦了%n和%n，通过%a的%inter，实现了%a的%x。",
        "在%k的%sce中，最大的技术%prob是%prob，我们的%meth是通过%v%fram来%v%cond。",
        "我们要%g_v对%k工作的全面领导，以%g_n为根本指引，在%sce中%g_v%fram的落地，确保%k始终服务于%g_n的总体布局。",
        "核心是%goal。", "关键在于%target。", "这是一个%domain的问题。",
        "我们必须聚焦%tool。", "这次%event意义重大。", "本质是%r。",
        "方法论要先行。", "一切为了%res。", "认知需要升级。",
        "打法决定活法。", "要看到%prob的本质。", "聚焦%sce，单点打透。",
        "本次%event的目标，就是要在%target心中，建立起关于%k的%a心智。",
        "我们必须利用%tool，在%domain中找到并服务好我们的核心%target。",
        "为了达成%goal，我们在%domain的布局必须以%k为核心抓手。",
        "针对%target，我们的%goal是%v%n，并通过%tool实现%a的%inter。",
        "在%domain里，任何脱离%target的%k都是伪命题。",
        "应对这次%event，我们的%meth是升级%tool，以更%a的方式实现%goal。",
        "所有%tool的升级，最终目的都是为了更好地%v%target，达成%goal。",
        "我们正处在一个%a的%event中。在这个%domain里，关键在于%target。",
        "关于%k，我的看法是：方法论要先行。我们必须用%a的%fram来指导%goal的设定。",
        "不要纠结于%n。要看到%prob的本质。这其实是一个%domain的问题。",
        "在%v%k的路上，我们经历了%event，也使用了%tool。但归根结底，一切为了%res。",
        "聚焦%sce，单点打透。这就是我们针对%target的%a打法，也是%k成功的%cond。",
        "对%k的盲目追捧，可能会让我们陷入%t所描述的%prob，而忽略了其背后更深层次的%r。",
        "我们需要警惕，%k在解决一个%prob的同时，是否也创造了新的%prob，这在%d中是一个经典议题。",
        "如果%k的%res无法被%a地%v，那么它就可能异化为一种新的%n，而非我们所期望的%c。",
        "在讨论%k的%x时，我们不能只看其工具性，更要审视其在%cult和%idea层面的影响。",
        "我们必须辩证地看待%k，它既是解决%prob的%n，又是引发新%prob的%cond，这深刻体现了%t的内涵。",
        "当前围绕%k的讨论，常常陷入%prob的认知陷阱，这本质上是因为我们缺乏一个统一的%fram来审视其在%d层面的%a%x。",
        "剥离%k的%n外壳，其内核触及的是我们对%i_n的%i_a探寻，是%i_v%i_n过程中的一个%a的注脚。",
        "关于%k的争议，其核心并非%n层面的分歧，而是两种不同%idea在%cult层面的博弈。",
        "%k所带来的%res，会反过来通过%a的%r，进一步强化其赖以存在的%cond，从而形成一个难以打破的%a%n。",
        "回顾%k的演化历程，我们发现它从一个边缘的%n，逐渐演变为影响整个%env的%c，这是一个典型的%p现象。",
        "在微观层面，%k体现为%a的%inter；但在宏观层面，它则重塑了整个%sce的%n格局，这是一个从量变到质变的过程。",
        "%exp普遍认为，%k的%x不仅取决于%fram本身，更依赖于%org的%x和%cult的强力支撑。",
        "要真正落地%k，第一步不是%v%n，而是要在%org内部就%idea达成%a共识，并将其无缝融入%cult。",
        "如果没有在%cult层面就%k达成高度共识，那么任何%meth层面的努力都只是杯水车薪，无法带来%a的%res。",
        "%k的核心价值主张，是通过%a的%inter，打破%n和%n之间的信息屏障，从而在%sce中创造出全新的%res。",
        "将%k抽象成一个%fram，是实现其%x和%x的%cond。",
        "在%k的语境下，%n和%n的%r发生了根本性改变，从%r演变成了%r。",
        "%k的价值，不在于它本身，而在于它所激发的%a的%inter和其所创造的%a的%sce。",
        "我们必须建立一套围绕%k的%a的%resp机制，以应对%env的%x。",
        "每一个关于%k的%prob，都是一次%i_v%i_n的机会，也是%org进化的%cond。",
        "基于%idea，我们为%k设计了一套全新的%meth，旨在%v%n，最终达成%res。",
        "当%k成为%g_n，我们就必须思考如何构建与之匹配的%org和%cult。",
        "%k的出现，使得传统的%fram遇到了%prob，这恰恰是%t所预言的%p。",
        "邀请%exp来解读%k，是为了让我们跳出固有的%fram，从%a的%d视角审视%prob。",
        "在%k的赛道上，真正的%res不是%v，而是%v了一种新的%cult和%idea。",
        "通过%a的%inter，我们将%k的%x赋能给%n，在%sce中创造了%a的%res。",
        "要%g_v落实%k的%g_n，关键在于%v%org的%n，打通%n的链路。",
        "当我们%i_v%k时，我们不仅是在%v一个%n，更是在%v一个%i_a的%i_n。",
        "从%prob出发，以%res为导向，用%meth来驱动，这就是我们对%k的%a思考。",
        "%k的%x决定了它在不同%sce下会涌现出不同的%p，这需要%a的%resp。",
        "我们的%cult鼓励在%k的探索中犯错，因为每一个%prob都是通往%res的%cond。",
        "传统观点认为%k是%n，但真相恰恰相反——它本质上是%a的%c。",
        "当我们还在纠结%k的%n时，先行者已经用%t重新定义了整个%sce的游戏规则。",
        "%k最大的误区，就是把它当成%n来对待，而忽视了其背后%a的%p。",
        "你以为%k是关于%n的问题？不，它是关于%r的%a重构。",
        "颠覆%k的不是更好的%n，而是完全不同的%fram，这是%t给我们的启示。",
        "对%k的%a认知，往往来自于对%prob的%a误判。",
        "别被%n迷惑了双眼，%k真正的价值在于它对%env的%a重塑。",
        "如果%k看起来很简单，那说明你还没看到它在%d层面的%a复杂性。",
        "站在%env的拐点上，%k将成为下一个%a的%n。",
        "未来三年，%k将在%sce中扮演%a的角色，这是%p的必然趋势。",
        "我们可以预见，%k最终会演变成%a的%domain，届时%target将彻底改变。",
        "当%k遇上%c，一个全新的%res正在%a地形成。",
        "从长远来看，%k的终极形态是%a的%fram，这将重新定义整个%env。",
        "下一个%event的核心议题，毫无疑问是%k以及它背后的%a%n。",
        "等到%k真正成熟的那天，我们今天讨论的%prob都将不复存在。",
        "展望未来，%k与%c的融合将催生%a的%res，这是%p的必然结果。",
        "数据显示，%k的%x在过去%n中增长了%n，这背后是%a的%r在起作用。",
        "通过%meth对%k进行%a分析，我们发现%prob与%r之间存在%a的关联。",
        "数据不会说谎：%k在%sce中的%x已经达到了%cond，是时候%v%fram了。",
        "基于%n的%a数据，我们可以清晰地看到%k对%env的%a影响。",
        "用数据说话，%k的%resp效率提升了%n，这得益于%a的%meth。",
        "当我们用%t来分析%k的数据时，%prob的本质暴露无遗。",
        "数据驱动的%k决策，意味着我们要用%meth来替代传统的%n。",
        "从数据维度看，%k的%x呈现出%a的%p特征，这需要%a的%resp。",
        "对于%target而言，%k不是%n，而是%a的%feeling。",
        "站在%target的角度，%k的核心价值在于它能带来%a的%res。",
        "%target真正需要的不是%k本身，而是%k所赋能的%a%sce。",
        "理解%k，首先要理解%target在%sce中的%a需求。",
        "从%target的%a旅程来看，%k的每一个%inter都应该是%a的。",
        "如果%target感受不到%k的价值，那说明我们的%meth出了问题。",
        "以%target为中心重新审视%k，你会发现%prob的真正根源。",
        "%target的%x决定了%k在%sce中的%a表现。",
        "在%k这个赛道上，竞争的本质是%r的%a博弈。",
        "与%n相比，%k的核心竞争力在于其%a的%x和%a的%fram。",
        "要想在%k领域胜出，必须在%sce建立%a的%res。",
        "竞争对手的%k策略，本质上是对%prob的%a解读。",
        "在%k的%n格局中，真正的护城河是%a的%cult和%a的%idea。",
        "通过%t分析，我们发现%k的竞争优势源于%a的%inter。",
        "当所有人都在%v%k时，差异化的关键在于%a的%meth。",
        "%k的终局不是%v%n，而是构建%a的%domain。",
        "要让%k真正落地，%org必须具备%a的%x和%a的%cult。",
        "%k的推进，考验的是%org的%a能力和%exp的%a领导力。",
        "没有%a的%org支撑，任何%k战略都是空中楼阁。",
        "在%k的实践中，%org的%a协同是%res的关键%cond。",
        "从%org的视角看，%k不仅是%prob，更是%a的%event。",
        "构建支撑%k的%org，需要%g_v%g_n，%g_v%g_n。",
        "%org的%x直接决定了%k的%x上限。",
        "在%k的赛道上，%org的%resp速度就是%n。",
        "%k的本质是%a的%prob，而解决%prob就是%res。",
        "在%k领域，创新不是选择题，而是%cond。",
        "用%meth重新审视%k，我们发现了%a的%res机会。",
        "%k的创新路径：从%v%n到%v%n，最终实现%a的%fram。",
        "真正的%k创新，是在%sce中找到%a的%n。",
        "创业就是用%a的方式解决%k的%prob。",
        "在%k的%domain里，%a的%meth比%a的%n更重要。",
        "创新%k的关键，是打破%fram的%prob，建立%a的%cond。",
        "%k的风险在于%prob，而%resp是我们的%a防线。",
        "忽视%k的%prob，就是在%env中埋下%a的隐患。",
        "对%k的%a风险评估，必须贯穿整个%fram。",
        "在%k的推进过程中，%cond是%resp的%a触发点。",
        "用%t来识别%k的%prob，是%resp的第一步。",
        "%k的%x边界，就是%prob和%res的%a平衡点。",
        "在%k的%domain中，最大的风险是%prob，最大的机会是%res。",
        "建立%a的%resp机制，是%k成功的%cond。",
        "%k的终极目标是构建%a的%domain。",
        "围绕%k打造%a的%inter，是%res的%a路径。",
        "%k的生态价值，在于它能连接%a的%n和%a的%n。",
        "在%k的%domain中，%a的%r是%res的%cond。",
        "构建%k生态，需要%g_v%n、%g_v%n、%g_v%n。",
        "%k的%domain一旦形成，将产生%a的%res。",
        "生态思维的核心，是用%r替代%r来理解%k。",
        "在%k的生态中，每个%n都有其%a的价值。",
        "对%k的认知升级，从%v%n开始。",
        "%k的%x，取决于我们对%prob的%a认知。",
        "突破%k的%prob，首先要突破认知的%prob。",
        "在%k的%domain里，认知差就是%n。",
        "用%t来升级对%k的认知，是%v%prob的第一步。",
        "%k的本质是%a的认知问题，而非%a的%n问题。",
        "当我们用%a的%fram重新认知%k时，%prob自然消解。",
        "认知%k的%x，就是认知%env的%x和%sce的%x。"
    )

    /**
     * Closing sentences that generate inserts as pauses within the text. The break rule in
     * generate never picks one at index 0, because sinceBreak is 0 there and groupSize is at least
     * 4. It never picks one at the last index either, because of the i < count - 1 check. So an
     * ending never opens or closes the output.
     */
    private val endings: List<String> = listOf(
        "所以，问题的本质是什么？其实，这不仅是%n层面的问题，更是%cult层面的挑战。",
        "说到底，这一切的落脚点，还是在于人。我们必须%i_v%i_n，才能真正%v%k。",
        "那么，下一步我们应该怎么走？我的看法是，聚焦%goal，以%meth为抓手，在%sce中形成%a的势能。",
        "综上所述，我们可以得出一个结论。在当前的%env下，任何脱离%target的%k都是没有意义的。",
        "然而，这仅仅是故事的开始。更深层次的%prob，隐藏在%fram的底层逻辑之中。",
        "这引发了我们的进一步思考。如果引入%c的视角，我们该如何重新定义%k的%x？",
        "至此，我们已经厘清了问题的表象。但真正的智慧，在于洞察表象之下的%a的%r。",
        "这看起来似乎很复杂，但其实万变不离其宗。核心就是一句话：%v%n，%v%n。",
        "我们必须清醒地认识到。对于%k的探索，我们才刚刚迈出了第一步。",
        "这一切，都指向了一个共同的方向。那就是通过%a的%inter，构建一个更加%a的%domain。",
        "最后，让我们回到原点。%k的意义，归根结底是%a的%i_n。",
        "路还很长。但只要我们坚持%idea，%k终将迎来%a的%res。",
        "这不仅是%k的%prob，更是我们这个时代的%prob。",
        "也许，答案就在%v%k的过程中。而我们要做的，就是保持%a的%i_v。",
        "当一切尘埃落定，%k将证明自己的价值。时间会给出最好的答案。",
        "在这个充满%prob的%env中，%k是我们为数不多的%a选择。",
        "与其纠结于%prob，不如专注于%v%res。这就是%k给我们的启示。",
        "最后的最后，我想说的是：%k从来不是目的，%v才是。",
        "让我们拭目以待。%k的故事，才刚刚开始。",
        "这就是%k的全部意义。不多，但足够%a。"
    )

    /**
     * Matches a % followed by the longest run of lowercase ASCII letters and underscores. A
     * placeholder therefore ends at the next Chinese character, punctuation mark or %, so "%a%n"
     * yields the two keys a and n. Any lowercase Latin letters written directly after a
     * placeholder would be absorbed into its name.
     */
    private val placeholder = Regex("%([a-z_]+)")

    /**
     * count is the number of sentences to generate, not the number of paragraphs returned. The
     * default of 20 sentences gives between 4 and 5 paragraphs, depending on the random paragraph
     * size.
     */
    fun generate(keyword: String, count: Int = 20): List<String> {
        // A zero or negative count returns at once, before any random value is drawn.
        if (count <= 0) return emptyList()
        // The keyword is trimmed once here and then inserted verbatim wherever a template has %k.
        val k = keyword.trim()
        // Keeps only the keyword-bearing templates so the opening sentence mentions the keyword.
        // If no template had %k, the list would be empty and the first sentence would fall through
        // to the general sentence pool.
        val withKeyword = if (sentences.any { "%k" in it }) sentences.filter { "%k" in it } else emptyList()
        // 每 4~6 句插入一个"收尾句"作为段落停顿，避免一句接一句
        val groupSize = Random.nextInt(3) + 4
        // Pre-sized to count because the loop adds exactly one sentence per iteration.
        val all = ArrayList<String>(count)
        // Counts sentences since the start or since the last ending. It is incremented after an
        // ending too, so the ending counts as the first sentence of the next group. With groupSize
        // 4 and count 20, endings land at indices 4, 8, 12 and 16, and index 19 is excluded
        // because it is the last.
        var sinceBreak = 0
        for (i in 0 until count) {
            val template: String
            // Only the very first sentence uses the keyword pool. After that, %k appears only when
            // a randomly chosen template happens to contain it.
            if (i == 0 && withKeyword.isNotEmpty()) {
                template = withKeyword.random(Random)
            } else if (sinceBreak >= groupSize && i < count - 1) {
                // Resetting before the increment below makes each later group one ending plus
                // groupSize - 1 regular sentences. The first group is groupSize regular sentences.
                sinceBreak = 0
                template = endings.random(Random)
            } else {
                // Any other position draws from all regular templates, including the
                // keyword-bearing ones.
                template = sentences.random(Random)
            }
            // 同一模板最多填充 5 次，尽量避免与上一句完全相同
            var s: String
            // Only the words are redrawn on each try; the template stays fixed. For a
            // placeholder-free template every try yields the same text, so the loop cannot avoid a
            // repeat. After five tries a duplicate is kept. The check compares only against the
            // immediately preceding sentence, not the whole list.
            var tries = 0
            do {
                s = fill(template, k)
            } while (++tries < 5 && all.isNotEmpty() && s == all.last())
            // Exactly one sentence is added per iteration, so the result always holds count
            // sentences.
            all.add(s)
            // Incremented for every kind of sentence, including the forced first one and endings.
            sinceBreak++
        }
        // Drawn independently of groupSize, 4 to 6 sentences, so paragraph breaks need not line up
        // with where endings fall.
        val paraSize = Random.nextInt(3) + 4
        val paras = mutableListOf<String>()
        // Holds the sentences of the paragraph being built. It is cleared after each flush so that
        // no sentence appears in two paragraphs.
        val buf = mutableListOf<String>()
        all.forEachIndexed { i, s ->
            buf.add(s)
            // A paragraph is flushed when it reaches paraSize or at the final sentence, so the
            // last paragraph may be shorter. For example, count 20 with paraSize 6 gives
            // paragraphs of 6, 6, 6 and 2 sentences.
            if (buf.size >= paraSize || i == all.lastIndex) {
                // Sentences are joined with no separator because every template already ends with
                // its own punctuation, such as 。 or ？.
                paras.add(buf.joinToString(separator = ""))
                buf.clear()
            }
        }
        // The list has ceil(count / paraSize) entries, each paragraph a single string.
        return paras
    }

    /**
     * Replaces all placeholders in one left-to-right pass. The text returned by the lambda is
     * inserted as-is and never scanned again, so a keyword or bank word containing % is not
     * expanded further.
     */
    private fun fill(template: String, keyword: String): String =
        placeholder.replace(template) { m ->
            val key = m.groupValues[1]
            // A name that is neither "k" nor a bank key leaves the matched text, such as "%foo",
            // unchanged in the output.
            if (key == "k") keyword else banks[key]?.random(Random) ?: m.value
        }
}
