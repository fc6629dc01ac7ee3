package com.quaviro.toolbox.data.weight

import java.math.BigDecimal

/** 称重输入解析结果。 */
sealed interface WeightParse {
    /** 尚未输入任何内容。 */
    data object Empty : WeightParse

    /** 表达式不合法。 */
    data object Invalid : WeightParse

    /** 求值出的重量数值。 */
    data class Value(val value: BigDecimal) : WeightParse
}
