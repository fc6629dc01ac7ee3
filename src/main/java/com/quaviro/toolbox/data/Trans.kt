package com.quaviro.toolbox.data

import androidx.compose.runtime.Composable

/**
 * Chinese → Korean label table.
 */
object Trans {

    // ── Chinese → Korean translation map ───────────────────────────────
    private val ko: Map<String, String> = mapOf(
        "常用" to "자주 씀", "网络" to "네트워크", "文本" to "텍스트", "图像" to "이미지",
        "设备" to "기기", "媒体" to "미디어", "时间" to "시간", "二维码" to "QR 코드",
        "计算器" to "계산기", "翻译" to "번역", "倒计时" to "타이머", "取色器" to "색 추출",
        "单位换算" to "단위 변환", "剪贴板" to "클립보드", "手电筒" to "손전등",
        "网站测速" to "사이트 속도", "关于会点" to "Nimbly 정보", "设置" to "설정",
        "版本" to "버전", "检查更新" to "업데이트 확인", "反馈" to "피드백",
        "帮助" to "도움말", "分享应用" to "앱 공유", "加入官群" to "공식 그룹",
        "会点官方流量卡" to "공식 데이터 요금제", "捐赠支持" to "후원",
        "隐私政策" to "개인정보 처리방침", "用户协议" to "이용약관",
        "权限说明" to "권한", "侵权和违规内容处理" to "권리 침해 신고",
        "下载方式" to "다운로드 방식", "清理缓存" to "캐시 삭제",
        "意见反馈" to "의견 보내기", "自动检查更新" to "자동 업데이트 확인",
        "会点青" to "Nimbly 틸", "深海蓝" to "딥 블루", "暮橘" to "더스크 오렌지",
        "藕荷" to "라일락", "苔绿" to "모스 그린", "蜜黄" to "허니",
        "扫码、生成、识别一体，支持相册与手输内容" to "스캔·생성·인식을 하나로, 앨범과 직접 입력 지원",
        "四则运算与科学函数" to "사칙연산과 공학 함수",
        "多语言互译，支持长文分段与朗读" to "다국어 번역, 긴 글 분할과 읽기 지원",
        "番茄钟与正计时" to "뽀모도로와 스톱워치",
        "从图片里吸色，一键生成整套配色方案" to "이미지에서 색 추출, 팔레트 한 번에 생성",
        "长度 / 重量 / 温度" to "길이 / 무게 / 온도",
        "历史记录与快速复制，支持搜索与固定" to "기록과 빠른 복사, 검색과 고정",
        "亮度可调的照明" to "밝기 조절 손전등",
        "远程 Ping 检测网站连通性与延迟" to "원격 Ping으로 연결과 지연 확인",
        "Base64 / URL / Hex / Unicode 互转" to "Base64 / URL / Hex / Unicode 상호 변환",
        "字符 / 词数 / 行数" to "문자 / 단어 / 줄",
        "实时匹配与高亮，支持分组捕获" to "실시간 매칭과 하이라이트, 그룹 캡처",
        "压缩 / 展开 / 校验" to "압축 / 펼치기 / 검증",
        "驼峰、下划线、短横线互相转换" to "카멜·스네이크·케밥 상호 변환",
        "逐行差异高亮" to "줄 단위 차이 강조",
        "质量与尺寸可调，支持批量处理" to "품질과 크기 조절, 일괄 처리",
        "拖动缩放对齐切分" to "드래그와 확대로 맞춰 자르기",
        "文字水印、平铺、透明度与旋转角度自由调" to "문자 워터마크, 타일, 투명도, 회전",
        "逐帧导出 PNG" to "프레임별 PNG 내보내기",
        "竖向拼接、自动留白与圆角处理" to "세로 이어붙이기, 여백과 둥근 모서리 자동",
        "自由比例裁剪" to "자유 비율 자르기",
        "硬件、系统版本、屏幕参数一览" to "하드웨어, OS, 화면 정보",
        "容量 / 温度 / 循环" to "용량 / 온도 / 충방전 횟수",
        "延迟、抖动、丢包一次测完" to "지연·지터·손실 한 번에 측정",
        "陀螺仪 / 磁力计" to "자이로 / 자기 센서",
        "波形与强度自定义，逐档试听" to "파형과 강도 조절, 단계별 미리보기",
        "分区与体积统计" to "파티션과 용량 통계",
        "BPM、拍号、音色都能改" to "BPM·박자·음색 변경",
        "乐器音准检测" to "악기 음정 확인",
        "环境噪音曲线与峰值记录" to "환경 소음 추이와 최고값",
        "雨声 / 风扇 / 海浪" to "빗소리 / 선풍기 / 파도",
        "多城市对照，自动处理夏令时" to "여러 도시 비교, 서머타임 자동",
        "农历 / 节气 / 宜忌" to "음력 / 절기",
        "倒数日与周年提醒，本地通知" to "디데이와 기념일 알림(로컬)",
        "排班与假期推算" to "근무표와 휴일 계산",
        "全局搜工具" to "전체 도구 검색",
        "我的常用" to "자주 쓰는 것",
        "最近打开" to "최근 연 것",
        "一键直达" to "한 번에 열기",
        "从图片里挖出文字，支持中英混排" to "이미지에서 글자 추출, 중영 혼용 지원",
        "语音输入，实时汇率与单位" to "음성 입력, 실시간 환율과 단위",
        "重复文件、空目录一键扫描" to "중복 파일과 빈 폴더 일괄 검색",
        "把常用动作拼成一步" to "자주 쓰는 동작을 하나로",
        "12 分钟前" to "12분 전",
        "今天 09:24" to "오늘 09:24",
        "编码转换" to "인코딩 변환", "字数统计" to "글자 수", "正则测试" to "정규식 테스트",
        "JSON 格式化" to "JSON 정리", "大小写" to "대소문자", "文本对比" to "텍스트 비교",
        "图片压缩" to "이미지 압축", "九宫格切图" to "격자 자르기", "加水印" to "워터마크",
        "GIF 抽帧" to "GIF 프레임", "长图拼接" to "이미지 이어붙이기", "尺寸裁剪" to "자르기",
        "设备信息" to "기기 정보", "电池健康" to "배터리", "网络测速" to "네트워크 속도",
        "传感器" to "센서", "振动测试" to "진동 테스트", "存储占用" to "저장공간",
        "节拍器" to "메트로놈", "调音器" to "튜너", "分贝仪" to "소음계",
        "白噪音" to "화이트 노이즈", "世界时钟" to "세계 시계", "万年历" to "만년력",
        "纪念日" to "기념일", "工作日" to "근무일", "搜索" to "검색", "收藏" to "즐겨찾기",
        "历史" to "기록", "口令" to "바로가기", "文本提取" to "텍스트 추출",
        "智能换算" to "스마트 변환", "文件清理" to "파일 정리", "快捷指令" to "바로가기 만들기"
    )

    // German texts for the Chinese UI labels.

    /**
     * Keys must match the Chinese label text exactly, including spaces, slashes and full-width
     * punctuation. For example, "长度 / 重量 / 温度" only matches with a space on each side of every
     * slash. Labels holding numbers, such as "12 分钟前" or "今天 09:24", are fixed strings here, so
     * another minute count or time gets no entry. Some keys mix in Latin text, like "JSON 格式化" or
     * "GIF 抽帧", and the space before the Chinese part is part of the key. With mapOf a repeated
     * key keeps only its last value, so adding a key that already exists silently replaces the
     * earlier text. Different keys may share a value; "口令" and "快捷指令" differ only by the added
     * word in "Kurzbefehl erstellen". Iteration follows the order written here.
     */
    private val de: Map<String, String> = mapOf(
        "常用" to "Häufig",
        "网络" to "Netzwerk",
        "文本" to "Text",
        "图像" to "Bild",
        "设备" to "Gerät",
        "媒体" to "Medien",
        "时间" to "Zeit",
        "二维码" to "QR-Code",
        "计算器" to "Rechner",
        "翻译" to "Übersetzen",
        "倒计时" to "Countdown",
        "取色器" to "Farbpipette",
        "单位换算" to "Einheiten",
        "剪贴板" to "Zwischenablage",
        "手电筒" to "Taschenlampe",
        "网站测速" to "Website-Test",
        "关于会点" to "Über Kitbox",
        "设置" to "Einstellungen",
        "版本" to "Version",
        "检查更新" to "Updates prüfen",
        "反馈" to "Feedback",
        "帮助" to "Hilfe",
        "分享应用" to "App teilen",
        "加入官群" to "Offizielle Gruppe",
        "会点官方流量卡" to "Offizielle Datentarife",
        "捐赠支持" to "Spenden",
        "隐私政策" to "Datenschutz",
        "用户协议" to "Nutzungsbedingungen",
        "权限说明" to "Berechtigungen",
        "侵权和违规内容处理" to "Rechtsverletzung melden",
        "下载方式" to "Download-Methode",
        "清理缓存" to "Cache leeren",
        "意见反馈" to "Rückmeldung",
        "自动检查更新" to "Auto-Update-Prüfung",
        "会点青" to "Kitbox Türkis",
        "深海蓝" to "Tiefblau",
        "暮橘" to "Abendorange",
        "藕荷" to "Flieder",
        "苔绿" to "Moosgrün",
        "蜜黄" to "Honig",
        "扫码、生成、识别一体，支持相册与手输内容" to "Scannen, erzeugen, erkennen – auch aus der Galerie",
        "四则运算与科学函数" to "Grundrechenarten und wissenschaftliche Funktionen",
        "多语言互译，支持长文分段与朗读" to "Mehrsprachige Übersetzung, auch lange Texte",
        "番茄钟与正计时" to "Pomodoro und Stoppuhr",
        "从图片里吸色，一键生成整套配色方案" to "Farben aus Bildern ziehen, Palette erzeugen",
        "长度 / 重量 / 温度" to "Länge / Gewicht / Temperatur",
        "历史记录与快捷复制，支持搜索与固定" to "Verlauf und Schnellkopie, Suche und Anheften",
        "亮度可调的照明" to "Lampe mit regelbarer Helligkeit",
        "远程 Ping 检测网站连通性与延迟" to "Remote-Ping für Erreichbarkeit und Latenz",
        "Base64 / URL / Hex / Unicode 互转" to "Base64 / URL / Hex / Unicode umwandeln",
        "字符 / 词数 / 行数" to "Zeichen / Wörter / Zeilen",
        "实时匹配与高亮，支持分组捕获" to "Live-Abgleich mit Hervorhebung und Gruppen",
        "压缩 / 展开 / 校验" to "Verdichten / Aufklappen / Prüfen",
        "驼峰、下划线、短横线互相转换" to "Camel, Snake und Kebab umwandeln",
        "逐行差异高亮" to "Zeilenweise Unterschiede",
        "质量与尺寸可调，支持批量处理" to "Qualität und Größe, auch im Stapel",
        "拖动缩放对齐切分" to "Ziehen und zoomen zum Ausrichten",
        "文字水印、平铺、透明度与旋转角度自由调" to "Textwasserzeichen, Kacheln, Deckkraft, Drehung",
        "逐帧导出 PNG" to "Einzelbilder als PNG",
        "竖向拼接、自动留白与圆角处理" to "Vertikal verbinden, Rand und Ecken",
        "自由比例裁剪" to "Freies Zuschneiden",
        "硬件、系统版本、屏幕参数一览" to "Hardware, System und Display im Überblick",
        "容量 / 温度 / 循环" to "Kapazität / Temperatur / Zyklen",
        "延迟、抖动、丢包一次测完" to "Latenz, Jitter und Verlust in einem Lauf",
        "陀螺仪 / 磁力计" to "Gyroskop / Magnetometer",
        "波形与强度自定义，逐档试听" to "Wellenform und Stärke, stufenweise testen",
        "分区与体积统计" to "Partitionen und Größen",
        "BPM、拍号、音色都能改" to "BPM, Taktart und Klang änderbar",
        "乐器音准检测" to "Stimmung von Instrumenten prüfen",
        "环境噪音曲线与峰值记录" to "Umgebungslärm mit Spitzenwerten",
        "雨声 / 风扇 / 海浪" to "Regen / Ventilator / Wellen",
        "多城市对照，自动处理夏令时" to "Mehrere Städte, Sommerzeit automatisch",
        "农历 / 节气 / 宜忌" to "Mondkalender / Sonnenjahreszeiten",
        "倒数日与周年提醒，本地通知" to "Countdown und Jahrestag, lokal",
        "排班与假期推算" to "Schichten und Feiertage",
        "全局搜工具" to "Alle Werkzeuge durchsuchen",
        "我的常用" to "Meine Favoriten",
        "最近打开" to "Zuletzt geöffnet",
        "一键直达" to "Mit einem Tipp öffnen",
        "从图片里挖出文字，支持中英混排" to "Text aus Bildern, auch gemischt",
        "语音输入，实时汇率与单位" to "Spracheingabe, Live-Kurse und Einheiten",
        "重复文件、空目录一键扫描" to "Doppelte Dateien und leere Ordner",
        "把常用动作拼成一步" to "Häufige Aktionen zu einem Schritt",
        "12 分钟前" to "vor 12 Min.",
        "今天 09:24" to "Heute 09:24",
        "编码转换" to "Kodierung",
        "字数统计" to "Wortzahl",
        "正则测试" to "Regex-Test",
        "JSON 格式化" to "JSON-Format",
        "大小写" to "Groß/Klein",
        "文本对比" to "Textvergleich",
        "图片压缩" to "Bild verkleinern",
        "九宫格切图" to "Raster teilen",
        "加水印" to "Wasserzeichen",
        "GIF 抽帧" to "GIF-Einzelbilder",
        "长图拼接" to "Bilder verbinden",
        "尺寸裁剪" to "Zuschneiden",
        "设备信息" to "Geräteinfos",
        "电池健康" to "Akku",
        "网络测速" to "Netz-Test",
        "传感器" to "Sensoren",
        "振动测试" to "Vibrationstest",
        "存储占用" to "Speicher",
        "节拍器" to "Metronom",
        "调音器" to "Stimmgerät",
        "分贝仪" to "Schallpegel",
        "白噪音" to "Weißes Rauschen",
        "世界时钟" to "Weltuhr",
        "万年历" to "Ewiger Kalender",
        "纪念日" to "Jahrestag",
        "工作日" to "Arbeitstage",
        "搜索" to "Suche",
        "收藏" to "Favoriten",
        "历史" to "Verlauf",
        "口令" to "Kurzbefehl",
        "文本提取" to "Text extrahieren",
        "智能换算" to "Intelligente Umrechnung",
        "文件清理" to "Dateien aufräumen",
        "快捷指令" to "Kurzbefehl erstellen"
    )

    /**
     * Single lazily created instance whose Spanish table maps each Chinese UI string, used whole as
     * the key, to its Spanish text. Keys are compared as complete strings by the map, so a key matches
     * only that exact text, including spaces, slashes and full-width punctuation; editing a Chinese
     * label elsewhere without editing its key here leaves that label with no Spanish entry. Entries
     * such as "12 分钟前" and "今天 09:24" hold fixed numbers, so any other minute count or time is not a
     * key. mapOf keeps insertion order, and if the same key appears twice the later value silently
     * replaces the earlier one, so a new entry whose key repeats an existing one overwrites it without
     * any error. The group headings inside the table only sort entries for reading and have no effect
     * on the lookup.
     */


    // 西班牙语 · 标签
    private val es: Map<String, String> = mapOf(
        // 分类
        "常用" to "Frecuentes",
        "网络" to "Red",
        "文本" to "Texto",
        "图像" to "Imagen",
        "设备" to "Dispositivo",
        "媒体" to "Multimedia",
        "时间" to "Tiempo",
        // 工具
        "二维码" to "Código QR",
        "计算器" to "Calculadora",
        "翻译" to "Traducir",
        "倒计时" to "Temporizador",
        "取色器" to "Cuentagotas",
        "单位换算" to "Unidades",
        "剪贴板" to "Portapapeles",
        "手电筒" to "Linterna",
        "网站测速" to "Velocidad web",
        "关于会点" to "Acerca de Lumo",
        "设置" to "Ajustes",
        "版本" to "Versión",
        "检查更新" to "Buscar actualizaciones",
        "反馈" to "Comentarios",
        "帮助" to "Ayuda",
        "分享应用" to "Compartir app",
        "加入官群" to "Grupo oficial",
        "会点官方流量卡" to "Tarifas oficiales",
        "捐赠支持" to "Donar",
        "隐私政策" to "Privacidad",
        "用户协议" to "Términos",
        "权限说明" to "Permisos",
        "侵权和违规内容处理" to "Denunciar infracción",
        "下载方式" to "Método de descarga",
        "清理缓存" to "Borrar caché",
        "意见反馈" to "Sugerencias",
        "自动检查更新" to "Comprobar al iniciar",
        // 主题
        "会点青" to "Verde Lumo",
        "深海蓝" to "Azul profundo",
        "暮橘" to "Naranja atardecer",
        "藕荷" to "Lila",
        "苔绿" to "Verde musgo",
        "蜜黄" to "Miel",
        // 工具卡副标题
        "扫码、生成、识别一体，支持相册与手输内容" to "Escanear, crear y reconocer; también desde la galería",
        "四则运算与科学函数" to "Aritmética y funciones científicas",
        "多语言互译，支持长文分段与朗读" to "Traducción multilingüe, textos largos y lectura",
        "番茄钟与正计时" to "Pomodoro y cronómetro",
        "从图片里吸色，一键生成整套配色方案" to "Extrae colores de imágenes y crea la paleta",
        "长度 / 重量 / 温度" to "Longitud / peso / temperatura",
        "历史记录与快捷复制，支持搜索与固定" to "Historial y copia rápida, búsqueda y fijado",
        "亮度可调的照明" to "Linterna con brillo ajustable",
        "远程 Ping 检测网站连通性与延迟" to "Ping remoto de alcance y latencia",
        "Base64 / URL / Hex / Unicode 互转" to "Convertir Base64 / URL / Hex / Unicode",
        "字符 / 词数 / 行数" to "Caracteres / palabras / líneas",
        "实时匹配与高亮，支持分组捕获" to "Coincidencias en vivo con resaltado y grupos",
        "压缩 / 展开 / 校验" to "Minificar / expandir / validar",
        "驼峰、下划线、短横线互相转换" to "Convertir camel, snake y kebab",
        "逐行差异高亮" to "Diferencias línea a línea",
        "质量与尺寸可调，支持批量处理" to "Calidad y tamaño, también por lotes",
        "拖动缩放对齐切分" to "Arrastra y ajusta para dividir",
        "文字水印、平铺、透明度与旋转角度自由调" to "Marca de agua, mosaico, opacidad y rotación",
        "逐帧导出 PNG" to "Exportar fotogramas a PNG",
        "竖向拼接、自动留白与圆角处理" to "Unir en vertical con márgenes y esquinas",
        "自由比例裁剪" to "Recorte libre",
        "硬件、系统版本、屏幕参数一览" to "Hardware, sistema y pantalla",
        "容量 / 温度 / 循环" to "Capacidad / temperatura / ciclos",
        "延迟、抖动、丢包一次测完" to "Latencia, jitter y pérdida en una prueba",
        "陀螺仪 / 磁力计" to "Giroscopio / magnetómetro",
        "波形与强度自定义，逐档试听" to "Forma y fuerza ajustables, prueba por niveles",
        "分区与体积统计" to "Particiones y tamaños",
        "BPM、拍号、音色都能改" to "BPM, compás y timbre ajustables",
        "乐器音准检测" to "Afinación de instrumentos",
        "环境噪音曲线与峰值记录" to "Ruido ambiental con picos",
        "雨声 / 风扇 / 海浪" to "Lluvia / ventilador / olas",
        "多城市对照，自动处理夏令时" to "Varias ciudades, horario de verano automático",
        "农历 / 节气 / 宜忌" to "Calendario lunar / estaciones",
        "倒数日与周年提醒，本地通知" to "Cuenta atrás y aniversarios, aviso local",
        "排班与假期推算" to "Turnos y festivos",
        // 搜索 / 主页卡片副标题
        "全局搜工具" to "Buscar en todas las herramientas",
        "我的常用" to "Mis favoritos",
        "最近打开" to "Abiertos hace poco",
        "一键直达" to "Abrir con un toque",
        "从图片里挖出文字，支持中英混排" to "Texto desde imágenes, mezcla de idiomas",
        "语音输入，实时汇率与单位" to "Entrada por voz, tipos de cambio y unidades",
        "重复文件、空目录一键扫描" to "Archivos duplicados y carpetas vacías",
        "把常用动作拼成一步" to "Une acciones frecuentes en un paso",
        "12 分钟前" to "hace 12 min",
        "今天 09:24" to "Hoy 09:24",
        // 名称 / 副标题翻译 key
        "编码转换" to "Codificación",
        "字数统计" to "Contar palabras",
        "正则测试" to "Prueba regex",
        "JSON 格式化" to "Formato JSON",
        "大小写" to "Mayúsculas",
        "文本对比" to "Comparar textos",
        "图片压缩" to "Comprimir imagen",
        "九宫格切图" to "Dividir en rejilla",
        "加水印" to "Marca de agua",
        "GIF 抽帧" to "Fotogramas GIF",
        "长图拼接" to "Unir imágenes",
        "尺寸裁剪" to "Recortar",
        "设备信息" to "Info del dispositivo",
        "电池健康" to "Batería",
        "网络测速" to "Prueba de red",
        "传感器" to "Sensores",
        "振动测试" to "Prueba de vibración",
        "存储占用" to "Almacenamiento",
        "节拍器" to "Metrónomo",
        "调音器" to "Afinador",
        "分贝仪" to "Sonómetro",
        "白噪音" to "Ruido blanco",
        "世界时钟" to "Reloj mundial",
        "万年历" to "Calendario perpetuo",
        "纪念日" to "Aniversario",
        "工作日" to "Días laborables",
        "搜索" to "Buscar",
        "收藏" to "Favoritos",
        "历史" to "Historial",
        "口令" to "Atajo",
        "文本提取" to "Extraer texto",
        "智能换算" to "Conversión inteligente",
        "文件清理" to "Limpiar archivos",
        "快捷指令" to "Crear atajo"
    )

    /**
     * 全站翻译表：以「中文源串」为 key，
     * 按 [Lang] 取对应目标语；缺失 key 退回英文；再缺失退回中文。
     */


    // 中缅：常见 UI 词
    private val my: Map<String, String> = mapOf(
        "常用" to "အသုံးများ", "网络" to "ကွန်ရက်", "文本" to "စာသား",
        "图像" to "ပုံ", "设备" to "စက်", "媒体" to "မီဒီယာ",
        "时间" to "အချိန်", "二维码" to "QR ကုဒ်", "计算器" to "ဂဏန်းတွက်",
        "翻译" to "ဘာသာပြန်", "倒计时" to "အချိန်တိုင်", "取色器" to "အရောင်ယူ",
        "单位换算" to "ယူနစ်ပြောင်း", "剪贴板" to "ကလစ်ဘုတ်",
        "手电筒" to "မီးတိုင်ရှင်း", "网站测速" to "ဆိုက်အမြန်နှုန်း",
        "设置" to "ဆက်တင်", "版本" to "ဗားရှင်း", "帮助" to "အကူအညီ",
    )

    // 柬：常见 UI 词
    private val km: Map<String, String> = mapOf(
        "常用" to "ប្រើញឹកញាប់", "网络" to "បណ្តាញ", "文本" to "អត្ថបទ",
        "图像" to "រូបភាព", "设备" to "ឧបករណ៍", "媒体" to "មេឌៀ",
        "时间" to "ពេលវេលា", "二维码" to "កូដ QR", "计算器" to "ម៉ាស៊ីនគិត",
        "翻译" to "បកប្រែ", "倒计时" to "ការរាប់ថយ", "取色器" to "យកពណ៌",
        "单位换算" to "បំប្លែងឯកតា", "剪贴板" to "ក្ដារតម្បៀត",
        "手电筒" to "ពិល", "网站测速" to "ល្បឿនគេហទំព័រ",
        "设置" to "ការកំណត់", "版本" to "កំណែ", "帮助" to "ជំនួយ",
    )

    // 日语 · 界面词（键同韩语表）
    private val ja: Map<String, String> = mapOf(
        "常用" to "よく使う", "网络" to "ネットワーク", "文本" to "テキスト", "图像" to "画像", "设备" to "デバイス",
        "媒体" to "メディア", "时间" to "時間", "二维码" to "QRコード", "计算器" to "電卓", "翻译" to "翻訳",
        "倒计时" to "タイマー", "取色器" to "カラーピッカー", "单位换算" to "単位換算", "剪贴板" to "クリップボード", "手电筒" to "懐中電灯",
        "网站测速" to "サイト速度", "关于会点" to "Quaviroについて", "设置" to "設定", "版本" to "バージョン",
        "检查更新" to "アップデートを確認", "反馈" to "フィードバック", "帮助" to "ヘルプ", "分享应用" to "アプリを共有",
        "加入官群" to "公式グループ", "会点官方流量卡" to "Quaviro公式データプラン", "捐赠支持" to "寄付で応援",
        "隐私政策" to "プライバシーポリシー", "用户协议" to "利用規約", "权限说明" to "権限について", "侵权和违规内容处理" to "権利侵害の報告",
        "下载方式" to "ダウンロード方法", "清理缓存" to "キャッシュを削除", "意见反馈" to "ご意見・ご要望", "自动检查更新" to "アップデートを自動確認",
        "会点青" to "Quaviroティール", "深海蓝" to "ディープブルー", "暮橘" to "夕暮れオレンジ", "藕荷" to "ライラック",
        "苔绿" to "モスグリーン", "蜜黄" to "ハニー", "扫码、生成、识别一体，支持相册与手输内容" to "スキャン・生成・認識を一つに、アルバムと手入力に対応",
        "四则运算与科学函数" to "四則演算と関数電卓", "多语言互译，支持长文分段与朗读" to "多言語翻訳、長文の分割と読み上げに対応",
        "番茄钟与正计时" to "ポモドーロとストップウォッチ", "从图片里吸色，一键生成整套配色方案" to "画像から色を抽出し、配色を一括生成",
        "长度 / 重量 / 温度" to "長さ / 重さ / 温度", "历史记录与快速复制，支持搜索与固定" to "履歴とクイックコピー、検索と固定に対応",
        "亮度可调的照明" to "明るさ調整できるライト", "远程 Ping 检测网站连通性与延迟" to "リモートPingでサイトの接続と遅延を確認",
        "Base64 / URL / Hex / Unicode 互转" to "Base64 / URL / Hex / Unicode 相互変換",
        "字符 / 词数 / 行数" to "文字 / 単語 / 行", "实时匹配与高亮，支持分组捕获" to "リアルタイム一致とハイライト、グループキャプチャ対応",
        "压缩 / 展开 / 校验" to "圧縮 / 展開 / 検証", "驼峰、下划线、短横线互相转换" to "キャメル・スネーク・ケバブを相互変換",
        "逐行差异高亮" to "行ごとの差分をハイライト", "质量与尺寸可调，支持批量处理" to "品質とサイズを調整、一括処理に対応",
        "拖动缩放对齐切分" to "ドラッグとズームで揃えて分割", "文字水印、平铺、透明度与旋转角度自由调" to "文字透かし、タイル、透明度、回転を自由に調整",
        "逐帧导出 PNG" to "フレームごとにPNGで書き出し", "竖向拼接、自动留白与圆角处理" to "縦につなげ、余白と角丸を自動処理",
        "自由比例裁剪" to "自由比率で切り抜き", "硬件、系统版本、屏幕参数一览" to "ハードウェア・OS・画面情報を一覧",
        "容量 / 温度 / 循环" to "容量 / 温度 / 充放電回数", "延迟、抖动、丢包一次测完" to "遅延・ジッター・パケットロスを一度に測定",
        "陀螺仪 / 磁力计" to "ジャイロ / 磁気センサー", "波形与强度自定义，逐档试听" to "波形と強さをカスタム、段階ごとに試聴",
        "分区与体积统计" to "パーティションと容量の統計", "BPM、拍号、音色都能改" to "BPM・拍子・音色を変更可能", "乐器音准检测" to "楽器の音程チェック",
        "环境噪音曲线与峰值记录" to "環境騒音のグラフとピーク記録", "雨声 / 风扇 / 海浪" to "雨音 / 扇風機 / 波",
        "多城市对照，自动处理夏令时" to "複数都市を比較、サマータイム自動対応", "农历 / 节气 / 宜忌" to "旧暦 / 二十四節気 / 吉凶",
        "倒数日与周年提醒，本地通知" to "カウントダウンと記念日通知（ローカル）", "排班与假期推算" to "シフトと休日の計算", "全局搜工具" to "全ツールを検索",
        "我的常用" to "よく使うもの", "最近打开" to "最近開いたもの", "一键直达" to "ワンタップで開く",
        "从图片里挖出文字，支持中英混排" to "画像から文字を抽出、中英混在に対応", "语音输入，实时汇率与单位" to "音声入力、リアルタイム為替と単位",
        "重复文件、空目录一键扫描" to "重複ファイルと空フォルダを一括スキャン", "把常用动作拼成一步" to "よく使う操作を1ステップに", "12 分钟前" to "12分前",
        "今天 09:24" to "今日 09:24", "编码转换" to "エンコード変換", "字数统计" to "文字数カウント", "正则测试" to "正規表現テスト",
        "JSON 格式化" to "JSON整形", "大小写" to "大文字・小文字", "文本对比" to "テキスト比較", "图片压缩" to "画像圧縮",
        "九宫格切图" to "グリッド分割", "加水印" to "透かし追加", "GIF 抽帧" to "GIFフレーム抽出", "长图拼接" to "長い画像の結合",
        "尺寸裁剪" to "切り抜き", "设备信息" to "デバイス情報", "电池健康" to "バッテリー状態", "网络测速" to "ネット速度測定",
        "传感器" to "センサー", "振动测试" to "振動テスト", "存储占用" to "ストレージ使用量", "节拍器" to "メトロノーム",
        "调音器" to "チューナー", "分贝仪" to "騒音計", "白噪音" to "ホワイトノイズ", "世界时钟" to "世界時計", "万年历" to "万年暦",
        "纪念日" to "記念日", "工作日" to "勤務日", "搜索" to "検索", "收藏" to "お気に入り", "历史" to "履歴",
        "口令" to "ショートカット", "文本提取" to "テキスト抽出", "智能换算" to "スマート換算", "文件清理" to "ファイル整理",
        "快捷指令" to "ショートカット作成"
    )

    // 美式英语 · 所有语言缺词时的回退表
    private val enUs: Map<String, String> = mapOf(
        // 基础界面词（韩/德/西表的键）
        "常用" to "Frequent", "网络" to "Network", "文本" to "Text", "图像" to "Image", "设备" to "Device",
        "媒体" to "Media", "时间" to "Time", "二维码" to "QR Code", "计算器" to "Calculator",
        "翻译" to "Translate", "倒计时" to "Countdown", "取色器" to "Color Picker",
        "单位换算" to "Unit Converter", "剪贴板" to "Clipboard", "手电筒" to "Flashlight",
        "网站测速" to "Website Ping", "关于会点" to "About Quaviro", "设置" to "Settings", "版本" to "Version",
        "检查更新" to "Check for Updates", "反馈" to "Feedback", "帮助" to "Help", "分享应用" to "Share App",
        "加入官群" to "Official Group", "会点官方流量卡" to "Official Quaviro Data Plans", "捐赠支持" to "Donate",
        "隐私政策" to "Privacy Policy", "用户协议" to "Terms of Use", "权限说明" to "Permissions",
        "侵权和违规内容处理" to "Report Infringement", "下载方式" to "Download Method", "清理缓存" to "Clear Cache",
        "意见反馈" to "Send Feedback", "自动检查更新" to "Auto-check for Updates", "会点青" to "Quaviro Teal",
        "深海蓝" to "Deep Blue", "暮橘" to "Dusk Orange", "藕荷" to "Lilac", "苔绿" to "Moss Green",
        "蜜黄" to "Honey",
        "扫码、生成、识别一体，支持相册与手输内容" to "Scan, create and decode in one, from photos or typed text",
        "四则运算与科学函数" to "Arithmetic and scientific functions",
        "多语言互译，支持长文分段与朗读" to "Translate between languages, with long text and read-aloud",
        "番茄钟与正计时" to "Pomodoro and count-up timer",
        "从图片里吸色，一键生成整套配色方案" to "Pick colors from images and build a full palette in one tap",
        "长度 / 重量 / 温度" to "Length / Weight / Temperature",
        "历史记录与快速复制，支持搜索与固定" to "History and quick copy, with search and pinning",
        "亮度可调的照明" to "Light with adjustable brightness",
        "远程 Ping 检测网站连通性与延迟" to "Remote ping to check site reachability and latency",
        "Base64 / URL / Hex / Unicode 互转" to "Base64 / URL / Hex / Unicode conversion",
        "字符 / 词数 / 行数" to "Characters / Words / Lines",
        "实时匹配与高亮，支持分组捕获" to "Live matching and highlighting, with capture groups",
        "压缩 / 展开 / 校验" to "Minify / Expand / Validate",
        "驼峰、下划线、短横线互相转换" to "Convert between camelCase, snake_case and kebab-case",
        "逐行差异高亮" to "Line-by-line diff highlighting",
        "质量与尺寸可调，支持批量处理" to "Adjustable quality and size, with batch processing",
        "拖动缩放对齐切分" to "Drag and zoom to align and split",
        "文字水印、平铺、透明度与旋转角度自由调" to "Text watermark with tiling, opacity and rotation",
        "逐帧导出 PNG" to "Export frames as PNG",
        "竖向拼接、自动留白与圆角处理" to "Stitch vertically with auto padding and rounded corners",
        "自由比例裁剪" to "Free-ratio crop",
        "硬件、系统版本、屏幕参数一览" to "Hardware, OS version and screen specs at a glance",
        "容量 / 温度 / 循环" to "Capacity / Temperature / Cycles",
        "延迟、抖动、丢包一次测完" to "Latency, jitter and packet loss in one test",
        "陀螺仪 / 磁力计" to "Gyroscope / Magnetometer",
        "波形与强度自定义，逐档试听" to "Custom waveform and strength, preview each level",
        "分区与体积统计" to "Partitions and size stats",
        "BPM、拍号、音色都能改" to "Change BPM, time signature and sound",
        "乐器音准检测" to "Instrument tuning check",
        "环境噪音曲线与峰值记录" to "Ambient noise graph with peak record",
        "雨声 / 风扇 / 海浪" to "Rain / Fan / Waves",
        "多城市对照，自动处理夏令时" to "Compare cities, with automatic daylight saving time",
        "农历 / 节气 / 宜忌" to "Lunar calendar / Solar terms / Almanac",
        "倒数日与周年提醒，本地通知" to "Countdowns and anniversary reminders, local notifications",
        "排班与假期推算" to "Shift schedules and holiday planning", "全局搜工具" to "Search all tools",
        "我的常用" to "My Favorites", "最近打开" to "Recently Opened", "一键直达" to "One-tap access",
        "从图片里挖出文字，支持中英混排" to "Extract text from images, mixed Chinese and English",
        "语音输入，实时汇率与单位" to "Voice input, live exchange rates and units",
        "重复文件、空目录一键扫描" to "Scan for duplicate files and empty folders in one tap",
        "把常用动作拼成一步" to "Combine frequent actions into one step", "12 分钟前" to "12 min ago",
        "今天 09:24" to "Today 09:24", "编码转换" to "Encoding", "字数统计" to "Word Count",
        "正则测试" to "Regex Tester", "JSON 格式化" to "JSON Formatter", "大小写" to "Letter Case",
        "文本对比" to "Text Diff", "图片压缩" to "Compress Image", "九宫格切图" to "Grid Split",
        "加水印" to "Watermark", "GIF 抽帧" to "GIF Frames", "长图拼接" to "Long Image Stitch",
        "尺寸裁剪" to "Crop", "设备信息" to "Device Info", "电池健康" to "Battery Health",
        "网络测速" to "Speed Test", "传感器" to "Sensors", "振动测试" to "Vibration Test",
        "存储占用" to "Storage Usage", "节拍器" to "Metronome", "调音器" to "Tuner", "分贝仪" to "Decibel Meter",
        "白噪音" to "White Noise", "世界时钟" to "World Clock", "万年历" to "Perpetual Calendar",
        "纪念日" to "Anniversaries", "工作日" to "Workdays", "搜索" to "Search", "收藏" to "Favorites",
        "历史" to "History", "口令" to "Shortcut", "文本提取" to "Text Extraction",
        "智能换算" to "Smart Convert", "文件清理" to "File Cleanup", "快捷指令" to "Create Shortcut",
        "历史记录与快捷复制，支持搜索与固定" to "History and quick copy, with search and pinning",
        // 工具名称、简介、分类、主题色与设置项
        "影视" to "Movies & TV", "海量影视资源观看" to "Watch a huge library of movies and shows",
        "影视2" to "Movies & TV 2",
        "全新视频源 · 与影视1独立" to "New video source · separate from Movies & TV 1",
        "影视3" to "Movies & TV 3", "远程多源 · 电视直播" to "Remote multi-source · Live TV",
        "汉字转拼音" to "Chinese to Pinyin",
        "把汉字转成拼音，支持声调与多音字" to "Convert Chinese characters to pinyin, with tones and polyphones",
        "编解码" to "Encode / Decode",
        "Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转" to
            "Base64 / URL / Hex / Unicode / UTF-8 / JSON conversion",
        "进制转换" to "Base Converter",
        "二进制 / 八进制 / 十进制 / 十六进制互转" to "Binary / Octal / Decimal / Hexadecimal conversion",
        "科学计算器" to "Scientific Calculator",
        "科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计" to
            "Scientific · Graphing · Solver · Calculus · Matrix · Statistics",
        "普通计算器" to "Basic Calculator",
        "日常四则运算 · 大按键 · 历史记录" to "Everyday arithmetic · Big keys · History",
        "AES加密" to "AES Encryption",
        "AES 对称加密，支持多种运行模式与填充" to "AES symmetric encryption with multiple modes and paddings",
        "随机密码" to "Random Password",
        "按长度与字符集生成安全的随机密码" to "Generate secure random passwords by length and character set",
        "摩斯电码" to "Morse Code",
        "文本与摩斯电码互转，附完整对照表" to "Convert text to and from Morse code, with a full chart",
        "数字转上下标" to "Superscript & Subscript",
        "数字转 Unicode 上标 / 下标" to "Convert digits to Unicode superscript / subscript",
        "Mark笔记" to "Mark Notes", "Markdown 笔记编辑与预览" to "Edit and preview Markdown notes",
        "RSS阅读" to "RSS Reader", "订阅源 · 自动更新 · 文章阅读" to "Feeds · Auto refresh · Article reading",
        "字重测试" to "Font Weight Test", "字体字重测试工具" to "Test font weights", "随机一言" to "Random Quote",
        "随机一言生成" to "Generate a random quote", "随机超能力" to "Random Superpower",
        "随机超能力生成" to "Generate a random superpower", "诗词一言" to "Poetry Line",
        "随机诗词生成" to "Generate a random classical poem line", "随机彩虹屁" to "Random Compliments",
        "随机彩虹屁生成" to "Generate over-the-top compliments", "舔狗日记" to "Simp Diary",
        "舔狗日记生成" to "Generate simp diary entries", "毒鸡汤" to "Toxic Soup",
        "毒鸡汤生成" to "Generate anti-motivational quotes", "笑话语录" to "Jokes",
        "笑话语录生成" to "Generate jokes", "渣男语录" to "Player Lines",
        "渣男语录生成" to "Generate smooth-talker lines", "随机弱智吧问答" to "Random Silly Q&A",
        "随机人设" to "Random Persona", "随机人设生成" to "Generate a random persona",
        "脑筋急转弯" to "Brain Teasers", "生活常识" to "Life Tips", "随机诗经" to "Random Book of Songs",
        "十宗罪语录" to "Ten Sins Quotes", "原神语录" to "Genshin Quotes", "温柔文案" to "Gentle Words",
        "随机名言" to "Random Famous Quote", "随机名言生成" to "Generate famous quotes",
        "滚动弹幕" to "Scrolling Banner",
        "自定义参数全屏滚动弹幕" to "Full-screen scrolling text with custom settings",
        "中文胡言乱语" to "Chinese Gibberish",
        "本地生成看着像人话的随机文字" to "Random text that looks like real speech, made on device",
        "天气" to "Weather", "实时定位与多日预报" to "Live location and multi-day forecast",
        "中央气象台" to "National Weather Center",
        "天气实况图·卫星云图/雷达图" to "Weather maps · Satellite / Radar", "每日早报" to "Morning Brief",
        "60秒读懂世界" to "The world in 60 seconds", "今日热榜" to "Today's Trending",
        "全网热点 · 多平台榜单" to "Trending topics · Charts from many platforms",
        "今日油价" to "Today's Fuel Prices",
        "全国各省 · 92/95/98/0号柴油" to "All provinces · 92/95/98 & diesel", "实时科技资讯" to "Live Tech News",
        "实时科技资讯速览" to "Latest tech news at a glance", "国家高速" to "Expressways",
        "全国高速实时路况" to "Live traffic on national expressways", "今天吃什么" to "What to Eat Today",
        "随机推荐美食" to "Random meal suggestions", "随机转盘" to "Spin Wheel",
        "按权重随机抽取" to "Weighted random picks", "元素周期表" to "Periodic Table",
        "118 种化学元素速查" to "Quick reference for 118 elements", "指南针" to "Compass",
        "磁北方向 · 实时方位角" to "Magnetic north · Live heading", "记分牌" to "Scoreboard",
        "多队伍实时计分与历史记录" to "Live scoring for multiple teams, with history",
        "亲戚称谓" to "Family Titles",
        "按关系链算称呼 · 反查称谓" to "Work out a title from a relation chain · Reverse lookup",
        "世界时间" to "World Time", "查询全球城市当前时间" to "Current time in cities worldwide",
        "反应力测试" to "Reaction Test", "测试你的反应速度" to "Test your reaction speed",
        "随机数生成" to "Random Number", "随机数生成器" to "Random number generator", "秒表" to "Stopwatch",
        "秒表计时器" to "Stopwatch timer", "震动器" to "Vibration",
        "无尽 / 定时 / 频率 / 节奏震动" to "Endless / Timed / Frequency / Rhythm vibration", "电子琴" to "Piano",
        "88键 · 延音 · 多指触控" to "88 keys · Sustain · Multi-touch", "打击垫" to "Drum Pad",
        "8×8 · 发光扩散 · 震动 · 合成发声" to "8×8 · Glow ripples · Vibration · Synth sounds",
        "速度 · 拍号 · 后台播放" to "Tempo · Time signature · Background play",
        "实时环境噪音 · 麦克风测量" to "Live ambient noise · Microphone measurement", "屏幕尺子" to "Screen Ruler",
        "厘米 / 毫米实测 · 双参考线" to "Real cm / mm scale · Two guide lines", "星座运势" to "Horoscope",
        "十二星座 · 今日运势 · 幸运色/数字" to "12 signs · Today's fortune · Lucky color/number",
        "电竞资讯" to "Esports News", "要闻 · 主题筛选 · 三种版式" to "Headlines · Topic filters · Three layouts",
        "体积换算" to "Volume Converter", "计算器式体积单位换算" to "Calculator-style volume unit conversion",
        "长度换算" to "Length Converter", "计算器式长度单位换算" to "Calculator-style length unit conversion",
        "重量换算" to "Weight Converter", "计算器式重量单位换算" to "Calculator-style weight unit conversion",
        "专注力训练" to "Focus Training",
        "记住红球 · 追踪位置 · 考验专注" to "Remember the red balls · Track them · Test your focus",
        "汇率转换" to "Currency Converter", "实时货币汇率换算" to "Live currency exchange rates",
        "金属探测器" to "Metal Detector", "磁力计金属探测" to "Detect metal with the magnetometer",
        "坡度仪" to "Slope Meter", "手机倾斜角度测量" to "Measure the phone's tilt angle",
        "聚合壁纸" to "Wallpapers",
        "全网壁纸图集一站聚合 · 6 源已接入" to "Wallpaper galleries from across the web · 6 sources",
        "聚合搜图" to "Image Search",
        "堆糖 · 百度 · Unsplash 多源图片聚合" to "Duitang · Baidu · Unsplash multi-source image search",
        "CNU视觉联盟" to "CNU Vision",
        "原创 · 灵感 · 精选 摄影作品集" to "Original · Inspiration · Featured photo collections",
        "音乐" to "Music", "推荐 · 收藏 · 历史播放 · 下载" to "Picks · Favorites · History · Downloads",
        "聚合解析" to "Link Parser",
        "多接口解析视频/图集/实况直链" to "Get direct links to videos/galleries/live photos via multiple APIs",
        "配音生成器" to "Voiceover Maker", "文本转语音 · 试听下载" to "Text to speech · Preview and download",
        "提取桌面壁纸" to "Get Home Wallpaper",
        "读取系统桌面壁纸并以弹窗预览" to "Read the home screen wallpaper and preview it in a dialog",
        "提取锁屏壁纸" to "Get Lock Wallpaper",
        "读取系统锁屏壁纸并以弹窗预览" to "Read the lock screen wallpaper and preview it in a dialog",
        "视频压缩" to "Compress Video",
        "调整分辨率与码率，输出 MP4" to "Adjust resolution and bitrate, output MP4",
        "视频转格式" to "Convert Video",
        "MP4 / MKV / WEBM 容器转换" to "MP4 / MKV / WEBM container conversion",
        "提取音频" to "Extract Audio", "从视频中分离音轨" to "Separate the audio track from a video",
        "音频转码" to "Transcode Audio", "音频格式与码率转换" to "Convert audio format and bitrate",
        "视频裁剪" to "Trim Video", "按时间段剪切视频" to "Cut a video by time range", "视频拼接" to "Join Videos",
        "同参数视频按顺序合并" to "Merge videos with the same settings in order", "视频转GIF" to "Video to GIF",
        "生成调色板优化的动图" to "Make animated GIFs with an optimized palette",
        "提取封面帧" to "Extract Cover Frame", "按时间点导出图片" to "Export an image at a chosen time",
        "高斯模糊" to "Gaussian Blur", "图片高斯模糊处理与导出" to "Apply Gaussian blur to images and export",
        "1:1 画布裁切导出九张图" to "Crop to 1:1 and export nine tiles",
        "质量 / 缩放 / 按体积压缩" to "Quality / Scale / Target size", "纯色图制作" to "Solid Color Image",
        "按色值与尺寸生成纯色图" to "Make a solid color image by color value and size",
        "图片取色" to "Image Color Picker", "拖动准星读取图片像素色" to "Drag the crosshair to read pixel colors",
        "参考色" to "Reference Colors",
        "标准 / 中国 / 日本 / 美国 / 希腊色卡" to
            "Standard / Chinese / Japanese / American / Greek color cards",
        "配色参考" to "Color Schemes", "内置三色配色" to "Built-in three-color schemes",
        "二维码工具" to "QR Code Tool", "生成二维码 · 相册图片解析" to "Create QR codes · Decode from photos",
        "图片主题色" to "Image Theme Colors",
        "提取图片主色与主题色板" to "Extract main colors and a theme palette from an image",
        "MD3参考色" to "MD3 Colors",
        "MD3E 主题色调色板 · tone 0-100" to "MD3E theme tonal palettes · tone 0-100",
        "调色板" to "Color Palette", "HSL色轮颜色取色工具" to "HSL color wheel picker",
        "颜色码转换" to "Color Code Converter",
        "HEX / RGB / CMYK / HSV 互转" to "HEX / RGB / CMYK / HSV conversion",
        "拼豆图纸" to "Bead Pattern",
        "图片转拼豆色号点阵 · 用量清单" to "Turn images into bead color grids · Bead counts",
        "画板" to "Sketchpad",
        "画笔/马克笔/橡皮/几何 · 撤销导出" to "Brush/Marker/Eraser/Shapes · Undo and export",
        "带壳截图" to "Framed Screenshot",
        "圆角描边 · 透明/纯色底 · 居中导出" to "Rounded border · Transparent/solid background · Centered export",
        "图片元数据" to "Image Metadata",
        "读取 EXIF · 无损编辑 · 导出" to "Read EXIF · Lossless editing · Export",
        "会点-PDF阅读器" to "Quaviro PDF Reader",
        "本地导入 · 缩放拖动 · 文件关联" to "Local import · Zoom and pan · File association",
        "图床" to "Image Hosting",
        "第三方聚合图床 · 多CDN · 多格式" to "Third-party image hosts · Multiple CDNs · Many formats",
        "设备排行" to "Device Ranking", "手机性能排行榜" to "Phone performance ranking",
        "设备续航排行" to "Battery Life Ranking",
        "SOCPK 续航测试5.0 · 品牌筛选" to "SOCPK battery test 5.0 · Filter by brand",
        "GPU性能排行" to "GPU Ranking", "GFXBench 5 · 1080p / 1440p" to "GFXBench 5 · 1080p / 1440p",
        "设备硬件信息" to "Device hardware info", "屏幕信息" to "Screen Info",
        "屏幕详细信息" to "Detailed screen info", "系统监视器" to "System Monitor",
        "CPU/内存/电池实时监控" to "Live CPU/memory/battery monitoring", "MOMO" to "MOMO",
        "仿 MOMO 环境检测" to "MOMO-style environment check", "应用管理" to "App Manager",
        "已安装应用管理" to "Manage installed apps", "下载管理" to "Downloads",
        "直链 / m3u8 下载 · 断点续传 · 任务管理" to "Direct link / m3u8 downloads · Resume · Task management",
        "文件管理" to "File Manager",
        "会点工具箱目录文件浏览与管理" to "Browse and manage files in the Quaviro Toolbox folder", "生活" to "Life",
        "开源许可" to "Open Source Licenses", "查看" to "View",
        // 热榜与油价
        "热度" to "Popularity", "热榜" to "Trending", "没有可以打开该链接的应用" to "No app can open this link",
        "搜索省份" to "Search province", "92号汽油" to "92 Octane", "95号汽油" to "95 Octane",
        "98号汽油" to "98 Octane", "0号柴油" to "0# Diesel", "元/升" to "CNY/L", "数据时间" to "Data time",
        "下次更新" to "Next update", "没有找到省份" to "No province found",
        // 界面文案（tr / trNow）
        " 个选项 · 总权重 " to " · Total weight ", "%d 首" to "%d songs",
        "C / M / Y / K · 0–100%" to "C / M / Y / K · 0–100%", "Cookie 管理" to "Cookie Manager",
        "H 0–360° · S/V 0–100%" to "H 0–360° · S/V 0–100%", "HEX 色值" to "HEX value",
        "MD3 参考色" to "MD3 Colors", "Primary · 主色" to "Primary · Main color",
        "R / G / B · 0–255" to "R / G / B · 0–255",
        "X轴（前后）、Y轴（左右）、Z轴（上下）三个方向的磁场分量，单位微特斯拉（μT）。总值反映金属物体的接近程度。" to
            "Magnetic field along the X (front-back), Y (left-right) and Z (up-down) axes, in " +
            "microtesla (μT). The total shows how close metal is.",
        "加载失败，请重试" to "Failed to load, please try again", "排行榜" to "Charts",
        "推荐歌单" to "Recommended Playlists", "最近播放歌单" to "Recently Played Playlists",
        "最近播放歌曲" to "Recently Played Songs",
        "一些会点使用中会遇到的常见问题" to "Common questions when using Quaviro", "三轴数据" to "Three-axis data",
        "上传" to "Upload", "下载" to "Download", "下载失败" to "Download failed",
        "下载音质" to "Download quality",
        "主题模式、主题色等个性化配置" to "Theme mode, theme color and other personalization",
        "仅影响后续播放与下载解析，当前播放不会中断" to
            "Applies only to later playback and downloads; current playback won't stop",
        "从歌单中开始播放后，会自动记录在这里" to "Playlists you play will be recorded here automatically",
        "从阅读列表移除？" to "Remove from reading list?",
        "会点 QuaviRo 在偷懒的路上一骑绝尘！" to "Quaviro is way ahead on the road to slacking off!",
        "会点功能工具所需要到的权限公示" to "Permissions used by Quaviro tools",
        "会点用户协议" to "Quaviro Terms of Use", "会点隐私政策" to "Quaviro Privacy Policy",
        "例如：量子物理" to "e.g. quantum physics", "保存" to "Save", "保存失败" to "Save failed",
        "全用于会点项目开发维护" to "All of it goes to developing and maintaining Quaviro", "全部" to "All",
        "全部播放" to "Play all", "共 " to "Options: ", "关于图床" to "About image hosting",
        "关键词 · 提供学科或领域更佳" to "Keyword · A subject or field works best", "关闭" to "Close",
        "再按一次退出" to "Press back again to exit", "准备就绪" to "Ready", "减分" to "Subtract point",
        "分享图片" to "Share image", "分享给你一款好用的免费工具箱" to "Check out this handy free toolbox",
        "分享链接" to "Share link", "分数改为" to "score set to",
        "分贝仪需要使用麦克风来测量环境声音大小。仅用于本地实时展示，不录制、不上传、不存储音频。" to
            "The decibel meter uses the microphone to measure ambient sound. It is only shown " +
            "live on this device; no audio is recorded, uploaded or stored.",
        "分贝区间参考" to "Decibel ranges", "删除" to "Delete", "删除队伍" to "Delete team",
        "利用手机加速度计计算设备的前后倾角、左右倾角和总坡度。\n\n前后倾斜：手机顶部向下为正（前倾），向上为负（后倾）。\n左右倾斜：右侧向下为正（右倾），" +
            "左侧向下为负（左倾）。\n总坡度：0° 表示水平，角度越大坡度越陡。" to
            "Uses the accelerometer to measure the phone's front-back tilt, left-right tilt " +
            "and total slope.\n\nFront-back tilt: top down is positive (forward), top up is " +
            "negative (backward).\nLeft-right tilt: right side down is positive (right), left " +
            "side down is negative (left).\nTotal slope: 0° means level; the larger the angle, " +
            "the steeper the slope.",
        "刷新" to "Refresh", "前倾" to "Tilted forward", "前后倾斜" to "Front-back tilt",
        "剪贴板为空" to "Clipboard is empty", "功能介绍" to "Features",
        "功能投稿 | 功能失效 | 创意投稿 点击此处" to
            "Suggest a feature | Report a broken tool | Share an idea · Tap here",
        "加分" to "Add point", "加载失败" to "Failed to load", "加载更多" to "Load more",
        "十六进制无效" to "Invalid hex", "原声钢琴" to "Acoustic piano", "发声" to "Sound",
        "发声、震动与音量仅影响本页打击垫" to "Sound, vibration and volume only affect this drum pad",
        "取消" to "Cancel", "句" to "sentences", "右倾" to "Tilted right", "后倾" to "Tilted back",
        "后台播放" to "Background playback",
        "哔哩哔哩等站点登录态" to "Login sessions for Bilibili and other sites",
        "四组格式互通同步：改任何一组，其余三组立即跟着变。" to
            "All four formats stay in sync: change any one and the other three update " +
            "instantly.",
        "图片" to "Images", "图片 %d 张" to "%d images",
        "图片文件过大（超过 20MB 上限）" to "Image file too large (over the 20MB limit)",
        "圆角" to "Corner radius",
        "在任意一组中输入完整且合法的数值后，其余颜色码会自动同步。CMYK 与 RGB 为常用印刷近似换算；HSV 使用系统标准转换。可使用复制 / 粘贴快速交换。" to
            "Enter a complete, valid value in any group and the other color codes sync " +
            "automatically. CMYK and RGB use a common print approximation; HSV uses the " +
            "standard system conversion. Use copy / paste to swap values quickly.",
        "在列表中搜索..." to "Search in list...", "在列表中查找" to "Find in list",
        "在图片上点击或拖动准星后，色值会显示在这里。" to "Tap or drag the crosshair on the image to see its color here.",
        "在播放页点击下载后会显示在这里" to "Tap download on the player page and it will show up here",
        "在歌单或榜单详情点击爱心即可收藏" to "Tap the heart on a playlist or chart page to save it",
        "坡度较大" to "Noticeable slope", "坡度陡峭" to "Steep slope", "复制" to "Copy", "复制全部" to "Copy all",
        "复制全部 Hex" to "Copy all Hex", "复制链接" to "Copy link",
        "多指同时按键 · 键底更响 · 空白处滑动换区 · 延音维持抬键余音" to
            "Multi-touch · Louder near the key bottom · Swipe empty space to shift range · " +
            "Sustain keeps notes ringing",
        "字体文件" to "Font file", "字号" to "Font size", "字重" to "Font weight",
        "字重样张" to "Weight samples", "实况 %d 个" to "%d live photos",
        "实时字重 / 字号预览" to "Live weight / size preview", "导入 PDF" to "Import PDF",
        "导入字体" to "Import font", "导出" to "Export", "导出图片" to "Export image",
        "将清空所有自定义队伍和历史，恢复为默认的两队。确定继续？" to
            "This clears all custom teams and history and restores the default two teams. " +
            "Continue?",
        "将清除 GPS、设备型号、序列号、作者、版权、备注、XMP 和厂商私有信息，图片像素不会改变。" to
            "GPS, device model, serial number, author, copyright, comments, XMP and vendor " +
            "data will be removed. Image pixels stay unchanged.",
        "峰值" to "Peak", "左倾" to "Tilted left", "左右倾斜" to "Left-right tilt", "已下载" to "Downloaded",
        "已保存到会点工具箱/" to "Saved to Quaviro Toolbox/", "已关闭，不会震动" to "Off, no vibration",
        "已切回系统字体" to "Switched back to system font", "已加入下载" to "Added to downloads",
        "已复制" to "Copied", "已复制链接" to "Link copied", "已导入" to "Imported", "已暂停" to "Paused",
        "已静音，仅保留视觉反馈" to "Muted, visual feedback only", "带壳预览" to "Framed preview",
        "常用速度" to "Common tempos", "延音" to "Sustain", "开发者" to "Developer",
        "开发者、目的、技术栈、开源许可" to "Developer, purpose, tech stack, open source licenses",
        "开启后切换到其他应用或锁屏仍继续；退出节拍器页面后停止并关闭后台播放。" to
            "When on, it keeps playing in other apps or on the lock screen; leaving the " +
            "metronome page stops it and ends background playback.",
        "开始" to "Start", "开始生成" to "Generate", "开始解析" to "Parse", "开始计时" to "Start timer",
        "当前" to "Current", "当前版本 v1.0.0" to "Current version v1.0.0",
        "当前种子色" to "Current seed color", "当前颜色" to "Current color", "总坡度" to "Total slope",
        "总用时" to "Total time", "恢复系统字体" to "Restore system font",
        "您的设备未配备加速度传感器，无法使用坡度仪功能。" to
            "Your device has no accelerometer, so the slope meter can't be used.",
        "您的设备未配备地磁传感器或加速度传感器，无法使用指南针功能。" to
            "Your device has no magnetic sensor or accelerometer, so the compass can't be used.",
        "您的设备未配备地磁传感器（磁力计），无法使用金属探测功能。" to
            "Your device has no magnetic sensor (magnetometer), so metal detection can't be " +
            "used.",
        "我的收藏" to "My Favorites", "手机地磁传感器" to "Phone magnetic sensor",
        "手机地磁传感器会实时读取周围磁场强度。把手机靠近铁、钢等金属物体，数值会升高；数值越高说明金属越近或越大。\n\n参考范围：\n< 45 μT：未检测到金属\n" +
            "45–70 μT：有轻微金属反应\n70–100 μT：金属反应较强\n≥ 100 μT：检测到金属！" to
            "The phone's magnetic sensor reads the surrounding field strength in real time. " +
            "Bring it near iron, steel or other metal and the value rises; the higher the " +
            "value, the closer or larger the metal.\n\nReference ranges:\n< 45 μT: no metal " +
            "detected\n45–70 μT: slight metal response\n70–100 μT: strong metal response\n≥ " +
            "100 μT: metal detected!",
        "手机麦克风未经过专业声学校准，展示的是相对分贝值，用于直观感知环境噪音趋势，不能替代专业声级计的精确测量。" to
            "The phone microphone isn't professionally calibrated. Values are relative " +
            "decibels for a feel of noise trends and can't replace a professional sound level " +
            "meter.",
        "打击垫设置" to "Drum pad settings", "打开失败" to "Failed to open", "技术栈" to "Tech stack",
        "抽取中" to "Spinning", "拍号 · 每小节拍数" to "Time signature · Beats per bar",
        "拖动色轮选择色相与饱和度 · 点上方打开完整调节" to
            "Drag the wheel to pick hue and saturation · Tap above for full controls",
        "指南针利用磁力计与加速度传感器解算朝向，表盘旋转至当前方向对齐顶部基准线，盘心即读数。\n\n· 精度不足时，手持设备画 8 字可重新校准；\n· 远离磁铁、" +
            "金属与电器可减少磁场干扰；\n· 读数为磁北方向，未叠加磁偏角修正。" to
            "The compass uses the magnetometer and accelerometer to work out your heading. The " +
            "dial turns so the current direction lines up with the top marker; the center " +
            "shows the reading.\n\n· If accuracy is low, move the device in a figure 8 to " +
            "recalibrate;\n· Stay away from magnets, metal and electronics to reduce " +
            "interference;\n· The reading points to magnetic north, without declination " +
            "correction.",
        "按步骤" to "By order", "按用时" to "By time", "换一张" to "Change", "换一张图片" to "Change image",
        "排序" to "Sort", "推荐" to "Recommended", "插入计次" to "Lap",
        "搜索字段名、标签或值" to "Search field name, tag or value", "播放" to "Play", "播放中" to "Playing",
        "播放歌曲后会自动保存在这里" to "Songs you play are saved here automatically",
        "播放音质" to "Playback quality", "支持 #RGB / #RRGGBB" to "Supports #RGB / #RRGGBB",
        "支持抖音 / 快手 / 小红书 / B站 / 微博 / X 等分享链接" to
            "Supports share links from Douyin / Kuaishou / Xiaohongshu / Bilibili / Weibo / X " +
            "and more",
        "支持拖动平移与双指缩放" to "Drag to pan, pinch to zoom", "支队伍" to "teams", "放大" to "Zoom in",
        "数据来源" to "Data source", "数据来自 SOCPK" to "Data from SOCPK",
        "无法解析该字体文件" to "Can't read this font file", "无法识别 CMYK" to "Unrecognized CMYK",
        "无法识别 HEX" to "Unrecognized HEX", "无法识别 HSV" to "Unrecognized HSV",
        "无法识别 RGB" to "Unrecognized RGB", "明度" to "Brightness", "是否斜体" to "Italic", "暂停" to "Pause",
        "暂无排名数据" to "No ranking data yet", "暂无歌曲" to "No songs yet", "暂无计次记录" to "No laps yet",
        "更名为" to "renamed to", "更多操作" to "More actions", "更换" to "Change", "更换图片" to "Change image",
        "最近一圈" to "Last lap", "最近取色" to "Recent colors", "最近播放" to "Recently played",
        "有轻微金属反应" to "Slight metal response", "未命名作品" to "Untitled",
        "未提取到颜色，请换一张图片试试。" to "No colors found, try another image.",
        "未检测到传感器" to "No sensor detected", "未检测到地磁传感器" to "No magnetic sensor detected",
        "未检测到金属" to "No metal detected", "本地" to "Local", "权重 " to "Weight ",
        "权重越大，扇区越大，被抽中的概率越高" to
            "Higher weight means a bigger slice and a better chance of being picked",
        "查看和管理已下载的文件" to "View and manage downloaded files", "查看完整榜单" to "View full chart",
        "查看第三方组件与资源许可正文" to "View license texts for third-party components and resources",
        "样式" to "Style", "检测到金属！" to "Metal detected!", "概率 " to "Chance ",
        "歌单与榜单" to "Playlists & Charts", "歌单记录" to "Playlists", "歌曲" to "Songs", "歌曲记录" to "Songs",
        "水平" to "Level", "没有找到链接" to "No link found", "测试录像" to "Test video", "添加" to "Add",
        "添加队伍" to "Add team", "清空" to "Clear", "清空该字段" to "Clear this field", "清除" to "Clear",
        "清除隐私" to "Remove private data", "清除隐私信息？" to "Remove private info?",
        "点击任一色块（黑 Chip）复制 hex" to "Tap any swatch (black chip) to copy its hex",
        "点击垫片播放合成音色" to "Tap pads to play synth sounds",
        "点击垫片触发触觉反馈" to "Tap pads for haptic feedback", "点击复制" to "Tap to copy",
        "点击歌曲旁的爱心即可收藏" to "Tap the heart next to a song to save it",
        "点击精细调节" to "Tap for fine tuning",
        "点击队名修改名称，点击分数直接输入" to "Tap a team name to rename it, tap a score to type it in",
        "玩法说明" to "How to play", "生成中…" to "Generating…", "生成数量" to "Count",
        "电钢琴" to "Electric piano", "目的" to "Purpose",
        "看着像人话，细看没意义" to "Looks like real speech, means nothing up close", "知道了" to "Got it",
        "确定" to "OK", "磁力计精度" to "Magnetometer accuracy",
        "磁力计精度不足：远离磁性物体，手持画 8 字校准" to
            "Low magnetometer accuracy: move away from magnets and draw a figure 8 to calibrate",
        "磁北" to "Magnetic north", "示例" to "Example", "种颜色" to "colors", "移除" to "Remove",
        "第 %d 拍" to "Beat %d",
        "第 1 拍为强拍，音色与震动更重" to "Beat 1 is the downbeat, with a heavier sound and vibration",
        "等待抽取" to "Ready to spin", "等级" to "Level", "粘贴" to "Paste", "系统字体" to "System font",
        "结果" to "Results", "编辑" to "Edit", "缩小" to "Zoom out", "缩放" to "Scale",
        "背景颜色" to "Background color",
        "自动提取图片中的主题配色" to "Automatically extract theme colors from an image", "色相" to "Hue",
        "色调 (Tone) 0 = 纯黑，100 = 纯白；数值越大越亮。\n调色板由种子色经 Material 3 (TonalSpot) 推导。" to
            "Tone 0 = pure black, 100 = pure white; higher values are brighter.\nThe palette " +
            "is derived from the seed color with Material 3 (TonalSpot).",
        "色调调色板 · Tonal Palettes" to "Tonal Palettes", "色轮取色" to "Color wheel",
        "节拍发声" to "Beat sound", "节拍器设置" to "Metronome settings", "节拍震动" to "Beat vibration",
        "若侵犯了您的合法权益请点击此处" to "If your legal rights have been infringed, tap here", "视图" to "view",
        "视频" to "Videos", "视频直链" to "Direct video link", "解析中…" to "Parsing…",
        "解析失败" to "Parse failed", "解析成功" to "Parsed", "解析结果" to "Results",
        "计分历史" to "Score history", "计时中" to "Running", "计次" to "Lap", "计次 %d" to "Lap %d",
        "计次记录" to "Laps", "计算历史会显示在这里" to "Your calculation history will show up here",
        "设置为" to "Set as", "设置颜色" to "Set color",
        "该格式仅支持读取。写回元数据需要 JPEG、PNG 或 WebP。" to
            "This format is read-only. Writing metadata back requires JPEG, PNG or WebP.",
        "请授予所有文件访问权限后再下载" to "Grant all files access before downloading",
        "请输入有效的 HEX，如 #1A6B52" to "Enter a valid HEX, e.g. #1A6B52",
        "请选择 TTF / OTF 字体文件" to "Choose a TTF / OTF font file", "读取失败" to "Failed to read",
        "轻微倾斜" to "Slight tilt", "轻触垫片开始演奏 · 8×8" to "Tap a pad to play · 8×8", "输入" to "Input",
        "输入关键词后点击生成查看结果" to "Enter a keyword and tap Generate to see results",
        "输分数" to "Enter score", "边框厚度" to "Border width", "边框颜色" to "Border color", "返回" to "Back",
        "返回上级" to "Up one level", "返回列表" to "Back to list", "还没有下载" to "No downloads yet",
        "还没有收藏" to "No favorites yet", "还没有收藏的歌单" to "No saved playlists yet",
        "还没有最近播放" to "Nothing played recently", "还没有最近播放歌单" to "No recently played playlists",
        "还没有计分记录" to "No score history yet", "选择图片" to "Choose image",
        "选择图片后，拖动准星读取颜色" to "Choose an image, then drag the crosshair to read colors",
        "选择截图后在此预览" to "Choose a screenshot to preview it here",
        "选项最多 20 个字符，权重范围 1–1000，数值越大越容易抽中" to
            "Options up to 20 characters, weight 1–1000; higher weights are picked more often",
        "透明" to "Transparent", "速度 · BPM" to "Tempo · BPM", "配色详情" to "Palette details",
        "重置" to "Reset", "重置峰值" to "Reset peak", "重置计分牌" to "Reset scoreboard",
        "重置计分牌为默认两队" to "Reset scoreboard to the default two teams", "重试" to "Retry",
        "重试下载" to "Retry download", "金属反应较强" to "Strong metal response",
        "除了拉屎就是爬" to "Mostly just goofing around", "需要存储权限" to "Storage permission required",
        "震动" to "Vibration", "音乐源" to "Music source", "音量" to "Volume", "预设" to "Presets",
        "颜色值" to "Color values", "饱和" to "Saturation",
        // 主界面各页补充
        "「%1\$s」已安装 v%2\$s，所选文件是较旧的 v%3\$s。仍要安装吗？" to
            "「%1\$s」 v%2\$s is installed; the chosen file is the older v%3\$s. Install it anyway?",
        "个文件" to " files", "主页" to "Home page", "仍要安装" to "Install anyway", "作者" to "Author",
        "内置" to "Built-in",
        "加群获取密码" to "Join the group for the password", "卸载" to "Uninstall", "发现新版本" to "New version",
        "大小" to "Size", "安装插件" to "Install plugin", "安装旧版本？" to "Install an older version?",
        "安装时间" to "Installed on", "宿主不支持这种插件工具" to "This kind of plugin tool is not supported",
        "密码" to "Password", "密码错误" to "Wrong password", "工具 ID" to "Tool ID", "已清理" to "Cleared",
        "打开" to "Open", "找不到这个插件工具，可能已被卸载" to "Plugin tool not found; it may have been uninstalled",
        "换一条" to "Another one", "插件" to "Plugins", "插件 ID" to "Plugin ID", "插件工具" to "Plugin tool",
        "文件" to "File", "未找到 QQ，请手动搜索群号" to "QQ not found; search for the group number",
        "查看各缓存目录占用并清理" to "See and clear what each cache folder takes", "清理" to "Clear",
        "目录不存在，无需清理" to "Folder missing; nothing to clear", "统计中…" to "Counting…",
        "缓存总占用" to "Cache in total", "联系方式" to "Contact", "该功能需要输入密码才能使用" to "This tool needs a password",
        "详情" to "Details", "饱和度" to "Saturation",
    )

    // 各语言合并表（懒加载）
    private val jaAll: Map<String, String> by lazy { ja + transJaExtra + transJaDailyHot + transJaOilPrice }
    /**
     * As in jaAll, Map plus keeps the right-hand value on a duplicate key, so OilPrice entries
     * override DailyHot, Extra and the base table. Each merged map is built once, on the first
     * lookup for that language.
     */
    private val koAll: Map<String, String> by lazy { ko + transKoExtra + transKoDailyHot + transKoOilPrice }
    private val deAll: Map<String, String> by lazy { de + transDeExtra + transDeDailyHot + transDeOilPrice }
    private val esAll: Map<String, String> by lazy { es + transEsExtra + transEsDailyHot + transEsOilPrice }
    private val myAll: Map<String, String> by lazy { my + transMyExtra + transMyDailyHot + transMyOilPrice }
    private val kmAll: Map<String, String> by lazy { km + transKmExtra + transKmDailyHot + transKmOilPrice }

    /**
     * This when has no else branch, so a new Lang value will not compile until it is mapped here.
     */
    private fun table(lang: Lang): Map<String, String>? = when (lang) {
        Lang.ZH -> null              // 中文不查表，直接返回原串
        Lang.JA -> jaAll
        Lang.KO -> koAll
        Lang.EN_US -> enUs
        Lang.EN_GB -> enUs          // 英式：共用美式表
        Lang.DE -> deAll
        Lang.ES -> esAll
        Lang.MY -> myAll
        Lang.KM -> kmAll
    }

    /**
     * 解析中文源串 → 目标语文案。
     *
     * 逐级回退：目标语表 → 英文表 → 源中文。
     */
    fun of(zh: String, lang: Lang): String {
        if (lang == Lang.ZH) return zh
        // A missing key falls back to English, then to the Chinese source, so lookup never fails.
        return table(lang)?.get(zh) ?: enUs[zh] ?: zh
    }
}

/**
 * 轻量自研 i18n：界面字符串以简体中文为键，按 AppSettings.lang 翻译。
 */
@Composable
fun tr(zh: String): String {
    // This does the same lookup as trNow. The Composable marker only limits where it can be
    // called.
    return Trans.of(zh, AppSettings.lang)
}

/** composable 外使用。 */
fun trNow(zh: String): String = Trans.of(zh, AppSettings.lang)
