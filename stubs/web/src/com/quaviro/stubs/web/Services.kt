// Stand-in for the outside web: the list of service handlers the web stand-in (WebStandIn)
// registers, one per outside service, under its host name. Not part of the app; test source root.
package com.quaviro.stubs.web

object Services {
    /** Add each new service's handler here. */
    val all: List<ServiceHandler> = listOf(
        ConfigHostService,
        ErApiService,
        DownloadHostService,
        FeedHostService,
        NmcService,
        WeatherPlaceService,
        PearApiService,
        OilPriceService,
        SixtySecondsService,
        UapisService,
        HighwayService,
        EsportsNewsService,
        DeviceRankingService,
        ImageHostService,
        RandomTextService,
        CnuService,
        ImageSearchService,
        VideoParseService,
        VodService,
        DlnaRenderer,
        PlaylistHostService,
        KuwoMusicService,
        WallArtsService,
        ScraftService,
        BingService,
        WallspicService,
    )
}
