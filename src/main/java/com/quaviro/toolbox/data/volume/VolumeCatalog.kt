/*
 * Holds a fixed table of volume units, each tagged with a system and a litres-per-unit factor, and
 * lookups into it by id. The properties initialise top-down, so units must come before byId, and
 * byId before the eagerly built defaultPinned. defaultFrom, defaultTo, defaultPinned and unit()
 * all resolve through byId, which comes from associateBy, so a repeated id keeps the later entry.
 * systems sets group display order separately, so a system missing from it has no place in that
 * order.
 */
package com.quaviro.toolbox.data.volume

import java.math.BigDecimal

/**
 * The volume unit catalog. Every unit factor is an exact decimal of litres-per-unit.
 */
object VolumeCatalog {

    /**
     * Parsing the factor from a String keeps every written digit; a Double literal would not.
     * Amount in litres is amount times factor. For example, 2 US cups give 2 × 0.2365882365 =
     * 0.473176473, the US_PINT factor. A malformed string would throw while the object
     * initialises. Symbols such as "fl oz", "pt" and "gal" repeat across units, so only the id
     * identifies a unit.
     */
    private fun u(id: String, name: String, enName: String, symbol: String, sys: VolumeSystem, f: String) =
        VolumeUnit(id, name, enName, symbol, sys, BigDecimal(f))

    /** All units, grouped by system. */
    val units: List<VolumeUnit> = listOf(
        // === 公制 ===
        u("CUBIC_MILLIMETRE", "立方毫米", "Cubic millimeter", "mm³", VolumeSystem.METRIC, "0.000001"),
        u("MILLILITRE", "毫升", "Milliliter", "mL", VolumeSystem.METRIC, "0.001"),
        u("CUBIC_CENTIMETRE", "立方厘米", "Cubic centimeter", "cm³", VolumeSystem.METRIC, "0.001"),
        u("CENTILITRE", "厘升", "Centiliter", "cL", VolumeSystem.METRIC, "0.01"),
        u("DECILITRE", "分升", "Deciliter", "dL", VolumeSystem.METRIC, "0.1"),
        u("LITRE", "升", "Liter", "L", VolumeSystem.METRIC, "1"),
        u("KILOLITRE", "千升", "Kiloliter", "kL", VolumeSystem.METRIC, "1000"),
        u("CUBIC_METRE", "立方米", "Cubic meter", "m³", VolumeSystem.METRIC, "1000"),

        // === 英美制 ===
        u("US_FLUID_DRAM", "液打兰(美)", "Fluid dram (US)", "fl dr", VolumeSystem.IMPERIAL, "0.0036966911953125"),
        u("US_TEASPOON", "茶匙(美)", "Teaspoon (US)", "tsp", VolumeSystem.IMPERIAL, "0.00492892159375"),
        u("US_TABLESPOON", "汤匙(美)", "Tablespoon (US)", "tbsp", VolumeSystem.IMPERIAL, "0.01478676478125"),
        u("IMPERIAL_FLUID_OUNCE", "液盎司(英)", "Fluid ounce (UK)", "fl oz", VolumeSystem.IMPERIAL, "0.0284130625"),
        u("US_FLUID_OUNCE", "液盎司(美)", "Fluid ounce (US)", "fl oz", VolumeSystem.IMPERIAL, "0.0295735295625"),
        u("US_CUP", "杯(美)", "Cup (US)", "cup", VolumeSystem.IMPERIAL, "0.2365882365"),
        u("US_PINT", "品脱(美)", "Pint (US)", "pt", VolumeSystem.IMPERIAL, "0.473176473"),
        u("IMPERIAL_PINT", "品脱(英)", "Pint (UK)", "pt", VolumeSystem.IMPERIAL, "0.56826125"),
        u("US_QUART", "夸脱(美)", "Quart (US)", "qt", VolumeSystem.IMPERIAL, "0.946352946"),
        u("IMPERIAL_QUART", "夸脱(英)", "Quart (UK)", "qt", VolumeSystem.IMPERIAL, "1.1365225"),
        u("US_GALLON", "加仑(美)", "Gallon (US)", "gal", VolumeSystem.IMPERIAL, "3.785411784"),
        u("IMPERIAL_GALLON", "加仑(英)", "Gallon (UK)", "gal", VolumeSystem.IMPERIAL, "4.54609"),
        u("US_PECK", "配克(美)", "Peck (US)", "pk", VolumeSystem.IMPERIAL, "8.80976754172"),
        u("IMPERIAL_PECK", "配克(英)", "Peck (UK)", "pk", VolumeSystem.IMPERIAL, "9.09218"),
        u("US_BUSHEL", "蒲式耳(美)", "Bushel (US)", "bu", VolumeSystem.IMPERIAL, "35.23907016688"),
        u("IMPERIAL_BUSHEL", "蒲式耳(英)", "Bushel (UK)", "bu", VolumeSystem.IMPERIAL, "36.36872"),
        u("OIL_BARREL", "桶(石油)", "Oil barrel", "bbl", VolumeSystem.IMPERIAL, "158.987294928"),

        // === 中国传统 ===
        u("SHI", "石", "Shi", "石", VolumeSystem.CHINESE, "100"),
        u("DOU", "斗", "Dou", "斗", VolumeSystem.CHINESE, "10"),
        u("SHENG", "升(市制)", "Sheng", "升", VolumeSystem.CHINESE, "1"),
        u("GE", "合", "Ge", "合", VolumeSystem.CHINESE, "0.1"),
        u("SHAO", "勺", "Shao", "勺", VolumeSystem.CHINESE, "0.01"),
        u("CUO", "撮", "Cuo", "撮", VolumeSystem.CHINESE, "0.001"),
        u("CUBIC_CHI", "立方尺", "Cubic chi", "尺³", VolumeSystem.CHINESE, "37.037037037037"),
        u("CUBIC_CUN", "立方寸", "Cubic cun", "寸³", VolumeSystem.CHINESE, "0.037037037037"),

        // === 日本 ===
        u("SHO", "勺(日本)", "Sho (JP)", "勺", VolumeSystem.JAPANESE, "0.018039"),
        u("GO", "合(日本)", "Go (JP)", "合", VolumeSystem.JAPANESE, "0.18039"),
        u("SHO_LITRE", "升(日本)", "Sho (JP liter)", "升", VolumeSystem.JAPANESE, "1.8039"),
        u("TO", "斗(日本)", "To (JP)", "斗", VolumeSystem.JAPANESE, "18.039"),
        u("KOKU", "石(日本)", "Koku (JP)", "石", VolumeSystem.JAPANESE, "180.39"),

        // === 工程 ===
        u("CUBIC_INCH", "立方英寸", "Cubic inch", "in³", VolumeSystem.ENGINEERING, "0.016387064"),
        u("CUBIC_FOOT", "立方英尺", "Cubic foot", "ft³", VolumeSystem.ENGINEERING, "28.316846592"),
        u("CUBIC_YARD", "立方码", "Cubic yard", "yd³", VolumeSystem.ENGINEERING, "764.554857984"),
        u("ACRE_FOOT", "英亩·英尺", "Acre-foot", "acre·ft", VolumeSystem.ENGINEERING, "1233481.83754752")
    )

    /** id → unit. */
    val byId: Map<String, VolumeUnit> = units.associateBy { it.id }

    /** Unit systems in display order. */
    val systems: List<VolumeSystem> = listOf(
        VolumeSystem.METRIC, VolumeSystem.IMPERIAL, VolumeSystem.CHINESE,
        VolumeSystem.JAPANESE, VolumeSystem.ENGINEERING
    )

    /** Default source unit ("L") and target unit ("mL"), and the default pinned units. */
    val defaultFrom: VolumeUnit get() = byId.getValue("LITRE")
    /**
     * These getters look the unit up on every access, and getValue throws NoSuchElementException
     * if the id is absent from byId.
     */
    val defaultTo: VolumeUnit get() = byId.getValue("MILLILITRE")
    /**
     * mapNotNull drops any id missing from byId, so a mistyped id shortens the list instead of
     * throwing. The listed order is kept, which mixes metric, imperial and Chinese units.
     */
    val defaultPinned: List<VolumeUnit> =
        listOf("MILLILITRE", "LITRE", "CUBIC_METRE", "US_GALLON", "US_CUP", "SHI").mapNotNull { byId[it] }

    /**
     * A null id and an unknown id both return null. Keys are ids, not symbols, so unit("LITRE")
     * finds the litre and unit("L") returns null.
     */
    fun unit(id: String?): VolumeUnit? = id?.let { byId[it] }
}
