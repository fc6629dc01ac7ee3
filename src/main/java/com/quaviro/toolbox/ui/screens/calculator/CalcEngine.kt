/*
 * Evaluates calculator expressions and formats the results, using BigDecimal where it can and
 * Double for transcendental functions. eval trims the input and builds a Parser for it. The Parser
 * walks the string with one shared cursor, pos, through recursive-descent levels: expr, term,
 * factor, postfix, unary and atom, from loosest to tightest binding. It returns a BigDecimal, and
 * eval then checks that pos reached the end. format turns that value into text per CalcSettings,
 * and every failure becomes a Result.Error instead of an exception.
 */
package com.quaviro.toolbox.ui.screens.calculator

import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.math.RoundingMode
import kotlin.math.acosh
import kotlin.math.asinh
import kotlin.math.atanh
import kotlin.math.log2
import kotlin.math.pow
import kotlin.random.Random

/**
 * 本地计算引擎：任意精度小数、递归下降求值器、以及结果格式化。
 */
object CalcEngine {

    /**
     * DEG and GRAD are used only by toRad and fromRad, so they affect the circular trig functions
     * and their inverses. Hyperbolic functions and the deg/rad functions ignore the mode.
     */
    enum class AngleMode(val label: String) { DEG("DEG"), RAD("RAD"), GRAD("GRAD") }
    enum class Notation(val label: String) { AUTO("自动"), SCI("科学"), ENG("工程") }

    /**
     * sigDigits is used by SCI and ENG output and by AUTO rounding. precision becomes the Parser's
     * MathContext after clamping to 10..200. grouping is handed to groupInt.
     */
    data class CalcSettings(
        val notation: Notation = Notation.AUTO,
        val sigDigits: Int = 12,
        val precision: Int = 40,
        val grouping: Boolean = false
    )

    /**
     * Value keeps the full-precision number next to its formatted text. Error.offset is a
     * character index into the trimmed expression, or -1 when no position is known.
     */
    sealed class Result {
        data class Value(val value: BigDecimal, val display: String) : Result()
        data class Error(val message: String, val offset: Int = -1) : Result()
        object Empty : Result()
    }

    /** 对外入口：解析并求值表达式。variables 中的 "ans" 用于 Ans，其余为变量。 */
    fun eval(
        expr: String,
        angle: AngleMode = AngleMode.DEG,
        variables: Map<String, BigDecimal> = emptyMap(),
        settings: CalcSettings = CalcSettings()
    ): Result {
        // Trimming first means a whitespace-only input returns Empty, and every offset below is
        // relative to the trimmed string.
        val clean = expr.trim()
        if (clean.isEmpty()) return Result.Empty
        return try {
            val parser = Parser(clean, angle, variables, settings.precision)
            val value = parser.parse()
            // The parser stops at the first character no level accepts, so input like "2)" parses
            // 2 and leaves pos at 1. That is reported here, not silently ignored.
            if (parser.pos < clean.length) {
                Result.Error("表达式在「${clean[parser.pos]}」处无法识别", parser.pos)
            } else {
                Result.Value(value, format(value, settings))
            }
        } catch (e: CalcException) {
            Result.Error(e.msg, e.offset)
        } catch (e: ArithmeticException) {
            // 0 / 0 and mod(0, 0) say "Division undefined", other divisions by zero "Division by zero".
            val m = e.message.orEmpty()
            // Errors from this branch carry no offset, so Error.offset stays -1.
            Result.Error(if (m.contains("zero", true) || m.contains("undefined", true)) "除数不能为零" else "计算错误")
        } catch (e: Throwable) {
            Result.Error("表达式错误")
        }
    }

    /**
     * Several throws omit the offset, and those errors reach the Result with offset -1.
     */
    private class CalcException(val msg: String, val offset: Int = -1) : RuntimeException(msg)

    // === 格式化 ===
    fun format(v: BigDecimal, st: CalcSettings = CalcSettings()): String {
        /**
         * Stripping trailing zeros first makes 2.500 and 2.5 format alike. It also makes whole
         * numbers have scale <= 0, which selects the integer branch below.
         */
        val stripped = v.stripTrailingZeros()
        return when (st.notation) {
            Notation.SCI -> toSci(stripped, st.sigDigits)
            Notation.ENG -> toEng(stripped, st.sigDigits)
            Notation.AUTO -> {
                // 自动：整数部分过长用工程计数法，有效位过多则按 sigDigits 舍入，否则原样十进制
                if (stripped.scale() <= 0) {
                    // 整数
                    if (stripped.precision() - stripped.scale() > 16) return toEng(stripped, st.sigDigits)
                    val str = try { stripped.toBigIntegerExact().toString() }
                    catch (e: Throwable) { stripped.setScale(0, RoundingMode.HALF_UP).toPlainString() }
                    // In AUTO mode, grouping is applied to every output, including the rounded and
                    // engineering strings.
                    groupInt(str, st.grouping)
                } else {
                    val plain = stripped.toPlainString()
                    // The count includes leading zeros of the fraction. For example,
                    // "0.1234567890123456789" has 20 digits, so with 12 sigDigits it becomes
                    // 0.123456789012.
                    val digitsTotal = plain.replace("-", "").replace(".", "").length
                    val intPart = stripped.toBigInteger().abs().toString().length
                    val out = when {
                        intPart > 16 -> toEng(stripped, st.sigDigits)
                        digitsTotal > 16 -> stripped.round(MathContext(st.sigDigits, RoundingMode.HALF_UP)).stripTrailingZeros().toPlainString()
                        else -> plain
                    }
                    groupInt(out, st.grouping)
                }
            }
        }
    }

    /**
     * Example: 12345.678 with sig 4 rounds to 1.235E+4, which has precision 4 and scale -1. That
     * gives exp 4 - (-1) - 1 = 4, mantissa 1.235, and output "1.235E4".
     */
    private fun toSci(v: BigDecimal, sig: Int): String {
        if (v.signum() == 0) return "0"
        val r = v.round(MathContext(sig, RoundingMode.HALF_UP))
        // precision minus scale minus one is the decimal exponent of the leading digit.
        val exp = r.precision() - r.scale() - 1
        val mant = r.movePointLeft(exp).stripTrailingZeros()
        val m = mant.toPlainString()
        return if (exp == 0) m else "${m}E${exp}"
    }

    /**
     * The exponent is pushed down to a multiple of three, so the mantissa has one to three integer
     * digits. Example: 0.0123 has raw exponent -2, and floorDiv gives -3, so the output is
     * "12.3E-3". Plain division would give 0 here.
     */
    private fun toEng(v: BigDecimal, sig: Int): String {
        if (v.signum() == 0) return "0"
        val r = v.round(MathContext(sig, RoundingMode.HALF_UP))
        val raw = r.precision() - r.scale() - 1
        val engExp = Math.floorDiv(raw, 3) * 3
        val mant = r.movePointLeft(engExp).stripTrailingZeros()
        val m = mant.toPlainString()
        return if (engExp == 0) m else "${m}E${engExp}"
    }

    /**
     * Commas go only into the integer digits, and the sign and fraction are put back around them.
     * Example: "-1234567.89" gives intPart "1234567". Reversed and chunked this is "765,432,1",
     * which reversed again gives "-1,234,567.89".
     */
    private fun groupInt(s: String, on: Boolean): String {
        if (!on) return s
        val neg = s.startsWith("-")
        val body = if (neg) s.drop(1) else s
        val dot = body.indexOf('.')
        val intPart = if (dot >= 0) body.substring(0, dot) else body
        if (intPart.length <= 3) return s
        val grouped = intPart.reversed().chunked(3).joinToString(",").reversed()
        return (if (neg) "-" else "") + grouped + (if (dot >= 0) body.substring(dot) else "")
    }

    // === 解析器 ===
    private class Parser(
        private val src: String,
        private val angle: AngleMode,
        private val variables: Map<String, BigDecimal>,
        precision: Int
    ) {
        /**
         * pos is the single cursor shared by every parse method. Each one advances it past what it
         * consumed. eval reads it afterwards to find leftover input.
         */
        var pos = 0
        /**
         * Default precision 40 stays 40, while 5 becomes 10 and 500 becomes 200. Only multiply,
         * divide, integer pow and the angle conversions use this context. add, subtract and
         * remainder are exact.
         */
        private val mc = MathContext(precision.coerceIn(10, 200), RoundingMode.HALF_UP)

        fun parse(): BigDecimal = expr()

        /**
         * At the end of input it returns NUL, which matches no operator, digit or letter, so
         * callers need no bounds check.
         */
        private fun peek(): Char = if (pos < src.length) src[pos] else '\u0000'

        private fun skipWs() { while (pos < src.length && src[pos].isWhitespace()) pos++ }

        /**
         * Consumes one character only if it is one of c, after skipping whitespace, and reports
         * whether it did.
         */
        private fun eat(vararg c: Char): Boolean {
            skipWs()
            return if (peek() in c) { pos++; true } else false
        }

        /**
         * Loosest level, left-associative: 10-3-2 is computed as (10-3)-2 = 5.
         */
        private fun expr(): BigDecimal {
            var v = term()
            while (true) {
                when {
                    eat('+') -> v = v.add(term())
                    eat('-') -> v = v.subtract(term())
                    else -> return v
                }
            }
        }

        /**
         * Handles ×, *, ÷, /, % and implicit multiplication. A following '(' or letter multiplies
         * without consuming an operator, so "2(3)" gives 6 and "2pi" gives 2×π.
         */
        private fun term(): BigDecimal {
            var v = factor()
            while (true) {
                skipWs()
                when {
                    eat('×', '*') -> v = v.multiply(factor(), mc)
                    eat('÷', '/') -> {
                        val d = factor()
                        if (d.compareTo(BigDecimal.ZERO) == 0) throw CalcException("除数不能为零", pos)
                        v = v.divide(d, mc)
                    }
                    // remainder keeps the dividend's sign, so -7 % 3 gives -1.
                    eat('%') -> {
                        val d = factor()
                        if (d.compareTo(BigDecimal.ZERO) == 0) throw CalcException("除数不能为零", pos)
                        v = v.remainder(d)
                    }
                    // 隐式乘法：2(…) / 2π / 2x
                    peek() == '(' || peek().isLetter() -> v = v.multiply(factor(), mc)
                    else -> return v
                }
            }
        }

        private fun factor(): BigDecimal {
            var base = postfix()
            skipWs()
            // The exponent is parsed by factor itself, so 2^3^2 is 2^(3^2) = 512, not 64.
            if (eat('^')) {
                val exp = factor() // 右结合
                base = pow(base, exp)
            }
            return base
        }

        /**
         * Postfix '!' can repeat: 3!! is (3!)! = 720.
         */
        private fun postfix(): BigDecimal {
            var v = unary()
            while (true) {
                skipWs()
                if (eat('!')) v = fact(v) else return v
            }
        }

        /**
         * Sign sits below postfix and ^, so -2^2 negates 2 first and gives (-2)^2 = 4. Likewise
         * -3! asks for the factorial of -3.
         */
        private fun unary(): BigDecimal {
            skipWs()
            return when {
                eat('-') -> unary().negate()
                eat('+') -> unary()
                else -> atom()
            }
        }

        private fun atom(): BigDecimal {
            skipWs()
            val c = peek()
            return when {
                c == '(' -> {
                    pos++
                    val v = expr()
                    skipWs()
                    if (!eat(')')) throw CalcException("缺少右括号", pos)
                    v
                }
                // A leading '.' is accepted, so ".5" reads as 0.5.
                c.isDigit() || c == '.' -> number()
                // The four symbol characters go to ident even though isLetter may not cover them
                // all.
                c.isLetter() || c in "πφτ∞" -> ident()
                else -> throw CalcException("这里需要一个数字或括号", pos)
            }
        }

        private fun number(): BigDecimal {
            skipWs()
            val start = pos
            var dot = false
            while (pos < src.length) {
                val ch = src[pos]
                if (ch.isDigit()) pos++
                else if (ch == '.' && !dot) { dot = true; pos++ }
                else break
            }
            // 可选指数
            if (pos < src.length && src[pos].let { it == 'e' || it == 'E' }) {
                // 'e' counts as an exponent only when a digit or sign follows. So "2e3" is 2000,
                // while "2e" leaves 'e' for implicit multiplication as 2×e. "2e+" consumes the
                // sign with no digits, so BigDecimal fails and the number-format error is raised.
                if (pos + 1 < src.length && (src[pos + 1].isDigit() || src[pos + 1] == '+' || src[pos + 1] == '-')) {
                    pos++
                    if (src[pos] == '+' || src[pos] == '-') pos++
                    while (pos < src.length && src[pos].isDigit()) pos++
                }
            }
            val s = src.substring(start, pos)
            // A lone "." consumes one character and then fails here, with the offset at the
            // number's start.
            return try { BigDecimal(s) } catch (e: Throwable) { throw CalcException("数字格式错误", start) }
        }

        private fun ident(): BigDecimal {
            skipWs()
            val start = pos
            when (peek()) {
                'π' -> { pos++; return BD_PI }
                'τ' -> { pos++; return BD_TAU }
                'φ' -> { pos++; return BD_PHI }
                '∞' -> { pos++; return BD_INF }
                else -> Unit
            }
            // The identifier runs over letters, digits and '_'. For example, "sin2" is one name,
            // not sin times 2.
            while (pos < src.length && (src[pos].isLetterOrDigit() || src[pos] == '_')) pos++
            if (start == pos) throw CalcException("无法识别的符号", pos)
            // Names are lowercased before lookup, so "SIN" calls sin. Only lowercase keys in
            // variables can ever be matched.
            val name = src.substring(start, pos).lowercase()
            skipWs()
            // 函数调用
            if (eat('(')) {
                // Empty parentheses produce an empty list, which suits rand(). For one-argument
                // functions it leads to the argument-count error.
                val args = mutableListOf<BigDecimal>()
                skipWs()
                if (!eat(')')) {
                    args.add(expr())
                    while (eat(',')) args.add(expr())
                    if (!eat(')')) throw CalcException("函数缺少右括号", pos)
                }
                return call(name, args, start)
            }
            // 常量 / 变量
            return when (name) {
                "pi" -> BD_PI
                "e" -> BD_E
                "tau" -> BD_TAU
                "ans" -> variables["ans"] ?: BigDecimal.ZERO
                "phi" -> BD_PHI
                "inf", "infinity" -> BD_INF
                else -> variables[name] ?: throw CalcException("未定义的变量「$name」", start)
            }
        }

        // === 角度模式换算 ===
        private fun toRad(x: BigDecimal): BigDecimal = when (angle) {
            // The product is left unrounded, and only the division by 180 is rounded to mc.
            AngleMode.DEG -> x.multiply(BD_PI).divide(BigDecimal(180), mc)
            AngleMode.RAD -> x
            AngleMode.GRAD -> x.multiply(BD_PI).divide(BigDecimal(200), mc)
        }
        private fun fromRad(x: BigDecimal): BigDecimal = when (angle) {
            AngleMode.DEG -> x.multiply(BigDecimal(180)).divide(BD_PI, mc)
            AngleMode.RAD -> x
            AngleMode.GRAD -> x.multiply(BigDecimal(200)).divide(BD_PI, mc)
        }

        /**
         * Every Double-based result passes through here. NaN or infinity, as from asin(2) or
         * ln(0), becomes an out-of-range error. Other values are cut to 20 significant digits.
         * Example: sin(30) in DEG gives 0.49999999999999994, which becomes 0.49999999999999994449
         * here. AUTO format then rounds it to 12 digits, shown as 0.5.
         */
        private fun bd(d: Double): BigDecimal {
            if (d.isNaN() || d.isInfinite()) throw CalcException("结果超出范围")
            return BigDecimal(d, MathContext(20, RoundingMode.HALF_UP))
        }

        private fun call(name: String, args: List<BigDecimal>, at: Int): BigDecimal {
            if (name.isEmpty()) throw CalcException("函数名为空", at)
            // Only the first argument is read, so extra arguments are ignored silently.
            fun one(): BigDecimal { if (args.isEmpty()) throw CalcException("函数 $name 需要 1 个参数"); return args[0] }
            // Needs at least two arguments, and any beyond the second are ignored.
            fun two(): Pair<BigDecimal, BigDecimal> {
                if (args.size < 2) throw CalcException("函数 $name 需要 2 个参数")
                return args[0] to args[1]
            }
            fun d(x: BigDecimal) = x.toDouble()

            return when (name) {
                "sin" -> bd(Math.sin(d(toRad(one()))))
                "cos" -> bd(Math.cos(d(toRad(one()))))
                "tan" -> bd(Math.tan(d(toRad(one()))))
                "sec" -> bd(1.0 / Math.cos(d(toRad(one()))))
                "csc" -> bd(1.0 / Math.sin(d(toRad(one()))))
                "cot" -> bd(1.0 / Math.tan(d(toRad(one()))))
                "asin" -> fromRad(bd(Math.asin(d(one()))))
                "acos" -> fromRad(bd(Math.acos(d(one()))))
                "atan" -> fromRad(bd(Math.atan(d(one()))))
                "atan2" -> { val (y, x) = two(); fromRad(bd(Math.atan2(d(y), d(x)))) }
                "sinh" -> bd(Math.sinh(d(one())))
                "cosh" -> bd(Math.cosh(d(one())))
                "tanh" -> bd(Math.tanh(d(one())))
                "coth" -> bd(1.0 / Math.tanh(d(one())))
                "asinh" -> bd(asinh(d(one())))
                "acosh" -> bd(acosh(d(one())))
                "atanh" -> bd(atanh(d(one())))
                "ln" -> bd(Math.log(d(one())))
                "log" -> bd(Math.log10(d(one())))
                "log2" -> bd(log2(d(one())))
                "logb" -> { val (x, b) = two(); bd(Math.log(d(x)) / Math.log(d(b))) }
                "exp" -> bd(Math.exp(d(one())))
                "sqrt" -> sqrt(one())
                "cbrt" -> bd(Math.cbrt(d(one())))
                "root" -> { val (x, n) = two(); root(x, n) }
                "pow" -> { val (b, e) = two(); pow(b, e) }
                "hypot" -> { val (a, b) = two(); bd(Math.hypot(d(a), d(b))) }
                "abs" -> one().abs()
                "sign" -> BigDecimal(one().signum())
                "floor" -> one().setScale(0, RoundingMode.FLOOR)
                "ceil" -> one().setScale(0, RoundingMode.CEILING)
                "round" -> { val x = one(); val n = if (args.size > 1) args[1].toInt() else 0; x.setScale(n, RoundingMode.HALF_UP) }
                "trunc" -> one().setScale(0, RoundingMode.DOWN)
                "frac" -> one().remainder(BigDecimal.ONE)
                "fact" -> fact(one())
                "gamma" -> gamma(one())
                "comb" -> { val (n, r) = two(); comb(n, r) }
                "perm" -> { val (n, r) = two(); perm(n, r) }
                "min" -> args.minOrNull() ?: throw CalcException("min 需要参数")
                "max" -> args.maxOrNull() ?: throw CalcException("max 需要参数")
                "mod" -> { val (a, b) = two(); a.remainder(b) }
                "gcd" -> gcdAll(args)
                "lcm" -> lcmAll(args)
                "deg" -> one().multiply(BigDecimal(180)).divide(BD_PI, mc)
                "rad" -> one().multiply(BD_PI).divide(BigDecimal(180), mc)
                "rand" -> bd(Random.nextDouble())
                "band" -> { val (a, b) = two(); BigDecimal(a.toBigInteger().and(b.toBigInteger())) }
                "bor" -> { val (a, b) = two(); BigDecimal(a.toBigInteger().or(b.toBigInteger())) }
                "bxor" -> { val (a, b) = two(); BigDecimal(a.toBigInteger().xor(b.toBigInteger())) }
                "bnot" -> BigDecimal(one().toBigInteger().not())
                "shl" -> { val (a, b) = two(); BigDecimal(a.toBigInteger().shiftLeft(b.toInt())) }
                "shr" -> { val (a, b) = two(); BigDecimal(a.toBigInteger().shiftRight(b.toInt())) }
                else -> throw CalcException("未知函数「$name」", at)
            }
        }

        /**
         * Uses Euclid's algorithm on truncated integer parts. Example: gcd(12, 18) goes through
         * g(12,18), g(18,12), g(12,6) and g(6,0), giving 6.
         */
        private fun gcdAll(args: List<BigDecimal>): BigDecimal {
            fun g(a: BigInteger, b: BigInteger): BigInteger = if (b == BigInteger.ZERO) a.abs() else g(b, a % b)
            if (args.isEmpty()) throw CalcException("gcd 需要参数")
            var acc = args[0].toBigInteger().abs()
            for (i in 1 until args.size) acc = g(acc, args[i].toBigInteger().abs())
            return BigDecimal(acc)
        }

        /**
         * Folds pairwise with lcm(a,b) = |a·b| / gcd(a,b). So lcm(4,6) is 24/2 = 12, and any zero
         * argument makes the result 0.
         */
        private fun lcmAll(args: List<BigDecimal>): BigDecimal {
            fun g(a: BigInteger, b: BigInteger): BigInteger = if (b == BigInteger.ZERO) a.abs() else g(b, a % b)
            fun l(a: BigInteger, b: BigInteger): BigInteger {
                if (a == BigInteger.ZERO || b == BigInteger.ZERO) return BigInteger.ZERO
                return (a * b).abs() / g(a, b)
            }
            if (args.isEmpty()) throw CalcException("lcm 需要参数")
            // The first value is not made absolute here, but the first pairwise step returns an
            // absolute value. The sign matters only for a single argument.
            var acc = args[0].toBigInteger()
            for (i in 1 until args.size) acc = l(acc, args[i].toBigInteger())
            return BigDecimal(acc)
        }

        // === 数学工具 ===
        private fun fact(x: BigDecimal): BigDecimal {
            // A non-integer falls back to the gamma function: 0.5! is Γ(1.5), about 0.886.
            // Integers such as 5.0 count as exact and take the loop.
            val n = try { x.toBigIntegerExact() } catch (e: Throwable) { return gamma(x.add(BigDecimal.ONE)) }
            if (n < BigInteger.ZERO) throw CalcException("负数不能阶乘")
            // The bound caps the multiplication loop at 10000 steps. comb and perm inherit it
            // through their factorials.
            if (n > BigInteger.valueOf(10000)) throw CalcException("阶乘数字过大")
            var acc = BigInteger.ONE
            var i = BigInteger.ONE
            while (i <= n) { acc *= i; i += BigInteger.ONE }
            return BigDecimal(acc)
        }

        /**
         * Works in Double and returns through bd, so the result has at most 20 significant digits
         * and overflow becomes an out-of-range error.
         */
        private fun gamma(x: BigDecimal): BigDecimal {
            // Lanczos 近似
            val g = x.toDouble()
            if (g < 0.5) {
                // Reflection formula Γ(x) = π / (sin(πx)·Γ(1−x)) maps inputs below 0.5 to 1−x,
                // which is at least 0.5.
                return bd(Math.PI / (Math.sin(Math.PI * g) * gamma(BigDecimal.ONE.subtract(x)).toDouble()))
            }
            val z = g - 1
            val c = doubleArrayOf(
                0.99999999999980993, 676.5203681218851, -1259.1392167224028,
                771.32342877765313, -176.61502916214059, 12.507343278686905,
                -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7
            )
            // a is the first table entry plus the sum of c[i]/(z+i), which is then scaled by
            // sqrt(2π)·t^(z+0.5)·e^(−t).
            var a = c[0]
            for (i in 1 until c.size) a += c[i] / (z + i)
            val t = z + 7.5
            return bd(Math.sqrt(2 * Math.PI) * t.pow(z + 0.5) * Math.exp(-t) * a)
        }

        /**
         * intValueExact accepts any integral value, such as 2.0. A fractional part or an int
         * overflow makes it throw, which sends the calculation to the Double path.
         */
        private fun pow(b: BigDecimal, e: BigDecimal): BigDecimal {
            // 整数指数直接用 BigDecimal 乘方
            try {
                val ie = e.intValueExact()
                // BigDecimal.pow with a MathContext also takes negative exponents, so 2^-2 gives
                // 0.25.
                if (kotlin.math.abs(ie) <= 9999) return b.pow(ie, mc)
            } catch (_: Throwable) {}
            // A negative base with a fractional exponent yields NaN here, so (-8)^(1/3) is an
            // out-of-range error, while root(-8, 3) succeeds.
            return bd(b.toDouble().pow(e.toDouble()))
        }

        private fun sqrt(x: BigDecimal): BigDecimal {
            if (x.signum() < 0) throw CalcException("负数不能开平方")
            return bd(kotlin.math.sqrt(x.toDouble()))
        }

        /**
         * Takes the root of |x| and restores the sign, so root(-8, 3) gives -1 × 8^(1/3) = -2.
         * Even orders of negative numbers are rejected first.
         */
        private fun root(x: BigDecimal, n: BigDecimal): BigDecimal {
            val dn = n.toDouble()
            if (dn == 0.0) throw CalcException("0 次根无意义")
            val dx = x.toDouble()
            if (dx < 0 && dn % 2.0 == 0.0) throw CalcException("负数不能开偶次根")
            return bd(Math.signum(dx) * (kotlin.math.abs(dx)).pow(1.0 / dn))
        }

        /**
         * Computes n! / (r!·(n−r)!): comb(5,2) = 120 / (2·6) = 10. Non-integer inputs make
         * toBigIntegerExact throw ArithmeticException, which eval reports as a general calculation
         * error.
         */
        private fun comb(n: BigDecimal, r: BigDecimal): BigDecimal {
            val ni = n.toBigIntegerExact(); val ri = r.toBigIntegerExact()
            if (ri < BigInteger.ZERO || ri > ni) return BigDecimal.ZERO
            fun f(k: BigInteger): BigInteger = fact(BigDecimal(k)).toBigInteger()
            return BigDecimal(f(ni) / (f(ri) * f(ni - ri)))
        }

        /**
         * Computes n! / (n−r)!: perm(5,2) = 120 / 6 = 20. As with comb, r outside 0..n gives 0.
         */
        private fun perm(n: BigDecimal, r: BigDecimal): BigDecimal {
            val ni = n.toBigIntegerExact(); val ri = r.toBigIntegerExact()
            if (ri < BigInteger.ZERO || ri > ni) return BigDecimal.ZERO
            fun f(k: BigInteger): BigInteger = fact(BigDecimal(k)).toBigInteger()
            return BigDecimal(f(ni) / f(ni - ri))
        }
    }

    /**
     * These are 40-significant-digit constants, so arithmetic on them can be no more accurate than
     * that even at precision 200.
     */
    private val BD_PI = BigDecimal("3.141592653589793238462643383279502884197")
    private val BD_E = BigDecimal("2.718281828459045235360287471352662497757")
    private val BD_TAU = BigDecimal("6.283185307179586476925286766559005768394")
    private val BD_PHI = BigDecimal("1.618033988749894848204586834365638117720")
    private val BD_INF = BigDecimal("1E999999999")
}
