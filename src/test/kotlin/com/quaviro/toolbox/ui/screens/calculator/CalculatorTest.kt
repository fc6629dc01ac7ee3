/*
 * Drives both calculators by button and field text through ToolScreenTest, one tab per test, then
 * tests CalcEngine and CalcSolver directly. UI tests pass an optional tab to open, press keys by
 * their labels in order and check the shown text, so every label used must stay unique among
 * clickable nodes.
 */
package com.quaviro.toolbox.ui.screens.calculator

import androidx.compose.ui.test.onNodeWithText
import com.quaviro.toolbox.ui.screens.ToolScreenTest
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Both calculators through ToolRoutes.Host, one test a tab, and the engine's rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class CalculatorTest : ToolScreenTest() {
    private fun keys(vararg k: String) = k.forEach(::click)

    @Test
    fun keypadEvaluatesKeepsHistoryAndShowsEngineError() {
        open("calculator")
        // The result line already shows 14 before = is pressed, with × taken before +.
        keys("2", "+", "3", "×", "4")
        shows("= 14")
        keys("=", "历史")
        shows("2+3×4 = 14")
        // C clears the entry, so "(2" alone leaves a parenthesis unclosed.
        keys("C", "(", "2")
        shows("缺少右括号")
    }

    @Test
    fun graphTabDrawsRangeAndReportsBadExpression() {
        open("calculator", "绘图")
        type("y = f(x)", "x^2")
        type("x min", "-2")
        type("x max", "2")
        shows("y ∈ [0, 4]")
        type("y = f(x)", "x^")
        shows("这里需要一个数字或括号")
    }

    @Test
    fun solveTabSolvesEquationPolynomialAndSystem() {
        open("calculator", "求解")
        type("方程", "x^2-4=0")
        click("开始求解")
        shows("x = -2, x = 2")
        click("多项式")
        type("降幂系数", "1 a")
        click("开始求解")
        shows("系数格式错误")
        click("方程组")
        // Rows are 2x + y = 5 and x − y = 1, whose solution is x = 2, y = 1.
        type("增广矩阵", "2 1 5\n1 -1 1")
        click("开始求解")
        shows("x1 = 2\nx2 = 1")
    }

    @Test
    fun calculusTabSumsSeries() {
        open("calculator", "微积分")
        click("求和")
        type("通项", "k")
        type("下限", "1")
        type("上限", "100")
        click("开始计算")
        shows("求和 = 5050")
    }

    @Test
    fun matrixTabMultipliesAndRefusesSingularInverse() {
        open("calculator", "矩阵")
        click("开始计算")
        shows("19  22\n43  50")
        click("A⁻¹")
        // Rows 1 2 and 2 4 are proportional, so the determinant is 0.
        type("矩阵 A", "1 2\n2 4")
        click("开始计算")
        shows("矩阵不可逆")
    }

    @Test
    fun statsTabSummarizesAndFitsLine() {
        open("calculator", "统计")
        // Each line is an x y pair on y = 2x, so the largest value is 6 and the line fits exactly.
        type("数据", "1 2\n2 4\n3 6")
        click("开始统计")
        shows("最大 = 6", substring = true)
        click("回归拟合")
        shows("R² = 1", substring = true)
    }

    @Test
    fun basicCalculatorComputesAndKeepsHistory() {
        open("basic-calculator")
        // After 7×8 = 56, ÷ 0 goes on from the result and fails, while history keeps the earlier
        // line.
        keys("7", "×", "8", "=", "÷", "0")
        shows("除数不能为零")
        shows("7×8")
        shows("= 56")
    }

    @Test
    fun basicCalculatorKeepsAResultThatEqualsItsInput() {
        open("basic-calculator")
        keys("5", "=")
        // The placeholder going away means 5 = 5 was still stored in history.
        compose.onNodeWithText("计算历史会显示在这里").assertDoesNotExist()
    }

    private fun value(expr: String) = (CalcEngine.eval(expr) as CalcEngine.Result.Value).display

    @Test
    fun enginePrecedenceFunctionsAndErrors() {
        // Some cases pin rules: 2^3^2 is 2^9, -2^2 gives 4 so the minus binds before ^, 2(3)
        // multiplies, and sin takes degrees.
        mapOf(
            "2+3*4" to "14", "(2+3)*4" to "20", "2^3^2" to "512", "-2^2" to "4", "2(3)" to "6", "7%3" to "1",
            "sin(30)" to "0.5", "sqrt(16)" to "4", "5!" to "120", "round(2.456, 2)" to "2.46",
            "shl(1, 4)" to "16", "band(12, 10)" to "8", "bxor(12, 10)" to "6", "comb(5, 2)" to "10",
        ).forEach { (e, v) -> assertEquals(e, v, value(e)) }
        assertEquals("0.5", (CalcEngine.eval("ans/2", variables = mapOf("ans" to BigDecimal.ONE)) as CalcEngine.Result.Value).display)
        listOf("1/0" to "除数不能为零", "1%0" to "除数不能为零", "foo(1)" to "未知函数「foo」", "y+1" to "未定义的变量「y」", "sqrt(-1)" to "负数不能开平方",
            "mod(0, 0)" to "除数不能为零", "comb(2.5, 1)" to "计算错误")
            .forEach { (e, m) -> assertEquals(e, m, (CalcEngine.eval(e) as CalcEngine.Result.Error).message) }
    }

    @Test(timeout = 20_000)
    fun hugeAndRoundedUpValuesKeepANormalExponent() {
        // inf evaluates to a finite value with exponent 999999999.
        assertEquals("1E999999999", value("inf"))
        val sci = CalcEngine.CalcSettings(notation = CalcEngine.Notation.SCI, sigDigits = 3)
        // At 3 significant digits 99.99 rounds up to 100, and the exponent rises to give 1E2.
        assertEquals("1E2", CalcEngine.format(BigDecimal("99.99"), sci))
        // In ENG notation 999999.9 rounds up to a million and shows as 1E6.
        assertEquals("1E6", CalcEngine.format(BigDecimal("999999.9"), sci.copy(notation = CalcEngine.Notation.ENG)))
    }

    @Test
    fun solverAndMatrixOnKnownCases() {
        assertEquals(listOf(-2.0, 2.0), CalcSolver.solveEquation("x^2-4"))
        // Coefficients go from the highest power down: x^5 − x has roots -1, 0 and 1, returned in
        // ascending order.
        assertEquals(listOf(-1.0, 0.0, 1.0), CalcSolver.solvePolynomial(listOf(1.0, 0.0, 0.0, 0.0, -1.0, 0.0)))
        assertEquals(listOf(1.0, 2.0, 3.0), CalcSolver.solvePolynomial(listOf(1.0, -6.0, 11.0, -6.0)).map { Math.round(it * 1e9) / 1e9 })
        assertEquals(listOf(2.0, 1.0), CalcSolver.solveLinearSystem("2 1 5\n1 -1 1"))
        // The second row is twice the first, so the system has no single solution and null comes
        // back.
        assertEquals(null, CalcSolver.solveLinearSystem("1 2 3\n2 4 6"))
        val m = CalcSolver.Matrix
        assertEquals(-2.0, m.det(listOf(listOf(1.0, 2.0), listOf(3.0, 4.0)))!!, 1e-9)
        assertEquals(listOf(listOf(-2.0, 1.0), listOf(1.5, -0.5)), m.inverse(listOf(listOf(1.0, 2.0), listOf(3.0, 4.0)))!!.map { r -> r.map { Math.round(it * 1e9) / 1e9 } })
        assertEquals(1, m.rank(listOf(listOf(1.0, 2.0), listOf(2.0, 4.0))))
        // A 1×2 matrix can't multiply another 1×2, so mul returns null.
        assertEquals(null, m.mul(listOf(listOf(1.0, 2.0)), listOf(listOf(1.0, 2.0))))
    }
}
