/*
 * Exposes a movie source set read live from Movie3Repo, preferring whichever source comes first.
 */
package com.quaviro.toolbox.data.movie

/** 第三套影视：采集源来自 [Movie3Repo]，首个源为首选 */
object Movie3Api : MovieCore(emptyList(), "m3") {
    override val sources: List<MovieSource> get() = Movie3Repo.sources
    override val preferredId: String? get() = sources.firstOrNull()?.id
}
