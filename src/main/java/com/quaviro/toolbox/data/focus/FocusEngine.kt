/*
 * Simulates equal-sized balls moving inside a rectangular board, with some of them flagged as
 * targets. setup sets the board size and the speed cap, then places the balls, avoiding overlap
 * where it can. Until setup adds balls, step does nothing. Each step moves the balls, reflects
 * them off the walls, resolves collisions between pairs, caps speeds and clamps positions, in that
 * order. The balls list is a read-only view of the same FocusBall objects that step mutates in
 * place, and ballAt hit-tests against their current positions.
 */
package com.quaviro.toolbox.data.focus

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

class FocusEngine {
    private val ballList = ArrayList<FocusBall>()

    val balls: List<FocusBall>
        get() = ballList

    var boardWidth = 1f
        private set
    var boardHeight = 1f
        private set

    private var maxSpeed = 1f

    fun setup(
        total: Int,
        targets: Int,
        width: Float,
        height: Float,
        random: Random = Random.Default
    ) {
        // The board is at least 1 by 1, so later spans and halves stay positive.
        boardWidth = width.coerceAtLeast(1f)
        boardHeight = height.coerceAtLeast(1f)
        ballList.clear()
        // A non-positive total leaves the board empty and keeps the previous maxSpeed.
        if (total <= 0) return
        val shortEdge = minOf(boardWidth, boardHeight)
        maxSpeed = shortEdge * 0.9f
        // The radius shrinks with the square root of the count. With shortEdge 1000 and 12 balls,
        // 0.13/3.46 gives about 37.5. 36 balls would give 21.7, which is raised to 22. 6 balls
        // would give 53, which is lowered to 48.
        val radius = (shortEdge * (0.13f / sqrt(total.toFloat()))).coerceIn(shortEdge * 0.022f, shortEdge * 0.048f)
        // At least one target and at most half the balls, so 7 balls allow 1 to 3 targets.
        val targetCount = targets.coerceIn(1, (total / 2).coerceAtLeast(1))
        val targetIndices = (0 until total).shuffled(random).take(targetCount).toSet()

        repeat(total) { index ->
            var x = boardWidth / 2f
            var y = boardHeight / 2f
            // Try up to 60 random spots; keep the first one that doesn't overlap an existing ball.
            for (attempt in 0 until 60) {
                // If all 60 tries overlap, the last candidate is kept anyway. A board narrower
                // than the diameter makes this span negative, and keepInsideBounds corrects that
                // afterwards.
                x = radius + random.nextFloat() * (boardWidth - radius * 2f)
                y = radius + random.nextFloat() * (boardHeight - radius * 2f)
                val overlaps = ballList.any { ball ->
                    val dx = ball.x - x
                    val dy = ball.y - y
                    // A gap of 0.8% of the short edge is required between balls.
                    sqrt(dx * dx + dy * dy) < ball.radius + radius + shortEdge * 0.008f
                }
                if (!overlaps) break
            }
            val angle = random.nextFloat() * (2f * PI.toFloat())
            // The initial speed is 0.34 to 0.50 short edges per second, in a random direction.
            val speed = shortEdge * (0.34f + random.nextFloat() * 0.16f)
            ballList += FocusBall(
                index = index,
                isTarget = index in targetIndices,
                x = x,
                y = y,
                vx = cos(angle) * speed,
                vy = sin(angle) * speed,
                radius = radius
            )
        }
        keepInsideBounds()
    }

    fun step(deltaSeconds: Float, speedMultiplier: Float) {
        if (ballList.isEmpty()) return
        // A long frame advances at most 0.04 s, so balls cannot jump far in one step. Zero or
        // negative time does nothing.
        val dt = deltaSeconds.coerceIn(0f, 0.04f)
        if (dt <= 0f) return
        val multiplier = speedMultiplier.coerceIn(FocusPrefs.MIN_SPEED, FocusPrefs.MAX_SPEED)

        ballList.forEach { ball ->
            ball.x += ball.vx * multiplier * dt
            ball.y += ball.vy * multiplier * dt
        }
        bounceWalls()
        // Each unordered pair is checked once. Later pairs see positions already shifted by
        // earlier pairs.
        for (i in ballList.indices) {
            for (j in i + 1 until ballList.size) {
                collide(ballList[i], ballList[j])
            }
        }
        clampSpeeds()
        keepInsideBounds()
    }

    private fun clampSpeeds() {
        ballList.forEach { ball ->
            val speedSquared = ball.vx * ball.vx + ball.vy * ball.vy
            when {
                // A NaN or infinite velocity is replaced by a horizontal speed of 35% of the cap.
                !speedSquared.isFinite() -> {
                    ball.vx = maxSpeed * 0.35f
                    ball.vy = 0f
                }
                // With a cap of 900 and velocity (1200, 0), the scale is 0.75, giving (900, 0).
                speedSquared > maxSpeed * maxSpeed -> {
                    val speed = sqrt(speedSquared)
                    val scale = maxSpeed / speed
                    ball.vx *= scale
                    ball.vy *= scale
                }
            }
        }
    }

    /**
     * A tap counts within 115% of the radius, so 46 for a radius of 40. The first match in list
     * order wins.
     */
    fun ballAt(x: Float, y: Float): FocusBall? = ballList.firstOrNull { ball ->
        val dx = ball.x - x
        val dy = ball.y - y
        val limit = ball.radius * 1.15f
        dx * dx + dy * dy <= limit * limit
    }

    private fun bounceWalls() {
        ballList.forEach { ball ->
            if (ball.x - ball.radius < 0f) {
                ball.x = ball.radius
                // Velocity is only flipped when moving outward, so a ball already heading back is
                // not reversed again.
                if (ball.vx < 0f) ball.vx = -ball.vx
            } else if (ball.x + ball.radius > boardWidth) {
                ball.x = boardWidth - ball.radius
                if (ball.vx > 0f) ball.vx = -ball.vx
            }
            if (ball.y - ball.radius < 0f) {
                ball.y = ball.radius
                if (ball.vy < 0f) ball.vy = -ball.vy
            } else if (ball.y + ball.radius > boardHeight) {
                ball.y = boardHeight - ball.radius
                if (ball.vy > 0f) ball.vy = -ball.vy
            }
        }
    }

    private fun collide(a: FocusBall, b: FocusBall) {
        var dx = b.x - a.x
        var dy = b.y - a.y
        var distance = sqrt(dx * dx + dy * dy)
        val minDistance = a.radius + b.radius
        if (distance >= minDistance) return

        // When the centres coincide, the balls are pushed apart along +x.
        if (distance <= 0.0001f) {
            dx = 0.0001f
            dy = 0f
            distance = 0.0001f
        }
        val nx = dx / distance
        val ny = dy / distance
        if (!nx.isFinite() || !ny.isFinite()) return
        val overlap = minDistance - distance
        // Each ball moves half the overlap along the normal.
        a.x -= nx * overlap * 0.5f
        a.y -= ny * overlap * 0.5f
        b.x += nx * overlap * 0.5f
        b.y += ny * overlap * 0.5f

        val rvx = b.vx - a.vx
        val rvy = b.vy - a.vy
        val normalVelocity = rvx * nx + rvy * ny
        // A negative value means the balls are approaching. Adding it along the normal swaps their
        // normal velocity components, as in an elastic bounce between equal masses.
        if (normalVelocity < 0f) {
            a.vx += normalVelocity * nx
            a.vy += normalVelocity * ny
            b.vx -= normalVelocity * nx
            b.vy -= normalVelocity * ny
        }
    }

    private fun keepInsideBounds() {
        ballList.forEach { ball ->
            if (!ball.x.isFinite() || !ball.y.isFinite()) {
                ball.x = boardWidth / 2f
                ball.y = boardHeight / 2f
            }
            // The upper bound is kept at least the radius so coerceIn gets a valid range on boards
            // narrower than the ball.
            ball.x = ball.x.coerceIn(ball.radius, (boardWidth - ball.radius).coerceAtLeast(ball.radius))
            ball.y = ball.y.coerceIn(ball.radius, (boardHeight - ball.radius).coerceAtLeast(ball.radius))
        }
    }
}
