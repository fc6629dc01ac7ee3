/*
 * Maps milliseconds to a rating by upper bounds; for example, 260 fails <250 but meets <300,
 * giving level 2.
 */
package com.quaviro.toolbox.data.reaction

fun ratingOf(ms: Long): ReactionRating = when {
    ms < 200 -> ReactionRating(0, "非人类", "你是闪电侠吗？！")
    ms < 250 -> ReactionRating(1, "飞快", "超神反应速度！")
    ms < 300 -> ReactionRating(2, "快", "非常不错的反应")
    ms < 400 -> ReactionRating(3, "正常", "普通人的水平")
    ms < 500 -> ReactionRating(4, "慢", "需要多加练习")
    else -> ReactionRating(5, "较慢", "建议多做反应训练")
}
