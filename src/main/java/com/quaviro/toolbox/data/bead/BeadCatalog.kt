/*
 * Holds three fixed colour tables and hands one out by number. Each entry pairs a code with a name
 * and an opaque ARGB value, written as a Long whose top byte is 0xFF. basic48 holds H01–H48,
 * macaron24 holds M01–M24 and standard80 holds H49–H80, so standard80 has 32 entries and shares no
 * codes with basic48. The lists are private and built once with the object, and palette returns
 * the same list instance on each call. BeadEngine.quantize works with indices into whichever list
 * it receives, and it keeps the lower index when two entries are equally close, so reordering a
 * list can change the result. Some RGB values repeat across tables, for example H40 and M02, or
 * H73 and M01.
 */
package com.quaviro.toolbox.data.bead

/**
 * 美豆色板目录。
 *
 * 以色名为准的静态表，含基础 48 / 马卡龙 24 / 标准扩色三套。
 */
object BeadCatalog {

    /** 基础 48 色（H01 起）。 */
    private val basic48: List<BeadColor> = listOf(
        BeadColor("H01", "纯白", 0xFFFFFFFF),
        BeadColor("H02", "奶油", 0xFFFFF8E7),
        BeadColor("H03", "浅黄", 0xFFFFF59D),
        BeadColor("H04", "明黄", 0xFFFFEB3B),
        BeadColor("H05", "橙黄", 0xFFFFC107),
        BeadColor("H06", "橙色", 0xFFFF9800),
        BeadColor("H07", "深橙", 0xFFFF5722),
        BeadColor("H08", "浅红", 0xFFFFCDD2),
        BeadColor("H09", "粉红", 0xFFF48FB1),
        BeadColor("H10", "玫红", 0xFFE91E63),
        BeadColor("H11", "大红", 0xFFF44336),
        BeadColor("H12", "酒红", 0xFFC62828),
        BeadColor("H13", "浅紫", 0xFFE1BEE7),
        BeadColor("H14", "淡紫", 0xFFCE93D8),
        BeadColor("H15", "紫色", 0xFF9C27B0),
        BeadColor("H16", "深紫", 0xFF6A1B9A),
        BeadColor("H17", "浅蓝", 0xFFBBDEFB),
        BeadColor("H18", "天蓝", 0xFF64B5F6),
        BeadColor("H19", "蓝色", 0xFF2196F3),
        BeadColor("H20", "深蓝", 0xFF1565C0),
        BeadColor("H21", "藏青", 0xFF0D47A1),
        BeadColor("H22", "青色", 0xFF00BCD4),
        BeadColor("H23", "青绿", 0xFF26A69A),
        BeadColor("H24", "薄荷绿", 0xFF80CBC4),
        BeadColor("H25", "浅绿", 0xFFC8E6C9),
        BeadColor("H26", "草绿", 0xFF81C784),
        BeadColor("H27", "绿色", 0xFF4CAF50),
        BeadColor("H28", "深绿", 0xFF2E7D32),
        BeadColor("H29", "橄榄", 0xFF827717),
        BeadColor("H30", "卡其", 0xFFC5B358),
        BeadColor("H31", "浅棕", 0xFFD7CCC8),
        BeadColor("H32", "棕色", 0xFF8D6E63),
        BeadColor("H33", "深棕", 0xFF5D4037),
        BeadColor("H34", "咖啡", 0xFF4E342E),
        BeadColor("H35", "浅灰", 0xFFEEEEEE),
        BeadColor("H36", "灰色", 0xFF9E9E9E),
        BeadColor("H37", "深灰", 0xFF616161),
        BeadColor("H38", "炭灰", 0xFF424242),
        BeadColor("H39", "黑色", 0xFF212121),
        BeadColor("H40", "肤色", 0xFFFFCCBC),
        BeadColor("H41", "米色", 0xFFFFE0B2),
        BeadColor("H42", "金黄", 0xFFFFD54F),
        BeadColor("H43", "珊瑚", 0xFFFF8A65),
        BeadColor("H44", "桃红", 0xFFF06292),
        BeadColor("H45", "薰衣草", 0xFFB39DDB),
        BeadColor("H46", "靛蓝", 0xFF5C6BC0),
        BeadColor("H47", "湖蓝", 0xFF4FC3F7),
        BeadColor("H48", "翠绿", 0xFF66BB6A),
    )

    /** 马卡龙 24 色（M01 起）。 */
    private val macaron24: List<BeadColor> = listOf(
        BeadColor("M01", "奶油白", 0xFFFFFDE7),
        BeadColor("M02", "蜜桃", 0xFFFFCCBC),
        BeadColor("M03", "樱花粉", 0xFFF8BBD0),
        BeadColor("M04", "玫瑰", 0xFFF48FB1),
        BeadColor("M05", "薰衣草紫", 0xFFE1BEE7),
        BeadColor("M06", "丁香", 0xFFCE93D8),
        BeadColor("M07", "天空蓝", 0xFFB3E5FC),
        BeadColor("M08", "婴儿蓝", 0xFF81D4FA),
        BeadColor("M09", "薄荷绿", 0xFFB2DFDB),
        BeadColor("M10", "青柠", 0xFFDCEDC8),
        BeadColor("M11", "抹茶", 0xFFC5E1A5),
        BeadColor("M12", "奶油黄", 0xFFFFF9C4),
        BeadColor("M13", "柠檬黄", 0xFFFFF59D),
        BeadColor("M14", "杏色", 0xFFFFE0B2),
        BeadColor("M15", "焦糖", 0xFFFFCC80),
        BeadColor("M16", "珊瑚橙", 0xFFFFAB91),
        BeadColor("M17", "雾灰", 0xFFCFD8DC),
        BeadColor("M18", "石板", 0xFFB0BEC5),
        BeadColor("M19", "摩卡", 0xFFD7CCC8),
        BeadColor("M20", "可可", 0xFFA1887F),
        BeadColor("M21", "淡紫灰", 0xFFD1C4E9),
        BeadColor("M22", "冰蓝", 0xFFE0F7FA),
        BeadColor("M23", "奶绿", 0xFFE8F5E9),
        BeadColor("M24", "浅黑", 0xFF78909C),
    )

    /** 标准扩色（H49~H80）。 */
    private val standard80: List<BeadColor> = listOf(
        BeadColor("H49", "朱红", 0xFFE53935),
        BeadColor("H50", "番茄", 0xFFEF5350),
        BeadColor("H51", "橘红", 0xFFFF7043),
        BeadColor("H52", "琥珀", 0xFFFFA726),
        BeadColor("H53", "芥末", 0xFFFDD835),
        BeadColor("H54", "柠檬", 0xFFEEFF41),
        BeadColor("H55", "叶绿", 0xFF9CCC65),
        BeadColor("H56", "森绿", 0xFF43A047),
        BeadColor("H57", "松绿", 0xFF00897B),
        BeadColor("H58", "孔雀", 0xFF00ACC1),
        BeadColor("H59", "钴蓝", 0xFF039BE5),
        BeadColor("H60", "宝蓝", 0xFF1E88E5),
        BeadColor("H61", "群青", 0xFF3949AB),
        BeadColor("H62", "紫蓝", 0xFF5E35B1),
        BeadColor("H63", "葡萄", 0xFF8E24AA),
        BeadColor("H64", "品红", 0xFFD81B60),
        BeadColor("H65", "樱桃", 0xFFAD1457),
        BeadColor("H66", "栗棕", 0xFF6D4C41),
        BeadColor("H67", "沙棕", 0xFFA1887F),
        BeadColor("H68", "驼棕", 0xFFBCAAA4),
        BeadColor("H69", "银灰", 0xFFBDBDBD),
        BeadColor("H70", "铅灰", 0xFF757575),
        BeadColor("H71", "墨灰", 0xFF455A64),
        BeadColor("H72", "纯黑", 0xFF000000),
        BeadColor("H73", "象牙白", 0xFFFFFDE7),
        BeadColor("H74", "珍珠白", 0xFFFAFAFA),
        BeadColor("H75", "香槟", 0xFFFFECB3),
        BeadColor("H76", "玫瑰金", 0xFFFFAB91),
        BeadColor("H77", "青铜", 0xFF8D6E63),
        BeadColor("H78", "军绿", 0xFF558B2F),
        BeadColor("H79", "海军", 0xFF283593),
        BeadColor("H80", "午夜", 0xFF1A237E),
    )

    /** 按色板类型取对应套件：1 马卡龙，2 标准扩色，其余为基础色。 */
    fun palette(type: Int): List<BeadColor> = when (type) {
        // Type 1 selects the 24 M-coded colours. With quantize's default maxColors of 48, this
        // list never triggers colour reduction, because reduction needs maxColors to be below the
        // palette size and 48 is not below 24.
        1 -> macaron24
        // Type 2 selects only H49–H80, not basic48 plus these. With 32 entries and the default
        // limit of 48, reduction is skipped here too. Any other value, including 0, negatives or
        // 3, falls back to basic48 without failing, so palette(7) returns the H01–H48 list.
        2 -> standard80
        else -> basic48
    }
}
