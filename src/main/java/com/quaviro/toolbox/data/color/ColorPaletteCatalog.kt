/*
 * Holds a fixed set of colour palettes that is built once and kept read-only. Each palette is an
 * inner list of PaletteColor entries, and each entry pairs a display name with a colour packed
 * into a Long. Callers pick a palette by its index in the outer list and then a colour by its
 * position 0 to 2. Nothing here shuffles, filters or mutates the data. So an index refers to the
 * same palette on every access, as long as entries are not reordered or inserted ahead of it.
 */
package com.quaviro.toolbox.data.color

/**
 * As a Kotlin object, the catalog and its nested lists are created once, on first access, and that
 * one instance is shared afterwards. The colour literals carry an L suffix because opaque values
 * reach 0xFF000000 = 4278190080, which is above Int.MAX_VALUE (2147483647). Calling toInt() on
 * such a value keeps the low 32 bits, so 4278190080 becomes -16777216. Several colour values
 * repeat under different names: 4294820293 appears three times as a pale rose. Some values differ
 * only by one, such as 4293773566 and 4293773567. A search by colour value can therefore match
 * several entries.
 */
object ColorPaletteCatalog {
    // Three-colour palettes; each value is an opaque 0xAARRGGBB colour.
    val palettes: List<List<PaletteColor>> = listOf(
        listOf(
            PaletteColor("snail-paced soft pink", 4294815936L),
            PaletteColor("unsealed mahogany", 4283040000L),
            PaletteColor("lousy watermelon", 4294786055L),
        ),
        listOf(
            PaletteColor("ectophytic light grey blue", 4288527572L),
            PaletteColor("store bright yellow", 4294966529L),
            PaletteColor("undiagnosed light indigo", 4285356751L),
        ),
        listOf(
            PaletteColor("foggiest jungle green", 4278485571L),
            PaletteColor("recluse greenish teal", 4281515908L),
            PaletteColor("merging light light blue", 4291493883L),
        ),
        listOf(
            PaletteColor("fou yellowish orange", 4294945551L),
            PaletteColor("one-on-one clear blue", 4280580605L),
            PaletteColor("tractive barbie pink", 4294854309L),
        ),
        listOf(
            PaletteColor("tendinous fuchsia", 4293725657L),
            PaletteColor("isotopic light periwinkle", 4290889468L),
            PaletteColor("inspired bright purple", 4290642941L),
        ),
        listOf(
            PaletteColor("unsatable dark navy blue", 4278190638L),
            PaletteColor("all-time neon red", 4294903610L),
            PaletteColor("facial dark royal blue", 4278322799L),
        ),
        listOf(
            PaletteColor("whacking dusky blue", 4282867604L),
            PaletteColor("loverless light gold", 4294827100L),
            PaletteColor("unremarked orangey red", 4294591012L),
        ),
        listOf(
            PaletteColor("grassiest charcoal", 4281612343L),
            PaletteColor("indiscernible ocean blue", 4278415772L),
            PaletteColor("unsusceptible blue/green", 4279212942L),
        ),
        listOf(
            PaletteColor("banging pastel pink", 4294949581L),
            PaletteColor("extravert darkish pink", 4292494973L),
            PaletteColor("tuppenny deep pink", 4291494242L),
        ),
        listOf(
            PaletteColor("gibbose light sky blue", 4291230975L),
            PaletteColor("unauspicious lilac", 4291732221L),
            PaletteColor("grumpiest vivid purple", 4288217338L),
        ),
        listOf(
            PaletteColor("ungentlemanly light grey", 4292402390L),
            PaletteColor("deadly muted blue", 4282085791L),
            PaletteColor("entopic perrywinkle", 4287597799L),
        ),
        listOf(
            PaletteColor("rewarding raw umber", 4289158665L),
            PaletteColor("self-respecting gold", 4292588556L),
            PaletteColor("scrappy lipstick", 4292155214L),
        ),
        listOf(
            PaletteColor("farraginous nice blue", 4279270064L),
            PaletteColor("scrubby pale rose", 4294820293L),
            PaletteColor("jerking grapefruit", 4294793558L),
        ),
        listOf(
            PaletteColor("arced deep turquoise", 4278285172L),
            PaletteColor("distal pale blue", 4291886846L),
            PaletteColor("posttraumatic dark blue grey", 4280236877L),
        ),
        listOf(
            PaletteColor("desiccant sunflower", 4294952211L),
            PaletteColor("fibrillar pinkish orange", 4294931020L),
            PaletteColor("in-service merlot", 4285726777L),
        ),
        listOf(
            PaletteColor("cross-sectional blush", 4294024846L),
            PaletteColor("unstatesmanlike reddish grey", 4288181615L),
            PaletteColor("outward-bound slate grey", 4283983213L),
        ),
        listOf(
            PaletteColor("beauish dark mint", 4282892402L),
            PaletteColor("pediculous strong pink", 4294903689L),
            PaletteColor("isocyclic yellow orange", 4294750213L),
        ),
        listOf(
            PaletteColor("limiest khaki green", 4285695545L),
            PaletteColor("transient very dark green", 4278595075L),
            PaletteColor("ultrabasic pastel orange", 4294940239L),
        ),
        listOf(
            PaletteColor("unamusing cool blue", 4283008184L),
            PaletteColor("big-name light lavender", 4292855294L),
            PaletteColor("surface-active purpley pink", 4291312825L),
        ),
        listOf(
            PaletteColor("unowned reddish pink", 4294847572L),
            PaletteColor("soupier bright light blue", 4280743933L),
            PaletteColor("bunted dodger blue", 4282286844L),
        ),
        listOf(
            PaletteColor("uninviting greyish green", 4286752381L),
            PaletteColor("cultrate bright light green", 4281204308L),
            PaletteColor("muttering dusty purple", 4286734215L),
        ),
        listOf(
            PaletteColor("immediate neon pink", 4294836634L),
            PaletteColor("spicate blue/purple", 4284090095L),
            PaletteColor("supplicatory yellowish tan", 4294769793L),
        ),
        listOf(
            PaletteColor("piscine very dark blue", 4278190387L),
            PaletteColor("pinky photic", 4294739626L),
            PaletteColor("work-shy light grey", 4292402390L),
        ),
        listOf(
            PaletteColor("hexahedral butterscotch", 4294816071L),
            PaletteColor("peridotic dark plum", 4282319148L),
            PaletteColor("screaming deep aqua", 4278745215L),
        ),
        listOf(
            PaletteColor("motorized ocean", 4278287250L),
            PaletteColor("epizootic bubblegum", 4294929333L),
            PaletteColor("encyclopedic light purple", 4289949686L),
        ),
        listOf(
            PaletteColor("starving almost black", 4278652173L),
            PaletteColor("blow-by-blow raspberry", 4289921097L),
            PaletteColor("deathy light lilac", 4293773566L),
        ),
        listOf(
            PaletteColor("cabbalistical light salmon", 4294879635L),
            PaletteColor("premeditative shocking pink", 4294836898L),
            PaletteColor("encircled sandy yellow", 4294831731L),
        ),
        listOf(
            PaletteColor("gamier purple/blue", 4284293584L),
            PaletteColor("unlovely bluish green", 4279281268L),
            PaletteColor("imperialist yellowy green", 4290769192L),
        ),
        listOf(
            PaletteColor("unfretted light peach", 4294957233L),
            PaletteColor("fastened brownish pink", 4290936697L),
            PaletteColor("confiscable burgundy", 4284547107L),
        ),
        listOf(
            PaletteColor("undescribable pale rose", 4294820293L),
            PaletteColor("statesmanly rosy pink", 4294338702L),
            PaletteColor("hunky muted purple", 4286602119L),
        ),
        listOf(
            PaletteColor("prosimian marigold", 4294754310L),
            PaletteColor("trigonous light orange", 4294814536L),
            PaletteColor("transient orange pink", 4294930514L),
        ),
        listOf(
            PaletteColor("gorgeous light lavender", 4292855294L),
            PaletteColor("amalgamative grape purple", 4284290129L),
            PaletteColor("endothermic neon blue", 4278508031L),
        ),
        listOf(
            PaletteColor("contributable black", 4278190080L),
            PaletteColor("self-tapping warm pink", 4294661761L),
            PaletteColor("freaky cool grey", 4287996838L),
        ),
        listOf(
            PaletteColor("calycinal pumpkin", 4292966145L),
            PaletteColor("untangled dark orange", 4291186946L),
            PaletteColor("sorrowful light peach", 4294957233L),
        ),
        listOf(
            PaletteColor("unstarched bluey purple", 4284629447L),
            PaletteColor("adscript bluey grey", 4287209648L),
            PaletteColor("laced light rose", 4294952395L),
        ),
        listOf(
            PaletteColor("compulsive dark slate blue", 4280371041L),
            PaletteColor("oversimplified brownish orange", 4291524387L),
            PaletteColor("intimidatory dull red", 4290461503L),
        ),
        listOf(
            PaletteColor("fair-weather muted pink", 4291917455L),
            PaletteColor("southernly burgundy", 4284547107L),
            PaletteColor("deconstructionist reddish orange", 4294461468L),
        ),
        listOf(
            PaletteColor("rubescent straw", 4294768249L),
            PaletteColor("inventible bright cyan", 4282514942L),
            PaletteColor("contending pink", 4294934976L),
        ),
        listOf(
            PaletteColor("flattest greeny blue", 4282561429L),
            PaletteColor("favourite bottle green", 4278471173L),
            PaletteColor("diplomatic tea green", 4290640035L),
        ),
        listOf(
            PaletteColor("biparous orangish", 4294738506L),
            PaletteColor("unblissful raspberry", 4289724745L),
            PaletteColor("private royal", 4278982547L),
        ),
        listOf(
            PaletteColor("annihilated light pink", 4294955487L),
            PaletteColor("blurry brown red", 4287769349L),
            PaletteColor("aphyllous light salmon", 4294879635L),
        ),
        listOf(
            PaletteColor("acidifiable grape", 4285281377L),
            PaletteColor("cordless purplish", 4287911564L),
            PaletteColor("pushing orangey yellow", 4294818069L),
        ),
        listOf(
            PaletteColor("geotropic dark aquamarine", 4278285169L),
            PaletteColor("stone light green blue", 4283890850L),
            PaletteColor("ornate water blue", 4279142348L),
        ),
        listOf(
            PaletteColor("integrative pig pink", 4293365413L),
            PaletteColor("multiscreen baby pink", 4294883534L),
            PaletteColor("eerie dark grey", 4281808695L),
        ),
        listOf(
            PaletteColor("unblenching olive green", 4284971524L),
            PaletteColor("thousandfold pale peach", 4294960557L),
            PaletteColor("appropriate cool green", 4281579620L),
        ),
        listOf(
            PaletteColor("matchmaker burnt sienna", 4289744399L),
            PaletteColor("abridged light magenta", 4294598647L),
            PaletteColor("unrelished sunflower", 4294952210L),
        ),
        listOf(
            PaletteColor("tidied pastel orange", 4294940239L),
            PaletteColor("unalienable pinkish", 4292110974L),
            PaletteColor("foveate slate grey", 4284048749L),
        ),
        listOf(
            PaletteColor("linear lightgreen", 4285988731L),
            PaletteColor("acanthoid bubble gum pink", 4294928815L),
            PaletteColor("micrococcal blue purple", 4283902414L),
        ),
        listOf(
            PaletteColor("blocky dark", 4279968817L),
            PaletteColor("inhaling peacock blue", 4278282133L),
            PaletteColor("ordained cobalt", 4280174735L),
        ),
        listOf(
            PaletteColor("strawy lightblue", 4286302454L),
            PaletteColor("consulting light seafoam green", 4289200053L),
            PaletteColor("citrus powder pink", 4294882000L),
        ),
        listOf(
            PaletteColor("fearless peachy pink", 4294941322L),
            PaletteColor("middle-aged light navy blue", 4281227912L),
            PaletteColor("sec bubblegum pink", 4288715735L),
        ),
        listOf(
            PaletteColor("calibred faded red", 4292036942L),
            PaletteColor("nonbiological pale peach", 4294960557L),
            PaletteColor("vinegary topaz", 4279483311L),
        ),
        listOf(
            PaletteColor("dodgy yellow", 4294967060L),
            PaletteColor("sporocystic deep pink", 4291494242L),
            PaletteColor("battailous very dark green", 4278595075L),
        ),
        listOf(
            PaletteColor("ground light gold", 4294827100L),
            PaletteColor("thatchless pale grey", 4294835710L),
            PaletteColor("replaceable pale sky blue", 4290639614L),
        ),
        listOf(
            PaletteColor("kindliest yellow orange", 4294750209L),
            PaletteColor("prewar battleship grey", 4285234309L),
            PaletteColor("natural night blue", 4278453064L),
        ),
        listOf(
            PaletteColor("unmeasured dark blue green", 4278211145L),
            PaletteColor("admissible electric pink", 4294902928L),
            PaletteColor("unshakable pastel pink", 4294949581L),
        ),
        listOf(
            PaletteColor("smeared coral pink", 4294926691L),
            PaletteColor("midland blue green", 4279467629L),
            PaletteColor("uncloistered very pale green", 4291820989L),
        ),
        listOf(
            PaletteColor("concogenic bland", 4289702026L),
            PaletteColor("oogamous grapefruit", 4294793558L),
            PaletteColor("unconsenting rusty orange", 4291647752L),
        ),
        listOf(
            PaletteColor("fixative banana", 4294967166L),
            PaletteColor("subarachnoid carolina blue", 4287281406L),
            PaletteColor("strobilaceous dark periwinkle", 4284899281L),
        ),
        listOf(
            PaletteColor("clerkly bruise", 4286464113L),
            PaletteColor("short-winded strong pink", 4294903689L),
            PaletteColor("intent very dark purple", 4280942900L),
        ),
        listOf(
            PaletteColor("milled pink red", 4294247759L),
            PaletteColor("gynaecoid dark plum", 4282319148L),
            PaletteColor("unhealthy light lavendar", 4293902590L),
        ),
        listOf(
            PaletteColor("scorned mango", 4294944299L),
            PaletteColor("observant dark", 4279968817L),
            PaletteColor("shut-in sky", 4285903847L),
        ),
        listOf(
            PaletteColor("pursued plum purple", 4283303248L),
            PaletteColor("stapled terracotta", 4291454529L),
            PaletteColor("forward-looking dark blue green", 4278211145L),
        ),
        listOf(
            PaletteColor("held orangeish", 4294806857L),
            PaletteColor("psychrometric pale gold", 4294827628L),
            PaletteColor("panting orangish red", 4294194693L),
        ),
        listOf(
            PaletteColor("podgy very dark blue", 4278190387L),
            PaletteColor("zymotic ugly purple", 4288955040L),
            PaletteColor("maltreated light lavendar", 4293902590L),
        ),
        listOf(
            PaletteColor("gynomonoecious bright light blue", 4280743933L),
            PaletteColor("commeasurable lightish blue", 4282219261L),
            PaletteColor("pyelitic dark indigo", 4280224084L),
        ),
        listOf(
            PaletteColor("dietetical dandelion", 4294893320L),
            PaletteColor("unleased light blue grey", 4290234850L),
            PaletteColor("aponeurotic off blue", 4283860142L),
        ),
        listOf(
            PaletteColor("milk-white yellow brown", 4290221056L),
            PaletteColor("dere red orange", 4294786054L),
            PaletteColor("multicoloured sepia", 4288175659L),
        ),
        listOf(
            PaletteColor("labouring jade", 4280264564L),
            PaletteColor("runcinate light teal", 4287685825L),
            PaletteColor("pre-Columbian light pink", 4294955487L),
        ),
        listOf(
            PaletteColor("must deep purple", 4281729343L),
            PaletteColor("gummed perrywinkle", 4287597799L),
            PaletteColor("hymenal bluegreen", 4278286969L),
        ),
        listOf(
            PaletteColor("right-about pale purple", 4290220244L),
            PaletteColor("merciful seafoam green", 4286249387L),
            PaletteColor("gyrational pine green", 4278863902L),
        ),
        listOf(
            PaletteColor("hebdomadal sand yellow", 4294762854L),
            PaletteColor("distressed azure", 4278622963L),
            PaletteColor("adventive dark violet", 4281598271L),
        ),
        listOf(
            PaletteColor("subtile ugly blue", 4281427594L),
            PaletteColor("palatable pinkish red", 4293987397L),
            PaletteColor("cubic battleship grey", 4285234309L),
        ),
        listOf(
            PaletteColor("unartificial grape", 4285281377L),
            PaletteColor("flabellate pale red", 4292432973L),
            PaletteColor("albuminoid jungle green", 4278485571L),
        ),
        listOf(
            PaletteColor("unstaid golden", 4294295299L),
            PaletteColor("ungermane pale purple", 4290220244L),
            PaletteColor("unprompted charcoal grey", 4282138946L),
        ),
        listOf(
            PaletteColor("annihilating duck egg blue", 4291034100L),
            PaletteColor("abstemious off blue", 4283860142L),
            PaletteColor("divorced black", 4278190080L),
        ),
        listOf(
            PaletteColor("muddled blush", 4294024846L),
            PaletteColor("heterodyne rosy pink", 4294338702L),
            PaletteColor("picked light mustard", 4294497633L),
        ),
        listOf(
            PaletteColor("unionized orangish", 4294738506L),
            PaletteColor("half-done dark orange", 4291186946L),
            PaletteColor("bolted dark maroon", 4282122248L),
        ),
        listOf(
            PaletteColor("ransacked royal purple", 4283105390L),
            PaletteColor("unreproached carolina blue", 4287281406L),
            PaletteColor("clean-cut very dark blue", 4278190387L),
        ),
        listOf(
            PaletteColor("deathly green teal", 4279022967L),
            PaletteColor("moraceous dark teal", 4278275406L),
            PaletteColor("multiscreen dark forest green", 4278201604L),
        ),
        listOf(
            PaletteColor("honorable charcoal grey", 4282138946L),
            PaletteColor("fundamental topaz", 4279483311L),
            PaletteColor("prothetic light lilac", 4293773567L),
        ),
        listOf(
            PaletteColor("excommunicate pale rose", 4294820293L),
            PaletteColor("undescried sunflower yellow", 4294957571L),
            PaletteColor("frondescent bluegrey", 4286948274L),
        ),
        listOf(
            PaletteColor("mobocratic bright yellow green", 4288544512L),
            PaletteColor("limp rosa", 4294870692L),
            PaletteColor("unprojected neon pink", 4294836634L),
        ),
        listOf(
            PaletteColor("uncited tangerine", 4294939656L),
            PaletteColor("revokable deep turquoise", 4278285172L),
            PaletteColor("lubric dark teal", 4278275406L),
        ),
        listOf(
            PaletteColor("bivalvular grey purple", 4286737804L),
            PaletteColor("bicuspidate greyish pink", 4291333524L),
            PaletteColor("ivied dull purple", 4286863742L),
        ),
        listOf(
            PaletteColor("gutsiest sand yellow", 4294828390L),
            PaletteColor("revitalized pinkish", 4292110974L),
            PaletteColor("paper petrol", 4278280043L),
        ),
        listOf(
            PaletteColor("cantharidian pale olive", 4290366593L),
            PaletteColor("well-thought-of ecru", 4294901706L),
            PaletteColor("pizzicato swamp green", 4285826304L),
        ),
        listOf(
            PaletteColor("bastardized rosy pink", 4294338702L),
            PaletteColor("ocular dark pink", 4291510635L),
            PaletteColor("sulkies pale salmon", 4294947226L),
        ),
        listOf(
            PaletteColor("lily-white light violet", 4292261116L),
            PaletteColor("propagandistic purple/blue", 4284293584L),
            PaletteColor("mutant bright teal", 4278319558L),
        ),
        listOf(
            PaletteColor("undefaced off white", 4294967268L),
            PaletteColor("self-addressed pinkish brown", 4289819233L),
            PaletteColor("accosted brick red", 4287566850L),
        ),
        listOf(
            PaletteColor("plantar sunflower", 4294639179L),
            PaletteColor("requitable light salmon", 4294889724L),
            PaletteColor("otherwise bright purple", 4294661505L),
        ),
        listOf(
            PaletteColor("silvern sunflower", 4294952210L),
            PaletteColor("horn-mad fawn", 4291800955L),
            PaletteColor("philosophical cerulean", 4278486481L),
        ),
        listOf(
            PaletteColor("unenvying dark teal", 4278275406L),
            PaletteColor("unindexed vermillion", 4294193676L),
            PaletteColor("scrupulous dark plum", 4282319148L),
        ),
        listOf(
            PaletteColor("sensed grape", 4285281377L),
            PaletteColor("orthodontic pastel yellow", 4294966897L),
            PaletteColor("woebegone grey pink", 4291006619L),
        ),
        listOf(
            PaletteColor("inexhaustible lemon lime", 4290772519L),
            PaletteColor("numbing blood orange", 4294789892L),
            PaletteColor("jimp purple/pink", 4292290270L),
        ),
        listOf(
            PaletteColor("overfull brownish green", 4285165065L),
            PaletteColor("lanky pale peach", 4294960557L),
            PaletteColor("bonzer cornflower blue", 4283527383L),
        ),
        listOf(
            PaletteColor("unsound pinkish red", 4293987397L),
            PaletteColor("gelatinous dark mint green", 4280336499L),
            PaletteColor("revelational medium grey", 4286414716L),
        ),
        listOf(
            PaletteColor("viscid light lime green", 4290379622L),
            PaletteColor("built easter purple", 4290802174L),
            PaletteColor("longitudinal slate blue", 4284185753L),
        ),
        listOf(
            PaletteColor("subaltern dark brown", 4281605122L),
            PaletteColor("anonymous brownish yellow", 4291407875L),
            PaletteColor("disconcerting custard", 4294966648L),
        ),
        listOf(
            PaletteColor("unrecallable royal blue", 4278518954L),
            PaletteColor("asyncarpous candy pink", 4294927337L),
            PaletteColor("waning deep turquoise", 4278285172L),
        ),
        listOf(
            PaletteColor("campodeiform dusty blue", 4284122797L),
            PaletteColor("smart light orange", 4294814279L),
            PaletteColor("versicular dark salmon", 4291320403L),
        ),
        listOf(
            PaletteColor("goosy medium grey", 4286414715L),
            PaletteColor("flooded dark green blue", 4280247127L),
            PaletteColor("gravitational warm grey", 4288055940L),
        ),
        listOf(
            PaletteColor("apocalyptical beige", 4293319334L),
            PaletteColor("headier cherry", 4291756340L),
            PaletteColor("nerve-wracking red orange", 4294786055L),
        ),
        listOf(
            PaletteColor("datable orange yellow", 4294880513L),
            PaletteColor("uncoated clear blue", 4280580605L),
            PaletteColor("irremeable terracota", 4291585859L),
        ),
    )
}
