/*
 * Defines the fixed catalog of length units, each with its size in metres stored as an exact
 * BigDecimal parsed from a decimal string. The private factory builds every entry of the unit
 * list. The list is then indexed by id, and the defaults, pinned units and nullable lookup all
 * resolve through that index. Object properties initialise in declaration order, so the list has
 * to come before the index, and the index before anything that reads it. Symbols can repeat across
 * systems, as the Chinese and Japanese chi both use 尺, so only ids identify a unit.
 */
package com.quaviro.toolbox.data.length

import java.math.BigDecimal

/// 内置单位目录：值是对应国际单位制（SI，米）下的 1 单位 其值
/// 以十进制字符串 + BigDecimal 表示，避免二进制浮点误差.
object LengthCatalog {

    /**
     * List order is the order within each system group. Any two units relate through the ratio of
     * their factors. For example, FOOT to INCH is 0.3048 / 0.0254 = 12, and MILE to FOOT is
     * 1609.344 / 0.3048 = 5280. Factors written in E notation, such as 1E-15, are accepted by the
     * BigDecimal string constructor, so they parse like the plain decimals.
     */
    val units: List<LengthUnit> = listOf(
        // —— 公制（SI）——
        unit("NANOMETRE", "纳米", "Nanometre", "nm", LengthSystem.METRIC, "0.000000001"),
        unit("MICROMETRE", "微米", "Micrometre", "µm", LengthSystem.METRIC, "0.000001"),
        unit("MILLIMETRE", "毫米", "Millimetre", "mm", LengthSystem.METRIC, "0.001"),
        unit("CENTIMETRE", "厘米", "Centimetre", "cm", LengthSystem.METRIC, "0.01"),
        unit("DECIMETRE", "分米", "Decimetre", "dm", LengthSystem.METRIC, "0.1"),
        unit("METRE", "米", "Metre", "m", LengthSystem.METRIC, "1"),
        unit("KILOMETRE", "千米", "Kilometre", "km", LengthSystem.METRIC, "1000"),
        // —— 英制（国际英尺/码/英里 等）——
        unit("MIL", "密耳", "Mil", "mil", LengthSystem.IMPERIAL, "0.0000254"),
        unit("EIGHTH_INCH", "英分", "Eighth of an inch", "⅛ in", LengthSystem.IMPERIAL, "0.003175"),
        unit("INCH", "英寸", "Inch", "in", LengthSystem.IMPERIAL, "0.0254"),
        unit("FOOT", "英尺", "Foot", "ft", LengthSystem.IMPERIAL, "0.3048"),
        unit("SURVEY_FOOT", "测量英尺", "Survey foot", "ftUS", LengthSystem.IMPERIAL, "0.3048006096012192"),
        unit("YARD", "码", "Yard", "yd", LengthSystem.IMPERIAL, "0.9144"),
        unit("ROD", "杆", "Rod", "rd", LengthSystem.IMPERIAL, "5.0292"),
        unit("CHAIN", "测链", "Chain", "ch", LengthSystem.IMPERIAL, "20.1168"),
        unit("FURLONG", "弗隆", "Furlong", "fur", LengthSystem.IMPERIAL, "201.168"),
        unit("MILE", "英里", "Mile", "mi", LengthSystem.IMPERIAL, "1609.344"),
        unit("LEAGUE", "里格", "League", "lea", LengthSystem.IMPERIAL, "4828.032"),
        // —— 海里 / 水面 ——
        unit("FATHOM", "英寻", "Fathom", "ftm", LengthSystem.NAUTICAL, "1.8288"),
        unit("CABLE", "缆", "Cable", "cb", LengthSystem.NAUTICAL, "185.2"),
        unit("NAUTICAL_MILE", "海里", "Nautical mile", "nmi", LengthSystem.NAUTICAL, "1852"),
        // —— 中国古制（市制）——
        unit("CHINESE_HAO", "市毫", "Hao", "毫", LengthSystem.CHINESE, "0.000033333333333333336"),
        unit("CHINESE_LI_SHORT", "市厘", "Li (short)", "厘", LengthSystem.CHINESE, "0.0003333333333333333"),
        unit("CHINESE_FEN", "市分", "Fen", "分", LengthSystem.CHINESE, "0.0033333333333333335"),
        unit("CHINESE_CUN", "市寸", "Cun", "寸", LengthSystem.CHINESE, "0.03333333333333333"),
        unit("CHINESE_CHI", "市尺", "Chi", "尺", LengthSystem.CHINESE, "0.3333333333333333"),
        unit("CHINESE_ZHANG", "市丈", "Zhang", "丈", LengthSystem.CHINESE, "3.3333333333333335"),
        unit("CHINESE_YIN", "市引", "Yin", "引", LengthSystem.CHINESE, "33.333333333333336"),
        unit("CHINESE_LI", "市里", "Li (long)", "里", LengthSystem.CHINESE, "500"),
        // —— 日本 ——
        unit("JAPANESE_SHAKU", "日尺", "Shaku", "尺", LengthSystem.JAPANESE, "0.30303030303030304"),
        unit("JAPANESE_KEN", "间", "Ken", "間", LengthSystem.JAPANESE, "1.8181818181818181"),
        unit("JAPANESE_CHO", "町", "Cho", "町", LengthSystem.JAPANESE, "109.0909090909091"),
        unit("JAPANESE_RI", "日里", "Ri", "里", LengthSystem.JAPANESE, "3927.2727272727275"),
        // —— 印刷排版 ——
        unit("TWIP", "缇", "Twip", "twip", LengthSystem.TYPOGRAPHY, "0.00001763888888888889"),
        unit("CSS_PIXEL", "CSS 像素", "CSS pixel", "px", LengthSystem.TYPOGRAPHY, "0.0002645833333333333"),
        unit("POINT", "点", "Point", "pt", LengthSystem.TYPOGRAPHY, "0.00035277777777777776"),
        unit("PICA", "派卡", "Pica", "pica", LengthSystem.TYPOGRAPHY, "0.004233333333333334"),
        // —— 天文 ——
        unit("LIGHT_SECOND", "光秒", "Light-second", "ls", LengthSystem.ASTRONOMY, "299792458"),
        unit("LIGHT_MINUTE", "光分", "Light-minute", "lmin", LengthSystem.ASTRONOMY, "17987547480"),
        unit("ASTRONOMICAL_UNIT", "天文单位", "Astronomical unit", "au", LengthSystem.ASTRONOMY, "149597870700"),
        unit("LIGHT_YEAR", "光年", "Light-year", "ly", LengthSystem.ASTRONOMY, "9460730472580800"),
        unit("PARSEC", "秒差距", "Parsec", "pc", LengthSystem.ASTRONOMY, "30856775814913673"),
        // —— 微观 ——
        unit("PLANCK_LENGTH", "普朗克长度", "Planck length", "ℓP", LengthSystem.ATOMIC, "1.616255E-35"),
        unit("FEMTOMETRE", "费米", "Femtometre", "fm", LengthSystem.ATOMIC, "1E-15"),
        unit("PICOMETRE", "皮米", "Picometre", "pm", LengthSystem.ATOMIC, "1E-12"),
        unit("BOHR_RADIUS", "玻尔半径", "Bohr radius", "a₀", LengthSystem.ATOMIC, "5.29177210544E-11"),
        unit("ANGSTROM", "埃", "Ångström", "Å", LengthSystem.ATOMIC, "1E-10"),
    )

    /**
     * associateBy keeps the last entry when two units share an id, so a repeated id would silently
     * hide the earlier unit. This index is the only source used by the defaults, the pinned list
     * and the lookup.
     */
    val byId: Map<String, LengthUnit> = units.associateBy { it.id }

    /// 单位制分组顺序。
    val systems: List<LengthSystem> = listOf(
        LengthSystem.METRIC, LengthSystem.IMPERIAL, LengthSystem.NAUTICAL,
        LengthSystem.CHINESE, LengthSystem.JAPANESE, LengthSystem.TYPOGRAPHY,
        LengthSystem.ASTRONOMY, LengthSystem.ATOMIC,
    )

    /**
     * getValue throws NoSuchElementException when the id is absent. Renaming or removing METRE or
     * CENTIMETRE in the list would therefore make initialising the whole object fail.
     */
    val defaultFrom: LengthUnit = byId.getValue("METRE")
    /**
     * Paired with defaultFrom, this gives metre to centimetre, a ratio of 1 / 0.01 = 100.
     */
    val defaultTo: LengthUnit = byId.getValue("CENTIMETRE")

    /// 默认固定(常用)单位
    val defaultPinned: List<LengthUnit> =
        listOf("MILLIMETRE", "CENTIMETRE", "METRE", "KILOMETRE", "INCH", "FOOT", "MILE", "CHINESE_CHI")
            .mapNotNull { byId[it] }

    /// 以字符串源码构造,保证 BigDecimal 为精确小数(无二进制误差). factor 为该单位 1 单位 = factor 米.
    private fun unit(
        id: String, name: String, enName: String, symbol: String,
        system: LengthSystem, factor: String,
    ): LengthUnit = LengthUnit(id, name, enName, symbol, system, BigDecimal(factor))

    /**
     * A null id and an unknown id both return null rather than throwing. This public overload
     * takes one argument, so it does not clash with the six-argument private factory of the same
     * name.
     */
    fun unit(id: String?): LengthUnit? = id?.let { byId[it] }
}
