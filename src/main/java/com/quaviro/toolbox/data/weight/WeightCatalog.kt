/*
 * Defines a fixed catalog of weight units, each with a factor in kilograms, plus lookups over it.
 * The unit list is built first, then indexed by id, and the defaults read from that index.
 * Declaration order therefore matters, since object properties initialize top to bottom. Callers
 * find units through byId or the nullable unit(id) helper.
 */
package com.quaviro.toolbox.data.weight

import java.math.BigDecimal

object WeightCatalog {
    /**
     * Each factor is the mass of one unit in kilograms, so KILOGRAM is 1 and 2 lb is 2 ×
     * 0.45359237 = 0.90718474 kg. Factors are passed as strings so BigDecimal keeps their exact
     * decimal digits, including the exponent form used for DALTON.
     */
    val units: List<WeightUnit> = listOf(
        unit("FEMTOGRAM", "飞克", "Femtogram", "fg", WeightSystem.METRIC, "0.000000000000000001"),
        unit("PICOGRAM", "皮克", "Picogram", "pg", WeightSystem.METRIC, "0.000000000000001"),
        unit("NANOGRAM", "纳克", "Nanogram", "ng", WeightSystem.METRIC, "0.000000000001"),
        unit("MICROGRAM", "微克", "Microgram", "μg", WeightSystem.METRIC, "0.000000001"),
        unit("MILLIGRAM", "毫克", "Milligram", "mg", WeightSystem.METRIC, "0.000001"),
        unit("GRAM", "克", "Gram", "g", WeightSystem.METRIC, "0.001"),
        unit("KILOGRAM", "千克/公斤", "Kilogram", "kg", WeightSystem.METRIC, "1"),
        unit("QUINTAL", "公担", "Quintal", "q", WeightSystem.METRIC, "100"),
        unit("TONNE", "吨", "Tonne", "t", WeightSystem.METRIC, "1000"),

        unit("GRAIN", "格令", "Grain", "gr", WeightSystem.IMPERIAL, "0.00006479891"),
        unit("DRAM", "打兰", "Dram", "dr", WeightSystem.IMPERIAL, "0.0017718451953125"),
        unit("OUNCE", "盎司", "Ounce", "oz", WeightSystem.IMPERIAL, "0.028349523125"),
        unit("POUND", "磅", "Pound", "lb", WeightSystem.IMPERIAL, "0.45359237"),
        unit("STONE", "英石", "Stone", "st", WeightSystem.IMPERIAL, "6.35029318"),
        unit("SHORT_TON", "短吨(美吨)", "Short ton", "ton", WeightSystem.IMPERIAL, "907.18474"),
        unit("LONG_TON", "长吨(英吨)", "Long ton", "lt", WeightSystem.IMPERIAL, "1016.0469088"),

        unit("TROY_OUNCE", "金衡盎司", "Troy ounce", "oz t", WeightSystem.TROY, "0.0311034768"),
        unit("TROY_POUND", "金衡磅", "Troy pound", "lb t", WeightSystem.TROY, "0.3732417216"),

        unit("CARAT", "克拉", "Carat", "ct", WeightSystem.GEMSTONE, "0.0002"),

        unit("DAN", "担", "Dan", "担", WeightSystem.CHINESE, "50"),
        unit("JIN", "斤", "Jin", "斤", WeightSystem.CHINESE, "0.5"),
        unit("LIANG", "两", "Liang", "两", WeightSystem.CHINESE, "0.05"),
        unit("QIAN", "钱", "Qian", "钱", WeightSystem.CHINESE, "0.005"),
        unit("FEN", "分(市制)", "Fen", "分", WeightSystem.CHINESE, "0.0005"),
        unit("LI", "厘", "Li", "厘", WeightSystem.CHINESE, "0.00005"),
        unit("HAO", "毫", "Hao", "毫", WeightSystem.CHINESE, "0.000005"),

        unit("KAN", "貫", "Kan", "貫", WeightSystem.JAPANESE, "3.75"),
        unit("KIN", "斤(日本)", "Kin", "斤", WeightSystem.JAPANESE, "0.6"),
        unit("RYO", "両(日本)", "Ryo", "両", WeightSystem.JAPANESE, "0.0375"),
        unit("MOMME", "匁", "Momme", "匁", WeightSystem.JAPANESE, "0.00375"),

        unit("PUD", "普特", "Pud", "пуд", WeightSystem.RUSSIAN, "16.3807"),
        unit("ZOLOTNIK", "佐洛特尼克", "Zolotnik", "золот", WeightSystem.RUSSIAN, "0.004265754"),

        unit("SCRUPLE", "斯克鲁普尔", "Scruple", "scr", WeightSystem.APOTHECARY, "0.0012959782"),
        unit("APOTHECARY_OUNCE", "药衡盎司", "Apothecary ounce", "oz ap", WeightSystem.APOTHECARY, "0.0311034768"),
        unit("APOTHECARY_POUND", "药衡磅", "Apothecary pound", "lb ap", WeightSystem.APOTHECARY, "0.3732417216"),
        unit("APOTHECARY_GRAIN", "格令(英制)", "Apothecary grain", "gr", WeightSystem.APOTHECARY, "0.00006479891"),

        unit("DALTON", "道尔顿", "Dalton", "Da", WeightSystem.MICRO, "1.66053906660E-27"),
    )

    /**
     * Ids are distinct but symbols are not (gr and 斤 each appear twice), so lookups key on id.
     * associateBy would keep only the last unit for a repeated id.
     */
    val byId: Map<String, WeightUnit> = units.associateBy { it.id }

    /**
     * Lists the nine systems in the order their units first appear in units.
     */
    val systems: List<WeightSystem> = listOf(
        WeightSystem.METRIC,
        WeightSystem.IMPERIAL,
        WeightSystem.TROY,
        WeightSystem.GEMSTONE,
        WeightSystem.CHINESE,
        WeightSystem.JAPANESE,
        WeightSystem.RUSSIAN,
        WeightSystem.APOTHECARY,
        WeightSystem.MICRO,
    )

    /**
     * getValue throws if the id is missing, unlike defaultPinned below, whose mapNotNull silently
     * drops unknown ids.
     */
    val defaultFrom: WeightUnit = byId.getValue("KILOGRAM")
    val defaultTo: WeightUnit = byId.getValue("GRAM")

    val defaultPinned: List<WeightUnit> = listOf(
        "MILLIGRAM",
        "GRAM",
        "KILOGRAM",
        "TONNE",
        "POUND",
        "OUNCE",
        "JIN",
        "CARAT"
    ).mapNotNull { byId[it] }

    /**
     * Builds a unit from a string factor; being private, it leaves outside callers only the lookup
     * overload below.
     */
    private fun unit(
        id: String,
        name: String,
        enName: String,
        symbol: String,
        system: WeightSystem,
        factor: String,
    ): WeightUnit {
        return WeightUnit(id, name, enName, symbol, system, BigDecimal(factor))
    }

    /**
     * Returns null both for a null id and for an id not in the catalog.
     */
    fun unit(id: String?): WeightUnit? = id?.let { byId[it] }
}
