/*
 * Holds the interface text for nine languages as immutable Strings packs and resolves a language
 * choice to one of them. ZhStrings is the one pack that the constructor builds field by field.
 * Every other pack is a data-class copy that replaces only the fields it names, so a field it
 * leaves out still shows the text of the pack it copied. The lookup path is Lang.fromTag turning a
 * tag into a Lang, then stringsFor turning that Lang into a pack. Both return values that already
 * exist, so a lookup builds nothing new.
 */
package com.quaviro.toolbox.data

/**
 * Strings declares no defaults, so this constructor call has to supply every field, and a new
 * field in Strings must get its text here first. After that, every copied pack below still
 * compiles but shows this Chinese value for the new field until it overrides it. Top-level
 * initializers in one file run in the order they are written, so this declaration must stay above
 * every pack that copies it. Some values carry their own edge spaces: toolsHint ends with a space
 * and toolsCountSuffix starts with one. Those spaces belong to the text, so an edit must keep or
 * drop them on purpose.
 */
val ZhStrings = Strings(
    tabHome = "首页", tabTools = "功能", tabPlugins = "插件", tabAbout = "关于",
    appName = "会点工具箱", tagline = "点什么，就会什么。",
    noticeTitle = "公告", noticeBody = "当前版本是 UI 骨架，功能入口均为占位。接入真实功能时，只需替换 data 层与各页 onClick。",
    recommended = "推荐工具", all = "全部", recent = "最近使用", clear = "清空",
    justNow = "刚刚使用", minutesAgo = "分钟前", today = "今天",
    tools = "功能", toolsHint = "按分类展开，看全部 ", toolsCountSuffix = " 个工具",
    searchHint = "搜索工具、功能或关键词", searchCountPrefix = "", searchCountSuffix = "个工具", totalPrefix = "共 ",
    plugins = "插件", pluginsHint = "按需加载的插件，不占主程序体积",
    pluginInstalled = "已安装", pluginUpdatable = "可更新",
    about = "关于", brand = "会点工具箱 · 免费、绿色、无广告",
    notLoggedIn = "未登录", loginHint = "登录后同步常用工具与设置", loginOrSignup = "登录 / 注册",
    support = "支持", policy = "政策", other = "其他",
    settings = "设置", appearance = "外观", themeColor = "主题色", general = "通用",
    themeMode = "主题模式", themeModeHint = "浅色 / 深色 / 跟随系统", dynamicColor = "动态取色",
    dynamicColorHint = "跟随壁纸取色（Android 12+）", seedColor = "种子色", fontSize = "字体大小",
    language = "语言", haptics = "触感反馈", hapticsHint = "点击时轻微震动",
    followSystem = "跟随系统", modeLight = "浅色", modeDark = "深色",
    on = "已开启", off = "已关闭", custom = "自定义",
    sizeS = "小", sizeM = "标准", sizeL = "大", sizeXl = "超大",
    siteSpeedTest = "网站测速", siteSpeedHint = "远程 Ping 检测网站连通性与延迟",
    urlLabel = "网址", urlPlaceholder = "example.com 或 https://…", paste = "粘贴",
    startTest = "开始测速", testing = "测速中…",
    notStarted = "还没开始", notStartedHint = "输入网址后开始测速，结果会显示在这里",
    testFailed = "测速失败", resolvedIp = "IP 地址", testHost = "主机地址",
    latFastest = "最快", latAvg = "平均", latSlowest = "最慢",
    pingDisclaimer = "远程 Ping 延迟，仅供参考",
)

// 其他语言以中文包为底逐项覆盖；英式英语以美式英语包为底覆盖。

val JaStrings = ZhStrings.copy(
    tabHome = "ホーム", tabTools = "機能", tabPlugins = "プラグイン", tabAbout = "情報",
    appName = "会点ツールボックス", tagline = "タップするだけで使えます。",
    noticeTitle = "お知らせ",
    noticeBody = "現在は UI の骨組みです。機能入口はすべて仮のものです。",
    recommended = "おすすめ", all = "すべて", recent = "最近使用", clear = "クリア",
    justNow = "たった今", minutesAgo = "分前", today = "今日",
    tools = "機能", toolsHint = "カテゴリを開いて全 ", toolsCountSuffix = " 個のツールを見る",
    searchHint = "ツール・機能・キーワードを検索",
    searchCountSuffix = "個のツール", totalPrefix = "全 ",
    plugins = "プラグイン", pluginsHint = "必要な機能だけ読み込み、本体は軽いまま",
    pluginInstalled = "インストール済み", pluginUpdatable = "更新あり",
    about = "情報", brand = "会点ツールボックス · 無料・広告なし",
    notLoggedIn = "未ログイン",
    loginHint = "ログインするとツールと設定を同期します",
    loginOrSignup = "ログイン / 登録", support = "サポート", policy = "ポリシー", other = "その他",
    settings = "設定", appearance = "外観", themeColor = "テーマカラー", general = "一般",
    themeMode = "テーマモード", themeModeHint = "ライト / ダーク / システムに従う",
    dynamicColor = "ダイナミックカラー", dynamicColorHint = "壁紙から色を取得（Android 12+）",
    seedColor = "シードカラー", fontSize = "文字サイズ", language = "言語",
    haptics = "触覚フィードバック", hapticsHint = "タップ時に軽く振動",
    followSystem = "システムに従う", modeLight = "ライト", modeDark = "ダーク",
    on = "オン", off = "オフ", custom = "カスタム",
    sizeS = "小", sizeM = "標準", sizeL = "大", sizeXl = "特大",
    siteSpeedTest = "サイト速度テスト", siteSpeedHint = "リモート Ping で接続性と遅延を確認",
    urlLabel = "URL", urlPlaceholder = "example.com または https://…", paste = "貼り付け",
    startTest = "テスト開始", testing = "テスト中…", notStarted = "未開始",
    notStartedHint = "URL を入力して開始すると結果がここに表示されます",
    testFailed = "テスト失敗", resolvedIp = "IP アドレス", testHost = "ホスト",
    latFastest = "最速", latAvg = "平均", latSlowest = "最遅",
    pingDisclaimer = "リモート Ping の遅延値です（参考値）",
)

/**
 * searchCountPrefix is missing from the named arguments here, as it is in JaStrings, so it keeps
 * ZhStrings's value. No pack in this file overrides that field, so every language shows the value
 * set in ZhStrings. When copy leaves out a field, nothing warns about it and the base text simply
 * shows through. After a field is added to Strings, check each copy for the new name, not only the
 * constructor call.
 */
val KoStrings = ZhStrings.copy(
    tabHome = "홈", tabTools = "기능", tabPlugins = "플러그인", tabAbout = "정보",
    appName = "후이뎬 툴박스", tagline = "누르면 바로 쓸 수 있습니다.",
    noticeTitle = "공지",
    noticeBody = "현재는 UI 뼈대이며 모든 기능은 자리 표시자입니다.",
    recommended = "추천 도구", all = "전체", recent = "최근 사용", clear = "지우기",
    justNow = "방금 사용", minutesAgo = "분 전", today = "오늘",
    tools = "기능", toolsHint = "카테고리를 펼쳐 전체 ", toolsCountSuffix = "개 도구 보기",
    searchHint = "도구, 기능, 키워드 검색",
    searchCountSuffix = "개 도구", totalPrefix = "총 ",
    plugins = "플러그인", pluginsHint = "필요할 때만 불러오는 기능 팩",
    pluginInstalled = "설치됨", pluginUpdatable = "업데이트 가능",
    about = "정보", brand = "후이뎬 툴박스 · 무료, 광고 없음",
    notLoggedIn = "로그인 안 됨",
    loginHint = "로그인하면 도구와 설정이 동기화됩니다",
    loginOrSignup = "로그인 / 가입", support = "지원", policy = "정책", other = "기타",
    settings = "설정", appearance = "화면", themeColor = "테마 색상", general = "일반",
    themeMode = "테마 모드", themeModeHint = "라이트 / 다크 / 시스템 따름",
    dynamicColor = "다이내믹 컬러", dynamicColorHint = "배경 화면 색상 사용(Android 12+)",
    seedColor = "시드 색상", fontSize = "글자 크기", language = "언어",
    haptics = "햅틱 피드백", hapticsHint = "누를 때 가볍게 진동", followSystem = "시스템 따름",
    modeLight = "라이트", modeDark = "다크", on = "켜짐", off = "꺼짐", custom = "사용자 지정",
    sizeS = "작게", sizeM = "보통", sizeL = "크게", sizeXl = "아주 크게",
    siteSpeedTest = "사이트 속도 측정", siteSpeedHint = "원격 Ping으로 연결과 지연 확인",
    urlLabel = "URL", urlPlaceholder = "example.com 또는 https://…", paste = "붙여넣기",
    startTest = "측정 시작", testing = "측정 중…", notStarted = "시작 전",
    notStartedHint = "URL을 입력하고 시작하면 결과가 여기에 표시됩니다",
    testFailed = "측정 실패", resolvedIp = "IP 주소", testHost = "호스트",
    latFastest = "최소", latAvg = "평균", latSlowest = "최대",
    pingDisclaimer = "원격 Ping 지연 값이며 참고용입니다",
)

/**
 * This pack is the English base for both English locales, but it is itself copied from ZhStrings,
 * so any field it omits falls back to Chinese, not to an English default. Spacing is decided value
 * by value: toolsCountSuffix begins with a space while searchCountSuffix does not, so a spacing
 * change in English is an edit to these values alone. A change here also reaches EnGbStrings for
 * each field that pack leaves unnamed, such as appName, noticeBody, tabHome and tabAbout.
 */
val EnUsStrings = ZhStrings.copy(
    tabHome = "Home", tabTools = "Tools", tabPlugins = "Plugins", tabAbout = "About",
    appName = "Quaviro Toolbox",
    tagline = "Tap it, use it.",
    noticeTitle = "Notice",
    noticeBody = "This build is a UI skeleton. All entries are placeholders.",
    recommended = "Recommended", all = "All", recent = "Recent", clear = "Clear",
    justNow = "Just now", minutesAgo = "min ago", today = "Today",
    tools = "Tools", toolsHint = "Expand a category to see all ", toolsCountSuffix = " tools",
    searchHint = "Search tools, features or keywords",
    searchCountSuffix = "tools", totalPrefix = "",
    plugins = "Plugins", pluginsHint = "Plugins loaded on demand",
    pluginInstalled = "Installed", pluginUpdatable = "Update",
    about = "About", brand = "Quaviro Toolbox · Free · No ads",
    notLoggedIn = "Not signed in",
    loginHint = "Sign in to sync tools and settings",
    loginOrSignup = "Sign in / Sign up", support = "Support", policy = "Policies", other = "Other",
    settings = "Settings", appearance = "Appearance", themeColor = "Theme color", general = "General",
    themeMode = "Theme mode", themeModeHint = "Light / Dark / System",
    dynamicColor = "Dynamic color", dynamicColorHint = "Follow wallpaper colors (Android 12+)",
    seedColor = "Seed color", fontSize = "Font size", language = "Language",
    haptics = "Haptics", hapticsHint = "Vibrate slightly on tap",
    followSystem = "System", modeLight = "Light", modeDark = "Dark",
    on = "On", off = "Off", custom = "Custom",
    sizeS = "Small", sizeM = "Default", sizeL = "Large", sizeXl = "Largest",
    siteSpeedTest = "Site Speed Test", siteSpeedHint = "Remote ping for reachability and latency",
    urlLabel = "URL", urlPlaceholder = "example.com or https://…", paste = "Paste",
    startTest = "Start test", testing = "Testing…", notStarted = "Not started",
    notStartedHint = "Enter a URL to start; results appear here", testFailed = "Test failed",
    resolvedIp = "IP address", testHost = "Host", latFastest = "Fastest", latAvg = "Average",
    latSlowest = "Slowest", pingDisclaimer = "Remote ping latency, for reference only",
)

/**
 * This pack copies EnUsStrings rather than ZhStrings, so its fallback for unnamed fields is the
 * English text, for example every settings and speed-test label not named here. Initialization
 * order matters in the same way as for ZhStrings: EnUsStrings must be declared above this line.
 * For any field named here, the value written here wins. Editing that field in EnUsStrings
 * therefore leaves this pack unchanged, and both places need the edit if the two locales should
 * move together.
 */
val EnGbStrings = EnUsStrings.copy(
    tabTools = "Tools", tabPlugins = "Plug-ins", tagline = "Tap it, use it.",
    noticeTitle = "Notice", recommended = "Recommended", recent = "Recent",
    pluginsHint = "Plugins loaded on demand",
    brand = "Quaviro Toolbox · Free · No adverts",
    themeMode = "Theme mode", dynamicColor = "Dynamic colour",
    dynamicColorHint = "Follow wallpaper colours (Android 12+)", seedColor = "Seed colour",
    siteSpeedHint = "Remote ping for reachability and latency",
)

/**
 * This pack copies ZhStrings directly rather than the English pack, so a field forgotten here
 * appears in Chinese, not English. tabPlugins and plugins hold the same text but are separate
 * fields, and the same holds for tabTools with tools and tabAbout with about. Changing a tab label
 * therefore does not rename the matching section heading, and the reverse is also true.
 */
val DeStrings = ZhStrings.copy(
    tabHome = "Start", tabTools = "Werkzeuge", tabPlugins = "Plug-ins", tabAbout = "Info",
    appName = "Quaviro Toolbox", tagline = "Antippen und loslegen.",
    noticeTitle = "Hinweis",
    noticeBody = "Diese Version ist ein UI-Gerüst. Alle Einträge sind Platzhalter.",
    recommended = "Empfohlen", all = "Alle", recent = "Zuletzt", clear = "Leeren",
    justNow = "Gerade eben", minutesAgo = "Min. her", today = "Heute",
    tools = "Werkzeuge", toolsHint = "Kategorie öffnen, alle ", toolsCountSuffix = " Werkzeuge",
    searchHint = "Werkzeuge, Funktionen oder Stichwörter suchen",
    searchCountSuffix = "Werkzeuge", totalPrefix = "",
    plugins = "Plug-ins", pluginsHint = "Plug-ins, nur bei Bedarf geladen",
    pluginInstalled = "Installiert", pluginUpdatable = "Update",
    about = "Info", brand = "Quaviro Toolbox · Kostenlos · Keine Werbung",
    notLoggedIn = "Nicht angemeldet",
    loginHint = "Anmelden, um Werkzeuge und Einstellungen zu synchronisieren",
    loginOrSignup = "Anmelden / Registrieren", support = "Unterstützung", policy = "Richtlinien",
    other = "Sonstiges",
    settings = "Einstellungen", appearance = "Darstellung", themeColor = "Themenfarbe",
    general = "Allgemein", themeMode = "Design", themeModeHint = "Hell / Dunkel / System",
    dynamicColor = "Dynamische Farben", dynamicColorHint = "Farben des Hintergrundbilds (Android 12+)",
    seedColor = "Grundfarbe", fontSize = "Schriftgröße", language = "Sprache", haptics = "Haptik",
    hapticsHint = "Kurzes Vibrieren beim Tippen", followSystem = "System", modeLight = "Hell",
    modeDark = "Dunkel", on = "An", off = "Aus", custom = "Eigene",
    sizeS = "Klein", sizeM = "Standard", sizeL = "Groß", sizeXl = "Sehr groß",
    siteSpeedTest = "Website-Geschwindigkeit", siteSpeedHint = "Remote-Ping für Erreichbarkeit und Latenz",
    urlLabel = "URL", urlPlaceholder = "example.com oder https://…", paste = "Einfügen",
    startTest = "Test starten", testing = "Teste…", notStarted = "Nicht gestartet",
    notStartedHint = "URL eingeben und starten – das Ergebnis erscheint hier",
    testFailed = "Test fehlgeschlagen", resolvedIp = "IP-Adresse", testHost = "Host",
    latFastest = "Schnellste", latAvg = "Durchschnitt", latSlowest = "Langsamste",
    pingDisclaimer = "Remote-Ping-Latenz, nur als Referenz",
)

/**
 * The four size labels sizeS, sizeM, sizeL and sizeXl are plain separate fields in Strings, not a
 * list. A fifth size would need a new field in Strings, a value in ZhStrings, and an override in
 * each pack that should not show the Chinese text. on and off are likewise two independent fields,
 * so translating one does not change the other.
 */
val EsStrings = ZhStrings.copy(
    tabHome = "Inicio", tabTools = "Herramientas", tabPlugins = "Complementos", tabAbout = "Acerca",
    appName = "Quaviro Toolbox", tagline = "Toca y úsalo.",
    noticeTitle = "Aviso",
    noticeBody = "Esta versión es un esqueleto de UI. Todas las entradas son de ejemplo.",
    recommended = "Recomendadas", all = "Todas", recent = "Recientes", clear = "Vaciar",
    justNow = "Ahora mismo", minutesAgo = "min atrás", today = "Hoy",
    tools = "Herramientas", toolsHint = "Despliega una categoría para ver las ", toolsCountSuffix = " herramientas",
    searchHint = "Buscar herramientas, funciones o palabras clave",
    searchCountSuffix = "herramientas", totalPrefix = "",
    plugins = "Complementos", pluginsHint = "Complementos que se cargan cuando hacen falta",
    pluginInstalled = "Instalados", pluginUpdatable = "Actualizar",
    about = "Acerca", brand = "Quaviro Toolbox · Gratis · Sin anuncios",
    notLoggedIn = "Sin sesión",
    loginHint = "Inicia sesión para sincronizar herramientas y ajustes",
    loginOrSignup = "Iniciar sesión / Registrarse", support = "Soporte", policy = "Políticas",
    other = "Otros",
    settings = "Ajustes", appearance = "Apariencia", themeColor = "Color del tema", general = "General",
    themeMode = "Modo de tema", themeModeHint = "Claro / Oscuro / Sistema",
    dynamicColor = "Color dinámico", dynamicColorHint = "Usar colores del fondo de pantalla (Android 12+)",
    seedColor = "Color semilla", fontSize = "Tamaño de letra", language = "Idioma",
    haptics = "Vibración táctil", hapticsHint = "Vibración leve al tocar",
    followSystem = "Sistema", modeLight = "Claro", modeDark = "Oscuro", on = "Activado",
    off = "Desactivado", custom = "Personalizado",
    sizeS = "Pequeña", sizeM = "Normal", sizeL = "Grande", sizeXl = "Muy grande",
    siteSpeedTest = "Velocidad del sitio", siteSpeedHint = "Ping remoto de alcance y latencia",
    urlLabel = "URL", urlPlaceholder = "example.com o https://…", paste = "Pegar",
    startTest = "Iniciar test", testing = "Probando…", notStarted = "Sin empezar",
    notStartedHint = "Escribe una URL y empieza; el resultado aparece aquí",
    testFailed = "Test fallido", resolvedIp = "Dirección IP", testHost = "Host",
    latFastest = "Más rápido", latAvg = "Media", latSlowest = "Más lento",
    pingDisclaimer = "Latencia de ping remoto, solo orientativa",
)

val MyStrings = ZhStrings.copy(
    tabHome = "\u1015\u1004\u103a\u1019",
    tabTools = "\u101c\u102f\u1015\u103a\u1006\u1031\u102c\u1004\u103a\u1001\u103b\u1000\u103a",
    tabPlugins = "\u1015\u101c\u1015\u103a\u1021\u1004\u103a",
    tabAbout = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038",
    appName = "\u101f\u103d\u1031\u1038\u1012\u103b\u1014\u103a \u1000\u102d\u101b\u102d\u101a\u102c\u1015\u102f\u1036\u1038",
    tagline = "\u1014\u103e\u102d\u1015\u103a\u101c\u102d\u102f\u1000\u103a\u1010\u102c\u1014\u1032\u1037 \u1021\u101e\u102f\u1036\u1038\u1001\u103b\u101c\u102d\u102f\u1037\u101b\u1015\u102b\u1010\u101a\u103a\u104b",
    noticeTitle = "\u1000\u103c\u1031\u100a\u102c\u1001\u103b\u1000\u103a",
    noticeBody = "\u1012\u102e\u1017\u102c\u1038\u101b\u103e\u1004\u103a\u1038\u1000 UI \u1021\u101b\u102d\u102f\u1038\u1005\u102f\u101e\u102c\u1016\u103c\u1005\u103a\u1015\u103c\u102e\u1038 \u101d\u1004\u103a\u1015\u1031\u102b\u1000\u103a\u1010\u103d\u1031\u1000 \u1014\u1031\u101b\u102c\u101a\u1030\u1011\u102c\u1038\u1010\u102c\u1015\u102b\u104b",
    recommended = "\u1021\u1000\u103c\u1036\u1015\u103c\u102f\u1000\u102d\u101b\u102d\u101a\u102c",
    all = "\u1021\u102c\u1038\u101c\u102f\u1036\u1038",
    recent = "\u1019\u1000\u103c\u102c\u101e\u1031\u1038\u1000 \u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f",
    clear = "\u101b\u103e\u1004\u103a\u1038\u101c\u1004\u103a\u1038",
    justNow = "\u101a\u1001\u102f\u101c\u1031\u1038\u1010\u1004\u103a", minutesAgo = "\u1019\u102d\u1014\u1005\u103a\u1000",
    today = "\u101a\u1014\u1031\u1037",
    tools = "\u101c\u102f\u1015\u103a\u1006\u1031\u102c\u1004\u103a\u1001\u103b\u1000\u103a",
    toolsHint = "\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038\u1016\u103d\u1004\u1037\u103a\u1015\u103c\u102e\u1038 \u1000\u102d\u101b\u102d\u101a\u102c ",
    toolsCountSuffix = " \u1001\u102f\u1000\u103c\u100a\u1037\u103a\u101b\u1014\u103a",
    searchHint = "\u1000\u102d\u101b\u102d\u101a\u102c\u104a \u101c\u102f\u1015\u103a\u1006\u1031\u102c\u1004\u103a\u1001\u103b\u1000\u103a \u101e\u102d\u102f\u1037 \u1005\u1000\u102c\u1038\u101c\u102f\u1036\u1038\u101b\u103e\u102c\u101b\u1014\u103a",
    searchCountSuffix = "\u1000\u102d\u101b\u102d\u101a\u102c",
    totalPrefix = "\u1005\u102f\u1005\u102f\u1015\u1031\u102b\u1004\u103a\u1038 ",
    plugins = "\u1015\u101c\u1015\u103a\u1021\u1004\u103a",
    pluginsHint = "\u101c\u102d\u102f\u1021\u1015\u103a\u1019\u103e\u101e\u102c \u1016\u103d\u1004\u1037\u103a\u1010\u1004\u103a\u101e\u100a\u1037\u103a \u1005\u103d\u1019\u103a\u1038\u101b\u100a\u103a\u1021\u1011\u102f\u1015\u103a",
    pluginInstalled = "\u1011\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038\u1015\u103c\u102e\u1038",
    pluginUpdatable = "\u1021\u1015\u103a\u1012\u102d\u1010\u103a\u101b\u103e\u102d",
    about = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038",
    brand = "\u101f\u103d\u1031\u1038\u1012\u103b\u1014\u103a \u1000\u102d\u101b\u102d\u101a\u102c\u1015\u102f\u1036\u1038 \u00b7 \u1021\u1001\u1019\u1032\u1037 \u00b7 \u1000\u103c\u1031\u102c\u103a\u1004\u103c\u102c\u1019\u1015\u102b",
    notLoggedIn = "\u1021\u1000\u1031\u102c\u1004\u1037\u103a\u1019\u101d\u1004\u103a\u101b\u101e\u1031\u1038",
    loginHint = "\u101d\u1004\u103a\u101b\u1031\u102c\u1000\u103a\u1015\u102b\u1000 \u1000\u102d\u101b\u102d\u101a\u102c\u1014\u103e\u1004\u1037\u103a \u1006\u1000\u103a\u1010\u1004\u103a\u1019\u103b\u102c\u1038 \u1005\u1004\u1037\u103a\u1001\u103a\u101c\u102f\u1015\u103a\u1015\u102b\u1019\u100a\u103a",
    loginOrSignup = "\u101d\u1004\u103a\u101b\u1031\u102c\u1000\u103a / \u1005\u102c\u101b\u1004\u103a\u1038\u101e\u103d\u1004\u103a\u1038",
    support = "\u1015\u1036\u1037\u1015\u102d\u102f\u1038\u1019\u103e\u102f", policy = "\u1019\u1030\u101d\u102b\u1012",
    other = "\u1021\u1001\u103c\u102c\u1038",
    settings = "\u1006\u1000\u103a\u1010\u1004\u103a",
    appearance = "\u1021\u101e\u103d\u1004\u103a\u1021\u1015\u103c\u1004\u103a",
    themeColor = "\u1021\u101b\u1031\u102c\u1004\u103a\u1021\u1015\u103c\u1004\u103a\u1021\u1006\u1004\u103a",
    general = "\u1021\u1011\u103d\u1031\u1011\u103d\u1031",
    themeMode = "\u1021\u1015\u103c\u1004\u103a\u1021\u1006\u1004\u103a\u1019\u102f\u1012\u103a",
    themeModeHint = "\u1021\u101c\u1004\u103a\u1038 / \u1021\u1019\u103e\u1031\u102c\u1004\u103a / \u1005\u1014\u1005\u103a\u1021\u1010\u102d\u102f\u1004\u103a\u1038",
    dynamicColor = "\u1021\u101b\u1031\u102c\u1004\u103a\u101c\u103e\u102f\u1015\u103a\u101b\u103e\u102c\u1038",
    dynamicColorHint = "\u1014\u1031\u102c\u1000\u103a\u1001\u1036\u1015\u102f\u1036\u1019\u103e \u1021\u101b\u1031\u102c\u1004\u103a\u101a\u1030 (Android 12+)",
    seedColor = "\u1019\u1030\u101c\u1021\u101b\u1031\u102c\u1004\u103a",
    fontSize = "\u1005\u102c\u101c\u102f\u1036\u1038\u1021\u101b\u103d\u101a\u103a",
    language = "\u1018\u102c\u101e\u102c\u1005\u1000\u102c\u1038",
    haptics = "\u1010\u102f\u1014\u103a\u1001\u102b\u1019\u103e\u102f",
    hapticsHint = "\u1014\u103e\u102d\u1015\u103a\u101c\u103b\u103e\u1004\u103a \u1021\u1014\u100a\u103a\u1038\u1004\u101a\u103a \u1010\u102f\u1014\u103a\u1001\u102b\u1019\u100a\u103a",
    followSystem = "\u1005\u1014\u1005\u103a\u1021\u1010\u102d\u102f\u1004\u103a\u1038", modeLight = "\u1021\u101c\u1004\u103a\u1038",
    modeDark = "\u1021\u1019\u103e\u1031\u102c\u1004\u103a",
    on = "\u1016\u103d\u1004\u1037\u103a", off = "\u1015\u102d\u1010\u103a",
    custom = "\u1005\u102d\u1010\u103a\u1000\u103c\u102d\u102f\u1000\u103a",
    sizeS = "\u101e\u1031\u1038", sizeM = "\u1015\u102f\u1036\u1019\u103e\u1014\u103a", sizeL = "\u1000\u103c\u102e\u1038",
    sizeXl = "\u1021\u101c\u103d\u1014\u103a\u1000\u103c\u102e\u1038",
    siteSpeedTest = "\u101d\u1018\u103a\u1006\u102d\u102f\u1000\u103a \u1021\u1019\u103c\u1014\u103a\u1014\u103e\u102f\u1014\u103a\u1038\u1010\u102d\u102f\u1004\u103a\u1038",
    siteSpeedHint = "\u1001\u103b\u102d\u1010\u103a\u1006\u1000\u103a\u1019\u103e\u102f\u1014\u103e\u1004\u1037\u103a \u1000\u103c\u1014\u1037\u103a\u1000\u103c\u102c\u1019\u103e\u102f \u1005\u1005\u103a\u1006\u1031\u1038\u101b\u1014\u103a",
    urlLabel = "\u101c\u102d\u1015\u103a\u1005\u102c",
    urlPlaceholder = "example.com \u101e\u102d\u102f\u1037 https://\u2026", paste = "\u1000\u1030\u1038\u1011\u100a\u1037\u103a",
    startTest = "\u1005\u1010\u1004\u103a\u1010\u102d\u102f\u1004\u103a\u1038\u1010\u102c",
    testing = "\u1010\u102d\u102f\u1004\u103a\u1038\u1010\u102c\u1014\u1031\u101e\u100a\u103a\u2026",
    notStarted = "\u1019\u1005\u1010\u1004\u103a\u101b\u101e\u1031\u1038",
    notStartedHint = "\u101c\u102d\u1015\u103a\u1005\u102c\u1011\u100a\u1037\u103a\u1015\u103c\u102e\u1038 \u1005\u1010\u1004\u103a\u1015\u102b\u104a \u101b\u101c\u1012\u103a\u1000 \u1012\u102e\u1014\u1031\u101b\u102c\u1010\u103d\u1004\u103a \u1015\u1031\u102b\u103a\u1015\u102b\u1019\u100a\u103a",
    testFailed = "\u1010\u102d\u102f\u1004\u103a\u1038\u1010\u102c\u1019\u103e\u102f \u1019\u1021\u1031\u102c\u1004\u103a\u1019\u103c\u1004\u103a",
    resolvedIp = "IP \u101c\u102d\u1015\u103a\u1005\u102c", testHost = "\u101f\u102d\u102f\u1005\u103a",
    latFastest = "\u1021\u1019\u103c\u1014\u103a\u1006\u102f\u1036\u1038",
    latAvg = "\u1015\u103b\u1019\u103a\u1038\u1019\u103b\u103e", latSlowest = "\u1021\u1014\u103e\u1031\u1038\u1006\u102f\u1036\u1038",
    pingDisclaimer = "\u1021\u101d\u1031\u1038\u1019\u103e ping \u1000\u103c\u1014\u1037\u103a\u1000\u103c\u102c\u1019\u103e\u102f\u104a \u1000\u102d\u102f\u1038\u1000\u102c\u1038\u101b\u1014\u103a\u101e\u102c",
)

/**
 * This pack uses the same escaped spelling and the same ZhStrings base as MyStrings. urlLabel here
 * is a plain literal while the values around it are escaped. Both forms can be mixed freely
 * because escapes resolve at compile time and the resulting strings compare equal to typed ones. A
 * field added to Strings and not named here shows the Chinese base text in this pack.
 */
val KmStrings = ZhStrings.copy(
    tabHome = "\u1791\u17c6\u1796\u17d0\u179a\u178a\u17be\u1798", tabTools = "\u1798\u17bb\u1781\u1784\u17b6\u179a",
    tabPlugins = "\u1796\u17d2\u179a\u17b8\u1793\u17a2\u17ca\u17b8\u1793",
    tabAbout = "\u17a2\u17c6\u1796\u17b8", appName = "\u17a0\u17ca\u17bc\u1799\u178c\u17b6\u1793 \u17a7\u1794\u1780\u179a\u178e\u17cd",
    tagline = "\u1785\u17bb\u1785\u1798\u17bd\u1799\u1797\u17d2\u179b\u17c2\u178f \u1794\u17d2\u179a\u17be\u1794\u17b6\u1793\u1797\u17d2\u179b\u17b6\u1798\u17d4",
    noticeTitle = "\u179f\u17c1\u1785\u1780\u17d2\u178f\u17b8\u1787\u17bc\u1793\u178a\u17c6\u178e\u17b9\u1784",
    noticeBody = "\u1780\u17c6\u178e\u17c2\u1793\u17c1\u17c7\u1787\u17b6\u1782\u17d2\u179a\u17c4\u1784 UI \u1791\u17b6\u17c6\u1784\u17a2\u179f\u17cb\u1787\u17b6\u1780\u1793\u17d2\u179b\u17c2\u1784\u1794\u17c6\u1796\u17c1\u1789\u17d4",
    recommended = "\u17a7\u1794\u1780\u179a\u178e\u17cd\u178e\u17c2\u1793\u17b6\u17c6", all = "\u1791\u17b6\u17c6\u1784\u17a2\u179f\u17cb",
    recent = "\u1794\u17d2\u179a\u17be\u1790\u17d2\u1798\u17b8\u17d7", clear = "\u179f\u1798\u17d2\u17a2\u17b6\u178f",
    justNow = "\u1791\u17be\u1794\u1794\u17d2\u179a\u17be", minutesAgo = "\u1793\u17b6\u1791\u17b8\u1798\u17bb\u1793",
    today = "\u1790\u17d2\u1784\u17c3\u1793\u17c1\u17c7",
    tools = "\u1798\u17bb\u1781\u1784\u17b6\u179a",
    toolsHint = "\u1794\u17be\u1780\u1794\u17d2\u179a\u1797\u17c1\u1791 \u178a\u17be\u1798\u17d2\u1794\u17b8\u1798\u17be\u179b\u17a7\u1794\u1780\u179a\u178e\u17cd ",
    toolsCountSuffix = " \u1791\u17b6\u17c6\u1784\u17a2\u179f\u17cb",
    searchHint = "\u179f\u17d2\u179c\u17c2\u1784\u179a\u1780\u17a7\u1794\u1780\u179a\u178e\u17cd \u1798\u17bb\u1781\u1784\u17b6\u179a \u17ac\u1796\u17b6\u1780\u17d2\u1799\u1782\u1793\u17d2\u179b\u17b9\u17c7",
    searchCountSuffix = "\u17a7\u1794\u1780\u179a\u178e\u17cd", totalPrefix = "\u179f\u179a\u17bb\u1794 ",
    plugins = "\u1796\u17d2\u179a\u17b8\u1793\u17a2\u17ca\u17b8\u1793",
    pluginsHint = "\u1780\u1789\u17d2\u1785\u1794\u17cb\u179f\u1798\u178f\u17d2\u1790\u1797\u17b6\u1796\u1795\u17d2\u1791\u17bb\u1780\u178f\u17b6\u1798\u178f\u1798\u17d2\u179a\u17bc\u179c\u1780\u17b6\u179a",
    pluginInstalled = "\u1794\u17b6\u1793\u178a\u17c6\u17a1\u17be\u1784",
    pluginUpdatable = "\u17a2\u17b6\u1785\u1792\u17d2\u179c\u17be\u1794\u1785\u17d2\u1785\u17bb\u1794\u17d2\u1794\u1793\u17d2\u1793\u1797\u17b6\u1796",
    about = "\u17a2\u17c6\u1796\u17b8",
    brand = "\u17a0\u17ca\u17bc\u1799\u178c\u17b6\u1793 \u17a7\u1794\u1780\u179a\u178e\u17cd \u00b7 \u17a5\u178f\u1782\u17b7\u178f\u1790\u17d2\u179b\u17c3 \u00b7 \u1782\u17d2\u1798\u17b6\u1793\u1780\u17b6\u179a\u1795\u17d2\u179f\u17b6\u1799\u1796\u17b6\u178e\u17b7\u1787\u17d2\u1787\u1780\u1798\u17d2\u1798",
    notLoggedIn = "\u1798\u17b7\u1793\u1794\u17b6\u1793\u1785\u17bc\u179b",
    loginHint = "\u1785\u17bc\u179b\u178a\u17be\u1798\u17d2\u1794\u17b8\u1792\u17d2\u179c\u17be\u179f\u1798\u1780\u17b6\u179b\u1780\u1798\u17d2\u1798\u17a7\u1794\u1780\u179a\u178e\u17cd \u1793\u17b7\u1784\u1780\u17b6\u179a\u1780\u17c6\u178e\u178f\u17cb",
    loginOrSignup = "\u1785\u17bc\u179b / \u1785\u17bb\u17c7\u1788\u17d2\u1798\u17c4\u17c7", support = "\u1787\u17c6\u1793\u17bd\u1799",
    policy = "\u1782\u17c4\u179b\u1780\u17b6\u179a\u178e\u17cd",
    other = "\u1795\u17d2\u179f\u17c1\u1784\u17d7",
    settings = "\u1780\u17b6\u179a\u1780\u17c6\u178e\u178f\u17cb", appearance = "\u179a\u17bc\u1794\u179a\u17b6\u1784",
    themeColor = "\u1796\u178e\u17cc\u179f\u17d2\u1794\u17c2\u1780",
    general = "\u1791\u17bc\u1791\u17c5", themeMode = "\u179a\u1794\u17c0\u1794\u179f\u17d2\u1794\u17c2\u1780",
    themeModeHint = "\u1797\u17d2\u179b\u17ba / \u1784\u1784\u17b9\u178f / \u178f\u17b6\u1798\u1794\u17d2\u179a\u1796\u17d0\u1793\u17d2\u1792",
    dynamicColor = "\u1796\u178e\u17cc\u178c\u17b8\u178e\u17b6\u1798\u17b7\u1780",
    dynamicColorHint = "\u1799\u1780\u1796\u178e\u17cc\u1796\u17b8\u1795\u17d2\u1791\u17c3\u1781\u17b6\u1784\u1780\u17d2\u179a\u17c4\u1799 (Android 12+)",
    seedColor = "\u1796\u178e\u17cc\u1782\u17d2\u179a\u17b6\u1794\u17cb\u1796\u17bc\u1787", fontSize = "\u1791\u17c6\u17a0\u17c6\u17a2\u1780\u17d2\u179f\u179a",
    language = "\u1797\u17b6\u179f\u17b6", haptics = "\u179a\u17c6\u1789\u17d0\u179a",
    hapticsHint = "\u179a\u17c6\u1789\u17d0\u179a\u179f\u17d2\u179a\u17b6\u179b\u1796\u17c1\u179b\u1785\u17bb\u1785",
    followSystem = "\u178f\u17b6\u1798\u1794\u17d2\u179a\u1796\u17d0\u1793\u17d2\u1792", modeLight = "\u1797\u17d2\u179b\u17ba",
    modeDark = "\u1784\u1784\u17b9\u178f", on = "\u1794\u17be\u1780", off = "\u1794\u17b7\u1791",
    custom = "\u1795\u17d2\u1791\u17b6\u179b\u17cb\u1781\u17d2\u179b\u17bd\u1793", sizeS = "\u178f\u17bc\u1785",
    sizeM = "\u1792\u1798\u17d2\u1798\u178f\u17b6", sizeL = "\u1792\u17c6", sizeXl = "\u1792\u17c6\u1794\u17c6\u1795\u17bb\u178f",
    siteSpeedTest = "\u178f\u17c1\u179f\u17d2\u178f\u179b\u17d2\u1794\u17bf\u1793\u1782\u17c1\u17a0\u1791\u17c6\u1796\u17d0\u179a",
    siteSpeedHint = "Ping \u1796\u17b8\u1785\u1798\u17d2\u1784\u17b6\u1799 \u1796\u17b7\u1793\u17b7\u178f\u17d2\u1799\u1780\u17b6\u179a\u178f\u1797\u17d2\u1787\u17b6\u1794\u17cb \u1793\u17b7\u1784\u1797\u17b6\u1796\u1799\u17ba\u178f",
    urlLabel = "URL", urlPlaceholder = "example.com \u17ac https://\u2026",
    paste = "\u1794\u17b7\u1791\u1797\u17d2\u1787\u17b6\u1794\u17cb",
    startTest = "\u1785\u17b6\u1794\u17cb\u1795\u17d2\u178f\u17be\u1798\u178f\u17c1\u179f\u17d2\u178f",
    testing = "\u1780\u17c6\u1796\u17bb\u1784\u178f\u17c1\u179f\u17d2\u178f\u2026",
    notStarted = "\u1798\u17b7\u1793\u1791\u17b6\u1793\u17cb\u1785\u17b6\u1794\u17cb\u1795\u17d2\u178f\u17be\u1798",
    notStartedHint = "\u1794\u1789\u17d2\u1785\u17bc\u179b URL \u179a\u17bd\u1785\u1785\u17b6\u1794\u17cb\u1795\u17d2\u178f\u17be\u1798 \u179b\u1791\u17d2\u1792\u1795\u179b\u1793\u17b9\u1784\u1794\u1784\u17d2\u17a0\u17b6\u1789\u1793\u17c5\u1791\u17b8\u1793\u17c1\u17c7",
    testFailed = "\u178f\u17c1\u179f\u17d2\u178f\u1794\u179a\u17b6\u1787\u17d0\u1799",
    resolvedIp = "\u17a2\u17b6\u179f\u1799\u178a\u17d2\u178b\u17b6\u1793 IP", testHost = "\u1798\u17c9\u17b6\u179f\u17ca\u17b8\u1793",
    latFastest = "\u179b\u17bf\u1793\u1794\u17c6\u1795\u17bb\u178f", latAvg = "\u1798\u1792\u17d2\u1799\u1798",
    latSlowest = "\u1799\u17ba\u178f\u1794\u17c6\u1795\u17bb\u178f",
    pingDisclaimer = "\u1797\u17b6\u1796\u1799\u17ba\u178f Ping \u1796\u17b8\u1785\u1798\u17d2\u1784\u17b6\u1799 \u179f\u1798\u17d2\u179a\u17b6\u1794\u17cb\u1799\u17c4\u1784\u178f\u17c2\u1794\u17c9\u17bb\u178e\u17d2\u178e\u17c4\u17c7",
)

/** 根据当前语言取对应文案。 */
fun stringsFor(lang: Lang): Strings = when (lang) {
    // The when is an expression over an enum with one branch per entry and no else, so the
    // compiler checks that it covers every entry. Adding a Lang entry without a branch here stops
    // the build, which keeps every language mapped to some pack. Each branch returns an existing
    // top-level instance, so two calls with the same Lang return the identical object. ZH returns
    // the base pack itself.
    Lang.ZH -> ZhStrings
    // JA and every branch below except EN_GB return a pack copied from ZhStrings, so a field that
    // one of those packs skips displays Chinese text.
    Lang.JA -> JaStrings
    // The pairing of Lang to pack exists only in this when, while the tags live in the enum. A new
    // language therefore needs an enum entry with a tag, a pack declared above, and a branch here.
    Lang.KO -> KoStrings
    // EnUsStrings is also the base of the EN_GB pack, so an edit to it shows up under both
    // branches for any field that EnGbStrings does not name.
    Lang.EN_US -> EnUsStrings
    // For example, the tag en-GB resolves through fromTag to EN_GB and lands here. The result is
    // EnUsStrings with the thirteen fields named in EnGbStrings replaced.
    Lang.EN_GB -> EnGbStrings
    // when matches branches by value, so the order of these branches does not need to follow the
    // enum's order, and reordering them changes no result.
    Lang.DE -> DeStrings
    // No value in any pack contains a format placeholder, so numbers shown next to fields such as
    // minutesAgo, toolsCountSuffix or searchCountSuffix are not filled in by this lookup. This
    // branch hands back a finished object and does no formatting.
    Lang.ES -> EsStrings
    // MY and KM return the packs written with escapes. The way they are spelled in source has no
    // effect on equality or on what is displayed.
    Lang.MY -> MyStrings
    // Every branch yields a non-null Strings, so the declared return type is non-nullable and a
    // caller never needs a null check on the result.
    Lang.KM -> KmStrings
}

/** 界面语言；[tag] 是存进设置的语言标记。 */
enum class Lang(val tag: String) {
    /**
     * Each tag must be unique for fromTag to be unambiguous. With a duplicate, the entry declared
     * first would always win, because the search runs in declaration order. Tags mix bare codes
     * such as de with region-qualified ones such as en-US and en-GB, and matching is exact String
     * equality, so en or en-us finds nothing. Renaming a tag means any tag string kept from before
     * the rename no longer matches and resolves to ZH.
     */
    ZH("zh"), JA("ja"), KO("ko"), EN_US("en-US"), EN_GB("en-GB"), DE("de"), ES("es"), MY("my"), KM("km");

    /**
     * fromTag scans entries in declaration order and returns the first constant whose tag equals
     * the argument. A null argument equals no tag, so it reaches the fallback. Examples: de gives
     * DE, en-GB gives EN_GB, EN-GB gives ZH because the comparison is case-sensitive, and zh-CN
     * also gives ZH, but only through the fallback, not by matching. Each call is a linear scan
     * over the nine constants.
     */
    companion object {
        /** 未知或空标记回退到中文。 */
        fun fromTag(tag: String?): Lang = entries.firstOrNull { it.tag == tag } ?: ZH
    }
}

/** 一种语言的界面文案包；各字段见 [ZhStrings]。 */
data class Strings(
    val tabHome: String, val tabTools: String, val tabPlugins: String, val tabAbout: String,
    val appName: String, val tagline: String, val noticeTitle: String, val noticeBody: String,
    val recommended: String, val all: String, val recent: String, val clear: String,
    val justNow: String, val minutesAgo: String, val today: String, val tools: String,
    val toolsHint: String, val toolsCountSuffix: String, val searchHint: String,
    val searchCountPrefix: String, val searchCountSuffix: String, val totalPrefix: String,
    val plugins: String, val pluginsHint: String, val pluginInstalled: String,
    val pluginUpdatable: String, val about: String, val brand: String, val notLoggedIn: String,
    val loginHint: String, val loginOrSignup: String, val support: String, val policy: String,
    val other: String, val settings: String, val appearance: String, val themeColor: String,
    val general: String, val themeMode: String, val themeModeHint: String,
    val dynamicColor: String, val dynamicColorHint: String, val seedColor: String,
    val fontSize: String, val language: String, val haptics: String, val hapticsHint: String,
    val followSystem: String, val modeLight: String, val modeDark: String, val on: String,
    val off: String, val custom: String, val sizeS: String, val sizeM: String, val sizeL: String,
    val sizeXl: String, val siteSpeedTest: String, val siteSpeedHint: String, val urlLabel: String,
    val urlPlaceholder: String, val paste: String, val startTest: String, val testing: String,
    val notStarted: String, val notStartedHint: String, val testFailed: String,
    val resolvedIp: String, val testHost: String, val latFastest: String, val latAvg: String,
    val latSlowest: String, val pingDisclaimer: String,
)
