/*
 * Turns weight input text into BigDecimal values and converts them between units by multiplying by
 * the source unit's factor and dividing by the target unit's factor. Text is first rewritten to
 * ASCII by normalize, then evaluated by the recursive-descent ExpressionParser. evaluate chains
 * parse, convert and format to build the target result, a plain copy of it, a one-unit ratio label
 * and a formatted value for every catalog unit. Expression arithmetic rounds at DECIMAL64 and unit
 * conversion at DECIMAL128. historyText runs stored input through the same path, so history
 * results are recomputed each time.
 */
package com.quaviro.toolbox.data.weight

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * 称重换算引擎。
 *
 * 一个单位就是一个 BigDecimal 倍率，换算即乘除：先乘源倍率、再除目标倍率。
 *
 * 同时求值一个极简四则表达式作为输入。
 */
object WeightEngine {

    private val decimal128: MathContext = MathContext.DECIMAL128
    private val decimal64: MathContext = MathContext.DECIMAL64
    /**
     * Superscript glyphs indexed by decimal digit value, used by format to write exponents.
     */
    private val superscripts = charArrayOf(
        '\u2070', '\u00B9', '\u00B2', '\u00B3', '\u2074',
        '\u2075', '\u2076', '\u2077', '\u2078', '\u2079',
    )

    /** 归一化输入：去掉空白与千分逗号，把全角数字和各式运算符、括号、小数点转成 ASCII。 */
    private fun normalize(raw: String): String {
        val sb = StringBuilder(raw.length)
        for (ch in raw) {
            when (ch) {
                ' ', '\u00A0', '\u3000', ',', '\uFF0C' -> Unit
                '\u00D7', '\uFF0A', '*', '\u00B7' -> sb.append('*')
                '\u00F7', '\uFF0F', '/' -> sb.append('/')
                '\u2212', '\u2013', '\u2014', '\uFF0D', '-' -> sb.append('-')
                '\uFF0B', '+' -> sb.append('+')
                '\uFF08', '(' -> sb.append('(')
                '\uFF09', ')' -> sb.append(')')
                '\uFF0E', '\u3002', '.' -> sb.append('.')
                else -> if (ch in '\uFF10'..'\uFF19') {
                    // Full-width digits are contiguous, so the offset from full-width zero maps
                    // each one to the matching ASCII digit.
                    sb.append('0' + (ch - '\uFF10'))
                } else {
                    // Other characters reach the parser unchanged, and any it cannot consume leave
                    // the parse incomplete.
                    sb.append(ch)
                }
            }
        }
        return sb.toString()
    }

    /** 将输入解析为数值或空输入；表达式不合法时返回 [WeightParse.Invalid]。 */
    fun parse(raw: String): WeightParse {
        val text = normalize(raw)
        // Input made only of spaces or commas normalizes to empty and counts as Empty, not
        // Invalid.
        if (text.isEmpty()) return WeightParse.Empty
        // Both a null parser result and an exception thrown during evaluation become Invalid.
        val value = runCatching { ExpressionParser(text).parse() }.getOrNull()
            ?: return WeightParse.Invalid
        return WeightParse.Value(value)
    }

    /**
     * 将 [value] 从 [from] 换算到 [to]。
     * 先乘源倍率再除目标倍率；计算失败时返回 null。
     */
    fun convert(value: BigDecimal, from: WeightUnit, to: WeightUnit): BigDecimal? {
        // Same-id units return the value untouched; otherwise each step rounds to 34 digits, e.g.
        // 2 in a unit with factor 1000 converted to one with factor 1 gives 2000; a failing divide
        // becomes null.
        return runCatching {
            if (from.id == to.id) value
            else value.multiply(from.factor, decimal128).divide(to.factor, decimal128)
        }.getOrNull()
    }

    /** 将 [raw] 格式化为 [digits] 位有效数字的结果，量级过大或过小时用科学计数法。 */
    fun format(raw: BigDecimal, digits: Int, grouping: Boolean): String {
        // Requests below 3 digits get 3 and requests above 16 get 16.
        val precision = digits.coerceIn(3, 16)
        var value = raw.round(MathContext(precision, RoundingMode.HALF_UP))
        value = if (value.signum() == 0) BigDecimal.ZERO else value.stripTrailingZeros()
        // Stripping zeros can leave a negative scale (1200 becomes 1.2E+3); setScale(0) turns it
        // back into 1200 so precision and scale give the true exponent.
        if (value.scale() < 0) value = value.setScale(0)
        if (value.signum() == 0) return "0"

        // Decimal power of the leading digit: 0.00012 has precision 2 and scale 5, so the exponent
        // is -4.
        val exponent = value.precision() - value.scale() - 1
        // Values from 1e12 up or below 1e-4 switch to scientific form; 0.00012 stays plain but
        // 0.000012 (exponent -5) does not.
        if (exponent >= 12 || exponent <= -5) {
            // Shifting the point leaves one digit before it, e.g. 12300000000000 becomes mantissa
            // 1.23 with exponent 13.
            val mantissa = value.movePointLeft(exponent).let {
                if (it.signum() == 0) BigDecimal.ZERO else it.stripTrailingZeros()
            }
            return buildString {
                append(mantissa.toPlainString())
                append("\u00D710")
                if (exponent < 0) append('\u207B')
                // Negative exponents put a superscript minus before the superscript digits.
                exponent.toString().trimStart('-').forEach { append(superscripts[it - '0']) }
            }
        }

        val plain = value.toPlainString()
        // Only plain output is grouped; scientific results never get commas.
        return if (!grouping) plain else groupThousands(plain)
    }

    /** 不带千分位的纯数字。 */
    fun plain(raw: BigDecimal, digits: Int): String {
        val precision = digits.coerceIn(3, 16)
        var value = raw.round(MathContext(precision, RoundingMode.HALF_UP))
        value = if (value.signum() == 0) BigDecimal.ZERO else value.stripTrailingZeros()
        // Without format's setScale step, toPlainString still expands a negative scale, so 1.2E+3
        // prints as 1200.
        if (value.signum() == 0) return "0"
        // Same rounding as format, but plain digits at every magnitude, without grouping.
        return value.toPlainString()
    }

    /** 给整数部加千分位（123456.7 → 123,456.7），小数点本身保持不动。 */
    private fun groupThousands(text: String): String {
        // The sign is removed first so it never counts toward a group of three.
        val negative = text.startsWith('-')
        val body = if (negative) text.substring(1) else text
        val dot = body.indexOf('.')
        val intPart = if (dot < 0) body else body.substring(0, dot)
        // frac keeps its leading dot so the fraction is reattached unchanged.
        val frac = if (dot < 0) "" else body.substring(dot)
        val grouped = buildString {
            // A comma goes before each digit whose remaining count is a multiple of three: 1234567
            // gives 1,234,567 and 123 gets none.
            intPart.forEachIndexed { i, c ->
                if (i > 0 && (intPart.length - i) % 3 == 0) append(',')
                append(c)
            }
        }
        return (if (negative) "-" else "") + grouped + frac
    }

    /** 将 [input] 从 [from] 换算到 [to]，同时返回各单位的结果。 */
    fun evaluate(
        input: String,
        from: WeightUnit,
        to: WeightUnit,
        digits: Int,
        grouping: Boolean,
    ): WeightConversion {
        val parse = parse(input)
        // The ratio label is built even for empty or invalid input, so the unit relationship shows
        // whenever conversion succeeds.
        val ratio = convert(BigDecimal.ONE, from, to)
        val ratioLabel = ratio?.let {
            "1 ${from.symbol} = ${format(it, digits, grouping)} ${to.symbol}"
        }.orEmpty()

        // Empty or Invalid input returns blank results and an empty map but keeps the ratio label.
        val value = (parse as? WeightParse.Value)?.value
            ?: return WeightConversion(parse, "", "", ratioLabel, emptyMap())

        // Insertion order follows the catalog; units whose conversion fails are left out rather
        // than mapped to blanks.
        val values = LinkedHashMap<String, String>(WeightCatalog.units.size)
        for (unit in WeightCatalog.units) {
            convert(value, from, unit)?.let { values[unit.id] = format(it, digits, grouping) }
        }
        // Converted once so the formatted and plain strings come from the same BigDecimal.
        val targetValue = convert(value, from, to)

        return WeightConversion(
            parse,
            targetValue?.let { format(it, digits, grouping) }.orEmpty(),
            targetValue?.let { plain(it, digits) }.orEmpty(),
            ratioLabel,
            values,
        )
    }

    /** 将历史项渲染成「in from = out to」，无法复原时退回输入原文。 */
    fun historyText(entry: WeightHistoryEntry, digits: Int, grouping: Boolean): String {
        // Unknown stored unit ids fall back to the catalog defaults instead of failing.
        val from = WeightCatalog.unit(entry.fromId) ?: WeightCatalog.defaultFrom
        val to = WeightCatalog.unit(entry.toId) ?: WeightCatalog.defaultTo
        // Input that no longer parses to a number, or fails to convert, is shown as its raw text.
        val value = (parse(entry.input) as? WeightParse.Value)?.value
            ?: return entry.input
        val out = convert(value, from, to) ?: return entry.input
        return "${entry.input} ${from.symbol} = ${format(out, digits, grouping)} ${to.symbol}"
    }

    /** 递归下降求值器：expression := term (('+' | '-') term)*，term := factor (('*' | '/') factor)* */
    private class ExpressionParser(private val text: String) {
        /**
         * Cursor shared by all rule methods; each one advances it past what it consumes.
         */
        private var index = 0

        fun parse(): BigDecimal? {
            val value = expression() ?: return null
            skip()
            // Unconsumed trailing characters fail the whole parse, so "2)" is rejected.
            return if (index == text.length) value else null
        }

        private fun expression(): BigDecimal? {
            var value = term() ?: return null
            while (true) {
                skip()
                // Looping applies operators left to right: 10-2-3 is (10-2)-3 = 5.
                when (text.getOrNull(index)) {
                    '+' -> { index++; value = value.add(term() ?: return null, decimal64) }
                    '-' -> { index++; value = value.subtract(term() ?: return null, decimal64) }
                    else -> return value
                }
            }
        }

        private fun term(): BigDecimal? {
            var value = factor() ?: return null
            while (true) {
                skip()
                when (text.getOrNull(index)) {
                    '*' -> { index++; value = value.multiply(factor() ?: return null, decimal64) }
                    '/' -> {
                        index++
                        val divisor = factor() ?: return null
                        // A zero divisor fails the parse before divide could throw.
                        if (divisor.signum() == 0) return null
                        // DECIMAL64 keeps non-terminating quotients such as 1/3 finite at 16
                        // digits.
                        value = value.divide(divisor, decimal64)
                    }
                    else -> return value
                }
            }
        }

        private fun factor(): BigDecimal? {
            skip()
            // Unary signs recurse and bind tighter than * and /, so "--2" is 2 and "-(1+1)" is -2.
            return when (text.getOrNull(index)) {
                '+' -> { index++; factor() }
                '-' -> { index++; factor()?.negate() }
                '(' -> {
                    index++
                    val value = expression() ?: return null
                    skip()
                    // A missing closing parenthesis fails the parse.
                    if (text.getOrNull(index) != ')') return null
                    index++
                    value
                }
                else -> number()
            }
        }

        private fun number(): BigDecimal? {
            val start = index
            var digits = 0
            // Digits on both sides of the dot are counted, so ".5" and "5." are accepted but a
            // lone "." is not.
            while (text.getOrNull(index)?.isDigit() == true) { index++; digits++ }
            if (text.getOrNull(index) == '.') {
                index++
                while (text.getOrNull(index)?.isDigit() == true) { index++; digits++ }
            }
            if (digits == 0) return null
            // Any constructor failure yields null instead of an exception.
            return runCatching { BigDecimal(text.substring(start, index)) }.getOrNull()
        }

        private fun skip() {
            while (text.getOrNull(index) == ' ') index++
        }
    }
}
