package com.quaviro.toolbox.data.length

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/** Pure, dependency-free length arithmetic and formatting: a tolerant
 *  expression parser (fullwidth / alternative operators), unit conversion
 *  through per-unit factors, and copy-paste friendly output. */
object LengthEngine {

    private val decimal128 = MathContext.DECIMAL128
    private val decimal64 = MathContext.DECIMAL64

    /** Drops spaces and commas and folds fullwidth / alternative operators,
     *  brackets, dots and digits down to the parser's own alphabet. */
    private fun normalize(raw: String): String = buildString(raw.length) {
        // Commas are only ever thousands separators, so "1,234" reads as 1234 and "1,5" as 15.
        for (c in raw) when (c) {
            ' ', '\u00A0', '\u3000', ',', '\uFF0C' -> Unit
            '\u00D7', '\uFF0A', '\u00B7' -> append('*')
            '\u00F7', '\uFF0F' -> append('/')
            '\u3002', '\uFF0E' -> append('.')
            '\u2212', '\u2013', '\u2014', '\uFF0D' -> append('-')
            '\uFF08' -> append('(')
            '\uFF09' -> append(')')
            '\uFF0B' -> append('+')
            in '\uFF10'..'\uFF19' -> append('0' + (c - '\uFF10'))
            else -> append(c)
        }
    }

    /** Parses a user expression (digits, `+ - * /`, parentheses, `. , × ÷`,
     *  fullwidth forms, thousands separators) into a single value. */
    fun parse(raw: String): LengthParse {
        val text = normalize(raw)
        // Input made only of spaces and commas normalizes to nothing, so it reports Empty rather
        // than Invalid.
        if (text.isEmpty()) return LengthParse.Empty
        // Any exception thrown while parsing, such as an ArithmeticException from rounding, turns
        // into Invalid instead of escaping.
        val value = runCatching { ExpressionParser(text).parse() }.getOrNull()
        return if (value == null) LengthParse.Invalid else LengthParse.Value(value)
    }

    /** Converts [value] between two length units, or null if the conversion
     *  fails. Exact same-unit jumps return their input untouched. */
    fun convert(value: BigDecimal, from: LengthUnit, to: LengthUnit): BigDecimal? =
        runCatching {
            // A same-unit conversion keeps the input's scale, with no DECIMAL128 rounding.
            if (from.id == to.id) {
                value
            } else {
                // The division needs a MathContext, because 1/3 would otherwise throw on a
                // non-terminating result. A zero factor throws and yields null.
                value.multiply(from.factor, decimal128).divide(to.factor, decimal128)
            }
        }.getOrNull()

    /** Trims to a copy-friendly value with at most {@code digits} significant
     *  digits, strips trailing zeros, and spells out large or tiny values
     *  as `1.2×10¹²`-style notation. */
    fun format(raw: BigDecimal, digits: Int, grouping: Boolean): String {
        // At most 16 digits are shown, matching the DECIMAL64 precision used for arithmetic.
        val significant = digits.coerceIn(3, 16)
        var v = raw.round(MathContext(significant, RoundingMode.HALF_UP))
        if (v.signum() == 0) v = BigDecimal.ZERO
        v = v.stripTrailingZeros()
        // Gives 1.2E+3 back its plain form 1200 so that toString in plain() prints no E.
        if (v.scale() < 0) v = v.setScale(0)
        if (v.signum() == 0) return "0"
        // This is the power of ten of the leading digit: 12345 gives 4, and 0.00123 gives 3-5-1 =
        // -3.
        val exponent = v.precision() - v.scale() - 1
        // Values from 0.0001 up to just under 10^12 print in positional form.
        if (exponent in -4..11) {
            val plain = v.toPlainString()
            return if (grouping) groupThousands(plain) else plain
        }
        // The point moves so one digit leads, so 1.23E+13 prints as "1.23×10¹³".
        val mantissa = v.movePointLeft(exponent).let {
            (if (it.signum() == 0) BigDecimal.ZERO else it.stripTrailingZeros()).toPlainString()
        }
        return buildString {
            append(mantissa).append("×10")
            if (exponent < 0) append('\u207B')
            // The sign is already written as a superscript minus, so only the digits map through
            // the table.
            exponent.toString().trimStart('-').forEach { append(superscripts[it - '0']) }
        }
    }

    /** A clean, un-grouped rendering of {@code raw}, in plain digits at every magnitude. */
    fun plain(raw: BigDecimal, digits: Int): String {
        val significant = digits.coerceIn(3, 16)
        var v = raw.round(MathContext(significant, RoundingMode.HALF_UP))
        if (v.signum() == 0) v = BigDecimal.ZERO
        v = v.stripTrailingZeros()
        if (v.signum() == 0) return "0"
        return v.toPlainString()
    }

    private fun groupThousands(text: String): String {
        val negative = text.startsWith('-')
        val body = if (negative) text.substring(1) else text
        val dot = body.indexOf('.')
        val int = if (dot < 0) body else body.substring(0, dot)
        val frac = if (dot < 0) "" else body.substring(dot)
        val grouped = buildString {
            int.forEachIndexed { i, c ->
                if (i > 0 && (int.length - i) % 3 == 0) append(',')
                append(c)
            }
        }
        return (if (negative) "-" else "") + grouped + frac
    }

    /** One committed result: the input parse, the primary & copy-friendly
     *  readouts in the chosen target, the 1-unit ratio line, and one row per
     *  supported unit. Pure synchronous derivation. */
    fun evaluate(input: String, from: LengthUnit, to: LengthUnit, digits: Int, grouping: Boolean): LengthConversion {
        val parse = parse(input)
        // The ratio line is built even when the input is Empty or Invalid.
        val ratioOut = convert(BigDecimal.ONE, from, to)?.let { "1 ${from.symbol} = ${format(it, digits, grouping)} ${to.symbol}" }.orEmpty()
        val meters = (parse as? LengthParse.Value)?.value ?: return LengthConversion(
            parse, "", "", ratioOut, emptyMap(),
        )
        // Units whose conversion fails are left out. With duplicate ids, the last unit wins.
        val rows = LengthCatalog.units.mapNotNull { u ->
            convert(meters, from, u)?.let { u.id to format(it, digits, grouping) }
        }.toMap()
        val toValue = convert(meters, from, to)
        return LengthConversion(
            parse,
            toValue?.let { format(it, digits, grouping) }.orEmpty(),
            toValue?.let { plain(it, digits) }.orEmpty(),
            ratioOut,
            rows,
        )
    }

    /** "3.3 m = 10.8 ft" — the recall label for a saved committed input (falls
     *  back to the raw input if it no longer parses). */
    fun historyText(entry: LengthHistoryEntry, digits: Int, grouping: Boolean): String {
        val from = LengthCatalog.unit(entry.fromId) ?: LengthCatalog.defaultFrom
        val to = LengthCatalog.unit(entry.toId) ?: LengthCatalog.defaultTo
        val meters = (parse(entry.input) as? LengthParse.Value)?.value ?: return entry.input
        val out = convert(meters, from, to) ?: return entry.input
        return "${entry.input} ${from.symbol} = ${format(out, digits, grouping)} ${to.symbol}"
    }

    private val superscripts = charArrayOf('\u2070', '\u00B9', '\u00B2', '\u00B3', '\u2074', '\u2075', '\u2076', '\u2077', '\u2078', '\u2079')

    /** Small helper that carries the recursive-descent state across the
     *  grammar rules without repeatedly threading [text, index] around. */
    private class ExpressionParser(private val text: String) {
        private var index = 0

        fun parse(): BigDecimal? {
            val value = expression() ?: return null
            skip()
            // Leftover characters such as a stray ")" reject the whole input.
            return if (index == text.length) value else null
        }

        private fun expression(): BigDecimal? {
            var value = term() ?: return null
            while (true) {
                skip()
                // The loop makes subtraction left-associative, so 8-3-2 = 3.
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
                    '/' -> { index++; val d = factor() ?: return null; if (d.signum() == 0) return null; value = value.divide(d, decimal64) }
                    else -> return value
                }
            }
        }

        private fun factor(): BigDecimal? {
            skip()
            return when (text.getOrNull(index)) {
                '+' -> { index++; factor() }
                '-' -> { index++; factor()?.negate() }
                '(' -> { index++; val inner = expression() ?: return null; skip()
                    if (text.getOrNull(index) != ')') return null; index++; inner }
                else -> number()
            }
        }

        private fun number(): BigDecimal? {
            val start = index
            var digits = 0
            // Both "5." and ".5" are accepted, but a lone "." has no digits and is rejected.
            while (text.getOrNull(index)?.isDigit() == true) { index++; digits++ }
            if (text.getOrNull(index) == '.') {
                index++
                while (text.getOrNull(index)?.isDigit() == true) { index++; digits++ }
            }
            if (digits == 0) return null
            return runCatching { BigDecimal(text.substring(start, index)) }.getOrNull()
        }

        private fun skip() { while (text.getOrNull(index) == ' ') index++ }
    }
}
