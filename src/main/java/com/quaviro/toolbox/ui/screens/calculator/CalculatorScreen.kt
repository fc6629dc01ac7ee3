/*
 * A scientific calculator split into tabs, where each tab composable keeps its own inputs. Tabs
 * call CalcEngine or CalcSolver and show either text or an error through Answer or StatusLine. The
 * main tab evaluates on every recomposition, and the graph tab samples its expression whenever it
 * recomposes. The other tabs compute only when their button is pressed and hold the answer as a
 * pair of text and error, where at most one side is set. When a solver call gives no usable value,
 * errorOf is used to show the engine's own message instead of a generic one.
 */
package com.quaviro.toolbox.ui.screens.calculator

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.ChoiceChips
import com.quaviro.toolbox.ui.screens.StatusLine
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import java.math.BigDecimal

/** 科学计算器：六个页签（[CalcTab]），都走 [CalcEngine] / [CalcSolver]。 */
@Composable
fun CalculatorScreen(onBack: () -> Unit) {
    // The selected tab is kept in saveable state, so it survives activity recreation; each tab's
    // own remember state does not.
    var tab by rememberSaveable { mutableStateOf(CalcTab.MAIN) }
    ToolPage(tr("科学计算器"), tr("科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计"), onBack) {
        ChoiceChips(CalcTab.entries, { tr(it.label) }, { it == tab }) { tab = it }
        when (tab) {
            CalcTab.MAIN -> MainTab()
            CalcTab.GRAPH -> GraphTab()
            CalcTab.SOLVE -> SolveTab()
            CalcTab.ANALYSIS -> AnalysisTab()
            CalcTab.MATRIX -> MatrixTab()
            CalcTab.STATS -> StatsTab()
        }
    }
}

/** The engine's message for [expr] when it fails at a sample value of x (and k), else [fallback]. */
private fun errorOf(expr: String, fallback: String): String =
    (CalcEngine.eval(expr, variables = mapOf("x" to BigDecimal.ONE, "k" to BigDecimal.ONE)) as? CalcEngine.Result.Error)?.message ?: fallback

/**
 * One line gives a single-line field, and more lines make it multi-line with that minimum height.
 * number switches the keyboard to decimal input.
 */
@Composable
private fun Field(value: String, onChange: (String) -> Unit, label: String, lines: Int = 1, number: Boolean = false) =
    OutlinedTextField(
        value, onChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = lines == 1, minLines = lines,
        keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Decimal else KeyboardType.Text),
    )

/**
 * Either part may be null and is then omitted. When both are set, the error line comes first.
 */
@Composable
private fun Answer(text: String?, error: String?) {
    error?.let { StatusLine(it) }
    text?.let { Text(it, fontFamily = FontFamily.Monospace, fontSize = 16.sp, color = MaterialTheme.colorScheme.primary) }
}

/**
 * Six rows of five keys. Each label is both the key text and the value press() receives.
 */
private val keys = listOf(
    listOf("sin", "cos", "tan", "ln", "log"),
    listOf("√", "^", "!", "(", ")"),
    listOf("7", "8", "9", "÷", "⌫"),
    listOf("4", "5", "6", "×", "C"),
    listOf("1", "2", "3", "-", "Ans"),
    listOf("0", ".", "π", "+", "="),
)

@Composable
private fun MainTab() {
    var expr by rememberSaveable { mutableStateOf("") }
    var angle by rememberSaveable { mutableStateOf(CalcEngine.AngleMode.DEG) }
    // Display settings, history and variables use plain remember, so unlike expr and angle they
    // are lost when the activity is recreated.
    var settings by remember { mutableStateOf(CalcEngine.CalcSettings()) }
    var sheet by rememberSaveable { mutableStateOf(CalcSheet.NONE) }
    var varName by rememberSaveable { mutableStateOf("") }
    val history = remember { mutableStateListOf<HistoryEntry>() }
    val variables = remember { mutableStateMapOf<String, BigDecimal>() }
    // The expression is re-evaluated on every recomposition, so the preview line follows each key
    // press. The variables map includes ans once "=" has been used.
    val live = CalcEngine.eval(expr, angle, variables, settings)

    // Function keys append their name with an open parenthesis, √ appends sqrt(, Ans appends the
    // variable name ans, and every other label, including × ÷ π, is appended as it stands.
    fun press(k: String) {
        when (k) {
            "C" -> expr = ""
            "⌫" -> expr = expr.dropLast(1)
            "√" -> expr += "sqrt("
            "Ans" -> expr += "ans"
            "sin", "cos", "tan", "ln", "log" -> expr += "$k("
            "=" -> if (live is CalcEngine.Result.Value) {
                // An entry is added only when the live result is a value, with the newest first;
                // an error or empty input makes "=" do nothing.
                history.add(0, HistoryEntry(expr, live.display))
                variables["ans"] = live.value
                // The expression becomes the result formatted without thousands grouping, e.g. 2+3
                // becomes 5, so further keys continue from it.
                expr = CalcEngine.format(live.value, settings.copy(grouping = false))
            }
            else -> expr += k
        }
    }

    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp), color = themedCardTint()) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp)) {
            Text(angle.label, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(expr.ifEmpty { "0" }, Modifier.fillMaxWidth(), fontSize = 28.sp, fontFamily = FontFamily.Monospace, textAlign = TextAlign.End)
            when (live) {
                is CalcEngine.Result.Value -> Text("= ${live.display}", Modifier.fillMaxWidth(), fontSize = 20.sp,
                    fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary, textAlign = TextAlign.End)
                is CalcEngine.Result.Error -> Text(live.message, Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.error, textAlign = TextAlign.End)
                CalcEngine.Result.Empty -> {}
            }
        }
    }
    // Operators and ^ are shown as accent keys, C and ⌫ as danger keys, and everything else as
    // normal keys.
    keys.forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            row.forEach { k ->
                val tone = when (k) {
                    "=", "+", "-", "×", "÷", "^" -> KeyTone.ACCENT
                    "C", "⌫" -> KeyTone.DANGER
                    else -> KeyTone.NORMAL
                }
                // Equal weights give the five keys of a row the same width.
                Box(Modifier.weight(1f)) { CalcKey(k, tone) { press(k) } }
            }
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Tapping the open sheet's pill closes it; tapping another switches sheets, so at most one
        // is shown.
        listOf(CalcSheet.HISTORY to tr("历史"), CalcSheet.VARIABLES to tr("变量"), CalcSheet.SETTINGS to tr("设置")).forEach { (s, label) ->
            ActionPill(label, { sheet = if (sheet == s) CalcSheet.NONE else s }, primary = sheet == s)
        }
    }
    when (sheet) {
        CalcSheet.HISTORY -> ToolCard {
            if (history.isEmpty()) StatusLine(tr("计算历史会显示在这里"), isError = false)
            // Tapping an entry replaces the current expression with that entry's input.
            history.forEach { h ->
                Text("${h.expr} = ${h.result}", Modifier.fillMaxWidth().clickable { expr = h.expr }, fontFamily = FontFamily.Monospace)
            }
            if (history.isNotEmpty()) ActionPill(tr("清空"), { history.clear() })
        }
        CalcSheet.VARIABLES -> ToolCard {
            // Variables are listed by name, and tapping one appends its name to the expression.
            variables.toSortedMap().forEach { (name, v) ->
                Text("$name = ${CalcEngine.format(v, settings)}", Modifier.fillMaxWidth().clickable { expr += name }, fontFamily = FontFamily.Monospace)
            }
            // Only letters, digits and underscores are kept as the name is typed.
            Field(varName, { varName = it.filter { c -> c.isLetterOrDigit() || c == '_' } }, tr("变量名"))
            ActionPill(tr("把 Ans 存为变量"), {
                val name = varName.lowercase()
                val ans = variables["ans"]
                // The name is lowercased and must start with a letter, and ans must already exist;
                // otherwise the tap does nothing and the field keeps its text.
                if (name.isNotEmpty() && name.first().isLetter() && ans != null) { variables[name] = ans; varName = "" }
            })
        }
        CalcSheet.SETTINGS -> ToolCard {
            Text(tr("角度"))
            ChoiceChips(CalcEngine.AngleMode.entries, { it.label }, { it == angle }) { angle = it }
            Text(tr("显示"))
            ChoiceChips(CalcEngine.Notation.entries, { tr(it.label) }, { it == settings.notation }) { settings = settings.copy(notation = it) }
            // A one-item chip list acts as a toggle: its selected state reads grouping, and a tap
            // flips it.
            ChoiceChips(listOf(true), { tr("千位分隔") }, { settings.grouping }) { settings = settings.copy(grouping = !settings.grouping) }
        }
        CalcSheet.NONE -> {}
    }
}

@Composable
private fun CalcKey(label: String, tone: KeyTone, onClick: () -> Unit) {
    // Tap feedback runs before the key's own action.
    val tap = rememberTapFeedback()
    val scheme = MaterialTheme.colorScheme
    // ACCENT uses primary colours, DANGER uses secondary-container colours and NORMAL uses
    // surface-variant colours.
    val (bg, fg) = when (tone) {
        KeyTone.ACCENT -> scheme.primary to scheme.onPrimary
        KeyTone.DANGER -> scheme.secondaryContainer to scheme.onSecondaryContainer
        KeyTone.NORMAL -> scheme.surfaceVariant to scheme.onSurface
    }
    Surface(onClick = { tap(); onClick() }, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(16.dp), color = bg) {
        Box(contentAlignment = Alignment.Center) { Text(label, fontSize = 18.sp, fontWeight = FontWeight.Medium, color = fg) }
    }
}

@Composable
private fun GraphTab() {
    var expr by rememberSaveable { mutableStateOf("sin(x)") }
    var from by rememberSaveable { mutableStateOf("-10") }
    var to by rememberSaveable { mutableStateOf("10") }
    val lo = from.toDoubleOrNull()
    val hi = to.toDoubleOrNull()
    // 241 evenly spaced samples from lo to hi, both ends included. For -10 to 10 the step is 20 /
    // 240, about 0.083. Samples are taken in radians, and a missing or inverted range gives no
    // points.
    val points = if (lo != null && hi != null && lo < hi) {
        (0..240).map { i -> lo + (hi - lo) * i / 240 }.map { x -> x to CalcSolver.f(expr, x, CalcEngine.AngleMode.RAD) }
    } else emptyList()
    // Only finite y values set the vertical scale; null and infinite samples are left out.
    val ys = points.mapNotNull { it.second?.takeIf(Double::isFinite) }
    ToolCard {
        Field(expr, { expr = it }, "y = f(x)")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.weight(1f)) { Field(from, { from = it }, "x min", number = true) }
            Box(Modifier.weight(1f)) { Field(to, { to = it }, "x max", number = true) }
        }
        when {
            // The range check comes first, so errorOf runs only once the range is valid and no
            // sample gave a finite value.
            lo == null || hi == null || lo >= hi -> StatusLine(tr("请输入有效的 x 范围"))
            ys.isEmpty() -> StatusLine(errorOf(expr, tr("无法绘制")))
            else -> {
                val axis = MaterialTheme.colorScheme.outline
                val line = MaterialTheme.colorScheme.primary
                // A flat curve would make yMax - yMin zero and py divide by it, so yMax is widened
                // by 1. For y = 3, the range becomes [3, 4] and the line sits at the bottom edge.
                val yMin = ys.min(); val yMax = ys.max().let { if (it - yMin < 1e-9) yMin + 1 else it }
                Canvas(Modifier.fillMaxWidth().height(220.dp)) {
                    fun px(x: Double) = ((x - lo) / (hi - lo) * size.width).toFloat()
                    // Larger y maps to smaller screen y. With yMin = -1, yMax = 1 and a height of
                    // 200, py(1) = 0 and py(0) = 100.
                    fun py(y: Double) = ((yMax - y) / (yMax - yMin) * size.height).toFloat()
                    // Each axis is drawn only when zero lies strictly inside its range.
                    if (lo < 0 && hi > 0) drawLine(axis, Offset(px(0.0), 0f), Offset(px(0.0), size.height))
                    if (yMin < 0 && yMax > 0) drawLine(axis, Offset(0f, py(0.0)), Offset(size.width, py(0.0)))
                    val path = Path()
                    // A null or non-finite sample lifts the pen, and the next finite sample starts
                    // a new subpath with moveTo, so gaps aren't bridged by a line.
                    var pen = false
                    points.forEach { (x, y) ->
                        if (y == null || !y.isFinite()) pen = false
                        else if (pen) path.lineTo(px(x), py(y)) else { path.moveTo(px(x), py(y)); pen = true }
                    }
                    drawPath(path, line, style = Stroke(width = 4f))
                }
                Text("y ∈ [${CalcSolver.fmt(yMin)}, ${CalcSolver.fmt(yMax)}]", fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun SolveTab() {
    var mode by rememberSaveable { mutableStateOf(SolveMode.EQUATION) }
    var input by rememberSaveable { mutableStateOf("") }
    var answer by remember { mutableStateOf<Pair<String?, String?>>(null to null) }
    // Roots are joined with commas, and an empty list shows the no-real-solution text.
    fun roots(rs: List<Double>) = if (rs.isEmpty()) trNow("没有实数解") else rs.joinToString(", ") { "x = " + CalcSolver.fmt(it) }
    ToolCard {
        // Changing mode clears the old answer, since it belonged to a different kind of input.
        ChoiceChips(SolveMode.entries, { tr(it.label) }, { it == mode }) { mode = it; answer = null to null }
        val hint = when (mode) {
            SolveMode.EQUATION -> tr("方程（用 x），如 x^2-4=0")
            SolveMode.POLYNOMIAL -> tr("降幂系数，如 1 -3 2")
            SolveMode.LINEAR -> tr("增广矩阵，每行一个方程，如 2 1 5")
        }
        Field(input, { input = it }, hint, lines = if (mode == SolveMode.LINEAR) 3 else 1)
        ActionPill(tr("开始求解"), {
            answer = when (mode) {
                SolveMode.EQUATION -> {
                    val parts = input.split('=')
                    // With exactly one '=', lhs = rhs becomes (lhs)-(rhs), so x^2=4 becomes
                    // (x^2)-(4). Any other count of '=' passes the input unchanged.
                    val f = if (parts.size == 2) "(${parts[0]})-(${parts[1]})" else input
                    // When both sample calls at 1.0 and 0.5 return null, the input is treated as
                    // malformed and errorOf supplies the message.
                    if (CalcSolver.f(f, 1.0) == null && CalcSolver.f(f, 0.5) == null) null to errorOf(f, trNow("表达式错误"))
                    else roots(CalcSolver.solveEquation(f)) to null
                }
                // A null from parseCoeffs falls through the elvis operator to the format error.
                SolveMode.POLYNOMIAL -> CalcSolver.parseCoeffs(input)?.let { roots(CalcSolver.solvePolynomial(it)) to null }
                    ?: (null to trNow("系数格式错误"))
                // A null from solveLinearSystem gives the no-unique-solution-or-format message;
                // otherwise each unknown is listed as x1, x2 and so on.
                SolveMode.LINEAR -> CalcSolver.solveLinearSystem(input)
                    ?.let { xs -> xs.mapIndexed { i, v -> "x${i + 1} = ${CalcSolver.fmt(v)}" }.joinToString("\n") to null }
                    ?: (null to trNow("无唯一解或格式错误"))
            }
        }, primary = true)
        Answer(answer.first, answer.second)
    }
}

@Composable
private fun AnalysisTab() {
    var op by rememberSaveable { mutableStateOf(AnalysisOp.INTEGRAL) }
    var expr by rememberSaveable { mutableStateOf("") }
    var a by rememberSaveable { mutableStateOf("0") }
    var b by rememberSaveable { mutableStateOf("1") }
    var answer by remember { mutableStateOf<Pair<String?, String?>>(null to null) }
    // Sum and product take a term in k over whole-number bounds; integral and derivative take
    // f(x).
    val series = op == AnalysisOp.SUM || op == AnalysisOp.PRODUCT
    ToolCard {
        ChoiceChips(AnalysisOp.entries, { tr(it.label) }, { it == op }) { op = it; answer = null to null }
        Field(expr, { expr = it }, if (series) tr("通项（用 k）") else "f(x)")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A derivative needs only the point x, so the upper-bound field is hidden for it, and
            // its text is not required below.
            Box(Modifier.weight(1f)) { Field(a, { a = it }, if (op == AnalysisOp.DERIVATIVE) "x" else tr("下限"), number = true) }
            if (op != AnalysisOp.DERIVATIVE) Box(Modifier.weight(1f)) { Field(b, { b = it }, tr("上限"), number = true) }
        }
        ActionPill(tr("开始计算"), {
            val x0 = a.toDoubleOrNull()
            val x1 = b.toDoubleOrNull()
            val v = when {
                // This first branch ensures that x0 is a number and that x1 is one whenever it is
                // used, which the !! below rely on.
                x0 == null || (op != AnalysisOp.DERIVATIVE && x1 == null) -> null
                op == AnalysisOp.INTEGRAL -> CalcSolver.integrate(expr, x0, x1!!)
                op == AnalysisOp.DERIVATIVE -> CalcSolver.derivative(expr, x0)
                // toInt truncates toward zero, so bounds of 2.9 and -1.5 become 2 and -1.
                op == AnalysisOp.SUM -> CalcSolver.summation(expr, x0.toInt(), x1!!.toInt())
                else -> CalcSolver.product(expr, x0.toInt(), x1!!.toInt())
            }
            answer = when {
                v == null -> null to trNow("请输入有效的数字")
                // A NaN result is treated as a bad expression, and errorOf supplies the engine's
                // message.
                v.isNaN() -> null to errorOf(expr, trNow("表达式错误"))
                else -> "${trNow(op.label)} = ${CalcSolver.fmt(v)}" to null
            }
        }, primary = true)
        Answer(answer.first, answer.second)
    }
}

/**
 * Rows are separated by newlines and entries within a row by two spaces.
 */
private fun matrixText(m: List<List<Double>>) = m.joinToString("\n") { r -> r.joinToString("  ") { CalcSolver.fmt(it) } }

@Composable
private fun MatrixTab() {
    var op by rememberSaveable { mutableStateOf(MatrixOp.MUL) }
    var ta by rememberSaveable { mutableStateOf("1 2\n3 4") }
    var tb by rememberSaveable { mutableStateOf("5 6\n7 8") }
    var answer by remember { mutableStateOf<Pair<String?, String?>>(null to null) }
    ToolCard {
        ChoiceChips(MatrixOp.entries, { tr(it.label) }, { it == op }) { op = it; answer = null to null }
        Field(ta, { ta = it }, tr("矩阵 A（每行一行）"), lines = 3)
        // Matrix B's field shows only for binary operations.
        if (op.binary) Field(tb, { tb = it }, tr("矩阵 B"), lines = 3)
        ActionPill(tr("开始计算"), {
            val a = CalcSolver.parseRows(ta)
            // B is parsed every time, but its failure counts only when the operation is binary.
            val b = CalcSolver.parseRows(tb)
            val m = CalcSolver.Matrix
            answer = when {
                a == null || (op.binary && b == null) -> null to trNow("矩阵格式错误")
                // For sum, difference and product, a null result is reported as a dimension
                // mismatch.
                op == MatrixOp.ADD -> m.add(a, b!!)?.let { matrixText(it) to null } ?: (null to trNow("维度不匹配"))
                op == MatrixOp.SUB -> m.sub(a, b!!)?.let { matrixText(it) to null } ?: (null to trNow("维度不匹配"))
                op == MatrixOp.MUL -> m.mul(a, b!!)?.let { matrixText(it) to null } ?: (null to trNow("维度不匹配"))
                // A null determinant is reported as a non-square input.
                op == MatrixOp.DET_A -> m.det(a)?.let { "det A = " + CalcSolver.fmt(it) to null } ?: (null to trNow("需要方阵"))
                op == MatrixOp.INV_A -> m.inverse(a)?.let { matrixText(it) to null } ?: (null to trNow("矩阵不可逆"))
                // Transpose and rank have no failure branch here.
                op == MatrixOp.T_A -> matrixText(m.transpose(a)) to null
                else -> trNow("秩 A") + " = " + m.rank(a) to null
            }
        }, primary = true)
        Answer(answer.first, answer.second)
    }
}

@Composable
private fun StatsTab() {
    var data by rememberSaveable { mutableStateOf("") }
    var kind by rememberSaveable { mutableStateOf(CalcSolver.RegKind.LINEAR) }
    var answer by remember { mutableStateOf<Pair<String?, String?>>(null to null) }
    ToolCard {
        Field(data, { data = it }, tr("数据：每行一个数，或 x y 一对"), lines = 4)
        ActionPill(tr("开始统计"), {
            // Numbers may be separated by any run of whitespace, commas or semicolons, so "1, 2;3"
            // gives three tokens.
            val nums = data.split(Regex("[\\s,;]+")).filter { it.isNotEmpty() }
            val values = nums.mapNotNull { it.toDoubleOrNull() }
            val s = CalcSolver.summarize(values)
            // Every token must parse as a number: "1 2 a" gives three tokens but two values and is
            // rejected. Both population (σ², σ) and sample (s², s) spreads are listed.
            answer = if (s == null || values.size != nums.size) null to trNow("数据格式错误") else listOf(
                "n" to s.n.toDouble(), trNow("总和") to s.sum, trNow("平均") to s.mean, trNow("最小") to s.min, trNow("最大") to s.max,
                "σ²" to s.variance, "σ" to s.stddev, "s²" to s.sampleVariance, "s" to s.sampleStddev,
            ).joinToString("\n") { (k, v) -> "$k = ${CalcSolver.fmt(v)}" } to null
        }, primary = true)
        // Changing the regression kind doesn't clear the last answer; it applies on the next fit.
        ChoiceChips(CalcSolver.RegKind.entries, { tr(it.label) }, { it == kind }) { kind = it }
        ActionPill(tr("回归拟合"), {
            // parsePairs reads the same text as x y pairs. A null from it or from regress leaves
            // fit null.
            val fit = CalcSolver.parsePairs(data)?.let { (xs, ys) -> CalcSolver.regress(xs, ys, kind) }
            // The answer shows the kind's formula, the coefficients separated by two spaces, and
            // R² from the second part of the fit.
            answer = if (fit == null) null to trNow("至少需要 3 组有效数据") else
                (kind.formula + "\n" + fit.first.joinToString("  ") { CalcSolver.fmt(it) } + "\nR² = " + CalcSolver.fmt(fit.second)) to null
        })
        Answer(answer.first, answer.second)
    }
}
