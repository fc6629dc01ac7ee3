// Stand-in for androidx.media3:media3-exoplayer-hls, which no registry here serves. ExoPlayer's
// DefaultMediaSourceFactory loads `HlsMediaSource$Factory` by reflection (constructor taking a
// DataSource.Factory) for an .m3u8 URL. This one fetches the playlist on a media3 Loader thread
// (a master playlist: its highest-bandwidth variant) and plays the media playlist's segments in
// order, each as progressive MPEG-TS, concatenated into one window. No live refresh, no switching
// between variants, no encryption, no alternate audio or subtitle renditions.
// Main source root (stubs/media3-hls/src), because ExoPlayer looks the class up at run time.
package androidx.media3.exoplayer.hls

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.ParserException
import androidx.media3.common.Timeline
import androidx.media3.common.util.UriUtil
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.CompositeMediaSource
import androidx.media3.exoplayer.source.ConcatenatingMediaSource2
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.upstream.ParsingLoadable
import java.io.IOException
import java.io.InputStream

class HlsMediaSource private constructor(
    private val item: MediaItem,
    private val dataSourceFactory: DataSource.Factory,
    private val segmentSources: ProgressiveMediaSource.Factory,
) : CompositeMediaSource<Unit>() {

    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {
        private val segmentSources = ProgressiveMediaSource.Factory(dataSourceFactory)
        override fun setDrmSessionManagerProvider(provider: DrmSessionManagerProvider) = apply { segmentSources.setDrmSessionManagerProvider(provider) }
        override fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy) = apply { segmentSources.setLoadErrorHandlingPolicy(policy) }
        override fun getSupportedTypes() = intArrayOf(C.CONTENT_TYPE_HLS)
        override fun createMediaSource(mediaItem: MediaItem): MediaSource = HlsMediaSource(mediaItem, dataSourceFactory, segmentSources)
    }

    private var loader: Loader? = null
    private var child: MediaSource? = null

    private val callback = object : Loader.Callback<ParsingLoadable<Playlist>> {
        override fun onLoadCompleted(loadable: ParsingLoadable<Playlist>, elapsedMs: Long, loadDurationMs: Long) {
            val playlist = loadable.result ?: return
            playlist.variants.maxByOrNull { it.first }?.let { load(it.second); return }
            val source = ConcatenatingMediaSource2.Builder().setMediaItem(item).apply {
                playlist.segments.forEach { (ms, uri) -> add(segmentSources.createMediaSource(MediaItem.fromUri(uri)), ms) }
            }.build()
            child = source
            prepareChildSource(Unit, source)
        }
        override fun onLoadCanceled(loadable: ParsingLoadable<Playlist>, elapsedMs: Long, loadDurationMs: Long, released: Boolean) {}
        // The player stops on the error and shows it; its retry prepares the source again.
        override fun onLoadError(loadable: ParsingLoadable<Playlist>, elapsedMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int) =
            Loader.DONT_RETRY_FATAL
    }

    override fun getMediaItem() = item

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        super.prepareSourceInternal(mediaTransferListener)
        loader = Loader("hls-playlist")
        load(item.localConfiguration!!.uri)
    }

    private fun load(uri: Uri) {
        loader?.startLoading(ParsingLoadable(dataSourceFactory.createDataSource(), uri, C.DATA_TYPE_MANIFEST, ::parsePlaylist), callback, 0)
    }

    override fun maybeThrowSourceInfoRefreshError() {
        loader?.maybeThrowError()
        super.maybeThrowSourceInfoRefreshError()
    }

    override fun onChildSourceInfoRefreshed(childSourceId: Unit, mediaSource: MediaSource, timeline: Timeline) = refreshSourceInfo(timeline)

    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod =
        child!!.createPeriod(id, allocator, startPositionUs)

    override fun releasePeriod(mediaPeriod: MediaPeriod) = child!!.releasePeriod(mediaPeriod)

    override fun releaseSourceInternal() {
        super.releaseSourceInternal()
        loader?.release()
        loader = null
        child = null
    }
}

/** A parsed playlist: a master playlist's variants (bandwidth, URI) or a media playlist's segments (ms, URI). */
internal class Playlist(val variants: List<Pair<Long, Uri>>, val segments: List<Pair<Long, Uri>>)

/** Reads `#EXT-X-STREAM-INF` variants and `#EXTINF` segments, each URI resolved against [base]. */
internal fun parsePlaylist(base: Uri, input: InputStream): Playlist {
    val lines = input.bufferedReader().readLines().map { it.trim() }.filter { it.isNotEmpty() }
    if (lines.firstOrNull() != "#EXTM3U") throw ParserException.createForMalformedManifest("no #EXTM3U header", null)
    val variants = mutableListOf<Pair<Long, Uri>>()
    val segments = mutableListOf<Pair<Long, Uri>>()
    var tag: String? = null
    for (line in lines) when {
        line.startsWith("#EXTINF:") || line.startsWith("#EXT-X-STREAM-INF:") -> tag = line
        line.startsWith("#") -> {}
        else -> {
            val uri = UriUtil.resolveToUri(base.toString(), line)
            if (tag?.startsWith("#EXTINF:") == true) {
                val seconds = tag.substringAfter(':').substringBefore(',').trim().toDoubleOrNull()
                    ?: throw ParserException.createForMalformedManifest("bad #EXTINF: $tag", null)
                segments += (seconds * 1000).toLong() to uri
            } else if (tag != null) {
                variants += (Regex("[:,]BANDWIDTH=(\\d+)").find(tag)?.groupValues?.get(1)?.toLong() ?: 0L) to uri
            }
            tag = null
        }
    }
    if (variants.isEmpty() && segments.isEmpty()) throw ParserException.createForMalformedManifest("no segments or variants", null)
    return Playlist(variants, segments)
}
