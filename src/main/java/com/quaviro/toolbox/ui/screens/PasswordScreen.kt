/*
 * Generates a random password from the chosen character sets and copies it. The screen keeps the
 * length and the selected sets, and passes the sets to Password.generate in enum order. On success
 * it stores, shows and copies the password; on failure the exception message becomes the status
 * line.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import java.security.SecureRandom

/** Random passwords over [CharSet]s: one character of each chosen set at least, the rest from all of them, shuffled. */
object Password {
    private val random = SecureRandom()

    /**
     * With length 16 and three sets, three characters come one from each set and 13 from the
     * joined pool. The same SecureRandom then shuffles them, so the guaranteed characters do not
     * sit at fixed positions.
     */
    fun generate(length: Int, sets: Collection<CharSet>): String {
        // An empty selection throws here, and the screen's runCatching turns that into the error
        // line.
        require(sets.isNotEmpty()) { trNow("请至少选择一种字符") }
        val pool = sets.joinToString("") { it.chars }
        val chars = sets.map { it.chars[random.nextInt(it.chars.length)] } +
            List(length - sets.size) { pool[random.nextInt(pool.length)] }
        return chars.shuffled(random).joinToString("")
    }
}

@Composable
fun PasswordScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    var length by rememberSaveable { mutableIntStateOf(16) }
    // Unlike length, the selection uses remember rather than rememberSaveable, so it returns to
    // digits, upper and lower case when the activity is recreated.
    val sets = remember { mutableStateOf(setOf(CharSet.DIGIT, CharSet.UPPER, CharSet.LOWER)) }
    var password by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }

    ToolPage(tr("随机密码"), tr("按长度与字符集生成安全的随机密码"), onBack) {
        ToolCard {
            Text(tr("长度") + "：$length")
            // With 59 steps between 4 and 64 there are 61 stops, one apart, so every whole length
            // from 4 to 64 can be chosen.
            Slider(length.toFloat(), { length = it.toInt() }, valueRange = 4f..64f, steps = 59)
            ChoiceChips(CharSet.entries, { it.label }, { it in sets.value }) { s ->
                sets.value = if (s in sets.value) sets.value - s else sets.value + s
            }
            ActionPill(tr("生成并复制"), {
                runCatching { Password.generate(length, CharSet.entries.filter { it in sets.value }) }
                    .onSuccess {
                        // A successful generation clears any earlier error.
                        password = it; error = null
                        ImageIo.copyText(ctx, it)
                    }
                    .onFailure { error = it.message }
            }, primary = true)
            error?.let { StatusLine(it) }
        }
        if (password.isNotEmpty()) ResultCard(tr("密码"), password)
    }
}
