package com.quaviro.toolbox.data

import org.junit.Assert.assertEquals
import org.junit.Test

class TransTest {
    @Test
    fun lookupFallsBackFromLanguageToEnglishToChinese() {
        // Chinese is returned as it is, without a table.
        assertEquals("网络", Trans.of("网络", Lang.ZH))
        // A key in the language's own table.
        assertEquals("Netzwerk", Trans.of("网络", Lang.DE))
        // British English shares the US table.
        assertEquals(Trans.of("网络", Lang.EN_US), Trans.of("网络", Lang.EN_GB))
        // A key only the English table has: Korean falls back to it.
        assertEquals("Press back again to exit", Trans.of("再按一次退出", Lang.KO))
        // A key no table has comes back as the Chinese source.
        assertEquals("没有这个词条", Trans.of("没有这个词条", Lang.JA))
    }

    @Test
    fun languageTagsRoundTripAndUnknownTagsFallBackToChinese() {
        Lang.entries.forEach { assertEquals(it, Lang.fromTag(it.tag)) }
        assertEquals(Lang.ZH, Lang.fromTag("fr"))
        assertEquals(Lang.ZH, Lang.fromTag(null))
    }

    @Test
    fun everyLanguageHasItsOwnTabLabels() {
        assertEquals("首页", stringsFor(Lang.ZH).tabHome)
        assertEquals("Home", stringsFor(Lang.EN_US).tabHome)
        // British English is layered on US English and changes only what it names.
        assertEquals("Plug-ins", stringsFor(Lang.EN_GB).tabPlugins)
        assertEquals(stringsFor(Lang.EN_US).tabAbout, stringsFor(Lang.EN_GB).tabAbout)
    }
}
