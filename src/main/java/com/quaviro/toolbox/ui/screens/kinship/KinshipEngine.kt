/*
 * Turns a chain of kinship relations, read outward from a person of a given gender, into a Chinese
 * kinship term with spoken and written forms plus aliases, and lists every term reachable within a
 * given depth. compute maps each relation to its primitive and normalize folds adjacent primitives
 * on a stack. buildTerms then splits the result into the fewest segments that segTerm can name,
 * joining several segments with 的. segTerm parses a segment's shape and hands it to
 * describeSegment for spouse-led segments or to describeRelative for blood relatives. Those build
 * words through buildCousinTerm, descendantName and ancestorName, and createTerm attaches aliases
 * from ALIASES. Gender is tracked along the chain through genderAfter, where a spouse step flips
 * it.
 */
package com.quaviro.toolbox.ui.screens.kinship

/**
 * 亲属称谓引擎：把关系链归一化后折叠成最短称谓。
 */
object KinshipEngine {

    /** 直系上溯称谓（第 1..9 代），每项为 男 to 女。 */
    private val ANCESTOR_PAIRS: List<Pair<String, String>> = listOf(
        "父" to "母",
        "祖父" to "祖母",
        "曾祖父" to "曾祖母",
        "高祖父" to "高祖母",
        "天祖父" to "天祖母",
        "烈祖父" to "烈祖母",
        "太祖父" to "太祖母",
        "远祖父" to "远祖母",
        "鼻祖父" to "鼻祖母",
    )

    /** 直系下延称谓（第 1..9 代），每项为 男 to 女。 */
    private val DESCENDANT_PAIRS: List<Pair<String, String>> = listOf(
        "子" to "女",
        "孙" to "孙女",
        "曾孙" to "曾孙女",
        "玄孙" to "玄孙女",
        "来孙" to "来孙女",
        "晜孙" to "晜孙女",
        "仍孙" to "仍孙女",
        "云孙" to "云孙女",
        "耳孙" to "耳孙女",
    )

    /** 旁系祖辈的代数前缀：下标 0 对应第 2 代（如"伯祖父"），下标 1 对应第 3 代（"曾伯祖父"）。 */
    private val GENERATION_PREFIXES: List<String> =
        listOf("", "曾", "高", "天", "烈", "太", "远", "鼻")

    /**
     * 书面称谓 → 常见别称，键用 [KinTerm.written] 写法。
     */
    private val ALIASES: Map<String, List<String>> = mapOf(
        "父" to listOf("父亲", "爹"),
        "母" to listOf("母亲", "娘"),
        "祖父" to listOf("爷爷"),
        "祖母" to listOf("奶奶"),
        "外祖父" to listOf("外公", "姥爷"),
        "外祖母" to listOf("外婆", "姥姥"),
        "曾祖父" to listOf("太爷爷", "老爷爷"),
        "曾祖母" to listOf("太奶奶", "老奶奶"),
        "伯父" to listOf("伯伯", "大伯", "大爷"),
        "叔父" to listOf("叔叔"),
        "姑母" to listOf("姑姑", "姑妈"),
        "舅父" to listOf("舅舅"),
        "姨母" to listOf("姨妈", "阿姨"),
        "伯母" to listOf("大妈", "大娘"),
        "婶母" to listOf("婶婶", "婶子"),
        "舅母" to listOf("舅妈"),
        "姑父" to listOf("姑丈", "姑夫"),
        "姨父" to listOf("姨丈", "姨夫"),
        "伯祖父" to listOf("伯公", "大爷爷"),
        "叔祖父" to listOf("叔公", "小爷爷"),
        "姑祖母" to listOf("姑婆", "姑奶奶"),
        "舅祖父" to listOf("舅公", "舅爷"),
        "姨祖母" to listOf("姨婆", "姨奶奶"),
        "兄" to listOf("哥哥", "兄长"),
        "弟" to listOf("弟弟"),
        "姐" to listOf("姐姐"),
        "妹" to listOf("妹妹"),
        "嫂" to listOf("嫂子", "嫂嫂"),
        "弟媳" to listOf("弟妹", "弟媳妇"),
        "堂兄" to listOf("堂哥"),
        "堂姐" to listOf("堂姊"),
        "表兄" to listOf("表哥"),
        "表姐" to listOf("表姊"),
        "侄" to listOf("侄子", "侄儿"),
        "外甥" to listOf("甥"),
        "儿媳" to listOf("儿媳妇", "媳妇"),
        "女婿" to listOf("姑爷", "半子"),
        "孙" to listOf("孙子"),
        "外孙" to listOf("外孙子"),
        "岳父" to listOf("丈人", "老丈人", "岳丈"),
        "岳母" to listOf("丈母娘", "岳母"),
        "公公" to listOf("家公", "老公公"),
        "婆婆" to listOf("家婆", "老婆婆"),
        "内兄" to listOf("大舅子", "大舅哥"),
        "内弟" to listOf("小舅子", "内舅"),
        "姨姐" to listOf("大姨子"),
        "姨妹" to listOf("小姨子"),
        "大伯子" to listOf("大伯哥", "伯叔"),
        "小叔子" to listOf("小叔"),
        "大姑子" to listOf("姑姐"),
        "小姑子" to listOf("姑妹"),
        "连襟" to listOf("襟兄弟", "一担挑", "连桥"),
        "妯娌" to listOf("先后"),
        "亲家公" to listOf("亲家", "姻翁"),
        "亲家母" to listOf("亲家", "姻母"),
        "丈夫" to listOf("老公", "先生", "爱人"),
        "妻子" to listOf("老婆", "太太", "爱人"),
    )

    /**
     * Result of buildTerms: term is null when no split of the chain can be named, and exact is
     * true only for the empty chain or a chain named by a single segment.
     */
    private data class Outcome(val term: KinTerm?, val exact: Boolean)

    /** 解析 [chain] 为称谓。无法换算返回 `term = null`。 */
    fun compute(chain: List<KinRelation>, ego: KinGender = KinGender.MALE): KinResult {
        // Only the primitive of each relation matters from here on; the caller's chain is still
        // handed back in the result.
        val primitives = chain.map { it.primitive }
        val normalized = normalize(primitives, ego)

        // Generation is counted on the normalized chain, one down per Parent and one up per Child,
        // so negative means older than ego; e.g. father's father's son normalizes to Parent(M),
        // Sibling(M) and gives -1.
        var generation = 0
        for (relation in normalized) {
            generation += when (relation) {
                is KinPrimitive.Parent -> -1
                is KinPrimitive.Child -> 1
                else -> 0
            }
        }

        val outcome = buildTerms(normalized, ego)
        // The fourth argument is true exactly when normalization removed everything, for example
        // spouse followed by spouse.
        return KinResult(
            outcome.term,
            chain,
            outcome.exact,
            normalized.isEmpty(),
            generation,
        )
    }

    /** 从自我出发，沿 [chain] 推出链末那个人的性别。 */
    fun genderAt(chain: List<KinRelation>, ego: KinGender = KinGender.MALE): KinGender =
        chain.fold(ego) { gender, relation -> genderAfter(relation.primitive, gender) }

    /**
     * 从自我出发枚举所有 ≤[maxDepth] 条关系的亲属链，
     * 各换算为称谓后按 `KinTerm.written` 去重（每种称谓只保留最先找到的链）。
     */
    fun buildDirectory(ego: KinGender = KinGender.MALE, maxDepth: Int = 4): List<KinEntry> {
        // Insertion order is kept, so the returned list follows the order in which each term was
        // first reached: shorter chains first, then the order of KinRelation.entries.
        val entries = LinkedHashMap<String, KinEntry>()
        // The frontier starts with the empty chain, i.e. ego alone; each round extends every chain
        // by one relation, so work grows roughly as the number of relations to the power of
        // maxDepth.
        var frontier: List<List<KinRelation>> = listOf(emptyList())
        repeat(maxDepth) {
            val next = ArrayList<List<KinRelation>>()
            for (path in frontier) {
                // The gender of the last person on the path decides, through allowedFor, which
                // relations may follow.
                val here = genderAt(path, ego)
                for (relation in KinRelation.entries) {
                    if (!relation.allowedFor(here)) continue
                    val candidate = path + relation
                    next += candidate  // 没有称谓的链也继续向下展开
                    // Each candidate is normalized and named from scratch; nothing is reused from
                    // its prefix.
                    val result = compute(candidate, ego)
                    val term = result.term ?: continue
                    // 只收精确称谓，跳过泛称"亲属"和"X的Y"式叙述
                    if (!result.exact || term.written == "亲属" || "的" in term.written) continue
                    // Because rounds go from short to long, putIfAbsent keeps a shortest chain for
                    // each written term.
                    entries.putIfAbsent(term.written, KinEntry(term, candidate, result.generation))
                }
            }
            frontier = next
        }
        return entries.values.toList()
    }

    /**
     * 归一化：按性别规则折叠相邻基元，直到链不再可折叠。
     */
    private fun normalize(input: List<KinPrimitive>, ego: KinGender): List<KinPrimitive> {
        // out is used as a stack: each incoming primitive is folded against its top until no rule
        // applies.
        val out = ArrayList<KinPrimitive>(input.size)
        // genders[i] = 沿 out 走 i 步后那个人的性别（0 = 自我）
        val genders = ArrayList<KinGender>(input.size + 1).apply { add(ego) }

        for (rel in input) {
            var current: KinPrimitive? = rel
            // A fold result replaces the top and is tried again against the new top, so folds can
            // cascade; e.g. Parent(M), Parent(M), Child(M) folds the last two into Sibling(M),
            // which has no rule after Parent and is pushed.
            while (current != null && out.isNotEmpty()) {
                val last = out.last()
                // For Child then Parent, the parent's gender is compared with this person: a male
                // ego's son's mother becomes Spouse, while his son's father cancels back to ego.
                val lastGender = genders[out.size - 1] // last 之前那个人的性别

                // Typed Any? because a rule yields a new primitive, the Cancel marker, or null
                // when no rule applies.
                val folded: Any? = when (last) {
                    // 父母的子女 = 兄弟姐妹；父母的配偶 = 另一位父母
                    is KinPrimitive.Parent -> when (current) {
                        is KinPrimitive.Child -> KinPrimitive.Sibling(current.gender, null)
                        KinPrimitive.Spouse -> KinPrimitive.Parent(last.gender.opposite())
                        else -> null
                    }
                    // 子女的父母：同性即自己（抵消），异性即配偶；子女的兄弟姐妹 = 子女
                    is KinPrimitive.Child -> when (current) {
                        is KinPrimitive.Parent ->
                            if (current.gender == lastGender) Cancel else KinPrimitive.Spouse
                        is KinPrimitive.Sibling -> KinPrimitive.Child(current.gender)
                        else -> null
                    }
                    // 兄弟姐妹的父母 = 父母；兄弟姐妹的兄弟姐妹 = 兄弟姐妹（长幼未知）
                    is KinPrimitive.Sibling -> when (current) {
                        is KinPrimitive.Parent -> current
                        is KinPrimitive.Sibling -> KinPrimitive.Sibling(current.gender, null)
                        else -> null
                    }
                    // 配偶的子女 = 子女；配偶的配偶 = 自己（抵消）
                    KinPrimitive.Spouse -> when (current) {
                        is KinPrimitive.Child -> current
                        KinPrimitive.Spouse -> Cancel
                        else -> null
                    }
                }

                // No rule applies, so folding stops and current is pushed as it is.
                if (folded == null) break
                // Both stacks are popped together so genders always holds one more entry than out.
                out.removeAt(out.lastIndex)
                genders.removeAt(genders.lastIndex)
                // Cancel drops both primitives and pushes nothing; e.g. Spouse then Spouse leaves
                // out as it was before.
                current = if (folded === Cancel) null else folded as KinPrimitive
            }
            if (current != null) {
                out.add(current)
                // The next person's gender follows from the new primitive and the gender now on
                // top.
                genders.add(genderAfter(current, genders.last()))
            }
        }
        return out
    }

    /**
     * 把归一化链切成尽量少的段，每段结构为
     * `[Spouse?] Parent* Sibling? Child* Spouse?`，各换算成一个称谓。
     * 只有一段时是精确称谓，多段用"的"连接。
     */
    private fun buildTerms(chain: List<KinPrimitive>, ego: KinGender): Outcome {
        // An empty normalized chain means the chain led back to ego.
        if (chain.isEmpty()) {
            return Outcome(KinTerm("自己", "本人", emptyList()), true)
        }

        // gi[i] = 走完前 i 条基元后那个人的性别，即从第 i 条开始的段的起点人物
        val gi = ArrayList<KinGender>(chain.size + 1)
        // gi has n + 1 entries; a segment starting at index i reads gi[i] as the gender of the
        // person it starts from.
        gi.add(ego)
        for (p in chain) gi.add(genderAfter(p, gi.last()))

        val n = chain.size
        // memo[i] = 从 i 到链尾的最少段称谓，无法换算为 null
        val memo = arrayOfNulls<List<KinTerm>>(n + 1)
        // memo is filled from the end: memo[n] is the empty tail, and memo[i] stays null when no
        // split of chain[i..n) is nameable.
        memo[n] = emptyList()

        for (i in n - 1 downTo 0) {
            var bestTail: List<KinTerm>? = null
            // Longer first segments are tried first and only a strictly shorter result replaces
            // bestTail, so ties keep the longest leading segment.
            for (j in n downTo i + 1) {
                val tail = memo[j] ?: continue
                // segTerm is called only when this split could lower the segment count.
                if (bestTail == null || tail.size + 1 < bestTail.size) {
                    val seg = chain.subList(i, j)
                    // Only the segment starting at index 0 counts as starting at ego, which
                    // describeSegment needs for spouse-led segments.
                    val term = segTerm(seg, gi[i], i == 0) ?: continue
                    bestTail = listOf(term) + tail
                }
            }
            memo[i] = bestTail
        }

        // No split of the whole chain is nameable.
        val segs = memo[0] ?: return Outcome(null, false)
        return if (segs.size == 1) {
            Outcome(segs[0], true)
        } else {
            // Several segments are joined with 的 and marked inexact; aliases are dropped because
            // they belong to single terms.
            Outcome(
                KinTerm(
                    spoken = segs.joinToString("的") { it.spoken },
                    written = segs.joinToString("的") { it.written },
                    aliases = emptyList(),
                ),
                false,
            )
        }
    }

    /**
     * 单段结构：`[Spouse?] Parent* Sibling? Child* [Spouse?]`。
     *
     * @param seg 段内的基元序列
     * @param p0 段起点人物的性别
     * @param atEgo 此段是否从自我开始
     */
    private fun segTerm(seg: List<KinPrimitive>, p0: KinGender, atEgo: Boolean): KinTerm? {
        // 子女的配偶的父母：亲家公/亲家母
        if (seg.size == 3 && seg[0] is KinPrimitive.Child && seg[1] == KinPrimitive.Spouse && seg[2] is KinPrimitive.Parent) {
            // Child, Spouse, Parent is matched before the general parse, since the pattern below
            // cannot end with a Parent; the final parent's gender picks 亲家公 or 亲家母.
            val p = seg[2] as KinPrimitive.Parent
            val term = if (p.gender == KinGender.MALE) "亲家公" else "亲家母"
            return createTerm(term, term)
        }

        // i walks the segment through the optional parts of the pattern in order; anything left
        // over means the shape does not fit and null is returned.
        var i = 0
        val leadSpouse = seg.getOrNull(i) == KinPrimitive.Spouse
        if (leadSpouse) i++
        val ups = ArrayList<KinGender>()
        // ups is ordered from ego's side upward: ups[0] is the first parent step and ups.last()
        // the topmost ancestor.
        while (i < seg.size && seg[i] is KinPrimitive.Parent) {
            ups.add((seg[i] as KinPrimitive.Parent).gender)
            i++
        }
        // At most one Sibling is taken; a second one is left over and rejects the segment.
        val sib = seg.getOrNull(i) as? KinPrimitive.Sibling
        if (sib != null) i++
        val downs = ArrayList<KinGender>()
        while (i < seg.size && seg[i] is KinPrimitive.Child) {
            downs.add((seg[i] as KinPrimitive.Child).gender)
            i++
        }
        val trailSpouse = seg.getOrNull(i) == KinPrimitive.Spouse
        if (trailSpouse) i++
        if (i != seg.size) return null
        // 没有兄弟姐妹做转折时，不能先上溯再下延
        if (sib == null && ups.isNotEmpty() && downs.isNotEmpty()) {
            return null
        }

        // Bundles the parsed parts so describeSegment can receive copies with a changed seniority.
        val segment = Segment(leadSpouse, ups, sib, downs, trailSpouse)

        // 长幼未知时分别按长、幼换算，不同则合并成"甲或乙"
        // 堂表亲的长幼与其父辈长幼无关，同样按长、幼分别换算
        if (sib != null && (sib.seniority == null || (ups.isNotEmpty() && downs.isNotEmpty()))) {
            // The sibling is copied with each seniority in turn; when both ups and downs are
            // present the given seniority is ignored, e.g. father's elder brother's son gives
            // spoken 堂哥 and 堂弟, combined as 堂哥或堂弟, written 堂兄或堂弟.
            val elder = describeSegment(segment.copy(sib = sib.copy(seniority = KinSeniority.ELDER)), p0, atEgo)
            val younger = describeSegment(segment.copy(sib = sib.copy(seniority = KinSeniority.YOUNGER)), p0, atEgo)
            // When seniority changes nothing, as for a father's sister (姑母 either way), the single
            // term is kept.
            if (elder != null && younger != null && elder != younger) {
                return KinTerm(combine(elder.spoken, younger.spoken), combine(elder.written, younger.written), emptyList())
            }
            // If only one reading is nameable it is returned; if neither is, the result is null.
            return elder ?: younger
        }

        return describeSegment(segment, p0, atEgo)
    }

    /** 段形态的工作视图。 */
    private data class Segment(
        val leadSpouse: Boolean,
        val ups: List<KinGender>,
        val sib: KinPrimitive.Sibling?,
        val downs: List<KinGender>,
        val trailSpouse: Boolean,
    ) {
        /**
         * True when the segment is the spouse step alone.
         */
        val isBareSelf: Boolean
            get() = leadSpouse && ups.isEmpty() && sib == null && downs.isEmpty() && !trailSpouse
    }

    private fun describeSegment(seg: Segment, p0: KinGender, atEgo: Boolean): KinTerm? {
        // Segments without a leading spouse are named the same way wherever they start.
        if (!seg.leadSpouse) return describeRelative(seg.ups, seg.sib, seg.downs, seg.trailSpouse)
        // 以配偶开头的段只有从自我开始、或只是配偶本人时才有称谓
        if (!atEgo && !seg.isBareSelf) return null

        // The spouse's gender is taken as the opposite of p0, matching genderAfter.
        val spouseFemale = p0 == KinGender.MALE // 自我 男 → 配偶 女
        // segTerm has already replaced an unknown seniority, so a sibling here is elder or
        // younger; this flag is read only in the sibling branches.
        val elder = seg.sib?.seniority == KinSeniority.ELDER

        // 配偶本人
        if (seg.isBareSelf) {
            // Spoken is the casual word and written the formal one, so createTerm yields aliases
            // 太太 and 爱人 for a wife, leaving out 老婆.
            return if (p0 == KinGender.MALE) createTerm("老婆", "妻子") else createTerm("老公", "丈夫")
        }
        // 配偶的父母
        if (seg.ups.size == 1 && seg.sib == null && seg.downs.isEmpty() && !seg.trailSpouse) {
            // Only a single parent step is handled here; the spouse's grandparents fall through to
            // the 妻子的/丈夫的 form below.
            val parentMale = seg.ups[0] == KinGender.MALE
            return when {
                spouseFemale && parentMale -> createTerm("岳父", "岳父")
                spouseFemale -> createTerm("岳母", "岳母")
                parentMale -> createTerm("公公", "公公")
                else -> createTerm("婆婆", "婆婆")
            }
        }
        // 配偶的兄弟姐妹及其配偶
        val sib = seg.sib
        if (seg.ups.isEmpty() && sib != null && seg.downs.isEmpty()) {
            val siblingMale = sib.gender == KinGender.MALE
            // A trailing spouse names the sibling's spouse: for a male ego, wife's elder brother's
            // wife is spoken 嫂子 and written 内嫂.
            if (seg.trailSpouse) {
                return when {
                    spouseFemale && siblingMale ->
                        if (elder) createTerm("嫂子", "内嫂") else createTerm("弟妹", "内弟媳")
                    spouseFemale -> if (elder) createTerm("姐夫", "连襟") else createTerm("妹夫", "连襟")
                    siblingMale -> if (elder) createTerm("嫂子", "妯娌") else createTerm("弟妹", "妯娌")
                    else -> if (elder) createTerm("姐夫", "姐夫") else createTerm("妹夫", "妹夫")
                }
            }
            // Spoken and written differ only on the wife's side, e.g. 大舅子 spoken, 内兄 written.
            return when {
                spouseFemale && siblingMale ->
                    if (elder) createTerm("大舅子", "内兄") else createTerm("小舅子", "内弟")
                spouseFemale -> if (elder) createTerm("大姨子", "姨姐") else createTerm("小姨子", "姨妹")
                siblingMale -> if (elder) createTerm("大伯子", "大伯子") else createTerm("小叔子", "小叔子")
                else -> if (elder) createTerm("大姑子", "大姑子") else createTerm("小姑子", "小姑子")
            }
        }
        // 其余：口称沿用配偶那边的称谓，书面写成"妻子/丈夫的X"
        val inner = describeRelative(seg.ups, seg.sib, seg.downs, seg.trailSpouse) ?: return null
        // Spoken keeps the blood-relative word while written adds the spouse, e.g. wife's father's
        // elder brother is spoken 伯伯 and written 妻子的伯父, with the aliases 大伯 and 大爷 of the
        // unprefixed term.
        val spouseWord = if (spouseFemale) "妻子" else "丈夫"
        return KinTerm(inner.spoken, "${spouseWord}的${inner.written}", inner.aliases)
    }

    /** 不以配偶开头的段：直系上溯/下延，或经兄弟姐妹转折的旁系。 */
    private fun describeRelative(
        ups: List<KinGender>,
        sib: KinPrimitive.Sibling?,
        downs: List<KinGender>,
        spouse: Boolean,
    ): KinTerm? {
        // 直系
        if (sib == null) {
            // No steps at all: nothing to name.
            if (ups.isEmpty() && downs.isEmpty()) return null
            // 直系下延：中间经过女儿则加"外"
            if (downs.isNotEmpty()) {
                // Ups together with downs and no sibling have no direct-line name.
                if (ups.isNotEmpty()) return null
                val n = downs.size
                // 外 is added when any step before the last goes through a daughter: downs [F, M]
                // gives 外孙, downs [M, M] gives 孙 with spoken 孙子; past the ninth generation
                // descendantName falls back to n世孙.
                val maternal = downs.dropLast(1).any { it == KinGender.FEMALE }
                val last = downs.last() == KinGender.FEMALE
                val name = (if (maternal) "外" else "") + descendantName(n, last)
                // A trailing spouse names the descendant's spouse: 女婿 for a daughter, 子媳妇 spoken
                // and 子媳 written for a son.
                return if (spouse) {
                    if (last) createTerm("${name}婿", "${name}婿") else createTerm("${name}媳妇", "${name}媳")
                } else {
                    val spoken = when {
                        n == 1 -> if (last) "女儿" else "儿子"
                        n == 2 && !maternal && !last -> "孙子"
                        else -> name
                    }
                    createTerm(spoken, name)
                }
            }
            // A spouse after ancestors alone is not named here.
            if (spouse) return null
            // 直系上溯：中间经过母亲则加"外"
            val n = ups.size
            // ups [F, M] gives written 外祖父 and spoken 外公; ups [M, F, M] gives 外曾祖父 and spoken 太外公;
            // past three generations spoken equals written, and past nine ancestorName falls back
            // to n世祖父 or n世祖母.
            val maternal = ups.dropLast(1).any { it == KinGender.FEMALE }
            val last = ups.last() == KinGender.FEMALE
            val core = ancestorName(n, last)
            val written = (if (maternal) "外" else "") + core
            val spoken = when {
                n == 1 -> if (last) "妈妈" else "爸爸"
                n == 2 && !maternal -> if (last) "奶奶" else "爷爷"
                n == 2 -> if (last) "外婆" else "外公"
                n == 3 && !maternal -> if (last) "太奶奶" else "太爷爷"
                n == 3 -> if (last) "太外婆" else "太外公"
                else -> written
            }
            return createTerm(spoken, written)
        }

        // 旁系：上溯 ups.size 代，经兄弟姐妹，再下延 downs.size 代
        val parent = sib.gender
        val elder = sib.seniority
        // dy above zero means the target is older than ego, zero the same generation, below zero
        // younger.
        val dy = ups.size - downs.size

        // 祖辈的兄弟姐妹（伯/叔/姑/舅/姨 及其祖辈）
        if (dy >= 1 && downs.isEmpty()) {
            val z = ups.size
            val maternal = ups.dropLast(1).any { it == KinGender.FEMALE }
            // The stem follows the topmost ancestor: father's elder brother gives 伯父 spoken 伯伯,
            // mother's brother 舅父 spoken 舅舅; an earlier female step adds 外, so ups [F, M] with a
            // sister gives 外姑祖母 spoken 外姑婆.
            val stem = parentSiblingStem(ups.last() == KinGender.FEMALE, parent, elder)
            return buildCousinTerm(stem, z, if (maternal) "外" else "", parent, spouse)
        }
        // 仍高于自我一辈以上的堂表亲（堂伯、表舅等）
        if (dy >= 1) {
            // target is the person reached, whose gender picks 父 or 母; the stem reads ups.first(),
            // so the ego-side parent decides 伯叔姑 versus 舅姨.
            val target = downs.last()
            val stem = parentSiblingStem(ups.first() == KinGender.FEMALE, target, elder)
            val cousinCore = when {
                // ups.first() is not consulted for 堂 or 表 since it already chose the stem; a
                // female among the higher ups or the child steps before the last, or a sister at
                // the turn, gives 表.
                ups.drop(1).any { it == KinGender.FEMALE } -> "表"
                parent == KinGender.MALE && downs.dropLast(1).all { it == KinGender.MALE } -> "堂"
                else -> "表"
            }
            // dy is passed as the generation gap, e.g. father's father's brother's son gives
            // written 堂伯父 or 堂叔父, spoken 堂伯 or 堂叔.
            return buildCousinTerm(stem, dy, cousinCore, target, spouse)
        }

        // 同辈：兄弟姐妹与堂表兄弟姐妹
        if (dy == 0) {
            val z = ups.size
            // With no downs the sibling itself is the target.
            val male = downs.lastOrNull() ?: parent
            val male2 = male == KinGender.MALE
            val elderBool = elder == KinSeniority.ELDER
            // 全程经男性相连才算"堂"
            val paternal = ups.none { it == KinGender.FEMALE } &&
                parent == KinGender.MALE &&
                downs.dropLast(1).all { it == KinGender.MALE }
            // z = 0 is a brother or sister with no prefix; otherwise 堂 needs an all-male link, so
            // father's brother's son is 堂 and mother's brother's son 表.
            val core = if (z == 0) "" else if (paternal) "堂" else "表"
            if (spouse) {
                // Spouse of a same-generation relative: elder brother's wife is written 嫂 and
                // spoken 嫂子 only when z is 0, otherwise prefixed, like 堂嫂.
                val base = if (male2) (if (elderBool) "嫂" else "弟媳") else (if (elderBool) "姐夫" else "妹夫")
                val spouseSpoken =
                    if (z > 0) core + base else (if (male2) (if (elderBool) "嫂子" else "弟妹") else base)
                return createTerm(spouseSpoken, core + base)
            }
            val baseRaw = if (male2) (if (elderBool) "兄" else "弟") else (if (elderBool) "姐" else "妹")
            val baseCasual =
                if (z > 0) core + (if (male2) (if (elderBool) "哥" else "弟") else (if (elderBool) "姐" else "妹"))
                else if (male2) (if (elderBool) "哥哥" else "弟弟") else (if (elderBool) "姐姐" else "妹妹")
            // Own siblings and first cousins end here; e.g. mother's sister's elder daughter is 表姐
            // both spoken and written.
            if (z <= 1) return createTerm(baseCasual, core + baseRaw)
            return if (paternal) {
                // Second cousins on the all-male line are written with 再从, further ones with 族;
                // these terms are built directly, so ALIASES is not consulted and the only alias
                // is the 远房 form.
                val prefix = if (z == 2) "再从" else "族"
                KinTerm(baseCasual, prefix + baseRaw, listOf("远房$baseCasual"))
            } else KinTerm(baseCasual, "远房$core$baseRaw", listOf("远房$baseCasual"))
        }

        // 低于自我：侄、外甥及其后代（含堂表）
        val x = ups.size
        // down is the person at ego's generation: the sibling when there are no ups, otherwise the
        // x-th child step.
        val down = if (ups.isEmpty()) parent else downs[x - 1]
        val male = down == KinGender.MALE
        // rest are the steps from ego's generation downward, counting the nephew or niece as the
        // first; dy below zero makes it non-empty.
        val rest = downs.drop(x)
        // Same all-male test as for the same generation, but only over the child steps above ego's
        // generation.
        val paternal = ups.none { it == KinGender.FEMALE } &&
            parent == KinGender.MALE &&
            downs.take(x).dropLast(1).all { it == KinGender.MALE }
        val core = if (x == 0) "" else if (paternal) "堂" else "表"
        val nephew = if (male) "侄" else "外甥"
        val lastFemale = rest.last() == KinGender.FEMALE
        // 外 inside the descendant part applies only on the 侄 line.
        val outsideFemale = male && rest.dropLast(1).any { it == KinGender.FEMALE }
        // Brother's son gives 侄, sister's daughter 外甥女, brother's son's son 侄孙; descendantName
        // supplies the suffix when rest has two or more steps.
        val restCore =
            if (rest.size != 1) (if (outsideFemale) "外" else "") + descendantName(rest.size, lastFemale)
            else if (lastFemale) "女" else ""
        val body = core + nephew + restCore
        // Spouse: niece's husband is 侄女婿, nephew's wife 侄媳妇 spoken and 侄媳 written.
        if (spouse) {
            return if (lastFemale) createTerm("${body}婿", "${body}婿") else createTerm("${body}媳妇", "${body}媳")
        }
        // Only a plain 侄 gets the spoken form 侄子.
        val spoken = if (rest.size == 1 && male && !lastFemale && core.isEmpty()) "侄子" else body
        return createTerm(spoken, body)
    }

    /** 父母辈兄弟姐妹的称谓字：母方为舅/姨，父方为伯/叔/姑。 */
    private fun parentSiblingStem(maternal: Boolean, gender: KinGender, elder: KinSeniority?): String =
        when {
            // The maternal side ignores seniority; 伯 needs a known elder seniority, so null falls
            // to 叔.
            maternal && gender == KinGender.MALE -> "舅"
            maternal -> "姨"
            gender == KinGender.MALE -> if (elder == KinSeniority.ELDER) "伯" else "叔"
            else -> "姑"
        }

    /**
     * 长辈旁系称谓：[z] 为高于自我的代数，[core] 为"堂/表/外"等前缀，
     * [spouse] 为真时指该亲属的配偶。
     */
    private fun buildCousinTerm(
        stem: String,
        z: Int,
        core: String,
        gender: KinGender,
        spouse: Boolean,
    ): KinTerm {
        var adjustedStem = stem
        // male is the gender of the person named: the relative, or with spouse the opposite of the
        // relative.
        val male = if (spouse) gender.opposite() == KinGender.MALE else gender == KinGender.MALE
        // 叔父的配偶书面作"婶母"
        if (spouse && stem == "叔" && z == 1) adjustedStem = "婶"
        // The prefix index is z - 2, so the eight prefixes cover z from 2 to 9; beyond that the
        // prefix is z世, e.g. z = 10 gives 10世伯祖父.
        val writtenBody =
            if (z == 1) {
                adjustedStem + (if (male) "父" else "母")
            } else {
                (GENERATION_PREFIXES.getOrNull(z - 2) ?: "${z}世") + adjustedStem + "祖" + (if (male) "父" else "母")
            }
        val written = core + writtenBody
        val spoken =
            when (z) {
                // Spoken words for z = 1 shrink to one character when a prefix such as 堂 or 外 is
                // present, e.g. 堂叔 rather than 堂叔叔.
                1 -> {
                    val tail =
                        if (core.isEmpty()) {
                            when (stem) {
                                "伯" -> (if (spouse) "伯母" else "伯伯")
                                "叔" -> (if (spouse) "婶婶" else "叔叔")
                                "姑" -> (if (spouse) "姑父" else "姑姑")
                                "舅" -> (if (spouse) "舅妈" else "舅舅")
                                else -> (if (spouse) "姨父" else "姨妈")
                            }
                        } else {
                            when (stem) {
                                "伯" -> (if (spouse) "伯母" else "伯")
                                "叔" -> (if (spouse) "婶" else "叔")
                                "姑" -> (if (spouse) "姑父" else "姑")
                                "舅" -> (if (spouse) "舅妈" else "舅")
                                else -> (if (spouse) "姨父" else "姨")
                            }
                        }
                    core + tail
                }
                // Two generations up the spoken form ends in 公 or 婆, e.g. 伯公; at three or more it
                // equals the written form.
                2 -> core + adjustedStem + (if (male) "公" else "婆")
                else -> written
            }
        return createTerm(spoken, written)
    }

    /**
     * 第 n 代子孙的称谓。覆盖到第 9 代（耳孙），
     * 超过 9 代按 `${n}世孙` / `${n}世孙女` 回退。
     */
    private fun descendantName(n: Int, female: Boolean): String =
        DESCENDANT_PAIRS.getOrNull(n - 1)?.let { if (female) it.second else it.first }
            ?: "${n}世孙${if (female) "女" else ""}"

    /**
     * 第 n 代祖辈的称谓（1 = 父母）。覆盖到第 9 代（鼻祖）；超过返回 `${n}世祖${父|母}`。
     */
    private fun ancestorName(n: Int, female: Boolean): String =
        ANCESTOR_PAIRS.getOrNull(n - 1)?.let { if (female) it.second else it.first }
            ?: "${n}世祖${if (female) "母" else "父"}"

    /**
     * Aliases are looked up by the written form and the spoken form is removed, e.g. spoken and
     * written 岳母 leaves only 丈母娘.
     */
    private fun createTerm(spoken: String, written: String): KinTerm {
        val aliases = ALIASES[written]?.filter { it != spoken } ?: emptyList()
        return KinTerm(spoken, written, aliases)
    }

    /** 合并两个称谓为"甲或乙"；若公共前缀含"的"，只保留一次该前缀。 */
    private fun combine(a: String, b: String): String {
        if (a == b) return a
        val limit = minOf(a.length, b.length)
        var common = 0
        // common counts the shared leading UTF-16 units.
        while (common < limit && a[common] == b[common]) common++
        // 不在代理对中间切开
        var cut = common
        // If the shared prefix ends on a high surrogate whose low half follows, it is shortened by
        // one so substring never splits a pair.
        if (isSurrogatePairAt(cut - 1, a) || isSurrogatePairAt(cut - 1, b)) cut--
        val shared = a.substring(0, cut)
        val deIdx = shared.lastIndexOf('的')
        // Without 的 in the shared prefix the two are joined whole: 堂哥 and 堂弟 become 堂哥或堂弟.
        if (deIdx < 0) return a + "或" + b
        val prefix = shared.substring(0, deIdx + 1)
        val ra = a.substring(prefix.length)
        val rb = b.substring(prefix.length)
        // With 的, the text up to the last shared 的 is written once: 妻子的堂兄 and 妻子的堂弟 give 妻子的堂兄或堂弟.
        return prefix + ra + "或" + rb
    }

    /**
     * False for out-of-range indexes, including -1 when no prefix is shared.
     */
    private fun isSurrogatePairAt(index: Int, text: String): Boolean =
        index in 0..text.length - 2 &&
            Character.isHighSurrogate(text[index]) &&
            Character.isLowSurrogate(text[index + 1])

    /** 经过一条基元后到达的人物的性别。 */
    private fun genderAfter(primitive: KinPrimitive, before: KinGender): KinGender = when (primitive) {
        is KinPrimitive.Parent -> primitive.gender
        is KinPrimitive.Child -> primitive.gender
        is KinPrimitive.Sibling -> primitive.gender
        // A spouse is always taken as the opposite gender of the person before.
        KinPrimitive.Spouse -> before.opposite()
    }

    /** 归一化内部标记：相邻两条基元相互抵消。 */
    private object Cancel : Replacement

    /** 折叠操作的内部返回值标记。 */
    private sealed interface Replacement
}
