package com.quaviro.toolbox.data.volume

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * Pure volume-unit logic: a recursive-descent parser for the input (the single input accepts a
 * number or an expression, e.g. `12*3+4`, with no `eval`), conversion between units through
 * their factors, the conversion-ratio sentence, per-unit output, output-digit formatting, and
 * the history-entry replay text.
 */
object VolumeEngine {

    /** Precision used for unit conversion. */
    private val DECIMAL128: MathContext = MathContext.DECIMAL128

    /** Precision used for expression arithmetic. */
    private val DECIMAL64: MathContext = MathContext.DECIMAL64

    /**
     * Indexed by digit value, so SUPERSCRIPTS[3] is '³'; only the exponent's digits go through it,
     * and the minus sign is added separately.
     */
    private val SUPERSCRIPTS = charArrayOf('⁰', '¹', '²', '³', '⁴', '⁵', '⁶', '⁷', '⁸', '⁹')

    /** Normalize the raw input into standard ASCII for the parser: unify fullwidth digits, the
     * multiplication sign, the division sign, the minus, parentheses and the decimal point, and
     * strip spaces and thousands separators. */
    private fun normalize(raw: String): String {
        val out = StringBuilder(raw.length)
        for (ch in raw) {
            when {
                // Commas are dropped as thousands separators, so "1,234" reads as 1234 and "1,5"
                // reads as 15.
                ch == ' ' || ch == '\u00a0' || ch == '\u3000' || ch == ',' || ch == '\uff0c' -> Unit
                // The middle dot counts as multiplication, so "2·3" gives 6.
                ch == '\u00d7' || ch == '\uff0a' || ch == '*' || ch == '\u00b7' -> out.append('*')
                ch == '\u00f7' || ch == '\uff0f' || ch == '/' -> out.append('/')
                // En and em dashes are read as minus signs.
                ch == '\u2212' || ch == '\u2013' || ch == '\u2014' || ch == '\uff0d' || ch == '-' -> out.append('-')
                ch == '＋' || ch == '+' -> out.append('+')
                ch == '（' || ch == '(' -> out.append('(')
                ch == '）' || ch == ')' -> out.append(')')
                ch == '．' || ch == '。' || ch == '.' -> out.append('.')
                // Maps fullwidth digits by their offset from the fullwidth zero, so '３' becomes
                // '3'.
                ch in '０'..'９' -> out.append('0' + (ch - '０'))
                else -> out.append(ch)
            }
        }
        return out.toString()
    }

    /** Recursive-descent parser returning `null` on malformed input (crash-safe). */
    private class ExpressionParser(private val text: String) {
        private var index = 0

        fun parse(): BigDecimal? {
            val value = parseExpression() ?: return null
            skipSpaces()
            // Leftover text makes the whole input invalid, so "12abc" and "1)" give null rather
            // than 12 and 1.
            if (index != text.length) return null
            return value
        }

        private fun parseExpression(): BigDecimal? {
            var value = parseTerm() ?: return null
            // The loop makes operators left-associative, so "8-3-2" gives 3, not 7.
            while (true) {
                skipSpaces()
                when (text.getOrNull(index)) {
                    '+' -> {
                        index++
                        value = value.add(parseTerm() ?: return null, DECIMAL64)
                    }
                    '-' -> {
                        index++
                        value = value.subtract(parseTerm() ?: return null, DECIMAL64)
                    }
                    else -> return value
                }
            }
        }

        private fun parseTerm(): BigDecimal? {
            var value = parseFactor() ?: return null
            while (true) {
                skipSpaces()
                when (text.getOrNull(index)) {
                    '*' -> {
                        index++
                        value = value.multiply(parseFactor() ?: return null, DECIMAL64)
                    }
                    '/' -> {
                        index++
                        val divisor = parseFactor() ?: return null
                        // A zero divisor returns null instead of letting divide throw
                        // ArithmeticException.
                        if (divisor.signum() == 0) return null
                        // DECIMAL64 keeps 16 significant digits, so 1/3 gives 0.3333333333333333.
                        value = value.divide(divisor, DECIMAL64)
                    }
                    else -> return value
                }
            }
        }

        /**
         * Signs recurse, so "--3" gives 3 and "-(2+1)" gives -3.
         */
        private fun parseFactor(): BigDecimal? {
            skipSpaces()
            return when (text.getOrNull(index)) {
                '+' -> {
                    index++
                    parseFactor()
                }
                '-' -> {
                    index++
                    parseFactor()?.negate()
                }
                '(' -> {
                    index++
                    val value = parseExpression() ?: return null
                    skipSpaces()
                    if (text.getOrNull(index) != ')') return null
                    index++
                    value
                }
                else -> parseNumber()
            }
        }

        private fun parseNumber(): BigDecimal? {
            val start = index
            var digits = 0
            while (text.getOrNull(index)?.isDigit() == true) {
                index++
                digits++
            }
            // "5." and ".5" are both accepted; a lone "." has no digits and is rejected.
            if (text.getOrNull(index) == '.') {
                index++
                while (text.getOrNull(index)?.isDigit() == true) {
                    index++
                    digits++
                }
            }
            if (digits == 0) return null
            // runCatching turns any string the BigDecimal constructor rejects into null.
            return runCatching { BigDecimal(text.substring(start, index)) }.getOrNull()
        }

        private fun skipSpaces() {
            // Only ASCII spaces are skipped; normalize has already removed them.
            while (text.getOrNull(index) == ' ') index++
        }
    }

    /** Parse the input (number or expression) and classify it as empty, invalid, or a value. */
    fun parse(raw: String): VolumeParse {
        val text = normalize(raw)
        if (text.isEmpty()) return VolumeParse.Empty
        // Any throw, including one from very deep parenthesis nesting, becomes Invalid.
        val value = runCatching { ExpressionParser(text).parse() }.getOrNull()
        return value?.let(VolumeParse::Value) ?: VolumeParse.Invalid
    }

    /** Convert one value between two volume units through their factors. */
    fun convert(value: BigDecimal, from: VolumeUnit, to: VolumeUnit): BigDecimal? {
        return runCatching {
            // The same unit returns the value unrounded.
            if (from.id == to.id) value
            else value.multiply(from.factor, DECIMAL128).divide(to.factor, DECIMAL128)
        }.getOrNull()
    }

    /**
     * Format a decimal into the output text by the configured significant digits (3 to 16) and
     * thousands grouping. Rounds half-up to the significant digits and strips trailing zeros;
     * integers display without a decimal point. Magnitudes outside the ordinary range
     * (>= 1e12 or < 1e-4) fall back to scientific notation in a superscript ×10ⁿ form.
     */
    fun format(raw: BigDecimal, digits: Int, grouping: Boolean): String {
        val sig = digits.coerceIn(3, 16)
        var value = raw.round(MathContext(sig, RoundingMode.HALF_UP))
        // A zero of any scale becomes plain 0.
        if (value.signum() == 0) value = BigDecimal.ZERO
        value = value.stripTrailingZeros()
        if (value.scale() < 0) value = value.setScale(0)
        if (value.signum() == 0) return "0"

        // This is the power of ten of the leading digit: 12345.6 gives 4, and 0.00012 gives -4.
        val exponent = value.precision() - value.scale() - 1
        // 12 or more means at least 1e12; -5 or less means below 1e-4.
        if (exponent >= 12 || exponent <= -5) {
            // 0.000012 has exponent -5, so the mantissa is 1.2 and the text is "1.2×10⁻⁵".
            val mantissa = value.movePointLeft(exponent)
                .let { if (it.signum() == 0) BigDecimal.ZERO else it.stripTrailingZeros() }
            val mantissaText = mantissa.toPlainString()
            return buildString {
                append(mantissaText).append("×10")
                if (exponent < 0) append('⁻')
                exponent.toString().trimStart('-').forEach { append(SUPERSCRIPTS[it - '0']) }
            }
        }

        val plain = value.toPlainString()
        return if (!grouping) plain else groupThousands(plain)
    }

    private fun groupThousands(text: String): String {
        // The sign is removed first so it is not counted when grouping digits.
        val negative = text.startsWith('-')
        val body = if (negative) text.substring(1) else text
        val dot = body.indexOf('.')
        val integerPart = if (dot < 0) body else body.substring(0, dot)
        val fractionPart = if (dot < 0) "" else body.substring(dot)
        val grouped = StringBuilder()
        integerPart.forEachIndexed { i, c ->
            if (i > 0 && (integerPart.length - i) % 3 == 0) grouped.append(',')
            grouped.append(c)
        }
        return (if (negative) "-" else "") + grouped.toString() + fractionPart
    }

    /**
     * Format without thousands grouping, for the editable inputs. Uses the same rounding
     * and scale-strip as [format] but keeps digit strings ungrouped, so the field value stays
     * reusable. Plain digits are kept at every magnitude.
     */
    fun plain(raw: BigDecimal, digits: Int): String {
        val v = raw.round(MathContext(digits.coerceIn(3, 16), RoundingMode.HALF_UP))
        val s = (if (v.signum() == 0) BigDecimal.ZERO else v).stripTrailingZeros()
        if (s.signum() == 0) return "0"
        return s.toPlainString()
    }

    /** Compute the full conversion for the current input and from/to units. */
    fun evaluate(
        input: String,
        from: VolumeUnit,
        to: VolumeUnit,
        digits: Int,
        grouping: Boolean,
    ): VolumeConversion {
        val parse = parse(input)
        // The ratio is built even when the input is empty or invalid.
        val ratio = convert(BigDecimal.ONE, from, to)
            ?.let { "1 ${from.symbol} = ${format(it, digits, grouping)} ${to.symbol}" }
            .orEmpty()
        val value = (parse as? VolumeParse.Value)?.value
            ?: return VolumeConversion(parse, "", "", ratio, emptyMap())

        val perUnit = buildMap {
            VolumeCatalog.units.forEach { unit ->
                convert(value, from, unit)?.let { put(unit.id, format(it, digits, grouping)) }
            }
        }
        val targetValue = convert(value, from, to)
        return VolumeConversion(
            parse,
            targetValue?.let { format(it, digits, grouping) }.orEmpty(),
            targetValue?.let { plain(it, digits) }.orEmpty(),
            ratio,
            perUnit,
        )
    }

    /** Build the history row summary `input unit = result unit`. */
    fun historyText(entry: VolumeHistoryEntry, digits: Int, grouping: Boolean): String {
        // Unknown stored ids fall back to the default units.
        val from = VolumeCatalog.unit(entry.fromId) ?: VolumeCatalog.defaultFrom
        val to = VolumeCatalog.unit(entry.toId) ?: VolumeCatalog.defaultTo
        val parse = parse(entry.input)
        // Stored input that no longer parses is shown as it was entered.
        val value = (parse as? VolumeParse.Value)?.value ?: return entry.input
        val converted = convert(value, from, to)?.let { format(it, digits, grouping) } ?: return entry.input
        return "${entry.input} ${from.symbol} = $converted ${to.symbol}"
    }
}
