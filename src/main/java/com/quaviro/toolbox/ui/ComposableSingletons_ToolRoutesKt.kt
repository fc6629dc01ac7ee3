/*
 * Keeps a fixed set of composable function values, each taking a back callback, and hands them out
 * through internal read-only getters. Each of the five values shown is stored once in a private
 * property of the singleton when the object is first initialized. Every getter read returns that
 * same stored reference rather than building a new lambda. Those five each render a single screen
 * and forward onBack to it unchanged. None of the properties shown is ever reassigned, so reads
 * need no particular order and can come from any composition in the module.
 */
package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import com.quaviro.toolbox.ui.screens.CacheScreen
import com.quaviro.toolbox.ui.screens.OpenSourceLicenseScreen
import com.quaviro.toolbox.ui.screens.imagehost.ImageHostScreen
import com.quaviro.toolbox.ui.screens.metadata.ImageMetadataScreen
import com.quaviro.toolbox.ui.screens.pdf.PdfReaderScreen

// Composable screen lambdas for the tool routes, each taking the back callback and
// exposed through an internal property.
object `ComposableSingletons$ToolRoutesKt` {
    /**
     * Built once when the object initializes. The lambda only forwards onBack, so
     * ImageMetadataScreen alone decides when the callback fires, and this value adds no state or
     * behavior of its own.
     */
    private val `_lambda$695108955`: @Composable (onBack: () -> Unit) -> Unit =
        { onBack -> ImageMetadataScreen(onBack) }
    /**
     * A getter with no backing field of its own: each read returns the private value above, so two
     * reads compare equal by reference. That lets a composable taking it as a parameter skip
     * recomposition when nothing else changed. Being internal, it is visible only within the
     * module.
     */
    internal val `lambda$695108955`: @Composable (
        onBack: () -> Unit,
    ) -> Unit
        get() = `_lambda$695108955`

    /**
     * Same shape as the metadata entry, wrapping PdfReaderScreen. The onBack passed in is exactly
     * the one PdfReaderScreen receives, with no wrapping or extra handling in between.
     */
    private val `_lambda$92736901`: @Composable (onBack: () -> Unit) -> Unit =
        { onBack -> PdfReaderScreen(onBack) }
    /**
     * Exposes the PDF reader lambda, and because the private property is assigned once, this
     * getter yields the identical instance on every call.
     */
    internal val `lambda$92736901`: @Composable (
        onBack: () -> Unit,
    ) -> Unit
        get() = `_lambda$92736901`

    /**
     * Wraps ImageHostScreen. The declared type fixes the single parameter as () -> Unit, so a
     * screen taking a different signature would not compile here.
     */
    private val `_lambda$_1105998364`: @Composable (onBack: () -> Unit) -> Unit =
        { onBack -> ImageHostScreen(onBack) }
    /**
     * Hands out the image host lambda. Every caller shares the one instance, so replacing the
     * private value changes what all of them render.
     */
    internal val `lambda$_1105998364`: @Composable (
        onBack: () -> Unit,
    ) -> Unit
        get() = `_lambda$_1105998364`

    /**
     * Wraps OpenSourceLicenseScreen, forwarding the back callback directly.
     */
    private val `_lambda$1990233667`: @Composable (onBack: () -> Unit) -> Unit =
        { onBack -> OpenSourceLicenseScreen(onBack) }
    /**
     * Internal accessor for the license screen lambda; it returns the same reference on every
     * read.
     */
    internal val `lambda$1990233667`: @Composable (
        onBack: () -> Unit,
    ) -> Unit
        get() = `_lambda$1990233667`

    /**
     * Wraps CacheScreen. As with the others, construction happens once for the whole object, not
     * per call site or per recomposition.
     */
    private val `_lambda$791498402`: @Composable (onBack: () -> Unit) -> Unit =
        { onBack -> CacheScreen(onBack) }
    /**
     * Returns the cache screen lambda held just above.
     */
    internal val `lambda$791498402`: @Composable (
        onBack: () -> Unit,
    ) -> Unit
        get() = `_lambda$791498402`

    /**
     * From here to the end, each getter returns the private property whose name it shares with a
     * leading underscore, typed like the five pairs above. Within this underscore run, and within
     * the run that follows it, names sit in character order, not numeric order. For example,
     * `lambda$_142903044` falls between `lambda$_1401175548` and `lambda$_1479538466` because,
     * after the shared "14", its '2' sorts after '0' and before '7'.
     */
    internal val `lambda$_1075954149`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1075954149`
    internal val `lambda$_1093980678`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1093980678`
    internal val `lambda$_1172343596`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1172343596`
    internal val `lambda$_1184361282`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1184361282`
    internal val `lambda$_1202387811`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1202387811`
    internal val `lambda$_1280750729`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1280750729`
    internal val `lambda$_1292768415`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1292768415`
    internal val `lambda$_1341638309`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1341638309`
    internal val `lambda$_1371131333`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1371131333`
    internal val `lambda$_1389157862`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1389157862`
    internal val `lambda$_1401175548`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1401175548`
    internal val `lambda$_142903044`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_142903044`
    internal val `lambda$_1479538466`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1479538466`
    internal val `lambda$_1497564995`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1497564995`
    internal val `lambda$_1575927913`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1575927913`
    internal val `lambda$_1587945599`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1587945599`
    internal val `lambda$_1684335046`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1684335046`
    internal val `lambda$_172396068`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_172396068`
    internal val `lambda$_1774715650`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1774715650`
    internal val `lambda$_1792742179`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1792742179`
    internal val `lambda$_1841612073`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1841612073`
    internal val `lambda$_1871105097`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1871105097`
    internal val `lambda$_1901149312`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1901149312`
    internal val `lambda$_190422597`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_190422597`
    internal val `lambda$_1979512230`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_1979512230`
    internal val `lambda$_2040399810`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_2040399810`
    internal val `lambda$_2087919363`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_2087919363`
    internal val `lambda$_280803201`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_280803201`
    internal val `lambda$_298829730`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_298829730`
    /**
     * `lambda$_3652546` has only seven digits yet sits between ten- and nine-digit names. It comes
     * after `lambda$_298829730` because '3' follows '2', and before `lambda$_377192648` because
     * its second digit '6' precedes '7'.
     */
    internal val `lambda$_3652546`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_3652546`
    internal val `lambda$_377192648`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_377192648`
    internal val `lambda$_485599781`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_485599781`
    internal val `lambda$_594006914`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_594006914`
    internal val `lambda$_642876808`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_642876808`
    internal val `lambda$_672369832`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_672369832`
    internal val `lambda$_702414047`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_702414047`
    internal val `lambda$_780776965`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_780776965`
    internal val `lambda$_798803494`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_798803494`
    internal val `lambda$_82015464`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_82015464`
    internal val `lambda$_841664545`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_841664545`
    internal val `lambda$_889184098`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_889184098`
    internal val `lambda$_94033150`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_94033150`
    internal val `lambda$_985573545`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_985573545`
    internal val `lambda$_997591231`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$_997591231`
    /**
     * This is the first getter whose name has no underscore after the dollar sign. From here the
     * names again run in character order, so `lambda$104754587` comes after `lambda$1026339197`
     * ('4' after '2' at the third digit) and before `lambda$1055832221` ('4' before '5').
     */
    internal val `lambda$1008312668`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1008312668`
    internal val `lambda$1026339197`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1026339197`
    internal val `lambda$104754587`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$104754587`
    internal val `lambda$1055832221`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1055832221`
    internal val `lambda$1116719801`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1116719801`
    internal val `lambda$1195082719`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1195082719`
    internal val `lambda$1213109248`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1213109248`
    internal val `lambda$1225126934`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1225126934`
    internal val `lambda$122781116`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$122781116`
    internal val `lambda$1303489852`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1303489852`
    internal val `lambda$1321516381`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1321516381`
    internal val `lambda$1399879299`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1399879299`
    internal val `lambda$1411896985`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1411896985`
    /**
     * `lambda$14373983` has eight digits but sits among ten-digit names, since placement follows
     * characters, not numeric size. It comes after `lambda$1411896985` because '3' follows '1' at
     * the third digit, and before `lambda$1508286432` because '4' precedes '5' at the second.
     */
    internal val `lambda$14373983`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$14373983`
    internal val `lambda$1508286432`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1508286432`
    internal val `lambda$1520304118`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1520304118`
    internal val `lambda$1598667036`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1598667036`
    internal val `lambda$1616693565`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1616693565`
    internal val `lambda$1695056483`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1695056483`
    internal val `lambda$1707074169`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1707074169`
    internal val `lambda$1725100698`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1725100698`
    internal val `lambda$1754593722`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1754593722`
    internal val `lambda$1803463616`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1803463616`
    internal val `lambda$1815481302`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1815481302`
    internal val `lambda$1893844220`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1893844220`
    internal val `lambda$1911870749`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$1911870749`
    internal val `lambda$2002251353`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$2002251353`
    internal val `lambda$201144034`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$201144034`
    internal val `lambda$2020277882`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$2020277882`
    internal val `lambda$2098640800`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$2098640800`
    internal val `lambda$213161720`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$213161720`
    /**
     * `lambda$26391669` follows `lambda$213161720` even though it is numerically smaller, because
     * at the second digit '6' sorts after '1'.
     */
    internal val `lambda$26391669`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$26391669`
    internal val `lambda$309551167`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$309551167`
    internal val `lambda$321568853`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$321568853`
    internal val `lambda$357070720`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$357070720`
    internal val `lambda$399931771`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$399931771`
    internal val `lambda$417958300`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$417958300`
    internal val `lambda$496321218`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$496321218`
    internal val `lambda$508338904`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$508338904`
    internal val `lambda$526365433`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$526365433`
    internal val `lambda$555858457`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$555858457`
    internal val `lambda$604728351`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$604728351`
    internal val `lambda$713135484`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$713135484`
    internal val `lambda$821542617`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$821542617`
    /**
     * This is the last accessor in the object. Like every entry above, it computes and allocates
     * nothing on read, so calling it inside a composable body on each recomposition costs only a
     * field load and keeps the same reference.
     */
    internal val `lambda$899905535`: @Composable (onBack: () -> Unit) -> Unit
        get() = `_lambda$899905535`
}
