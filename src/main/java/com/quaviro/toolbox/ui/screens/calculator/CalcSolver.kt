/*
 * CalcSolver is a stateless set of numeric and closed-form solvers built on CalcEngine expression
 * evaluation and on plain Double lists. Text input is parsed by parseCoeffs, parseRows or
 * parsePairs into lists, which then go to the polynomial, linear-system, regression or Matrix
 * routines. Expression-based routines (root scan, integral, derivative, sum, product) re-evaluate
 * the expression string at each sample point. Failure is reported as null for structural problems
 * such as bad input or a singular matrix, and as NaN when an evaluation fails partway. No routine
 * keeps state between calls, so they can be called in any order.
 */
package com.quaviro.toolbox.ui.screens.calculator

import java.math.BigDecimal
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cbrt
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sqrt

/** 计算器各"模式"的求解/统计引擎 —— 纯 Kotlin，无 Android 依赖。
 * 表达式统一用变量 `x`（方程、求根、积分、求导）或变量 `k`（求和/乘积）求值。 */
object CalcSolver {

    // ───────── 表达式求值 ─────────

    /** 在 [x] 处计算表达式（变量名 x），结果为 Double；出错返回 null。 */
    fun f(expr: String, x: Double, angle: CalcEngine.AngleMode = CalcEngine.AngleMode.DEG): Double? {
        // The variable x is bound as a BigDecimal. Any result that is not a Value, such as an
        // evaluation error, becomes null through the safe cast, and callers treat that null as an
        // undefined point.
        val r = CalcEngine.eval(expr, angle, mapOf("x" to BigDecimal.valueOf(x)))
        return (r as? CalcEngine.Result.Value)?.value?.toDouble()
    }

    // ───────── 方程求根（找 f(x)=0 的 x） ─────────

    /**
     * 在区间 [min,max] 上扫描符号变化 + 二分，返回简单实根（四舍五入到 10 位小数、去重）。
     * @param expr 形如 `x^2-4`、`sin(x)-0.5` 的 f(x)（求其零点）。
     */
    fun solveEquation(expr: String, min: Double = -100.0, max: Double = 100.0): List<Double> {
        val roots = sortedSetOf<Double>()
        // Over the default range [-100, 100], 4000 steps give a grid spacing h of 0.05. Two sign
        // changes inside one step cancel out and are not seen.
        val steps = 4000
        val h = (max - min) / steps
        var xPrev = min
        var yPrev = f(expr, xPrev)
        if (yPrev == 0.0) addRoot(roots, xPrev)
        for (i in 1..steps) {
            val x = min + h * i
            val y = f(expr, x)
            // A grid point is compared with the previous one only when both evaluated. This skips
            // points where the expression is undefined, such as division by zero.
            if (y != null && yPrev != null) {
                // Three cases apply. An exact zero is taken as is, a sign change is refined by
                // bisect, and |y| < 1e-9 catches a root that touches zero without crossing it,
                // such as x^2 near 0.
                if (y == 0.0) addRoot(roots, x)
                else if (y * yPrev < 0) addRoot(roots, bisect(expr, xPrev, x))
                else if (abs(y) < 1e-9) addRoot(roots, x)
            }
            // The previous sample advances only on a successful evaluation, so a sign change is
            // still found across a run of undefined points.
            if (y != null) { xPrev = x; yPrev = y }
        }
        return roots.toList()
    }

    private fun addRoot(roots: MutableSet<Double>, r: Double) {
        if (r.isNaN() || r.isInfinite()) return
        // Rounding to 10 decimals removes bisection noise. For example, 1.99999999999 becomes
        // 20000000000 / 1e10 = 2.0.
        val rounded = Math.round(r * 1e10) / 1e10
        // A root within 1e-6 of one already stored counts as a duplicate. The sorted set returns
        // the roots in ascending order.
        if (roots.none { abs(it - rounded) < 1e-6 }) roots.add(rounded)
    }

    private fun bisect(expr: String, a0: Double, b0: Double): Double {
        var a = a0
        var b = b0
        // If f(a) cannot be evaluated, the midpoint is returned without refining.
        var fa = f(expr, a) ?: return (a0 + b0) / 2
        // Eighty halvings shrink the bracket by 2^80, which is below double resolution for any
        // finite bracket.
        repeat(80) {
            val m = (a + b) / 2
            val fm = f(expr, m) ?: return m
            if (fm == 0.0) return m
            // The half whose ends still differ in sign is kept. fa is updated only when a moves,
            // so it always matches f(a).
            if (fm * fa < 0) b = m else { a = m; fa = fm }
        }
        return (a + b) / 2
    }

    // ───────── 多项式（降幂系数）：新手熟悉的输入方式 ─────────

    /** 解析 "a b c" 或 "a,b,c" 形式的降幂系数 → List<Double>（最高次在前）。 */
    fun parseCoeffs(input: String): List<Double>? {
        // Input such as "1, -3 2" splits into three tokens and gives [1.0, -3.0, 2.0].
        val parts = input.trim().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        val out = parts.mapNotNull { it.toDoubleOrNull() }
        // If any token fails to parse, the whole input is rejected rather than silently shortened.
        return if (out.size == parts.size && out.isNotEmpty()) out else null
    }

    /** 一~三次用代数公式，更高次走数值扫描（仅返回实根，升序）。 */
    fun solvePolynomial(coeffs: List<Double>): List<Double> {
        // After this step c[0] is nonzero unless every coefficient is zero, so the closed-form
        // branches can divide by it.
        val c = dropLeadingZeros(coeffs)
        return when (c.size) {
            // A constant, whether zero or not, is reported as having no roots.
            0, 1 -> emptyList()
            2 -> linearRoot(c[0], c[1])
            3 -> quadraticRoots(c[0], c[1], c[2])
            4 -> cubicRoots(c[0], c[1], c[2], c[3])
            else -> numericPolyRoots(c)
        }
    }

    private fun dropLeadingZeros(list: List<Double>): List<Double> {
        var i = 0
        // The loop stops one element short of the end, so an all-zero [0, 0] reduces to [0] rather
        // than to an empty list.
        while (i < list.size - 1 && list[i] == 0.0) i++
        return list.drop(i)
    }

    private fun linearRoot(a: Double, b: Double): List<Double> =
        if (a == 0.0) emptyList() else listOf(-b / a)

    private fun quadraticRoots(a: Double, b: Double, c: Double): List<Double> {
        // For x^2-4 (1, 0, -4), d = 16 and the roots are (0±4)/2, which sort to [-2, 2].
        val d = b * b - 4 * a * c
        return when {
            d < 0 -> emptyList()
            d == 0.0 -> listOf(-b / (2 * a))
            else -> {
                val sq = sqrt(d)
                listOf((-b + sq) / (2 * a), (-b - sq) / (2 * a)).sorted()
            }
        }
    }

    private fun cubicRoots(a: Double, b: Double, c: Double, d: Double): List<Double> {
        // 卡尔丹公式
        val p = (3.0 * a * c - b * b) / (3.0 * a * a)
        // These are the coefficients of the depressed cubic t^3 + p t + q, where x = t + shift.
        val q = (2.0 * b * b * b - 9.0 * a * b * c + 27.0 * a * a * d) / (27.0 * a * a * a)
        val disc = (q / 2) * (q / 2) + (p / 3) * (p / 3) * (p / 3)
        val shift = -b / (3.0 * a)
        return when {
            // A positive discriminant means one real root, found as the sum of two real cube
            // roots.
            disc > 0 -> {
                val u = cbrt(-q / 2 + sqrt(disc))
                val v = cbrt(-q / 2 - sqrt(disc))
                listOf(u + v + shift)
            }
            // A zero discriminant means a repeated root. distinct collapses the triple-root case,
            // where p = q = 0.
            disc == 0.0 -> {
                val u = cbrt(-q / 2)
                listOf(2 * u + shift, -u + shift).distinct().sorted()
            }
            else -> {
                // For three real roots the trigonometric form is used. For x^3-x, p = -1 and q =
                // 0, so m = 1.1547 and t = π/6, which gives 1, 0 and -1.
                val m = 2 * sqrt(-p / 3.0)
                val t = acos(3 * q / (p * m)) / 3.0
                (0..2).map { i ->
                    m * cos(t - 2 * Math.PI * i / 3.0) + shift
                }.sorted()
            }
        }
    }

    private fun polyEval(coeffs: List<Double>, x: Double): Double {
        var acc = 0.0
        // For [1, 0, -4] at x = 3, the steps are 1, then 1·3+0 = 3, then 3·3-4 = 5.
        for (c in coeffs) acc = acc * x + c   // Horner
        return acc
    }

    private fun numericPolyRoots(coeffs: List<Double>): List<Double> {
        val roots = sortedSetOf<Double>()
        // Fixed range [-1000, 1000] with step 0.25. Grid points that evaluate to exactly zero and
        // sign changes across a step are detected here.
        val lo = -1000.0
        val hi = 1000.0
        // 8000 steps over [-1000, 1000] give a step of 0.25.
        val steps = 8000
        val h = (hi - lo) / steps
        var xPrev = lo
        var yPrev = polyEval(coeffs, xPrev)
        if (yPrev == 0.0) addRoot(roots, xPrev)
        for (i in 1..steps) {
            val x = lo + h * i
            val y = polyEval(coeffs, x)
            if (y == 0.0) addRoot(roots, x)
            else if (y * yPrev < 0) {
                var a = xPrev
                var b = x
                var fa = yPrev
                // One hundred halvings per bracket are done without early exit. Only sign changes
                // are bracketed, so an even-multiplicity root between grid points is not found.
                repeat(100) {
                    val m = (a + b) / 2
                    val fm = polyEval(coeffs, m)
                    if (fm * fa < 0) b = m else { a = m; fa = fm }
                }
                val r = (a + b) / 2
                // This uses the same 10-decimal rounding and 1e-6 duplicate rule as addRoot.
                val rounded = Math.round(r * 1e10) / 1e10
                if (roots.none { abs(it - rounded) < 1e-6 }) roots.add(rounded)
            }
            // polyEval never fails, so the previous sample always advances.
            xPrev = x; yPrev = y
        }
        return roots.toList()
    }

    // ───────── 线性方程组（高斯消元） ─────────

    /**
     * 解 A·x = b。输入为增广矩阵，每行 n+1 个数，空格/逗号分隔，多行用换行。
     * 例如两元：
     * ```
     * 2 1 5
     * 1 -1 1
     * ```
     */
    fun solveLinearSystem(matrixText: String): List<Double>? {
        // parseRows has already ensured that all rows have the same width.
        val rows = parseRows(matrixText) ?: return null
        if (rows.isEmpty()) return null
        val n = rows.size
        val cols = rows[0].size
        // n equations need exactly n+1 columns. With the two-row example above, 2x+y=5 and x-y=1
        // give [2.0, 1.0].
        if (cols != n + 1) return null
        val a = Array(n) { i -> DoubleArray(cols) { j -> rows[i][j] } }
        // 高斯-约当消元（部分主元）
        for (col in 0 until n) {
            var pivot = col
            // Partial pivoting picks the row with the largest |a[r][col]| at or below col, which
            // limits round-off.
            for (r in col + 1 until n) if (abs(a[r][col]) > abs(a[pivot][col])) pivot = r
            // A pivot below 1e-12 returns null. This covers both inconsistent systems and systems
            // with infinitely many solutions.
            if (abs(a[pivot][col]) < 1e-12) return null   // 奇异
            val tmp = a[col]; a[col] = a[pivot]; a[pivot] = tmp
            // Every other row is eliminated, both above and below, so the matrix ends up diagonal
            // rather than triangular.
            for (r in 0 until n) {
                if (r == col) continue
                val f = a[r][col] / a[col][col]
                // Columns left of col are already zero in the pivot row, so elimination starts at
                // col and runs through the right-hand-side column n.
                for (c in col..n) a[r][c] -= f * a[col][c]
            }
        }
        // Because the matrix is diagonal, each unknown is its right-hand side divided by its
        // diagonal entry.
        return (0 until n).map { a[it][n] / a[it][it] }
    }

    fun parseRows(text: String): List<List<Double>>? {
        // Blank lines anywhere in the text are ignored.
        val lines = text.trim().lines().filter { it.isNotBlank() }
        if (lines.isEmpty()) return null
        val out = mutableListOf<List<Double>>()
        for (ln in lines) {
            val parts = ln.trim().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
            val row = parts.mapNotNull { it.toDoubleOrNull() }
            if (row.size != parts.size) return null
            out.add(row)
        }
        // Rows with differing widths reject the whole matrix.
        if (out.any { it.size != out[0].size }) return null
        return out
    }

    // ───────── 微积分（定积分辛普森、数值导数） ─────────

    /** 辛普森积分 ∫[from,to] f(x)dx，用 2000 子区间。 */
    fun integrate(expr: String, from: Double, to: Double): Double {
        // Simpson's rule needs an even interval count. It is exact for polynomials up to cubic, so
        // x^2 on [0, 1] gives 1/3.
        val n = 2000
        val h = (to - from) / n
        var sum = 0.0
        for (i in 0..n) {
            val x = from + h * i
            // One undefined sample makes the whole integral NaN. If from > to, h is negative and
            // the result changes sign.
            val y = f(expr, x) ?: return Double.NaN
            // The weights follow the pattern 1, 4, 2, 4, …, 2, 4, 1.
            val coef = if (i == 0 || i == n) 1.0 else if (i % 2 == 1) 4.0 else 2.0
            sum += coef * y
        }
        return sum * h / 3
    }

    /** 数值导数 f'(x)（中心差分）。 */
    fun derivative(expr: String, x: Double): Double {
        // The step grows with |x|, for example 1e-7 at x = 0 and about 1e-4 at x = 1000. f's
        // default degree mode applies here and in integrate, so trigonometric expressions take x
        // in degrees.
        val h = (1 + abs(x)) * 1e-7
        val yp = f(expr, x + h) ?: return Double.NaN
        val ym = f(expr, x - h) ?: return Double.NaN
        return (yp - ym) / (2 * h)
    }

    // ───────── 求和 / 乘积（级数 / 阶乘）：expr 用变量 k ─────────

    fun summation(expr: String, from: Int, to: Int): Double {
        // An empty range (from > to) returns 0.
        var acc = 0.0
        for (k in from..to) {
            // k is bound as an exact BigDecimal integer in degree mode. Any evaluation error
            // aborts with NaN.
            val r = CalcEngine.eval(expr, CalcEngine.AngleMode.DEG, mapOf("k" to BigDecimal(k))) as? CalcEngine.Result.Value
                ?: return Double.NaN
            val v = r.value?.toDouble() ?: return Double.NaN
            acc += v
        }
        return acc
    }

    fun product(expr: String, from: Int, to: Int): Double {
        // An empty range returns 1. For expr "k" over 1..5, the result is 120.
        var acc = 1.0
        for (k in from..to) {
            val r = CalcEngine.eval(expr, CalcEngine.AngleMode.DEG, mapOf("k" to BigDecimal(k))) as? CalcEngine.Result.Value
                ?: return Double.NaN
            val v = r.value?.toDouble() ?: return Double.NaN
            acc *= v
        }
        return acc
    }

    // ───────── 描述统计 ─────────

    data class StatsSummary(
        val n: Int,
        val sum: Double,
        val mean: Double,
        val min: Double,
        val max: Double,
        val variance: Double,        // 总体方差
        val stddev: Double,
        val sampleVariance: Double,  // 样本方差（n-1）
        val sampleStddev: Double,
    )

    fun summarize(data: List<Double>): StatsSummary? {
        /**
         * An empty list gives null, which avoids division by zero.
         */
        if (data.isEmpty()) return null
        val mean = data.sum() / data.size
        var sq = 0.0
        data.forEach { sq += (it - mean) * (it - mean) }
        /**
         * For [2, 4, 4, 4, 5, 5, 7, 9], the mean is 5 and sq is 32, so the variance is 4 and the
         * standard deviation is 2.
         */
        val variance = sq / data.size
        var sqs = 0.0
        if (data.size > 1) data.forEach { sqs += (it - mean) * (it - mean) }
        /**
         * With one value the sample variance is set to 0. For the eight-value example it is 32/7 ≈
         * 4.571.
         */
        val sampleVar = if (data.size > 1) sqs / (data.size - 1) else 0.0
        return StatsSummary(
            n = data.size,
            sum = data.sum(),
            mean = mean,
            min = data.min(),
            max = data.max(),
            variance = variance,
            stddev = sqrt(variance),
            sampleVariance = sampleVar,
            sampleStddev = sqrt(sampleVar),
        )
    }

    // ───────── 回归拟合 ─────────

    enum class RegKind(val label: String, val formula: String) {
        LINEAR("线性", "y = a + bx"),
        QUADRATIC("二次", "y = a + bx + cx²"),
        CUBIC("三次", "y = a + bx + cx² + dx³"),
        EXPONENTIAL("指数", "y = a·e^(bx)"),
        LOGARITHMIC("对数", "y = a + b·ln x"),
        POWER("幂", "y = a·xᵇ"),
    }

    /**
     * 解析数据。每行两列 `x y`（空格/逗号/分号分隔）；若仅一列则把它当作 y、x=1,2,3…
     * 返回 (xs, ys) 或 null（格式错误）。
     */
    fun parsePairs(text: String): Pair<List<Double>, List<Double>>? {
        val lines = text.trim().lines().filter { it.isNotBlank() }
        if (lines.isEmpty()) return null
        val xs = mutableListOf<Double>()
        val ys = mutableListOf<Double>()
        for (ln in lines) {
            // Semicolons are also accepted as separators here, unlike parseRows.
            val parts = ln.trim().split(Regex("[\\s,;]+")).filter { it.isNotEmpty() }
            when (parts.size) {
                // This case is reached by separator-only lines such as ",,", which are not blank
                // but leave no tokens.
                0 -> return null
                // The implicit x is the number of points so far plus 1. With the lines "5", "3 7"
                // and "8", the x values are 1, 3 and 3.
                1 -> { xs.add(xs.size + 1.0); ys.add(parts[0].toDoubleOrNull() ?: return null) }
                else -> {
                    // Columns beyond the second are ignored.
                    val x = parts[0].toDoubleOrNull() ?: return null
                    val y = parts[1].toDoubleOrNull() ?: return null
                    xs.add(x); ys.add(y)
                }
            }
        }
        return xs to ys
    }

    /**
     * 回归拟合。返回 (系数列表, R²)。
     * 系数约定：线性 [a,b]、二次/三次多项式升幂（[a0,a1,a2] 即 a0+a1x+a2x²）、指数/幂 [A,B]（y=A·e^(Bx) / A·x^B）、对数 [A,B]（y=A+B·ln x）。
     */
    fun regress(xs: List<Double>, ys: List<Double>, kind: RegKind): Pair<List<Double>, Double>? {
        // Every kind needs at least three points and equally long lists.
        if (xs.size != ys.size || xs.size < 3) return null
        return when (kind) {
            RegKind.LINEAR -> polyFit(xs, ys, 1)
            RegKind.QUADRATIC -> polyFit(xs, ys, 2)
            RegKind.CUBIC -> polyFit(xs, ys, 3)
            RegKind.EXPONENTIAL -> {
                // The fit runs on ln y, so the reported R² is measured on the log scale, not on y.
                if (ys.any { it <= 0 }) return null
                val lny = ys.map { kotlin.math.ln(it) }
                val (coef, r2) = polyFit(xs, lny, 1) ?: return null
                listOf(exp(coef[0]), coef[1]) to r2     // a=exp(p0), b=p1
            }
            RegKind.LOGARITHMIC -> {
                if (xs.any { it <= 0 }) return null
                val lnx = xs.map { kotlin.math.ln(it) }
                // Substituting ln x for x turns y = a + b·ln x into a straight-line fit.
                polyFit(lnx, ys, 1)                     // a + b·ln x
            }
            RegKind.POWER -> {
                if (xs.any { it <= 0 } || ys.any { it <= 0 }) return null
                val lnx = xs.map { kotlin.math.ln(it) }
                val lny = ys.map { kotlin.math.ln(it) }
                // Both axes are log-transformed, so ln y = ln A + B·ln x is fitted linearly.
                val (coef, r2) = polyFit(lnx, lny, 1) ?: return null
                listOf(exp(coef[0]), coef[1]) to r2     // A=exp(p0), B=p1
            }
        }
    }

    /** 最小二乘多项式拟合（degree 次），返回升幂系数 [a0,a1,…,ad] 与 R²。 */
    fun polyFit(xs: List<Double>, ys: List<Double>, degree: Int): Pair<List<Double>, Double>? {
        val d = degree
        val n = xs.size
        // A degree-d fit needs at least d+1 points.
        if (n < d + 1) return null
        val m = d + 1
        // 构造并解 (d+1)x(d+1) 法方程 A c = b
        val a = Array(m) { DoubleArray(m) }
        val b = DoubleArray(m)
        for (i in 0 until m) {
            for (j in 0 until m) {
                var s = 0.0
                // Double.pow(0) is 1.0 even at x = 0, so the constant term is counted correctly.
                for (k in xs.indices) s += xs[k].pow(i + j)
                a[i][j] = s
            }
            var si = 0.0
            for (k in xs.indices) si += ys[k] * xs[k].pow(i)
            b[i] = si
        }
        val coef = gauss(a, b) ?: return null
        // R²
        val meanY = ys.sum() / n
        var ssTot = 0.0
        ys.forEach { ssTot += (it - meanY) * (it - meanY) }
        var ssRes = 0.0
        for (k in xs.indices) {
            var y = 0.0
            for (p in coef.indices) y += coef[p] * xs[k].pow(p)
            ssRes += (ys[k] - y) * (ys[k] - y)
        }
        // Constant ys make ssTot zero, and R² is then reported as 1.
        val r2 = if (ssTot == 0.0) 1.0 else 1 - ssRes / ssTot
        return coef.toList() to r2
    }

    /** 高斯-约当（增广形式），返回解向量；奇异时返回 null。 */
    private fun gauss(a0: Array<DoubleArray>, b0: DoubleArray): DoubleArray? {
        val n = a0.size
        // The system is copied into an augmented working matrix, so a0 and b0 are not modified.
        val a = Array(n) { i -> DoubleArray(n + 1) { j -> if (j < n) a0[i][j] else b0[i] } }
        for (col in 0 until n) {
            var pivot = col
            for (r in col + 1 until n) if (abs(a[r][col]) > abs(a[pivot][col])) pivot = r
            // A pivot below 1e-14 is treated as singular, for example when all x values coincide.
            if (abs(a[pivot][col]) < 1e-14) return null
            val tmp = a[col]; a[col] = a[pivot]; a[pivot] = tmp
            for (r in 0 until n) {
                if (r == col) continue
                val f = a[r][col] / a[col][col]
                for (c in col..n) a[r][c] -= f * a[col][c]
            }
        }
        return DoubleArray(n) { a[it][n] / a[it][it] }
    }

    // ───────── 数值格式化 ─────────

    fun fmt(v: Double): String {
        if (v.isNaN()) return "NaN"
        if (v.isInfinite()) return if (v > 0) "∞" else "-∞"
        // Whole values below 1e15 print without decimals, so 3.0 becomes "3" and -0.0 becomes "0".
        // Other values use six significant digits in the default locale, so 1/3 becomes
        // "0.333333".
        return if (v == kotlin.math.floor(v) && abs(v) < 1e15) v.toLong().toString()
        else kotlin.String.format("%.6g", v)
    }

    // ───────── 矩阵运算 ─────────
    // 矩阵统一用 List<List<Double>> 表示（行主序）。
    object Matrix {

        fun add(a: List<List<Double>>, b: List<List<Double>>): List<List<Double>>? {
            // Only the row count and the first row's width are compared.
            if (a.size != b.size || a[0].size != b[0].size) return null
            return a.mapIndexed { i, row -> row.mapIndexed { j, v -> v + b[i][j] } }
        }

        fun sub(a: List<List<Double>>, b: List<List<Double>>): List<List<Double>>? {
            if (a.size != b.size || a[0].size != b[0].size) return null
            return a.mapIndexed { i, row -> row.mapIndexed { j, v -> v - b[i][j] } }
        }

        fun mul(a: List<List<Double>>, b: List<List<Double>>): List<List<Double>>? {
            // The inner dimensions must match. An n×k times k×m product gives n×m.
            if (a[0].size != b.size) return null
            val n = a.size
            val m = b[0].size
            val k = a[0].size
            val out = Array(n) { DoubleArray(m) }
            for (i in 0 until n) for (j in 0 until m) {
                var s = 0.0
                for (t in 0 until k) s += a[i][t] * b[t][j]
                out[i][j] = s
            }
            return out.map { it.toList() }
        }

        fun scale(a: List<List<Double>>, k: Double): List<List<Double>> =
            a.map { row -> row.map { it * k } }

        fun transpose(a: List<List<Double>>): List<List<Double>> {
            val n = a.size
            val m = a[0].size
            return (0 until m).map { i -> (0 until n).map { j -> a[j][i] } }
        }

        /** 行列式：用 LU 风格消元（部分主元）。 */
        fun det(a: List<List<Double>>): Double? {
            val n = a.size
            if (a.any { it.size != n }) return null
            val m = Array(n) { i -> DoubleArray(n) { j -> a[i][j] } }
            var d = 1.0
            var sign = 1.0
            for (col in 0 until n) {
                var pivot = col
                for (r in col + 1 until n) if (abs(m[r][col]) > abs(m[pivot][col])) pivot = r
                // A near-zero pivot returns exactly 0.0.
                if (abs(m[pivot][col]) < 1e-12) return 0.0
                if (pivot != col) {
                    val tmp = m[col]; m[col] = m[pivot]; m[pivot] = tmp
                    // Each row swap flips the determinant's sign. For [[0,1],[1,0]] one swap
                    // occurs and the result is -1.
                    sign = -sign
                }
                // The determinant is the product of the pivots, with the sign applied at the end.
                d *= m[col][col]
                for (r in col + 1 until n) {
                    val f = m[r][col] / m[col][col]
                    // Only rows below the pivot are eliminated, because a triangular form is
                    // enough for the pivot product.
                    for (c in col until n) m[r][c] -= f * m[col][c]
                }
            }
            return d * sign
        }

        /** 矩阵逆（高斯-约当）。奇异返回 null。 */
        fun inverse(a: List<List<Double>>): List<List<Double>>? {
            val n = a.size
            if (a.any { it.size != n }) return null
            val m = Array(n) { i -> DoubleArray(2 * n) { j ->
                if (j < n) a[i][j] else if (j - n == i) 1.0 else 0.0
            } }
            for (col in 0 until n) {
                var pivot = col
                for (r in col + 1 until n) if (abs(m[r][col]) > abs(m[pivot][col])) pivot = r
                if (abs(m[pivot][col]) < 1e-12) return null
                val tmp = m[col]; m[col] = m[pivot]; m[pivot] = tmp
                val piv = m[col][col]
                // The pivot row is normalised to 1, so each other row's factor is simply its entry
                // in the pivot column.
                for (c in 0 until 2 * n) m[col][c] /= piv
                for (r in 0 until n) {
                    if (r == col) continue
                    val f = m[r][col]
                    for (c in 0 until 2 * n) m[r][c] -= f * m[col][c]
                }
            }
            // The right half of each row is returned as the inverse.
            return m.map { it.sliceArray(n until 2 * n).toList() }
        }

        /** 矩阵秩：行消元后非零行数。 */
        fun rank(a: List<List<Double>>): Int {
            val rows = a.size
            val cols = a[0].size
            val m = Array(rows) { i -> DoubleArray(cols) { j -> a[i][j] } }
            var r = 0
            var c = 0
            while (r < rows && c < cols) {
                var pivot = r
                for (rr in r + 1 until rows) if (abs(m[rr][c]) > abs(m[pivot][c])) pivot = rr
                // A column with no usable pivot is skipped while the row index stays put.
                if (abs(m[pivot][c]) < 1e-10) { c++; continue }
                val tmp = m[r]; m[r] = m[pivot]; m[pivot] = tmp
                for (rr in 0 until rows) {
                    if (rr == r) continue
                    val f = m[rr][c] / m[r][c]
                    for (cc in c until cols) m[rr][cc] -= f * m[r][cc]
                }
                r++; c++
            }
            // The rank is the number of pivots found. For [[1,2],[2,4]], the second row becomes
            // zero and the rank is 1.
            return r
        }
    }
}
