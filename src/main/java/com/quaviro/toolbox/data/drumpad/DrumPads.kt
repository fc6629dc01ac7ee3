/*
 * Builds a fixed 8 by 8 grid of drum pad definitions once, when the object is first used. Each
 * cell starts as a Spec entry in the table below, giving kind, labels, tone and vibration length
 * and strength. The loop then adds the pad's id and a pitchScale worked out from its row and
 * column. Callers only read the finished list pads.
 */
package com.quaviro.toolbox.data.drumpad

object DrumPads {

    /**
     * Takes positional arguments so each table entry fits on one line. Because tone and amp are
     * both Int, swapping them would still compile, so the argument order must match the calls
     * below.
     */
    private fun s(kind: PadKind, label: String, sub: String, tone: Int, ms: Long, amp: Int): Spec =
        Spec(kind, label, sub, tone, ms, amp)

    /**
     * Computed once during object initialization, and every reader shares the same list.
     */
    val pads: List<DrumPadDef> = run {
        // The outer index is the grid row and the inner index is the column. The same kind repeats
        // with small changes in ms and amp, e.g. Crash is 45/140 in column 0 and 42/135 in column
        // 4 of the first row.
        val rows: List<List<Spec>> = listOf(
            listOf(
                s(PadKind.Crash, "Cr", "镲", 2, 45L, 140),
                s(PadKind.Ride, "Rd", "叮", 2, 35L, 110),
                s(PadKind.HiHatOpen, "OH", "开", 1, 25L, 90),
                s(PadKind.HiHatClosed, "CH", "闭", 1, 18L, 70),
                s(PadKind.Crash, "Cr", "镲", 2, 42L, 135),
                s(PadKind.Ride, "Rd", "叮", 2, 32L, 105),
                s(PadKind.HiHatOpen, "OH", "开", 1, 24L, 88),
                s(PadKind.HiHatClosed, "CH", "闭", 1, 16L, 68),
            ),
            listOf(
                s(PadKind.Ride, "Rd", "叮", 2, 30L, 100),
                s(PadKind.Crash, "Cr", "镲", 2, 48L, 145),
                s(PadKind.HiHatClosed, "CH", "闭", 1, 17L, 72),
                s(PadKind.HiHatOpen, "OH", "开", 1, 26L, 92),
                s(PadKind.Ride, "Rd", "叮", 2, 33L, 108),
                s(PadKind.Crash, "Cr", "镲", 2, 40L, 130),
                s(PadKind.Shaker, "Sk", "沙", 1, 18L, 75),
                s(PadKind.HiHatClosed, "CH", "闭", 1, 15L, 65),
            ),
            listOf(
                s(PadKind.TomHigh, "TH", "\u9ad8\u55f5", 0, 38L, 150),
                s(PadKind.TomHigh, "TH", "\u9ad8\u55f5", 0, 40L, 155),
                s(PadKind.TomMid, "TM", "\u4e2d\u55f5", 0, 42L, 165),
                s(PadKind.Conga, "Cg", "康", 2, 34L, 125),
                s(PadKind.TomHigh, "TH", "\u9ad8\u55f5", 0, 36L, 148),
                s(PadKind.TomMid, "TM", "\u4e2d\u55f5", 0, 44L, 170),
                s(PadKind.Conga, "Cg", "康", 2, 36L, 130),
                s(PadKind.Perc, "Pc", "击", 1, 28L, 100),
            ),
            listOf(
                s(PadKind.TomMid, "TM", "\u4e2d\u55f5", 0, 45L, 170),
                s(PadKind.TomLow, "TL", "\u4f4e\u55f5", 0, 50L, 190),
                s(PadKind.TomLow, "TL", "\u4f4e\u55f5", 0, 52L, 195),
                s(PadKind.TomMid, "TM", "\u4e2d\u55f5", 0, 43L, 168),
                s(PadKind.Conga, "Cg", "康", 2, 35L, 128),
                s(PadKind.TomLow, "TL", "\u4f4e\u55f5", 0, 48L, 185),
                s(PadKind.TomHigh, "TH", "\u9ad8\u55f5", 0, 37L, 148),
                s(PadKind.TomMid, "TM", "\u4e2d\u55f5", 0, 41L, 162),
            ),
            listOf(
                s(PadKind.Perc, "Pc", "击", 1, 28L, 100),
                s(PadKind.Cowbell, "Bl", "铃", 2, 30L, 120),
                s(PadKind.Shaker, "Sk", "沙", 1, 20L, 80),
                s(PadKind.Fx, "FX", "特", 3, 55L, 160),
                s(PadKind.Perc, "Pc", "击", 1, 30L, 105),
                s(PadKind.Cowbell, "Bl", "铃", 2, 28L, 115),
                s(PadKind.Shaker, "Sk", "沙", 1, 18L, 78),
                s(PadKind.Rim, "Rm", "边", 2, 28L, 135),
            ),
            listOf(
                s(PadKind.Clap, "Cl", "拍", 1, 38L, 175),
                s(PadKind.Rim, "Rm", "边", 2, 30L, 140),
                s(PadKind.Perc, "Pc", "击", 1, 26L, 98),
                s(PadKind.Cowbell, "Bl", "铃", 2, 32L, 122),
                s(PadKind.Fx, "FX", "特", 3, 50L, 155),
                s(PadKind.Clap, "Cl", "拍", 1, 40L, 180),
                s(PadKind.Shaker, "Sk", "沙", 1, 19L, 76),
                s(PadKind.Rim, "Rm", "边", 2, 26L, 130),
            ),
            listOf(
                s(PadKind.Kick, "Kk", "底", 0, 68L, 250),
                s(PadKind.Snare, "Sn", "军", 0, 48L, 215),
                s(PadKind.Clap, "Cl", "拍", 1, 40L, 180),
                s(PadKind.Rim, "Rm", "边", 2, 30L, 140),
                s(PadKind.Kick, "Kk", "底", 0, 65L, 245),
                s(PadKind.Snare, "Sn", "军", 0, 50L, 220),
                s(PadKind.Clap, "Cl", "拍", 1, 38L, 175),
                s(PadKind.Snare, "Sn", "军", 0, 46L, 210),
            ),
            listOf(
                s(PadKind.Kick, "Kk", "底", 0, 72L, 255),
                s(PadKind.Kick, "Kk", "底", 0, 70L, 250),
                s(PadKind.Snare, "Sn", "军", 0, 52L, 225),
                s(PadKind.Snare, "Sn", "军", 0, 48L, 218),
                s(PadKind.Clap, "Cl", "拍", 1, 42L, 185),
                s(PadKind.Rim, "Rm", "边", 2, 32L, 145),
                s(PadKind.Kick, "Kk", "底", 0, 66L, 248),
                s(PadKind.Snare, "Sn", "军", 0, 50L, 220),
            ),
        )
        // The 64 only presizes the builder; the loops below decide how many pads are added.
        buildList(64) {
            for (row in 0 until 8) {
                for (col in 0 until 8) {
                    // Reads by fixed indexes, so the table must have 8 rows of at least 8 entries
                    // each, or this throws IndexOutOfBoundsException; any extra entries are
                    // ignored.
                    val s = rows[row][col]
                    // Numbers the pads row by row from 0 to 63, e.g. row 2, column 3 gives 19,
                    // which matches the pad's index in the list.
                    val id = row * 8 + col
                    // Odd rows are slightly brighter; brightness also rises from left to right
                    val rowDim = row % 2 * 0.02f
                    // Each column adds 6/175, about 0.034, so column 7 adds 42/175 = 0.24.
                    val colDim = col * (6f / 175f)
                    // The 0.88 base sets the range: row 0, column 0 gives 0.88, and row 1, column
                    // 7 gives 0.02 + 0.24 + 0.88 = 1.14.
                    val dim = rowDim + colDim + 0.88f
                    // Spec's sub becomes subLabel, and the other Spec fields pass through under
                    // matching names.
                    add(
                        DrumPadDef(
                            id = id,
                            kind = s.kind,
                            label = s.label,
                            subLabel = s.sub,
                            tone = s.tone,
                            vibeMs = s.vibeMs,
                            vibeAmp = s.vibeAmp,
                            pitchScale = dim,
                        )
                    )
                }
            }
        }
    }

    /**
     * Used only by the table. Each field is copied into DrumPadDef, which also gets the id and
     * pitchScale from the pad's grid position.
     */
    private data class Spec(
        val kind: PadKind,
        val label: String,
        val sub: String,
        val tone: Int,
        val vibeMs: Long,
        val vibeAmp: Int,
    )
}
