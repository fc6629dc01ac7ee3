/*
 * Six maps, all keyed by Chinese source strings, hold display text for Japanese, Korean, German,
 * Spanish, Burmese and Khmer. They are read-only maps created once, when this file's top-level
 * class is first accessed. A lookup is an exact string match, so a key that differs from the
 * source in spacing or punctuation finds nothing. Examples are " · " with spaces versus the bare
 * "·" in "天气实况图·卫星云图/雷达图", or the full-width "，". The maps do not share one key set: only the
 * Japanese one has "网络", "网站测速", "文本", "媒体" and "设备".
 */
package com.quaviro.toolbox.data

/**
 * Tool names, descriptions and category names of DemoData for each language, merged over the base
 * tables in Trans. Keys are the Chinese source strings and must match them exactly.
 */
val transJaExtra: Map<String, String> = mapOf(
    "网络" to "ネットワーク", "网站测速" to "サイト速度", "远程 Ping 检测网站连通性与延迟" to "リモートPingでサイトの接続と遅延を確認", "文本" to "テキスト",
    "汉字转拼音" to "漢字→ピンイン", "把汉字转成拼音，支持声调与多音字" to "漢字をピンインに変換、声調と多音字に対応", "编解码" to "エンコード/デコード",
    "Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转" to "Base64 / URL / Hex / Unicode / UTF-8 / JSON 相互変換",
    "进制转换" to "進数変換", "二进制 / 八进制 / 十进制 / 十六进制互转" to "2進数 / 8進数 / 10進数 / 16進数を相互変換", "科学计算器" to "関数電卓",
    "科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计" to "科学計算・グラフ・方程式・微積分・行列・統計", "普通计算器" to "標準電卓",
    "日常四则运算 · 大按键 · 历史记录" to "日常の四則演算・大きなボタン・履歴", "AES加密" to "AES暗号化",
    "AES 对称加密，支持多种运行模式与填充" to "AES 共通鍵暗号、複数の動作モードとパディングに対応", "随机密码" to "ランダムパスワード",
    "按长度与字符集生成安全的随机密码" to "長さと文字種を指定して安全なパスワードを生成", "摩斯电码" to "モールス信号",
    "文本与摩斯电码互转，附完整对照表" to "テキストとモールス信号を相互変換、完全な対照表付き", "数字转上下标" to "数字を上付き・下付きに",
    "数字转 Unicode 上标 / 下标" to "数字を Unicode の上付き / 下付き文字に変換", "Mark笔记" to "Markノート",
    "Markdown 笔记编辑与预览" to "Markdown ノートの編集とプレビュー", "RSS阅读" to "RSSリーダー", "订阅源 · 自动更新 · 文章阅读" to "フィード購読・自動更新・記事閲覧",
    "字重测试" to "フォントウェイトテスト", "字体字重测试工具" to "フォントのウェイトを確認するツール", "随机一言" to "ランダムひとこと", "随机一言生成" to "ランダムなひとことを生成",
    "随机超能力" to "ランダム超能力", "随机超能力生成" to "ランダムな超能力を生成", "诗词一言" to "漢詩のひとこと", "随机诗词生成" to "ランダムな漢詩を生成",
    "随机彩虹屁" to "ランダムほめ言葉", "随机彩虹屁生成" to "大げさなほめ言葉を生成", "舔狗日记" to "尽くし系片思い日記", "舔狗日记生成" to "尽くし系片思い日記を生成",
    "毒鸡汤" to "皮肉な名言", "毒鸡汤生成" to "皮肉な名言を生成", "笑话语录" to "ジョーク集", "笑话语录生成" to "ジョークを生成", "渣男语录" to "クズ男の名言",
    "渣男语录生成" to "クズ男の名言を生成", "随机弱智吧问答" to "ランダムおバカ問答", "随机人设" to "ランダムキャラ設定", "随机人设生成" to "ランダムなキャラ設定を生成",
    "脑筋急转弯" to "なぞなぞ", "生活常识" to "生活の豆知識", "随机诗经" to "ランダム詩経", "十宗罪语录" to "『十宗罪』名言集", "原神语录" to "原神セリフ集",
    "温柔文案" to "やさしい言葉", "随机名言" to "ランダム名言", "随机名言生成" to "ランダムな名言を生成", "滚动弹幕" to "流れる弾幕",
    "自定义参数全屏滚动弹幕" to "設定を自由に変えられる全画面の流れる文字", "中文胡言乱语" to "中国語デタラメ文", "本地生成看着像人话的随机文字" to "それらしく見えるランダムな文章を端末内で生成",
    "生活" to "生活", "天气" to "天気", "实时定位与多日预报" to "現在地の天気と数日間の予報", "中央气象台" to "中国中央気象台",
    "天气实况图·卫星云图/雷达图" to "天気実況図・衛星雲画像/レーダー図", "每日早报" to "毎朝のニュース", "60秒读懂世界" to "60秒で世界がわかる", "今日热榜" to "今日の急上昇",
    "全网热点 · 多平台榜单" to "ネットの人気話題・複数プラットフォーム", "今日油价" to "今日のガソリン価格", "全国各省 · 92/95/98/0号柴油" to "全国各省・92/95/98・軽油",
    "实时科技资讯" to "リアルタイム科学技術ニュース", "实时科技资讯速览" to "最新の科学技術ニュースをすばやくチェック", "国家高速" to "全国高速道路",
    "全国高速实时路况" to "全国の高速道路のリアルタイム交通情報", "今天吃什么" to "今日何食べる？", "随机推荐美食" to "おすすめ料理をランダムに提案", "随机转盘" to "ルーレット",
    "按权重随机抽取" to "重み付けでランダムに抽選", "元素周期表" to "元素周期表", "118 种化学元素速查" to "118種の化学元素をすばやく参照", "指南针" to "コンパス",
    "磁北方向 · 实时方位角" to "磁北の方向・リアルタイム方位角", "记分牌" to "スコアボード", "多队伍实时计分与历史记录" to "複数チームのリアルタイム得点と履歴", "亲戚称谓" to "親戚の呼び方",
    "按关系链算称呼 · 反查称谓" to "関係をたどって呼び方を算出・呼び方から逆引き", "世界时间" to "世界時刻", "查询全球城市当前时间" to "世界の都市の現在時刻を確認",
    "反应力测试" to "反応速度テスト", "测试你的反应速度" to "あなたの反応速度を測定", "随机数生成" to "乱数生成", "随机数生成器" to "乱数ジェネレーター", "秒表" to "ストップウォッチ",
    "秒表计时器" to "ストップウォッチで時間を計測", "震动器" to "振動ツール", "无尽 / 定时 / 频率 / 节奏震动" to "連続 / タイマー / 周波数 / リズム振動",
    "电子琴" to "電子キーボード", "88键 · 延音 · 多指触控" to "88鍵・サステイン・マルチタッチ", "打击垫" to "ドラムパッド",
    "8×8 · 发光扩散 · 震动 · 合成发声" to "8×8・光の広がり・振動・シンセ音", "节拍器" to "メトロノーム", "速度 · 拍号 · 后台播放" to "テンポ・拍子・バックグラウンド再生",
    "分贝仪" to "騒音計", "实时环境噪音 · 麦克风测量" to "リアルタイム環境騒音・マイクで測定", "屏幕尺子" to "画面定規",
    "厘米 / 毫米实测 · 双参考线" to "cm / mm で実寸測定・2本のガイド線", "星座运势" to "星座占い",
    "十二星座 · 今日运势 · 幸运色/数字" to "12星座・今日の運勢・ラッキーカラー/ナンバー", "电竞资讯" to "eスポーツニュース",
    "要闻 · 主题筛选 · 三种版式" to "主要ニュース・トピック絞り込み・3種類のレイアウト", "体积换算" to "体積換算", "计算器式体积单位换算" to "電卓スタイルの体積単位換算",
    "长度换算" to "長さ換算", "计算器式长度单位换算" to "電卓スタイルの長さ単位換算", "重量换算" to "重さ換算", "计算器式重量单位换算" to "電卓スタイルの重さ単位換算",
    "专注力训练" to "集中力トレーニング", "记住红球 · 追踪位置 · 考验专注" to "赤いボールを覚える・位置を追う・集中力を試す", "汇率转换" to "為替換算",
    "实时货币汇率换算" to "リアルタイムの為替レートで通貨を換算", "金属探测器" to "金属探知機", "磁力计金属探测" to "磁気センサーで金属を検出", "坡度仪" to "傾斜計",
    "手机倾斜角度测量" to "スマホの傾き角度を測定", "媒体" to "メディア", "聚合壁纸" to "壁紙まとめ", "全网壁纸图集一站聚合 · 6 源已接入" to "ネット中の壁紙をまとめて閲覧・6 ソース対応",
    "聚合搜图" to "画像まとめ検索", "堆糖 · 百度 · Unsplash 多源图片聚合" to "Duitang・Baidu・Unsplash の画像をまとめて検索",
    "CNU视觉联盟" to "CNUビジュアル連盟", "原创 · 灵感 · 精选 摄影作品集" to "オリジナル・インスピレーション・厳選 写真作品集", "音乐" to "音楽",
    "推荐 · 收藏 · 历史播放 · 下载" to "おすすめ・お気に入り・再生履歴・ダウンロード", "聚合解析" to "リンク解析",
    "多接口解析视频/图集/实况直链" to "複数のAPIで動画/画像集/Live Photoの直リンクを解析", "配音生成器" to "ナレーション生成",
    "文本转语音 · 试听下载" to "テキスト読み上げ・試聴とダウンロード", "提取桌面壁纸" to "ホーム画面の壁紙を取得",
    "读取系统桌面壁纸并以弹窗预览" to "システムのホーム画面の壁紙を読み込みポップアップでプレビュー", "提取锁屏壁纸" to "ロック画面の壁紙を取得",
    "读取系统锁屏壁纸并以弹窗预览" to "システムのロック画面の壁紙を読み込みポップアップでプレビュー", "视频压缩" to "動画圧縮",
    "调整分辨率与码率，输出 MP4" to "解像度とビットレートを調整し、MP4 で出力", "视频转格式" to "動画形式変換",
    "MP4 / MKV / WEBM 容器转换" to "MP4 / MKV / WEBM コンテナ変換", "提取音频" to "音声抽出", "从视频中分离音轨" to "動画から音声トラックを分離",
    "音频转码" to "音声変換", "音频格式与码率转换" to "音声の形式とビットレートを変換", "视频裁剪" to "動画カット", "按时间段剪切视频" to "時間範囲を指定して動画をカット",
    "视频拼接" to "動画結合", "同参数视频按顺序合并" to "同じ設定の動画を順番に結合", "视频转GIF" to "動画→GIF", "生成调色板优化的动图" to "パレットを最適化したアニメ画像を生成",
    "提取封面帧" to "カバーフレーム抽出", "按时间点导出图片" to "指定した時点の画像を書き出し", "高斯模糊" to "ガウスぼかし", "图片高斯模糊处理与导出" to "画像にガウスぼかしをかけて書き出し",
    "九宫格切图" to "グリッド分割", "1:1 画布裁切导出九张图" to "1:1 キャンバスで切り抜き9枚を書き出し", "图片压缩" to "画像圧縮",
    "质量 / 缩放 / 按体积压缩" to "画質 / 縮小 / ファイルサイズ指定で圧縮", "纯色图制作" to "単色画像作成", "按色值与尺寸生成纯色图" to "色とサイズを指定して単色画像を生成",
    "图片取色" to "画像から色を取得", "拖动准星读取图片像素色" to "照準をドラッグしてピクセルの色を取得", "参考色" to "参考カラー",
    "标准 / 中国 / 日本 / 美国 / 希腊色卡" to "標準 / 中国 / 日本 / アメリカ / ギリシャの色見本", "配色参考" to "配色見本", "内置三色配色" to "内蔵の3色配色",
    "二维码工具" to "QRコードツール", "生成二维码 · 相册图片解析" to "QRコード生成・アルバム画像から読み取り", "图片主题色" to "画像のテーマカラー",
    "提取图片主色与主题色板" to "画像のメインカラーとテーマパレットを抽出", "MD3参考色" to "MD3参考カラー",
    "MD3E 主题色调色板 · tone 0-100" to "MD3E テーマカラーパレット・tone 0-100", "调色板" to "カラーパレット",
    "HSL色轮颜色取色工具" to "HSL カラーホイールで色を選ぶツール", "颜色码转换" to "カラーコード変換",
    "HEX / RGB / CMYK / HSV 互转" to "HEX / RGB / CMYK / HSV 相互変換", "拼豆图纸" to "アイロンビーズ図案",
    "图片转拼豆色号点阵 · 用量清单" to "画像をビーズの色番号ドットに変換・使用数リスト", "画板" to "お絵かきボード",
    "画笔/马克笔/橡皮/几何 · 撤销导出" to "ブラシ/マーカー/消しゴム/図形・取り消しと書き出し", "带壳截图" to "端末フレーム付きスクショ",
    "圆角描边 · 透明/纯色底 · 居中导出" to "角丸と枠線・透明/単色背景・中央揃えで書き出し", "图片元数据" to "画像メタデータ",
    "读取 EXIF · 无损编辑 · 导出" to "EXIF 読み取り・無劣化で編集・書き出し", "会点-PDF阅读器" to "会点-PDFリーダー",
    "本地导入 · 缩放拖动 · 文件关联" to "ローカルから読み込み・拡大縮小とドラッグ・ファイル関連付け", "图床" to "画像ホスティング",
    "第三方聚合图床 · 多CDN · 多格式" to "サードパーティ画像ホスティングを集約・複数CDN・多形式", "设备" to "デバイス", "设备排行" to "端末ランキング",
    "手机性能排行榜" to "スマホ性能ランキング", "设备续航排行" to "バッテリー持ちランキング", "SOCPK 续航测试5.0 · 品牌筛选" to "SOCPK バッテリーテスト5.0・ブランド絞り込み",
    "GPU性能排行" to "GPU性能ランキング", "GFXBench 5 · 1080p / 1440p" to "GFXBench 5 · 1080p / 1440p", "设备信息" to "デバイス情報",
    "设备硬件信息" to "デバイスのハードウェア情報", "屏幕信息" to "画面情報", "屏幕详细信息" to "画面の詳細情報", "系统监视器" to "システムモニター",
    "CPU/内存/电池实时监控" to "CPU/メモリ/バッテリーをリアルタイム監視", "MOMO" to "MOMO", "仿 MOMO 环境检测" to "MOMO風の環境チェック", "应用管理" to "アプリ管理",
    "已安装应用管理" to "インストール済みアプリを管理", "下载管理" to "ダウンロード管理",
    "直链 / m3u8 下载 · 断点续传 · 任务管理" to "直リンク / m3u8 ダウンロード・レジューム・タスク管理", "文件管理" to "ファイル管理",
    "会点工具箱目录文件浏览与管理" to "会点ツールボックスのフォルダ内のファイルを閲覧・管理", "影视" to "映画・ドラマ", "海量影视资源观看" to "膨大な映画・ドラマを視聴",
    "影视2" to "映画・ドラマ2", "全新视频源 · 与影视1独立" to "新しい動画ソース・映画・ドラマ1とは別", "影视3" to "映画・ドラマ3",
    "远程多源 · 电视直播" to "リモート複数ソース・テレビ生放送",
)

/**
 * Korean table. Compared with the Japanese one, it has no entries for "网络", "网站测速", "远程 Ping
 * 检测网站连通性与延迟", "文本", "媒体", "设备", "设备信息", "节拍器", "分贝仪", "九宫格切图" or "图片压缩", so get on this map
 * returns null for those keys. Entries such as "MOMO" and "GFXBench 5 · 1080p / 1440p" map to
 * themselves, so a value equal to its key is still a real entry. A new pair matches only if its
 * key repeats the source string exactly, including the spaces around "·" and "/".
 */
val transKoExtra: Map<String, String> = mapOf(
    "汉字转拼音" to "한자 병음 변환", "把汉字转成拼音，支持声调与多音字" to "한자를 병음으로 변환, 성조와 다음자 지원", "编解码" to "인코딩/디코딩",
    "Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转" to "Base64 / URL / Hex / Unicode / UTF-8 / JSON 상호 변환",
    "进制转换" to "진법 변환", "二进制 / 八进制 / 十进制 / 十六进制互转" to "2진수 / 8진수 / 10진수 / 16진수 상호 변환", "科学计算器" to "공학용 계산기",
    "科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计" to "공학 계산 · 그래프 · 방정식 풀이 · 미적분 · 행렬 · 통계", "普通计算器" to "일반 계산기",
    "日常四则运算 · 大按键 · 历史记录" to "일상 사칙연산 · 큰 버튼 · 기록", "AES加密" to "AES 암호화",
    "AES 对称加密，支持多种运行模式与填充" to "AES 대칭 암호화, 다양한 운용 모드와 패딩 지원", "随机密码" to "랜덤 비밀번호",
    "按长度与字符集生成安全的随机密码" to "길이와 문자 집합으로 안전한 랜덤 비밀번호 생성", "摩斯电码" to "모스 부호",
    "文本与摩斯电码互转，附完整对照表" to "텍스트와 모스 부호 상호 변환, 전체 대조표 포함", "数字转上下标" to "숫자 위/아래 첨자",
    "数字转 Unicode 上标 / 下标" to "숫자를 Unicode 위첨자 / 아래첨자로 변환", "Mark笔记" to "Mark 노트",
    "Markdown 笔记编辑与预览" to "Markdown 노트 편집과 미리보기", "RSS阅读" to "RSS 리더",
    "订阅源 · 自动更新 · 文章阅读" to "피드 구독 · 자동 업데이트 · 글 읽기", "字重测试" to "글꼴 굵기 테스트", "字体字重测试工具" to "글꼴 굵기 테스트 도구",
    "随机一言" to "랜덤 한마디", "随机一言生成" to "랜덤 한마디 생성", "随机超能力" to "랜덤 초능력", "随机超能力生成" to "랜덤 초능력 생성", "诗词一言" to "한시 한 구절",
    "随机诗词生成" to "랜덤 한시 생성", "随机彩虹屁" to "랜덤 칭찬 폭격", "随机彩虹屁生成" to "과한 칭찬 문구 생성", "舔狗日记" to "호구 일기",
    "舔狗日记生成" to "호구 일기 생성", "毒鸡汤" to "독설 명언", "毒鸡汤生成" to "독설 명언 생성", "笑话语录" to "유머 모음", "笑话语录生成" to "유머 생성",
    "渣男语录" to "나쁜 남자 어록", "渣男语录生成" to "나쁜 남자 어록 생성", "随机弱智吧问答" to "랜덤 엉뚱 문답", "随机人设" to "랜덤 캐릭터 설정",
    "随机人设生成" to "랜덤 캐릭터 설정 생성", "脑筋急转弯" to "넌센스 퀴즈", "生活常识" to "생활 상식", "随机诗经" to "랜덤 시경", "十宗罪语录" to "'십종죄' 어록",
    "原神语录" to "원신 대사", "温柔文案" to "다정한 문구", "随机名言" to "랜덤 명언", "随机名言生成" to "랜덤 명언 생성", "滚动弹幕" to "스크롤 자막",
    "自定义参数全屏滚动弹幕" to "설정을 바꿀 수 있는 전체 화면 스크롤 자막", "中文胡言乱语" to "중국어 횡설수설",
    "本地生成看着像人话的随机文字" to "그럴듯해 보이는 무작위 문장을 기기에서 생성", "生活" to "생활", "天气" to "날씨", "实时定位与多日预报" to "실시간 위치와 며칠간 예보",
    "中央气象台" to "중국 중앙기상대", "天气实况图·卫星云图/雷达图" to "기상 실황도·위성 구름 사진/레이더", "每日早报" to "매일 아침 뉴스",
    "60秒读懂世界" to "60초 만에 읽는 세계", "今日热榜" to "오늘의 핫 차트", "全网热点 · 多平台榜单" to "온라인 인기 이슈 · 멀티 플랫폼 차트", "今日油价" to "오늘의 유가",
    "全国各省 · 92/95/98/0号柴油" to "전국 성 · 92/95/98 · 경유", "实时科技资讯" to "실시간 과학기술 뉴스", "实时科技资讯速览" to "실시간 과학기술 뉴스 한눈에 보기",
    "国家高速" to "국가 고속도로", "全国高速实时路况" to "전국 고속도로 실시간 교통 상황", "今天吃什么" to "오늘 뭐 먹지", "随机推荐美食" to "음식 랜덤 추천",
    "随机转盘" to "랜덤 룰렛", "按权重随机抽取" to "가중치에 따라 무작위 추첨", "元素周期表" to "원소 주기율표", "118 种化学元素速查" to "118개 화학 원소 빠른 조회",
    "指南针" to "나침반", "磁北方向 · 实时方位角" to "자북 방향 · 실시간 방위각", "记分牌" to "점수판", "多队伍实时计分与历史记录" to "여러 팀 실시간 점수와 기록",
    "亲戚称谓" to "친척 호칭", "按关系链算称呼 · 反查称谓" to "관계로 호칭 계산 · 호칭 역검색", "世界时间" to "세계 시간",
    "查询全球城市当前时间" to "전 세계 도시의 현재 시간 조회", "反应力测试" to "반응 속도 테스트", "测试你的反应速度" to "반응 속도를 측정해 보세요", "随机数生成" to "난수 생성",
    "随机数生成器" to "난수 생성기", "秒表" to "스톱워치", "秒表计时器" to "스톱워치 타이머", "震动器" to "진동 도구",
    "无尽 / 定时 / 频率 / 节奏震动" to "무한 / 타이머 / 주파수 / 리듬 진동", "电子琴" to "전자 키보드", "88键 · 延音 · 多指触控" to "88건반 · 서스테인 · 멀티 터치",
    "打击垫" to "드럼 패드", "8×8 · 发光扩散 · 震动 · 合成发声" to "8×8 · 빛 번짐 · 진동 · 합성음", "速度 · 拍号 · 后台播放" to "템포 · 박자 · 백그라운드 재생",
    "实时环境噪音 · 麦克风测量" to "실시간 환경 소음 · 마이크 측정", "屏幕尺子" to "화면 자", "厘米 / 毫米实测 · 双参考线" to "cm / mm 실측 · 이중 기준선",
    "星座运势" to "별자리 운세", "十二星座 · 今日运势 · 幸运色/数字" to "12별자리 · 오늘의 운세 · 행운의 색/숫자", "电竞资讯" to "e스포츠 뉴스",
    "要闻 · 主题筛选 · 三种版式" to "주요 뉴스 · 주제 필터 · 3가지 레이아웃", "体积换算" to "부피 변환", "计算器式体积单位换算" to "계산기 방식의 부피 단위 변환",
    "长度换算" to "길이 변환", "计算器式长度单位换算" to "계산기 방식의 길이 단위 변환", "重量换算" to "무게 변환", "计算器式重量单位换算" to "계산기 방식의 무게 단위 변환",
    "专注力训练" to "집중력 훈련", "记住红球 · 追踪位置 · 考验专注" to "빨간 공 기억 · 위치 추적 · 집중력 시험", "汇率转换" to "환율 변환",
    "实时货币汇率换算" to "실시간 통화 환율 변환", "金属探测器" to "금속 탐지기", "磁力计金属探测" to "자력계로 금속 탐지", "坡度仪" to "경사계",
    "手机倾斜角度测量" to "휴대폰 기울기 각도 측정", "聚合壁纸" to "통합 배경화면", "全网壁纸图集一站聚合 · 6 源已接入" to "온라인 배경화면 모음을 한곳에 · 6개 소스 연결",
    "聚合搜图" to "통합 이미지 검색", "堆糖 · 百度 · Unsplash 多源图片聚合" to "Duitang · Baidu · Unsplash 다중 소스 이미지 모음",
    "CNU视觉联盟" to "CNU 비주얼 연맹", "原创 · 灵感 · 精选 摄影作品集" to "오리지널 · 영감 · 엄선 사진 작품집", "音乐" to "음악",
    "推荐 · 收藏 · 历史播放 · 下载" to "추천 · 즐겨찾기 · 재생 기록 · 다운로드", "聚合解析" to "통합 링크 분석",
    "多接口解析视频/图集/实况直链" to "여러 API로 동영상/이미지 모음/라이브 포토 직링크 추출", "配音生成器" to "더빙 생성기",
    "文本转语音 · 试听下载" to "텍스트 음성 변환 · 미리 듣기와 다운로드", "提取桌面壁纸" to "홈 화면 배경 추출",
    "读取系统桌面壁纸并以弹窗预览" to "시스템 홈 화면 배경을 읽어 팝업으로 미리보기", "提取锁屏壁纸" to "잠금 화면 배경 추출",
    "读取系统锁屏壁纸并以弹窗预览" to "시스템 잠금 화면 배경을 읽어 팝업으로 미리보기", "视频压缩" to "동영상 압축",
    "调整分辨率与码率，输出 MP4" to "해상도와 비트레이트 조정, MP4로 출력", "视频转格式" to "동영상 형식 변환",
    "MP4 / MKV / WEBM 容器转换" to "MP4 / MKV / WEBM 컨테이너 변환", "提取音频" to "오디오 추출", "从视频中分离音轨" to "동영상에서 오디오 트랙 분리",
    "音频转码" to "오디오 변환", "音频格式与码率转换" to "오디오 형식과 비트레이트 변환", "视频裁剪" to "동영상 자르기", "按时间段剪切视频" to "구간을 지정해 동영상 자르기",
    "视频拼接" to "동영상 이어붙이기", "同参数视频按顺序合并" to "같은 설정의 동영상을 순서대로 병합", "视频转GIF" to "동영상 GIF 변환",
    "生成调色板优化的动图" to "팔레트를 최적화한 움직이는 이미지 생성", "提取封面帧" to "커버 프레임 추출", "按时间点导出图片" to "지정한 시점의 이미지 내보내기",
    "高斯模糊" to "가우시안 블러", "图片高斯模糊处理与导出" to "이미지 가우시안 블러 처리와 내보내기", "1:1 画布裁切导出九张图" to "1:1 캔버스로 잘라 9장 내보내기",
    "质量 / 缩放 / 按体积压缩" to "품질 / 크기 조절 / 용량 기준 압축", "纯色图制作" to "단색 이미지 만들기", "按色值与尺寸生成纯色图" to "색상 값과 크기로 단색 이미지 생성",
    "图片取色" to "이미지 색 추출", "拖动准星读取图片像素色" to "조준점을 끌어 이미지 픽셀 색 읽기", "参考色" to "참고 색상",
    "标准 / 中国 / 日本 / 美国 / 希腊色卡" to "표준 / 중국 / 일본 / 미국 / 그리스 색상표", "配色参考" to "배색 참고", "内置三色配色" to "기본 제공 3색 배색",
    "二维码工具" to "QR 코드 도구", "生成二维码 · 相册图片解析" to "QR 코드 생성 · 앨범 이미지 인식", "图片主题色" to "이미지 테마 색상",
    "提取图片主色与主题色板" to "이미지 주요 색과 테마 팔레트 추출", "MD3参考色" to "MD3 참고 색상",
    "MD3E 主题色调色板 · tone 0-100" to "MD3E 테마 색상 팔레트 · tone 0-100", "调色板" to "팔레트", "HSL色轮颜色取色工具" to "HSL 색상환 색 선택 도구",
    "颜色码转换" to "색상 코드 변환", "HEX / RGB / CMYK / HSV 互转" to "HEX / RGB / CMYK / HSV 상호 변환", "拼豆图纸" to "펄러 비즈 도안",
    "图片转拼豆色号点阵 · 用量清单" to "이미지를 비즈 색상 번호 도트로 변환 · 사용량 목록", "画板" to "그림판",
    "画笔/马克笔/橡皮/几何 · 撤销导出" to "브러시/마커/지우개/도형 · 실행 취소와 내보내기", "带壳截图" to "기기 프레임 스크린샷",
    "圆角描边 · 透明/纯色底 · 居中导出" to "둥근 모서리 테두리 · 투명/단색 배경 · 가운데 정렬 내보내기", "图片元数据" to "이미지 메타데이터",
    "读取 EXIF · 无损编辑 · 导出" to "EXIF 읽기 · 무손실 편집 · 내보내기", "会点-PDF阅读器" to "후이뎬-PDF 리더",
    "本地导入 · 缩放拖动 · 文件关联" to "로컬 가져오기 · 확대/축소와 드래그 · 파일 연결", "图床" to "이미지 호스팅",
    "第三方聚合图床 · 多CDN · 多格式" to "서드파티 이미지 호스팅 모음 · 다중 CDN · 다양한 형식", "设备排行" to "기기 순위", "手机性能排行榜" to "휴대폰 성능 순위",
    "设备续航排行" to "기기 배터리 지속 순위", "SOCPK 续航测试5.0 · 品牌筛选" to "SOCPK 배터리 테스트 5.0 · 브랜드 필터", "GPU性能排行" to "GPU 성능 순위",
    "GFXBench 5 · 1080p / 1440p" to "GFXBench 5 · 1080p / 1440p", "设备硬件信息" to "기기 하드웨어 정보", "屏幕信息" to "화면 정보",
    "屏幕详细信息" to "화면 상세 정보", "系统监视器" to "시스템 모니터", "CPU/内存/电池实时监控" to "CPU/메모리/배터리 실시간 모니터링", "MOMO" to "MOMO",
    "仿 MOMO 环境检测" to "MOMO 스타일 환경 검사", "应用管理" to "앱 관리", "已安装应用管理" to "설치된 앱 관리", "下载管理" to "다운로드 관리",
    "直链 / m3u8 下载 · 断点续传 · 任务管理" to "직링크 / m3u8 다운로드 · 이어받기 · 작업 관리", "文件管理" to "파일 관리",
    "会点工具箱目录文件浏览与管理" to "후이뎬 툴박스 폴더의 파일 탐색과 관리", "影视" to "영화·드라마", "海量影视资源观看" to "방대한 영화·드라마 감상", "影视2" to "영화·드라마 2",
    "全新视频源 · 与影视1独立" to "새 영상 소스 · 영화·드라마 1과 별개", "影视3" to "영화·드라마 3", "远程多源 · 电视直播" to "원격 다중 소스 · TV 생방송",
)

/**
 * German table. Like the Korean one, it has no "网络", "文本", "媒体", "设备", "设备信息", "节拍器", "分贝仪",
 * "九宫格切图" or "图片压缩" entries. Its values render 会点 as "Quaviro", while the Japanese values keep
 * "会点" and the Korean ones use a Hangul spelling. The „ and “ in the "十宗罪语录" value are ordinary
 * characters inside the string literal, not delimiters, so they need no escaping.
 */
val transDeExtra: Map<String, String> = mapOf(
    "汉字转拼音" to "Hanzi zu Pinyin", "把汉字转成拼音，支持声调与多音字" to "Hanzi in Pinyin umwandeln, mit Tönen und Mehrfachlesungen",
    "编解码" to "Kodieren/Dekodieren",
    "Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转" to "Base64 / URL / Hex / Unicode / UTF-8 / JSON umwandeln",
    "进制转换" to "Zahlensysteme", "二进制 / 八进制 / 十进制 / 十六进制互转" to "Binär / Oktal / Dezimal / Hexadezimal umwandeln",
    "科学计算器" to "Wissenschaftlicher Rechner",
    "科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计" to "Wissenschaftlich · Graphen · Gleichungen · Analysis · Matrizen · Statistik",
    "普通计算器" to "Standardrechner", "日常四则运算 · 大按键 · 历史记录" to "Grundrechenarten · Große Tasten · Verlauf",
    "AES加密" to "AES-Verschlüsselung",
    "AES 对称加密，支持多种运行模式与填充" to "Symmetrische AES-Verschlüsselung mit mehreren Modi und Paddings",
    "随机密码" to "Zufallspasswort", "按长度与字符集生成安全的随机密码" to "Sichere Zufallspasswörter nach Länge und Zeichensatz",
    "摩斯电码" to "Morsecode", "文本与摩斯电码互转，附完整对照表" to "Text und Morsecode umwandeln, mit vollständiger Tabelle",
    "数字转上下标" to "Hoch- und Tiefstellung", "数字转 Unicode 上标 / 下标" to "Ziffern in Unicode-Hochstellung / -Tiefstellung",
    "Mark笔记" to "Mark-Notizen", "Markdown 笔记编辑与预览" to "Markdown-Notizen bearbeiten und ansehen",
    "RSS阅读" to "RSS-Reader", "订阅源 · 自动更新 · 文章阅读" to "Feeds · Automatische Aktualisierung · Artikel lesen",
    "字重测试" to "Schriftstärken-Test", "字体字重测试工具" to "Werkzeug zum Testen von Schriftstärken",
    "随机一言" to "Zufälliger Spruch", "随机一言生成" to "Zufällige Sprüche erzeugen", "随机超能力" to "Zufällige Superkraft",
    "随机超能力生成" to "Zufällige Superkräfte erzeugen", "诗词一言" to "Gedichtzeile",
    "随机诗词生成" to "Zufällige klassische Gedichtzeilen", "随机彩虹屁" to "Zufällige Schmeicheleien",
    "随机彩虹屁生成" to "Übertriebene Komplimente erzeugen", "舔狗日记" to "Tagebuch eines Verehrers",
    "舔狗日记生成" to "Tagebuch eines Verehrers erzeugen", "毒鸡汤" to "Zynische Weisheiten",
    "毒鸡汤生成" to "Zynische Weisheiten erzeugen", "笑话语录" to "Witze", "笑话语录生成" to "Witze erzeugen",
    "渣男语录" to "Sprüche von Aufreißern", "渣男语录生成" to "Aufreißer-Sprüche erzeugen",
    "随机弱智吧问答" to "Zufällige absurde Fragen", "随机人设" to "Zufällige Persona", "随机人设生成" to "Zufällige Personas erzeugen",
    "脑筋急转弯" to "Scherzfragen", "生活常识" to "Alltagswissen", "随机诗经" to "Zufällig aus dem Shijing",
    "十宗罪语录" to "Zitate aus „Zehn Sünden“", "原神语录" to "Genshin-Impact-Zitate", "温柔文案" to "Sanfte Worte",
    "随机名言" to "Zufälliges Zitat", "随机名言生成" to "Zufällige Zitate erzeugen", "滚动弹幕" to "Lauftext",
    "自定义参数全屏滚动弹幕" to "Vollbild-Lauftext mit eigenen Einstellungen", "中文胡言乱语" to "Chinesisches Kauderwelsch",
    "本地生成看着像人话的随机文字" to "Erzeugt lokal Zufallstext, der echt wirkt", "生活" to "Alltag", "天气" to "Wetter",
    "实时定位与多日预报" to "Live-Standort und Mehrtagesvorhersage", "中央气象台" to "Nationales Wetterzentrum",
    "天气实况图·卫星云图/雷达图" to "Wetterkarten·Satellit/Radar", "每日早报" to "Morgennachrichten",
    "60秒读懂世界" to "Die Welt in 60 Sekunden", "今日热榜" to "Tägliche Trendcharts",
    "全网热点 · 多平台榜单" to "Trends im Netz · Mehrere Plattformen", "今日油价" to "Heutige Kraftstoffpreise",
    "全国各省 · 92/95/98/0号柴油" to "Alle Provinzen · 92/95/98 & Diesel", "实时科技资讯" to "Tech-News live",
    "实时科技资讯速览" to "Aktuelle Tech-News im Überblick", "国家高速" to "Autobahnen",
    "全国高速实时路况" to "Live-Verkehrslage auf Autobahnen im ganzen Land", "今天吃什么" to "Was esse ich heute?",
    "随机推荐美食" to "Zufällige Essensvorschläge", "随机转盘" to "Glücksrad", "按权重随机抽取" to "Gewichtete Zufallsauswahl",
    "元素周期表" to "Periodensystem", "118 种化学元素速查" to "118 chemische Elemente nachschlagen", "指南针" to "Kompass",
    "磁北方向 · 实时方位角" to "Magnetischer Norden · Live-Azimut", "记分牌" to "Anzeigetafel",
    "多队伍实时计分与历史记录" to "Live-Punkte für mehrere Teams mit Verlauf", "亲戚称谓" to "Verwandtschaftsbezeichnungen",
    "按关系链算称呼 · 反查称谓" to "Anrede aus Beziehungskette · Rückwärtssuche", "世界时间" to "Weltzeit",
    "查询全球城市当前时间" to "Aktuelle Uhrzeit in Städten weltweit", "反应力测试" to "Reaktionstest",
    "测试你的反应速度" to "Teste deine Reaktionszeit", "随机数生成" to "Zufallszahlen", "随机数生成器" to "Zufallszahlengenerator",
    "秒表" to "Stoppuhr", "秒表计时器" to "Stoppuhr zur Zeitmessung", "震动器" to "Vibrationsgeber",
    "无尽 / 定时 / 频率 / 节奏震动" to "Endlos / Timer / Frequenz / Rhythmus", "电子琴" to "Keyboard",
    "88键 · 延音 · 多指触控" to "88 Tasten · Sustain · Multitouch", "打击垫" to "Drum-Pad",
    "8×8 · 发光扩散 · 震动 · 合成发声" to "8×8 · Leuchteffekte · Vibration · Synthesizer",
    "速度 · 拍号 · 后台播放" to "Tempo · Taktart · Hintergrundwiedergabe",
    "实时环境噪音 · 麦克风测量" to "Umgebungslärm live · Mikrofonmessung", "屏幕尺子" to "Bildschirmlineal",
    "厘米 / 毫米实测 · 双参考线" to "Zentimeter / Millimeter messen · Zwei Hilfslinien", "星座运势" to "Horoskop",
    "十二星座 · 今日运势 · 幸运色/数字" to "12 Sternzeichen · Tageshoroskop · Glücksfarbe/-zahl", "电竞资讯" to "E-Sport-News",
    "要闻 · 主题筛选 · 三种版式" to "Schlagzeilen · Themenfilter · Drei Layouts", "体积换算" to "Volumen umrechnen",
    "计算器式体积单位换算" to "Volumeneinheiten im Rechnerstil", "长度换算" to "Länge umrechnen",
    "计算器式长度单位换算" to "Längeneinheiten im Rechnerstil", "重量换算" to "Gewicht umrechnen",
    "计算器式重量单位换算" to "Gewichtseinheiten im Rechnerstil", "专注力训练" to "Konzentrationstraining",
    "记住红球 · 追踪位置 · 考验专注" to "Rote Kugeln merken · Position verfolgen · Fokus testen", "汇率转换" to "Währungsrechner",
    "实时货币汇率换算" to "Währungen zum Live-Kurs umrechnen", "金属探测器" to "Metalldetektor",
    "磁力计金属探测" to "Metallsuche per Magnetometer", "坡度仪" to "Neigungsmesser",
    "手机倾斜角度测量" to "Neigungswinkel des Handys messen", "聚合壁纸" to "Wallpaper-Sammlung",
    "全网壁纸图集一站聚合 · 6 源已接入" to "Wallpaper aus dem ganzen Netz an einem Ort · 6 Quellen", "聚合搜图" to "Meta-Bildersuche",
    "堆糖 · 百度 · Unsplash 多源图片聚合" to "Bilder aus Duitang · Baidu · Unsplash an einem Ort", "CNU视觉联盟" to "CNU Vision",
    "原创 · 灵感 · 精选 摄影作品集" to "Original · Inspiration · Auswahl – Fotosammlungen", "音乐" to "Musik",
    "推荐 · 收藏 · 历史播放 · 下载" to "Empfehlungen · Favoriten · Verlauf · Downloads", "聚合解析" to "Link-Parser",
    "多接口解析视频/图集/实况直链" to "Direktlinks zu Videos/Galerien/Live-Fotos über mehrere APIs",
    "配音生成器" to "Sprachausgabe-Generator", "文本转语音 · 试听下载" to "Text zu Sprache · Anhören und herunterladen",
    "提取桌面壁纸" to "Home-Hintergrund extrahieren",
    "读取系统桌面壁纸并以弹窗预览" to "Liest den Home-Hintergrund und zeigt ihn im Dialog",
    "提取锁屏壁纸" to "Sperrbildschirm-Hintergrund extrahieren",
    "读取系统锁屏壁纸并以弹窗预览" to "Liest den Sperrbildschirm-Hintergrund und zeigt ihn im Dialog",
    "视频压缩" to "Video komprimieren", "调整分辨率与码率，输出 MP4" to "Auflösung und Bitrate anpassen, Ausgabe als MP4",
    "视频转格式" to "Videoformat ändern", "MP4 / MKV / WEBM 容器转换" to "MP4 / MKV / WEBM Container umwandeln",
    "提取音频" to "Audio extrahieren", "从视频中分离音轨" to "Tonspur aus dem Video trennen", "音频转码" to "Audio umwandeln",
    "音频格式与码率转换" to "Audioformat und Bitrate ändern", "视频裁剪" to "Video schneiden",
    "按时间段剪切视频" to "Video nach Zeitabschnitt schneiden", "视频拼接" to "Videos zusammenfügen",
    "同参数视频按顺序合并" to "Videos mit gleichen Parametern nacheinander verbinden", "视频转GIF" to "Video zu GIF",
    "生成调色板优化的动图" to "Animationen mit optimierter Farbpalette", "提取封面帧" to "Titelbild extrahieren",
    "按时间点导出图片" to "Bild zu einem Zeitpunkt exportieren", "高斯模糊" to "Gaußscher Weichzeichner",
    "图片高斯模糊处理与导出" to "Bilder weichzeichnen und exportieren",
    "1:1 画布裁切导出九张图" to "1:1-Leinwand in neun Bilder schneiden",
    "质量 / 缩放 / 按体积压缩" to "Qualität / Skalierung / Zielgröße", "纯色图制作" to "Einfarbiges Bild",
    "按色值与尺寸生成纯色图" to "Einfarbiges Bild nach Farbwert und Größe", "图片取色" to "Farbe aus Bild",
    "拖动准星读取图片像素色" to "Fadenkreuz ziehen, um Pixelfarben zu lesen", "参考色" to "Referenzfarben",
    "标准 / 中国 / 日本 / 美国 / 希腊色卡" to "Farbkarten: Standard / China / Japan / USA / Griechenland",
    "配色参考" to "Farbschemata", "内置三色配色" to "Integrierte Dreifarbkombinationen", "二维码工具" to "QR-Code-Werkzeug",
    "生成二维码 · 相册图片解析" to "QR-Codes erzeugen · Aus der Galerie lesen", "图片主题色" to "Bild-Themenfarben",
    "提取图片主色与主题色板" to "Hauptfarbe und Themenpalette aus Bildern", "MD3参考色" to "MD3-Referenzfarben",
    "MD3E 主题色调色板 · tone 0-100" to "MD3E-Themenpalette · tone 0-100", "调色板" to "Farbpalette",
    "HSL色轮颜色取色工具" to "Farbwähler mit HSL-Farbkreis", "颜色码转换" to "Farbcodes umwandeln",
    "HEX / RGB / CMYK / HSV 互转" to "HEX / RGB / CMYK / HSV umwandeln", "拼豆图纸" to "Bügelperlen-Vorlage",
    "图片转拼豆色号点阵 · 用量清单" to "Bild in Perlenraster mit Farbnummern · Mengenliste", "画板" to "Zeichenbrett",
    "画笔/马克笔/橡皮/几何 · 撤销导出" to "Pinsel/Marker/Radierer/Formen · Rückgängig & Export", "带壳截图" to "Screenshot mit Rahmen",
    "圆角描边 · 透明/纯色底 · 居中导出" to "Runde Ecken & Rand · Transparent/Einfarbig · Zentriert exportieren",
    "图片元数据" to "Bild-Metadaten", "读取 EXIF · 无损编辑 · 导出" to "EXIF lesen · Verlustfrei bearbeiten · Exportieren",
    "会点-PDF阅读器" to "Quaviro-PDF-Reader",
    "本地导入 · 缩放拖动 · 文件关联" to "Lokal importieren · Zoomen & Ziehen · Dateizuordnung", "图床" to "Bild-Hosting",
    "第三方聚合图床 · 多CDN · 多格式" to "Bild-Hoster von Drittanbietern · Mehrere CDNs · Viele Formate",
    "设备排行" to "Geräte-Ranking", "手机性能排行榜" to "Leistungsranking für Handys", "设备续航排行" to "Akkulaufzeit-Ranking",
    "SOCPK 续航测试5.0 · 品牌筛选" to "SOCPK Akkutest 5.0 · Markenfilter", "GPU性能排行" to "GPU-Leistungsranking",
    "GFXBench 5 · 1080p / 1440p" to "GFXBench 5 · 1080p / 1440p", "设备硬件信息" to "Hardware-Infos des Geräts",
    "屏幕信息" to "Bildschirminfos", "屏幕详细信息" to "Detaillierte Bildschirminfos", "系统监视器" to "Systemmonitor",
    "CPU/内存/电池实时监控" to "CPU/RAM/Akku live überwachen", "MOMO" to "MOMO",
    "仿 MOMO 环境检测" to "Umgebungsprüfung im MOMO-Stil", "应用管理" to "App-Verwaltung",
    "已安装应用管理" to "Installierte Apps verwalten", "下载管理" to "Download-Manager",
    "直链 / m3u8 下载 · 断点续传 · 任务管理" to "Direktlink / m3u8 laden · Fortsetzen · Aufgabenverwaltung",
    "文件管理" to "Dateimanager", "会点工具箱目录文件浏览与管理" to "Dateien im Quaviro-Toolbox-Ordner durchsuchen und verwalten",
    "影视" to "Filme & Serien", "海量影视资源观看" to "Riesige Auswahl an Filmen und Serien", "影视2" to "Filme & Serien 2",
    "全新视频源 · 与影视1独立" to "Neue Videoquelle · Unabhängig von Filme & Serien 1", "影视3" to "Filme & Serien 3",
    "远程多源 · 电视直播" to "Mehrere Remote-Quellen · Live-TV",
)

/**
 * Spanish table. It follows the same exact-key rule and, like the German table, writes 会点 as
 * "Quaviro" and lacks "节拍器", "分贝仪", "九宫格切图", "图片压缩", "设备信息" and the bare "网络", "文本", "媒体" and "设备"
 * keys. mapOf raises no error on a repeated key; it keeps the later value. A second pair for a key
 * already in any of these maps therefore silently replaces the first translation.
 */
val transEsExtra: Map<String, String> = mapOf(
    "汉字转拼音" to "Hanzi a pinyin", "把汉字转成拼音，支持声调与多音字" to "Convierte hanzi a pinyin, con tonos y lecturas múltiples",
    "编解码" to "Codificar/decodificar",
    "Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转" to "Convertir Base64 / URL / Hex / Unicode / UTF-8 / JSON",
    "进制转换" to "Bases numéricas", "二进制 / 八进制 / 十进制 / 十六进制互转" to "Convertir binario / octal / decimal / hexadecimal",
    "科学计算器" to "Calculadora científica",
    "科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计" to "Científica · Gráficas · Ecuaciones · Cálculo · Matrices · Estadística",
    "普通计算器" to "Calculadora básica", "日常四则运算 · 大按键 · 历史记录" to "Operaciones básicas · Botones grandes · Historial",
    "AES加密" to "Cifrado AES", "AES 对称加密，支持多种运行模式与填充" to "Cifrado simétrico AES con varios modos y rellenos",
    "随机密码" to "Contraseña aleatoria",
    "按长度与字符集生成安全的随机密码" to "Contraseñas seguras según longitud y juego de caracteres", "摩斯电码" to "Código morse",
    "文本与摩斯电码互转，附完整对照表" to "Texto y morse en ambos sentidos, con tabla completa",
    "数字转上下标" to "Superíndices y subíndices", "数字转 Unicode 上标 / 下标" to "Números a superíndice / subíndice Unicode",
    "Mark笔记" to "Notas Mark", "Markdown 笔记编辑与预览" to "Edita y previsualiza notas Markdown", "RSS阅读" to "Lector RSS",
    "订阅源 · 自动更新 · 文章阅读" to "Suscripciones · Actualización automática · Lectura",
    "字重测试" to "Prueba de grosor de fuente", "字体字重测试工具" to "Herramienta para probar grosores de fuente",
    "随机一言" to "Frase aleatoria", "随机一言生成" to "Genera frases aleatorias", "随机超能力" to "Superpoder aleatorio",
    "随机超能力生成" to "Genera superpoderes aleatorios", "诗词一言" to "Verso clásico",
    "随机诗词生成" to "Genera versos clásicos al azar", "随机彩虹屁" to "Halagos aleatorios",
    "随机彩虹屁生成" to "Genera halagos exagerados", "舔狗日记" to "Diario de un pagafantas",
    "舔狗日记生成" to "Genera entradas del diario de un pagafantas", "毒鸡汤" to "Frases antimotivación",
    "毒鸡汤生成" to "Genera frases antimotivación", "笑话语录" to "Chistes", "笑话语录生成" to "Genera chistes",
    "渣男语录" to "Frases de mujeriego", "渣男语录生成" to "Genera frases de mujeriego",
    "随机弱智吧问答" to "Preguntas absurdas al azar", "随机人设" to "Personaje aleatorio",
    "随机人设生成" to "Genera personajes aleatorios", "脑筋急转弯" to "Adivinanzas", "生活常识" to "Saber cotidiano",
    "随机诗经" to "Shijing al azar", "十宗罪语录" to "Frases de «Diez pecados»", "原神语录" to "Frases de Genshin Impact",
    "温柔文案" to "Frases tiernas", "随机名言" to "Cita aleatoria", "随机名言生成" to "Genera citas aleatorias",
    "滚动弹幕" to "Texto desplazable", "自定义参数全屏滚动弹幕" to "Texto desplazable a pantalla completa personalizable",
    "中文胡言乱语" to "Galimatías en chino", "本地生成看着像人话的随机文字" to "Genera en local texto aleatorio que parece real",
    "生活" to "Vida diaria", "天气" to "Clima", "实时定位与多日预报" to "Ubicación en tiempo real y pronóstico de varios días",
    "中央气象台" to "Centro Meteorológico Nacional", "天气实况图·卫星云图/雷达图" to "Mapas del tiempo·Satélite/radar",
    "每日早报" to "Noticias matinales", "60秒读懂世界" to "El mundo en 60 segundos", "今日热榜" to "Tendencias de hoy",
    "全网热点 · 多平台榜单" to "Tendencias en la red · Varias plataformas", "今日油价" to "Precios de combustible de hoy",
    "全国各省 · 92/95/98/0号柴油" to "Todas las provincias · 92/95/98 y diésel",
    "实时科技资讯" to "Noticias tecnológicas al instante", "实时科技资讯速览" to "Resumen de noticias tecnológicas al instante",
    "国家高速" to "Autopistas", "全国高速实时路况" to "Tráfico en tiempo real en las autopistas del país",
    "今天吃什么" to "¿Qué como hoy?", "随机推荐美食" to "Sugerencias de comida al azar", "随机转盘" to "Ruleta aleatoria",
    "按权重随机抽取" to "Sorteo aleatorio ponderado", "元素周期表" to "Tabla periódica",
    "118 种化学元素速查" to "Consulta rápida de 118 elementos químicos", "指南针" to "Brújula",
    "磁北方向 · 实时方位角" to "Norte magnético · Rumbo en tiempo real", "记分牌" to "Marcador",
    "多队伍实时计分与历史记录" to "Puntuación en vivo para varios equipos con historial", "亲戚称谓" to "Términos de parentesco",
    "按关系链算称呼 · 反查称谓" to "Calcula el término por parentesco · Búsqueda inversa", "世界时间" to "Hora mundial",
    "查询全球城市当前时间" to "Hora actual de ciudades de todo el mundo", "反应力测试" to "Test de reflejos",
    "测试你的反应速度" to "Pon a prueba tus reflejos", "随机数生成" to "Números aleatorios",
    "随机数生成器" to "Generador de números aleatorios", "秒表" to "Cronómetro", "秒表计时器" to "Cronómetro para medir tiempos",
    "震动器" to "Vibración", "无尽 / 定时 / 频率 / 节奏震动" to "Continua / temporizada / frecuencia / ritmo", "电子琴" to "Teclado",
    "88键 · 延音 · 多指触控" to "88 teclas · Sostenido · Multitáctil", "打击垫" to "Pad de percusión",
    "8×8 · 发光扩散 · 震动 · 合成发声" to "8×8 · Brillo expansivo · Vibración · Sonido sintetizado",
    "速度 · 拍号 · 后台播放" to "Tempo · Compás · Reproducción en segundo plano",
    "实时环境噪音 · 麦克风测量" to "Ruido ambiental en vivo · Medición con micrófono", "屏幕尺子" to "Regla en pantalla",
    "厘米 / 毫米实测 · 双参考线" to "Centímetros / milímetros reales · Dos guías", "星座运势" to "Horóscopo",
    "十二星座 · 今日运势 · 幸运色/数字" to "12 signos · Horóscopo del día · Color/número de la suerte",
    "电竞资讯" to "Noticias de esports", "要闻 · 主题筛选 · 三种版式" to "Titulares · Filtro por tema · Tres diseños",
    "体积换算" to "Conversión de volumen", "计算器式体积单位换算" to "Unidades de volumen al estilo calculadora",
    "长度换算" to "Conversión de longitud", "计算器式长度单位换算" to "Unidades de longitud al estilo calculadora",
    "重量换算" to "Conversión de peso", "计算器式重量单位换算" to "Unidades de peso al estilo calculadora",
    "专注力训练" to "Entrenamiento de concentración",
    "记住红球 · 追踪位置 · 考验专注" to "Recuerda las bolas rojas · Sigue su posición · Pon a prueba tu atención",
    "汇率转换" to "Conversor de divisas", "实时货币汇率换算" to "Conversión de divisas con tipos en tiempo real",
    "金属探测器" to "Detector de metales", "磁力计金属探测" to "Detección de metales con magnetómetro", "坡度仪" to "Inclinómetro",
    "手机倾斜角度测量" to "Mide la inclinación del móvil", "聚合壁纸" to "Colección de fondos",
    "全网壁纸图集一站聚合 · 6 源已接入" to "Fondos de toda la red en un sitio · 6 fuentes conectadas",
    "聚合搜图" to "Búsqueda de imágenes combinada",
    "堆糖 · 百度 · Unsplash 多源图片聚合" to "Imágenes de Duitang · Baidu · Unsplash en un solo lugar",
    "CNU视觉联盟" to "CNU Vision", "原创 · 灵感 · 精选 摄影作品集" to "Original · Inspiración · Selección de fotografía",
    "音乐" to "Música", "推荐 · 收藏 · 历史播放 · 下载" to "Recomendadas · Favoritas · Historial · Descargas",
    "聚合解析" to "Analizador de enlaces",
    "多接口解析视频/图集/实况直链" to "Enlaces directos de vídeos/galerías/Live Photos con varias API",
    "配音生成器" to "Generador de voz", "文本转语音 · 试听下载" to "Texto a voz · Escuchar y descargar",
    "提取桌面壁纸" to "Extraer fondo de inicio", "读取系统桌面壁纸并以弹窗预览" to "Lee el fondo de inicio y lo muestra en una ventana",
    "提取锁屏壁纸" to "Extraer fondo de bloqueo", "读取系统锁屏壁纸并以弹窗预览" to "Lee el fondo de bloqueo y lo muestra en una ventana",
    "视频压缩" to "Comprimir vídeo", "调整分辨率与码率，输出 MP4" to "Ajusta resolución y bitrate, salida en MP4",
    "视频转格式" to "Convertir formato de vídeo", "MP4 / MKV / WEBM 容器转换" to "Conversión de contenedor MP4 / MKV / WEBM",
    "提取音频" to "Extraer audio", "从视频中分离音轨" to "Separa la pista de audio del vídeo", "音频转码" to "Transcodificar audio",
    "音频格式与码率转换" to "Cambia formato y bitrate de audio", "视频裁剪" to "Recortar vídeo",
    "按时间段剪切视频" to "Corta el vídeo por intervalo de tiempo", "视频拼接" to "Unir vídeos",
    "同参数视频按顺序合并" to "Une en orden vídeos con los mismos parámetros", "视频转GIF" to "Vídeo a GIF",
    "生成调色板优化的动图" to "Animaciones con paleta optimizada", "提取封面帧" to "Extraer fotograma de portada",
    "按时间点导出图片" to "Exporta la imagen de un instante concreto", "高斯模糊" to "Desenfoque gaussiano",
    "图片高斯模糊处理与导出" to "Aplica desenfoque gaussiano y exporta",
    "1:1 画布裁切导出九张图" to "Corta un lienzo 1:1 en nueve imágenes",
    "质量 / 缩放 / 按体积压缩" to "Calidad / escala / tamaño de archivo", "纯色图制作" to "Imagen de color sólido",
    "按色值与尺寸生成纯色图" to "Crea una imagen de un solo color según valor y tamaño", "图片取色" to "Color de imagen",
    "拖动准星读取图片像素色" to "Arrastra la mira para leer el color del píxel", "参考色" to "Colores de referencia",
    "标准 / 中国 / 日本 / 美国 / 希腊色卡" to "Cartas de color estándar / China / Japón / EE. UU. / Grecia",
    "配色参考" to "Combinaciones de color", "内置三色配色" to "Combinaciones de tres colores integradas",
    "二维码工具" to "Herramienta QR", "生成二维码 · 相册图片解析" to "Crear códigos QR · Leer desde la galería",
    "图片主题色" to "Colores de tema de imagen", "提取图片主色与主题色板" to "Extrae el color principal y la paleta del tema",
    "MD3参考色" to "Colores de referencia MD3", "MD3E 主题色调色板 · tone 0-100" to "Paleta de tema MD3E · tone 0-100",
    "调色板" to "Paleta de colores", "HSL色轮颜色取色工具" to "Selector de color con rueda HSL",
    "颜色码转换" to "Conversor de códigos de color", "HEX / RGB / CMYK / HSV 互转" to "Convertir HEX / RGB / CMYK / HSV",
    "拼豆图纸" to "Patrón de cuentas hama",
    "图片转拼豆色号点阵 · 用量清单" to "Imagen a cuadrícula con códigos de color · Lista de cantidades",
    "画板" to "Pizarra de dibujo", "画笔/马克笔/橡皮/几何 · 撤销导出" to "Pincel/rotulador/goma/formas · Deshacer y exportar",
    "带壳截图" to "Captura con marco",
    "圆角描边 · 透明/纯色底 · 居中导出" to "Esquinas redondeadas y borde · Fondo transparente/sólido · Exportación centrada",
    "图片元数据" to "Metadatos de imagen", "读取 EXIF · 无损编辑 · 导出" to "Leer EXIF · Edición sin pérdidas · Exportar",
    "会点-PDF阅读器" to "Lector PDF de Quaviro",
    "本地导入 · 缩放拖动 · 文件关联" to "Importación local · Zoom y arrastre · Asociación de archivos",
    "图床" to "Alojamiento de imágenes",
    "第三方聚合图床 · 多CDN · 多格式" to "Alojamientos de terceros · Varias CDN · Varios formatos",
    "设备排行" to "Ranking de dispositivos", "手机性能排行榜" to "Ranking de rendimiento de móviles",
    "设备续航排行" to "Ranking de autonomía", "SOCPK 续航测试5.0 · 品牌筛选" to "SOCPK prueba de autonomía 5.0 · Filtro por marca",
    "GPU性能排行" to "Ranking de rendimiento GPU", "GFXBench 5 · 1080p / 1440p" to "GFXBench 5 · 1080p / 1440p",
    "设备硬件信息" to "Información del hardware del dispositivo", "屏幕信息" to "Info de pantalla",
    "屏幕详细信息" to "Detalles de la pantalla", "系统监视器" to "Monitor del sistema",
    "CPU/内存/电池实时监控" to "CPU/memoria/batería en tiempo real", "MOMO" to "MOMO",
    "仿 MOMO 环境检测" to "Comprobación del entorno al estilo MOMO", "应用管理" to "Gestor de apps",
    "已安装应用管理" to "Gestiona las apps instaladas", "下载管理" to "Gestor de descargas",
    "直链 / m3u8 下载 · 断点续传 · 任务管理" to "Enlace directo / m3u8 · Reanudar · Gestión de tareas",
    "文件管理" to "Gestor de archivos",
    "会点工具箱目录文件浏览与管理" to "Explora y gestiona los archivos de la carpeta de Quaviro Toolbox", "影视" to "Cine y series",
    "海量影视资源观看" to "Miles de películas y series para ver", "影视2" to "Cine y series 2",
    "全新视频源 · 与影视1独立" to "Nueva fuente de vídeo · Independiente de Cine y series 1", "影视3" to "Cine y series 3",
    "远程多源 · 电视直播" to "Varias fuentes remotas · TV en directo",
)

/**
 * The Burmese and Khmer values are written as Unicode escapes, as in MyStrings and KmStrings in
 * Lang.kt; Latin words such as "AES", "PDF" or "GIF" stay literal.
 */
val transMyExtra: Map<String, String> = mapOf(
    "远程 Ping 检测网站连通性与延迟" to "\u1021\u101d\u1031\u1038\u1019\u103e Ping \u1016\u103c\u1004\u1037\u103a " +
        "\u101d\u1018\u103a\u1006\u102d\u102f\u1000\u103a \u1001\u103b\u102d\u1010\u103a\u1006\u1000\u103a" +
        "\u1019\u103e\u102f\u1014\u103e\u1004\u1037\u103a \u1000\u103c\u1014\u1037\u103a\u1000\u103c\u102c" +
        "\u1019\u103e\u102f \u1005\u1005\u103a\u1006\u1031\u1038\u101b\u1014\u103a",
    "汉字转拼音" to "\u1010\u101b\u102f\u1010\u103a\u1005\u102c\u101c\u102f\u1036\u1038\u1019\u103e Pinyin " +
        "\u101e\u102d\u102f\u1037",
    "把汉字转成拼音，支持声调与多音字" to "\u1010\u101b\u102f\u1010\u103a\u1005\u102c\u101c\u102f\u1036\u1038\u1000\u102d\u102f " +
        "Pinyin \u101e\u102d\u102f\u1037 \u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101e\u100a\u103a\u104a " +
        "\u1021\u101e\u1036\u1021\u1014\u102d\u1019\u1037\u103a\u1021\u1019\u103c\u1004\u1037\u103a\u1014\u103e" +
        "\u1004\u1037\u103a \u1021\u101e\u1036\u1011\u103d\u1000\u103a\u1019\u103b\u102c\u1038\u1005\u103d\u102c" +
        "\u101b\u103e\u102d\u101e\u1031\u102c \u1005\u102c\u101c\u102f\u1036\u1038\u1019\u103b\u102c\u1038 " +
        "\u1015\u1036\u1037\u1015\u102d\u102f\u1038",
    "编解码" to "\u1000\u102f\u1012\u103a\u101e\u103d\u1004\u103a\u1038/\u1000\u102f\u1012\u103a" +
        "\u1016\u103c\u100a\u103a",
    "Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转" to "Base64 / URL / Hex / Unicode / UTF-8 / JSON " +
        "\u1021\u1015\u103c\u1014\u103a\u1021\u101c\u103e\u1014\u103a\u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "进制转换" to "\u1000\u102d\u1014\u103a\u1038\u1005\u1014\u1005\u103a \u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "二进制 / 八进制 / 十进制 / 十六进制互转" to "\u1021\u1001\u103c\u1031 2 / \u1021\u1001\u103c\u1031 8 / " +
        "\u1021\u1001\u103c\u1031 10 / \u1021\u1001\u103c\u1031 16 " +
        "\u1000\u102d\u1014\u103a\u1038\u1005\u1014\u1005\u103a " +
        "\u1021\u1015\u103c\u1014\u103a\u1021\u101c\u103e\u1014\u103a\u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "科学计算器" to "\u101e\u102d\u1015\u1039\u1015\u1036 \u1002\u100f\u1014\u103a\u1038\u1010\u103d\u1000\u103a",
    "科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计" to "\u101e\u102d\u1015\u1039\u1015\u1036\u1010\u103d\u1000\u103a" +
        "\u1001\u103b\u1000\u103a\u1019\u103e\u102f \u00b7 \u1002\u101b\u1015\u103a \u00b7 " +
        "\u100a\u102e\u1019\u103b\u103e\u1001\u103c\u1004\u103a\u1038\u1016\u103c\u1031" +
        "\u101b\u103e\u1004\u103a\u1038 \u00b7 \u1000\u1032\u1000\u102f\u101c\u1015\u103a \u00b7 " +
        "\u1019\u1000\u103a\u1011\u101b\u1005\u103a \u00b7 \u1005\u102c\u101b\u1004\u103a\u1038" +
        "\u1021\u1004\u103a\u1038",
    "普通计算器" to "\u101b\u102d\u102f\u1038\u101b\u102d\u102f\u1038 " +
        "\u1002\u100f\u1014\u103a\u1038\u1010\u103d\u1000\u103a",
    "日常四则运算 · 大按键 · 历史记录" to "\u1014\u1031\u1037\u1005\u1009\u103a \u1015\u1031\u102b\u1004\u103a\u1038" +
        "\u1014\u102f\u1010\u103a\u1019\u103c\u103e\u1031\u102c\u1000\u103a\u1005\u102c\u1038 \u00b7 " +
        "\u1001\u101c\u102f\u1010\u103a\u1000\u103c\u102e\u1038\u1019\u103b\u102c\u1038 \u00b7 " +
        "\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038",
    "AES加密" to "AES \u1000\u102f\u1012\u103a\u101d\u103e\u1000\u103a\u1001\u103c\u1004\u103a\u1038",
    "AES 对称加密，支持多种运行模式与填充" to "AES symmetric \u1000\u102f\u1012\u103a\u101d\u103e\u1000\u103a" +
        "\u1001\u103c\u1004\u103a\u1038\u104a \u1019\u102f\u1012\u103a\u1019\u103b\u102c\u1038\u1005\u103d\u102c" +
        "\u1014\u103e\u1004\u1037\u103a padding \u1015\u1036\u1037\u1015\u102d\u102f\u1038",
    "随机密码" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1005\u1000\u102c\u1038\u101d\u103e\u1000\u103a",
    "按长度与字符集生成安全的随机密码" to "\u1021\u101b\u103e\u100a\u103a\u1014\u103e\u1004\u1037\u103a " +
        "\u1005\u102c\u101c\u102f\u1036\u1038\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038\u1021" +
        "\u101c\u102d\u102f\u1000\u103a \u101c\u102f\u1036\u1001\u103c\u102f\u1036\u101e\u1031\u102c " +
        "\u1000\u103b\u1015\u1014\u103a\u1038\u1005\u1000\u102c\u1038\u101d\u103e\u1000\u103a " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "摩斯电码" to "\u1019\u1031\u102c\u1037\u1005\u103a\u1000\u102f\u1012\u103a",
    "文本与摩斯电码互转，附完整对照表" to "\u1005\u102c\u101e\u102c\u1038\u1014\u103e\u1004\u1037\u103a " +
        "\u1019\u1031\u102c\u1037\u1005\u103a\u1000\u102f\u1012\u103a " +
        "\u1021\u1015\u103c\u1014\u103a\u1021\u101c\u103e\u1014\u103a" +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038\u104a \u1007\u101a\u102c\u1038\u1021\u1015\u103c" +
        "\u100a\u1037\u103a\u1021\u1005\u102f\u1036 \u1015\u102b\u101d\u1004\u103a",
    "数字转上下标" to "\u1002\u100f\u1014\u103a\u1038\u1000\u102d\u102f " +
        "\u1021\u1015\u1031\u102b\u103a/\u1021\u1031\u102c\u1000\u103a " +
        "\u100a\u103d\u103e\u1014\u103a\u1038\u101e\u102d\u102f\u1037",
    "数字转 Unicode 上标 / 下标" to "\u1002\u100f\u1014\u103a\u1038\u1000\u102d\u102f Unicode " +
        "\u1021\u1015\u1031\u102b\u103a\u100a\u103d\u103e\u1014\u103a\u1038 / " +
        "\u1021\u1031\u102c\u1000\u103a\u100a\u103d\u103e\u1014\u103a\u1038 " +
        "\u101e\u102d\u102f\u1037\u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "Mark笔记" to "Mark \u1019\u103e\u1010\u103a\u1005\u102f",
    "Markdown 笔记编辑与预览" to "Markdown \u1019\u103e\u1010\u103a\u1005\u102f " +
        "\u1010\u100a\u103a\u1038\u1016\u103c\u1010\u103a\u1001\u103c\u1004\u103a\u1038\u1014\u103e" +
        "\u1004\u1037\u103a \u1021\u1005\u1019\u103a\u1038\u1000\u103c\u100a\u1037\u103a" +
        "\u1001\u103c\u1004\u103a\u1038",
    "RSS阅读" to "RSS \u1016\u1010\u103a\u101b\u103e\u102f\u101b\u1014\u103a",
    "订阅源 · 自动更新 · 文章阅读" to "\u1016\u102d\u1012\u103a\u1019\u103b\u102c\u1038 \u00b7 " +
        "\u1021\u101c\u102d\u102f\u1021\u101c\u103b\u1031\u102c\u1000\u103a " +
        "\u1019\u103d\u1019\u103a\u1038\u1019\u1036 \u00b7 \u1006\u1031\u102c\u1004\u103a\u1038\u1015\u102b\u1038 " +
        "\u1016\u1010\u103a\u101b\u103e\u102f",
    "字重测试" to "\u1016\u1031\u102c\u1004\u1037\u103a\u1021\u1011\u1030 \u1005\u1019\u103a\u1038\u101e\u1015\u103a",
    "字体字重测试工具" to "\u1016\u1031\u102c\u1004\u1037\u103a\u1021\u1011\u1030 " +
        "\u1005\u1019\u103a\u1038\u101e\u1015\u103a\u1000\u102d\u101b\u102d\u101a\u102c",
    "随机一言" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1005\u1000\u102c\u1038\u1010\u1005\u103a" +
        "\u1001\u103d\u1014\u103a\u1038",
    "随机一言生成" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1005\u1000\u102c\u1038\u1010\u1005\u103a" +
        "\u1001\u103d\u1014\u103a\u1038 \u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "随机超能力" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1005\u1030\u1015\u102b\u1005\u103d\u1019\u103a\u1038" +
        "\u1021\u102c\u1038",
    "随机超能力生成" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1005\u1030\u1015\u102b\u1005\u103d\u1019\u103a\u1038" +
        "\u1021\u102c\u1038 \u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "诗词一言" to "\u1000\u1017\u103b\u102c \u1010\u1005\u103a\u1000\u103c\u1031\u102c\u1004\u103a\u1038",
    "随机诗词生成" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1000\u1017\u103b\u102c " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "随机彩虹屁" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1001\u103b\u102e\u1038\u1019\u103d\u1019\u103a\u1038\u1005" +
        "\u1000\u102c\u1038",
    "随机彩虹屁生成" to "\u101c\u103d\u1014\u103a\u1000\u1032\u101e\u1031\u102c " +
        "\u1001\u103b\u102e\u1038\u1019\u103d\u1019\u103a\u1038\u1005\u1000\u102c\u1038 " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "舔狗日记" to "\u1010\u1005\u103a\u1016\u1000\u103a\u101e\u1010\u103a\u1001\u103b\u1005\u103a\u101e\u1030\u104f " +
        "\u1014\u1031\u1037\u1005\u1009\u103a\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038",
    "舔狗日记生成" to "\u1010\u1005\u103a\u1016\u1000\u103a\u101e\u1010\u103a\u1001\u103b\u1005\u103a\u101e\u1030\u104f " +
        "\u1014\u1031\u1037\u1005\u1009\u103a\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038 " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "毒鸡汤" to "\u101e\u101b\u1031\u102c\u103a\u1005\u102c \u1021\u1006\u102d\u102f\u1021\u1019\u102d" +
        "\u1014\u1037\u103a",
    "毒鸡汤生成" to "\u101e\u101b\u1031\u102c\u103a\u1005\u102c \u1021\u1006\u102d\u102f\u1021\u1019\u102d" +
        "\u1014\u1037\u103a \u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "笑话语录" to "\u101f\u102c\u101e\u1019\u103b\u102c\u1038",
    "笑话语录生成" to "\u101f\u102c\u101e \u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "渣男语录" to "\u1021\u1001\u103b\u1005\u103a\u1000\u1005\u102c\u1038\u101e\u1019\u102c\u1038\u104f " +
        "\u1005\u1000\u102c\u1038\u1019\u103b\u102c\u1038",
    "渣男语录生成" to "\u1021\u1001\u103b\u1005\u103a\u1000\u1005\u102c\u1038\u101e\u1019\u102c\u1038\u104f " +
        "\u1005\u1000\u102c\u1038\u1019\u103b\u102c\u1038 \u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "随机弱智吧问答" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u101b\u101a\u103a\u1005\u101b\u102c " +
        "\u1019\u1031\u1038\u1016\u103c\u1031",
    "随机人设" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1007\u102c\u1010\u103a\u1000\u1031\u102c\u1004\u103a",
    "随机人设生成" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1007\u102c\u1010\u103a\u1000\u1031\u102c\u1004\u103a " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "脑筋急转弯" to "\u1009\u102c\u100f\u103a\u1005\u1019\u103a\u1038\u1015\u101f\u1031\u1020\u102d",
    "生活常识" to "\u1014\u1031\u1037\u1005\u1009\u103a\u1018\u101d \u1017\u101f\u102f\u101e\u102f\u1010",
    "随机诗经" to "\u1000\u103b\u1015\u1014\u103a\u1038 Shijing \u1000\u1017\u103b\u102c",
    "十宗罪语录" to "Shi Zong Zui \u1019\u103e \u1000\u102d\u102f\u1038\u1000\u102c\u1038\u1001\u103b\u1000\u103a" +
        "\u1019\u103b\u102c\u1038",
    "原神语录" to "Genshin Impact \u1005\u1000\u102c\u1038\u1019\u103b\u102c\u1038",
    "温柔文案" to "\u1014\u1030\u1038\u100a\u1036\u1037\u101e\u1031\u102c " +
        "\u1005\u1000\u102c\u1038\u1019\u103b\u102c\u1038",
    "随机名言" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1021\u1006\u102d\u102f\u1021\u1019\u102d\u1014\u1037\u103a",
    "随机名言生成" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1021\u1006\u102d\u102f\u1021\u1019\u102d\u1014\u1037\u103a " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "滚动弹幕" to "\u101c\u103e\u102d\u1019\u1037\u103a\u1005\u102c\u1010\u1014\u103a\u1038",
    "自定义参数全屏滚动弹幕" to "\u1005\u102d\u1010\u103a\u1000\u103c\u102d\u102f\u1000\u103a\u1001\u103b\u102d\u1014\u103a" +
        "\u100a\u103e\u102d\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u102c " +
        "\u1019\u103b\u1000\u103a\u1014\u103e\u102c\u1015\u103c\u1004\u103a\u1021\u1015\u103c\u100a\u1037\u103a " +
        "\u101c\u103e\u102d\u1019\u1037\u103a\u1005\u102c\u1010\u1014\u103a\u1038",
    "中文胡言乱语" to "\u1010\u101b\u102f\u1010\u103a \u1000\u1015\u102d\u102f\u1000\u101b\u102d\u102f " +
        "\u1005\u1000\u102c\u1038",
    "本地生成看着像人话的随机文字" to "\u101c\u1030\u1015\u103c\u1031\u102c\u1005\u1000\u102c\u1038\u1014\u103e\u1004\u1037\u103a" +
        " \u1010\u1030\u101e\u1031\u102c \u1000\u103b\u1015\u1014\u103a\u1038\u1005\u102c\u101e\u102c\u1038" +
        "\u1000\u102d\u102f \u1005\u1000\u103a\u1011\u1032\u1010\u103d\u1004\u103a " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "生活" to "\u1014\u1031\u1037\u1005\u1009\u103a\u1018\u101d",
    "天气" to "\u101b\u102c\u101e\u102e\u1025\u1010\u102f",
    "实时定位与多日预报" to "\u101c\u1000\u103a\u101b\u103e\u102d\u1010\u100a\u103a\u1014\u1031\u101b\u102c\u1014\u103e" +
        "\u1004\u1037\u103a \u101b\u1000\u103a\u1021\u1014\u100a\u103a\u1038\u1004\u101a\u103a " +
        "\u1019\u102d\u102f\u1038\u101c\u1031\u101d\u101e \u1001\u1014\u1037\u103a\u1019\u103e\u1014\u103a\u1038" +
        "\u1001\u103b\u1000\u103a",
    "中央气象台" to "\u1021\u1019\u103b\u102d\u102f\u1038\u101e\u102c\u1038 " +
        "\u1019\u102d\u102f\u1038\u101c\u1031\u101d\u101e \u100c\u102c\u1014",
    "天气实况图·卫星云图/雷达图" to "\u1019\u102d\u102f\u1038\u101c\u1031\u101d\u101e " +
        "\u1019\u103c\u1031\u1015\u102f\u1036\u00b7\u1002\u103c\u102d\u102f\u101f\u103a\u1010\u102f " +
        "\u1010\u102d\u1019\u103a\u1015\u102f\u1036/\u101b\u1031\u1012\u102b",
    "每日早报" to "\u1014\u1036\u1014\u1000\u103a\u1001\u1004\u103a\u1038 \u101e\u1010\u1004\u103a\u1038",
    "60秒读懂世界" to "60 \u1005\u1000\u1039\u1000\u1014\u1037\u103a\u1021\u1010\u103d\u1004\u103a\u1038 " +
        "\u1000\u1019\u1039\u1018\u102c\u1037\u101e\u1010\u1004\u103a\u1038",
    "今日热榜" to "\u101a\u1014\u1031\u1037 \u1001\u1031\u1010\u103a\u1005\u102c\u1038\u1005\u102c" +
        "\u101b\u1004\u103a\u1038",
    "全网热点 · 多平台榜单" to "\u1021\u1004\u103a\u1010\u102c\u1014\u1000\u103a " +
        "\u1001\u1031\u1010\u103a\u1005\u102c\u1038\u1019\u103e\u102f \u00b7 " +
        "\u1015\u101c\u1000\u103a\u1016\u1031\u102c\u1004\u103a\u1038\u1005\u102f\u1036",
    "今日油价" to "\u101a\u1014\u1031\u1037 \u1006\u102e\u1005\u103b\u1031\u1038",
    "全国各省 · 92/95/98/0号柴油" to "\u1015\u103c\u100a\u103a\u1014\u101a\u103a\u1021\u102c\u1038\u101c\u102f\u1036\u1038" +
        " \u00b7 92/95/98 \u00b7 \u1012\u102e\u1007\u101a\u103a",
    "实时科技资讯" to "\u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a " +
        "\u1014\u100a\u103a\u1038\u1015\u100a\u102c\u101e\u1010\u1004\u103a\u1038",
    "实时科技资讯速览" to "\u1014\u1031\u102c\u1000\u103a\u1006\u102f\u1036\u1038 " +
        "\u1014\u100a\u103a\u1038\u1015\u100a\u102c\u101e\u1010\u1004\u103a\u1038 " +
        "\u1021\u1000\u103b\u1009\u103a\u1038",
    "国家高速" to "\u1021\u1019\u103c\u1014\u103a\u101c\u1019\u103a\u1038\u1019\u1000\u103c\u102e\u1038" +
        "\u1019\u103b\u102c\u1038",
    "全国高速实时路况" to "\u1010\u1005\u103a\u1014\u102d\u102f\u1004\u103a\u1004\u1036\u101c\u102f\u1036\u1038 " +
        "\u1021\u1019\u103c\u1014\u103a\u101c\u1019\u103a\u1038 " +
        "\u101a\u102c\u1009\u103a\u1000\u103c\u1031\u102c\u1021\u1001\u103c\u1031\u1021\u1014\u1031 " +
        "\u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a",
    "今天吃什么" to "\u1012\u102e\u1014\u1031\u1037 \u1018\u102c\u1005\u102c\u1038\u1019\u101c\u1032",
    "随机推荐美食" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u1021\u1005\u102c\u1038\u1021\u1005\u102c " +
        "\u1021\u1000\u103c\u1036\u1015\u103c\u102f",
    "随机转盘" to "\u1000\u103b\u1015\u1014\u103a\u1038 \u101c\u103e\u100a\u1037\u103a\u1018\u102e\u1038",
    "按权重随机抽取" to "\u1021\u101c\u1031\u1038\u1001\u103b\u102d\u1014\u103a\u1021\u101c\u102d\u102f\u1000\u103a " +
        "\u1000\u103b\u1015\u1014\u103a\u1038\u101b\u103d\u1031\u1038\u1001\u103b\u101a\u103a",
    "元素周期表" to "\u1012\u103c\u1015\u103a\u1005\u1004\u103a \u1007\u101a\u102c\u1038",
    "118 种化学元素速查" to "\u1013\u102c\u1010\u102f\u1012\u103c\u1015\u103a\u1005\u1004\u103a 118 " +
        "\u1019\u103b\u102d\u102f\u1038 \u1021\u1019\u103c\u1014\u103a\u101b\u103e\u102c",
    "指南针" to "\u101e\u1036\u101c\u102d\u102f\u1000\u103a\u1021\u102d\u1019\u103a" +
        "\u1019\u103c\u103e\u1031\u102c\u1004\u103a",
    "磁北方向 · 实时方位角" to "\u101e\u1036\u101c\u102d\u102f\u1000\u103a\u1019\u103c\u1031\u102c\u1000\u103a" +
        "\u1018\u1000\u103a \u00b7 \u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a " +
        "\u1026\u1038\u1010\u100a\u103a\u1011\u1031\u102c\u1004\u1037\u103a",
    "记分牌" to "\u1021\u1019\u103e\u1010\u103a\u1015\u103c\u1018\u102f\u1010\u103a",
    "多队伍实时计分与历史记录" to "\u1021\u101e\u1004\u103a\u1038\u1019\u103b\u102c\u1038\u1005\u103d\u102c " +
        "\u1021\u1019\u103e\u1010\u103a \u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a" +
        "\u1019\u103e\u1010\u103a\u1001\u103c\u1004\u103a\u1038\u1014\u103e\u1004\u1037\u103a " +
        "\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038",
    "亲戚称谓" to "\u1006\u103d\u1031\u1019\u103b\u102d\u102f\u1038 \u1001\u1031\u102b\u103a\u101d\u1031\u102b\u103a" +
        "\u1015\u102f\u1036",
    "按关系链算称呼 · 反查称谓" to "\u1006\u103d\u1031\u1019\u103b\u102d\u102f\u1038\u1006\u1000\u103a\u1021" +
        "\u101c\u102d\u102f\u1000\u103a \u1001\u1031\u102b\u103a\u1015\u102f\u1036\u1010\u103d\u1000\u103a \u00b7 " +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038\u1015\u103c\u1014\u103a\u101b\u103e\u102c",
    "世界时间" to "\u1000\u1019\u1039\u1018\u102c\u1037\u1021\u1001\u103b\u102d\u1014\u103a",
    "查询全球城市当前时间" to "\u1000\u1019\u1039\u1018\u102c\u1037\u1019\u103c\u102d\u102f\u1037" +
        "\u1019\u103b\u102c\u1038\u104f \u101c\u1000\u103a\u101b\u103e\u102d\u1021\u1001\u103b\u102d\u1014\u103a " +
        "\u1000\u103c\u100a\u1037\u103a\u101b\u1014\u103a",
    "反应力测试" to "\u1010\u102f\u1036\u1037\u1015\u103c\u1014\u103a\u1019\u103e\u102f " +
        "\u1005\u1019\u103a\u1038\u101e\u1015\u103a",
    "测试你的反应速度" to "\u101e\u1004\u1037\u103a\u1010\u102f\u1036\u1037\u1015\u103c\u1014\u103a" +
        "\u1014\u103e\u102f\u1014\u103a\u1038\u1000\u102d\u102f " +
        "\u1005\u1019\u103a\u1038\u101e\u1015\u103a\u1015\u102b",
    "随机数生成" to "\u1000\u103b\u1015\u1014\u103a\u1038\u1014\u1036\u1015\u102b\u1010\u103a " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038",
    "随机数生成器" to "\u1000\u103b\u1015\u1014\u103a\u1038\u1014\u1036\u1015\u102b\u1010\u103a " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038\u1005\u1000\u103a",
    "秒表" to "\u1005\u1000\u1039\u1000\u1014\u1037\u103a\u1010\u102d\u102f\u1004\u103a\u1038\u1014\u102c\u101b\u102e",
    "秒表计时器" to "\u1021\u1001\u103b\u102d\u1014\u103a\u1010\u102d\u102f\u1004\u103a\u1038\u101b\u1014\u103a " +
        "\u1005\u1000\u1039\u1000\u1014\u1037\u103a\u1010\u102d\u102f\u1004\u103a\u1038\u1014\u102c\u101b\u102e",
    "震动器" to "\u1010\u102f\u1014\u103a\u1001\u102b\u1005\u1000\u103a",
    "无尽 / 定时 / 频率 / 节奏震动" to "\u1021\u1006\u1000\u103a\u1019\u1015\u103c\u1010\u103a / " +
        "\u1021\u1001\u103b\u102d\u1014\u103a\u101e\u1010\u103a\u1019\u103e\u1010\u103a / " +
        "\u1000\u103c\u102d\u1019\u103a\u1014\u103e\u102f\u1014\u103a\u1038 / " +
        "\u1005\u100a\u103a\u1038\u1001\u103b\u1000\u103a \u1010\u102f\u1014\u103a\u1001\u102b\u1019\u103e\u102f",
    "电子琴" to "\u101c\u103b\u103e\u1015\u103a\u1005\u1005\u103a\u1005\u1014\u1039\u1012\u101a\u102c\u1038",
    "88键 · 延音 · 多指触控" to "\u1001\u101c\u102f\u1010\u103a 88 \u1001\u102f \u00b7 " +
        "\u1021\u101e\u1036\u1006\u103d\u1032 \u00b7 \u101c\u1000\u103a\u1001\u103b\u1031\u102c\u1004\u103a\u1038" +
        "\u1019\u103b\u102c\u1038\u1005\u103d\u102c \u1011\u102d\u1014\u102d\u102f\u1004\u103a",
    "打击垫" to "\u1012\u101b\u1019\u103a\u1015\u1000\u103a",
    "8×8 · 发光扩散 · 震动 · 合成发声" to "8\u00d78 \u00b7 \u1021\u101c\u1004\u103a\u1038\u1015\u103b\u1036\u1037 \u00b7 " +
        "\u1010\u102f\u1014\u103a\u1001\u102b \u00b7 \u1015\u1031\u102b\u1004\u103a\u1038\u1005\u1015\u103a\u1021" +
        "\u101e\u1036",
    "节拍器" to "\u1019\u1000\u103a\u1011\u101b\u102d\u102f\u1014\u102f\u1019\u103a",
    "速度 · 拍号 · 后台播放" to "\u1021\u1019\u103c\u1014\u103a\u1014\u103e\u102f\u1014\u103a\u1038 \u00b7 " +
        "\u1005\u100a\u103a\u1038\u1001\u103b\u1000\u103a \u00b7 " +
        "\u1014\u1031\u102c\u1000\u103a\u1001\u1036\u1010\u103d\u1004\u103a \u1016\u103d\u1004\u1037\u103a",
    "分贝仪" to "\u1012\u1000\u103a\u1005\u102e\u1018\u101a\u103a\u1019\u102e\u1010\u102c",
    "实时环境噪音 · 麦克风测量" to "\u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a " +
        "\u1015\u1010\u103a\u101d\u1014\u103a\u1038\u1000\u103b\u1004\u103a \u1006\u1030\u100a\u1036\u101e\u1036 " +
        "\u00b7 \u1019\u102d\u102f\u1000\u103a\u1001\u101b\u102d\u102f\u1016\u102f\u1014\u103a\u1038\u1016\u103c" +
        "\u1004\u1037\u103a \u1010\u102d\u102f\u1004\u103a\u1038\u1010\u102c",
    "屏幕尺子" to "\u1019\u103b\u1000\u103a\u1014\u103e\u102c\u1015\u103c\u1004\u103a \u1015\u1031\u1010\u1036",
    "厘米 / 毫米实测 · 双参考线" to "\u1005\u1004\u103a\u1010\u102e\u1019\u102e\u1010\u102c / " +
        "\u1019\u102e\u101c\u102e\u1019\u102e\u1010\u102c \u1010\u102d\u102f\u1004\u103a\u1038\u1010\u102c \u00b7 " +
        "\u101b\u100a\u103a\u100a\u103d\u103e\u1014\u103a\u1038\u1019\u103b\u1009\u103a\u1038 " +
        "\u1014\u103e\u1005\u103a\u1000\u103c\u1031\u102c\u1004\u103a\u1038",
    "星座运势" to "\u101b\u102c\u101e\u102e\u1001\u103d\u1004\u103a \u101f\u1031\u102c\u1005\u102c" +
        "\u1010\u1019\u103a\u1038",
    "十二星座 · 今日运势 · 幸运色/数字" to "\u101b\u102c\u101e\u102e 12 \u1001\u102f \u00b7 \u101a\u1014\u1031\u1037 " +
        "\u1000\u1036\u1000\u103c\u1019\u1039\u1019\u102c \u00b7 " +
        "\u1000\u1036\u1000\u1031\u102c\u1004\u103a\u1038\u101e\u1031\u102c " +
        "\u1021\u101b\u1031\u102c\u1004\u103a/\u1002\u100f\u1014\u103a\u1038",
    "电竞资讯" to "\u1021\u102e\u1038\u1005\u1015\u102d\u102f\u1037 \u101e\u1010\u1004\u103a\u1038",
    "要闻 · 主题筛选 · 三种版式" to "\u1021\u1013\u102d\u1000\u101e\u1010\u1004\u103a\u1038 \u00b7 " +
        "\u1001\u1031\u102b\u1004\u103a\u1038\u1005\u1009\u103a\u1021\u101c\u102d\u102f\u1000\u103a " +
        "\u1005\u1005\u103a\u1011\u102f\u1010\u103a \u00b7 \u1021\u1015\u103c\u1004\u103a\u1021\u1006\u1004\u103a 3 " +
        "\u1019\u103b\u102d\u102f\u1038",
    "体积换算" to "\u1011\u102f\u1011\u100a\u103a \u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101c\u1032",
    "计算器式体积单位换算" to "\u1002\u100f\u1014\u103a\u1038\u1010\u103d\u1000\u103a\u1015\u102f\u1036\u1005\u1036 " +
        "\u1011\u102f\u1011\u100a\u103a\u101a\u1030\u1014\u1005\u103a " +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101c\u1032",
    "长度换算" to "\u1021\u101c\u103b\u102c\u1038 \u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101c\u1032",
    "计算器式长度单位换算" to "\u1002\u100f\u1014\u103a\u1038\u1010\u103d\u1000\u103a\u1015\u102f\u1036\u1005\u1036 " +
        "\u1021\u101c\u103b\u102c\u1038\u101a\u1030\u1014\u1005\u103a " +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101c\u1032",
    "重量换算" to "\u1021\u101c\u1031\u1038\u1001\u103b\u102d\u1014\u103a " +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101c\u1032",
    "计算器式重量单位换算" to "\u1002\u100f\u1014\u103a\u1038\u1010\u103d\u1000\u103a\u1015\u102f\u1036\u1005\u1036 " +
        "\u1021\u101c\u1031\u1038\u1001\u103b\u102d\u1014\u103a\u101a\u1030\u1014\u1005\u103a " +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101c\u1032",
    "专注力训练" to "\u1021\u102c\u101b\u102f\u1036\u1005\u1030\u1038\u1005\u102d\u102f\u1000\u103a\u1019\u103e\u102f " +
        "\u101c\u1031\u1037\u1000\u103b\u1004\u1037\u103a\u1001\u1014\u103a\u1038",
    "记住红球 · 追踪位置 · 考验专注" to "\u1021\u1014\u102e\u101b\u1031\u102c\u1004\u103a\u1018\u1031\u102c" +
        "\u101c\u102f\u1036\u1038 \u1019\u103e\u1010\u103a\u1011\u102c\u1038 \u00b7 " +
        "\u1010\u100a\u103a\u1014\u1031\u101b\u102c \u101c\u102d\u102f\u1000\u103a\u1000\u103c\u100a\u1037\u103a " +
        "\u00b7 \u1021\u102c\u101b\u102f\u1036\u1005\u1030\u1038\u1005\u102d\u102f\u1000\u103a\u1019\u103e\u102f " +
        "\u1005\u1019\u103a\u1038\u101e\u1015\u103a",
    "汇率转换" to "\u1004\u103d\u1031\u101c\u1032\u1014\u103e\u102f\u1014\u103a\u1038 " +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101c\u1032",
    "实时货币汇率换算" to "\u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a " +
        "\u1004\u103d\u1031\u1000\u103c\u1031\u1038\u101c\u1032\u1014\u103e\u102f\u1014\u103a\u1038\u1016\u103c" +
        "\u1004\u1037\u103a \u1010\u103d\u1000\u103a\u1001\u103b\u1000\u103a",
    "金属探测器" to "\u101e\u1010\u1039\u1010\u102f\u101b\u103e\u102c\u1000\u102d\u101b\u102d\u101a\u102c",
    "磁力计金属探测" to "\u101e\u1036\u101c\u102d\u102f\u1000\u103a\u1021\u102c\u101b\u102f\u1036\u1001\u1036\u1000\u102d" +
        "\u101b\u102d\u101a\u102c\u1016\u103c\u1004\u1037\u103a \u101e\u1010\u1039\u1010\u102f\u101b\u103e\u102c",
    "坡度仪" to "\u1005\u1031\u102c\u1004\u103a\u1038\u1011\u1031\u102c\u1004\u1037\u103a" +
        "\u1010\u102d\u102f\u1004\u103a\u1038\u1000\u102d\u101b\u102d\u101a\u102c",
    "手机倾斜角度测量" to "\u1016\u102f\u1014\u103a\u1038 \u1005\u1031\u102c\u1004\u103a\u1038\u1011\u1031\u102c" +
        "\u1004\u1037\u103a \u1010\u102d\u102f\u1004\u103a\u1038\u1010\u102c",
    "聚合壁纸" to "\u1014\u1031\u102c\u1000\u103a\u1001\u1036\u1015\u102f\u1036 " +
        "\u1005\u102f\u1005\u100a\u103a\u1038\u1019\u103e\u102f",
    "全网壁纸图集一站聚合 · 6 源已接入" to "\u1021\u1004\u103a\u1010\u102c\u1014\u1000\u103a\u101b\u103e\u102d " +
        "\u1014\u1031\u102c\u1000\u103a\u1001\u1036\u1015\u102f\u1036\u1019\u103b\u102c\u1038 " +
        "\u1010\u1005\u103a\u1014\u1031\u101b\u102c\u1010\u100a\u103a\u1038\u1010\u103d\u1004\u103a \u00b7 " +
        "\u101b\u1004\u103a\u1038\u1019\u103c\u1005\u103a 6 \u1001\u102f " +
        "\u1001\u103b\u102d\u1010\u103a\u1006\u1000\u103a\u1015\u103c\u102e\u1038",
    "聚合搜图" to "\u1015\u102f\u1036 \u1015\u1031\u102b\u1004\u103a\u1038\u1005\u1015\u103a\u101b\u103e\u102c" +
        "\u1016\u103d\u1031",
    "堆糖 · 百度 · Unsplash 多源图片聚合" to "Duitang \u00b7 Baidu \u00b7 Unsplash \u101b\u1004\u103a\u1038" +
        "\u1019\u103c\u1005\u103a\u1005\u102f\u1036\u1019\u103e \u1015\u102f\u1036\u1019\u103b\u102c\u1038",
    "CNU视觉联盟" to "CNU Vision",
    "原创 · 灵感 · 精选 摄影作品集" to "\u1019\u1030\u101b\u1004\u103a\u1038 \u00b7 " +
        "\u1005\u102d\u1010\u103a\u1000\u1030\u1038 \u00b7 \u101b\u103d\u1031\u1038\u1001\u103b\u101a\u103a" +
        "\u1011\u102c\u1038\u101e\u1031\u102c \u1013\u102c\u1010\u103a\u1015\u102f\u1036\u1005\u102f" +
        "\u1005\u100a\u103a\u1038\u1019\u103e\u102f",
    "音乐" to "\u1002\u102e\u1010",
    "推荐 · 收藏 · 历史播放 · 下载" to "\u1021\u1000\u103c\u1036\u1015\u103c\u102f \u00b7 " +
        "\u1014\u103e\u1005\u103a\u101e\u1000\u103a\u1019\u103e\u102f \u00b7 " +
        "\u1016\u103d\u1004\u1037\u103a\u1001\u1032\u1037\u101e\u100a\u1037\u103a\u1019\u103e\u1010\u103a" +
        "\u1010\u1019\u103a\u1038 \u00b7 \u1012\u1031\u102b\u1004\u103a\u1038\u101c\u102f\u1012\u103a",
    "聚合解析" to "\u101c\u1004\u1037\u103a\u1001\u103a \u1001\u103d\u1032\u1001\u103c\u1019\u103a\u1038" +
        "\u1005\u102d\u1010\u103a\u1016\u103c\u102c",
    "多接口解析视频/图集/实况直链" to "API \u1019\u103b\u102c\u1038\u1005\u103d\u102c\u1016\u103c\u1004\u1037\u103a " +
        "\u1017\u102e\u1012\u102e\u101a\u102d\u102f/\u1015\u102f\u1036\u1021\u1005\u102f/Live Photo " +
        "\u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a\u101c\u1004\u1037\u103a\u1001\u103a " +
        "\u101b\u101a\u1030",
    "配音生成器" to "\u1021\u101e\u1036\u101e\u103d\u1004\u103a\u1038 " +
        "\u1011\u102f\u1010\u103a\u1015\u1031\u1038\u1005\u1000\u103a",
    "文本转语音 · 试听下载" to "\u1005\u102c\u101e\u102c\u1038\u1019\u103e \u1021\u101e\u1036\u101e\u102d\u102f\u1037 " +
        "\u00b7 \u1014\u102c\u1038\u1011\u1031\u102c\u1004\u103a\u1015\u103c\u102e\u1038 " +
        "\u1012\u1031\u102b\u1004\u103a\u1038\u101c\u102f\u1012\u103a",
    "提取桌面壁纸" to "\u1015\u1004\u103a\u1019\u1005\u1001\u101b\u1004\u103a " +
        "\u1014\u1031\u102c\u1000\u103a\u1001\u1036\u1015\u102f\u1036 \u1011\u102f\u1010\u103a\u101a\u1030",
    "读取系统桌面壁纸并以弹窗预览" to "\u1005\u1014\u1005\u103a\u104f \u1015\u1004\u103a\u1019\u1005\u1001\u101b\u1004\u103a " +
        "\u1014\u1031\u102c\u1000\u103a\u1001\u1036\u1015\u102f\u1036\u1000\u102d\u102f " +
        "\u1016\u1010\u103a\u1015\u103c\u102e\u1038 \u1015\u1031\u102b\u1037\u1015\u103a\u1021\u1015\u103a" +
        "\u1016\u103c\u1004\u1037\u103a \u1000\u103c\u100a\u1037\u103a\u101b\u103e\u102f",
    "提取锁屏壁纸" to "\u101c\u1031\u102c\u1037\u1001\u103a\u1005\u1001\u101b\u1004\u103a " +
        "\u1014\u1031\u102c\u1000\u103a\u1001\u1036\u1015\u102f\u1036 \u1011\u102f\u1010\u103a\u101a\u1030",
    "读取系统锁屏壁纸并以弹窗预览" to "\u1005\u1014\u1005\u103a\u104f \u101c\u1031\u102c\u1037\u1001\u103a\u1005\u1001" +
        "\u101b\u1004\u103a \u1014\u1031\u102c\u1000\u103a\u1001\u1036\u1015\u102f\u1036\u1000\u102d\u102f " +
        "\u1016\u1010\u103a\u1015\u103c\u102e\u1038 \u1015\u1031\u102b\u1037\u1015\u103a\u1021\u1015\u103a" +
        "\u1016\u103c\u1004\u1037\u103a \u1000\u103c\u100a\u1037\u103a\u101b\u103e\u102f",
    "视频压缩" to "\u1017\u102e\u1012\u102e\u101a\u102d\u102f \u1001\u103b\u102f\u1036\u1037",
    "调整分辨率与码率，输出 MP4" to "\u101b\u102f\u1015\u103a\u1011\u103d\u1000\u103a resolution " +
        "\u1014\u103e\u1004\u1037\u103a bitrate \u1001\u103b\u102d\u1014\u103a\u100a\u103e\u102d\u104d MP4 " +
        "\u1011\u102f\u1010\u103a",
    "视频转格式" to "\u1017\u102e\u1012\u102e\u101a\u102d\u102f \u1016\u1031\u102c\u103a\u1019\u1010\u103a" +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "MP4 / MKV / WEBM 容器转换" to "MP4 / MKV / WEBM container \u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "提取音频" to "\u1021\u101e\u1036 \u1011\u102f\u1010\u103a\u101a\u1030",
    "从视频中分离音轨" to "\u1017\u102e\u1012\u102e\u101a\u102d\u102f\u1019\u103e " +
        "\u1021\u101e\u1036\u101c\u1019\u103a\u1038\u1000\u103c\u1031\u102c\u1004\u103a\u1038 " +
        "\u1001\u103d\u1032\u1011\u102f\u1010\u103a",
    "音频转码" to "\u1021\u101e\u1036 \u1016\u1031\u102c\u103a\u1019\u1010\u103a" +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "音频格式与码率转换" to "\u1021\u101e\u1036 \u1016\u1031\u102c\u103a\u1019\u1010\u103a\u1014\u103e\u1004\u1037\u103a " +
        "bitrate \u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "视频裁剪" to "\u1017\u102e\u1012\u102e\u101a\u102d\u102f \u1016\u103c\u1010\u103a\u1010\u1031\u102c\u1000\u103a",
    "按时间段剪切视频" to "\u1021\u1001\u103b\u102d\u1014\u103a\u1000\u102c\u101c\u1021\u101c\u102d\u102f\u1000\u103a " +
        "\u1017\u102e\u1012\u102e\u101a\u102d\u102f \u1016\u103c\u1010\u103a",
    "视频拼接" to "\u1017\u102e\u1012\u102e\u101a\u102d\u102f \u1006\u1000\u103a\u1015\u1031\u102b\u1004\u103a\u1038",
    "同参数视频按顺序合并" to "\u1010\u1030\u100a\u102e\u101e\u1031\u102c \u1006\u1000\u103a\u1010\u1004\u103a" +
        "\u101b\u103e\u102d \u1017\u102e\u1012\u102e\u101a\u102d\u102f\u1019\u103b\u102c\u1038\u1000\u102d\u102f " +
        "\u1021\u1005\u1009\u103a\u101c\u102d\u102f\u1000\u103a \u1015\u1031\u102b\u1004\u103a\u1038",
    "视频转GIF" to "\u1017\u102e\u1012\u102e\u101a\u102d\u102f\u1019\u103e GIF \u101e\u102d\u102f\u1037",
    "生成调色板优化的动图" to "\u1021\u101b\u1031\u102c\u1004\u103a\u1007\u101a\u102c\u1038 " +
        "\u1000\u1031\u102c\u1004\u103a\u1038\u1019\u103d\u1014\u103a\u1021\u1031\u102c\u1004\u103a " +
        "\u1015\u103c\u102f\u101c\u102f\u1015\u103a\u1011\u102c\u1038\u101e\u1031\u102c " +
        "\u101c\u103e\u102f\u1015\u103a\u101b\u103e\u102c\u1038\u1015\u102f\u1036 \u1011\u102f\u1010\u103a",
    "提取封面帧" to "\u1019\u103b\u1000\u103a\u1014\u103e\u102c\u1016\u102f\u1036\u1038 \u1016\u101b\u102d\u1019\u103a " +
        "\u1011\u102f\u1010\u103a\u101a\u1030",
    "按时间点导出图片" to "\u101e\u1010\u103a\u1019\u103e\u1010\u103a\u1021\u1001\u103b\u102d\u1014\u103a\u1019\u103e " +
        "\u1015\u102f\u1036 \u1011\u102f\u1010\u103a\u101a\u1030",
    "高斯模糊" to "Gaussian \u1019\u103e\u102f\u1014\u103a\u101d\u102b\u1038\u1001\u103c\u1004\u103a\u1038",
    "图片高斯模糊处理与导出" to "\u1015\u102f\u1036\u1000\u102d\u102f Gaussian " +
        "\u1019\u103e\u102f\u1014\u103a\u101d\u102b\u1038\u1015\u103c\u102e\u1038 " +
        "\u1011\u102f\u1010\u103a\u101a\u1030",
    "九宫格切图" to "\u1015\u102f\u1036 9 \u1000\u103d\u1000\u103a \u1016\u103c\u1010\u103a",
    "1:1 画布裁切导出九张图" to "1:1 \u1000\u1004\u103a\u1038\u1017\u1010\u103a\u1000\u102d\u102f " +
        "\u1016\u103c\u1010\u103a\u1015\u103c\u102e\u1038 \u1015\u102f\u1036 9 \u1015\u102f\u1036 " +
        "\u1011\u102f\u1010\u103a",
    "图片压缩" to "\u1015\u102f\u1036 \u1001\u103b\u102f\u1036\u1037",
    "质量 / 缩放 / 按体积压缩" to "\u1021\u101b\u100a\u103a\u1021\u101e\u103d\u1031\u1038 / " +
        "\u1021\u101b\u103d\u101a\u103a\u1015\u103c\u1031\u102c\u1004\u103a\u1038 / " +
        "\u1016\u102d\u102f\u1004\u103a\u1021\u101b\u103d\u101a\u103a\u1021\u1005\u102c\u1038\u1021" +
        "\u101c\u102d\u102f\u1000\u103a \u1001\u103b\u102f\u1036\u1037",
    "纯色图制作" to "\u1021\u101b\u1031\u102c\u1004\u103a\u1010\u1005\u103a\u1019\u103b\u102d\u102f\u1038" +
        "\u1010\u100a\u103a\u1038 \u1015\u102f\u1036 \u1016\u1014\u103a\u1010\u102e\u1038",
    "按色值与尺寸生成纯色图" to "\u1021\u101b\u1031\u102c\u1004\u103a\u1010\u1014\u103a\u1016\u102d\u102f\u1038\u1014\u103e" +
        "\u1004\u1037\u103a \u1021\u101b\u103d\u101a\u103a\u1021\u1005\u102c\u1038\u1021" +
        "\u101c\u102d\u102f\u1000\u103a \u1021\u101b\u1031\u102c\u1004\u103a\u1010\u1005\u103a" +
        "\u1019\u103b\u102d\u102f\u1038\u1010\u100a\u103a\u1038\u1015\u102f\u1036 \u1011\u102f\u1010\u103a",
    "图片取色" to "\u1015\u102f\u1036\u1019\u103e \u1021\u101b\u1031\u102c\u1004\u103a\u101a\u1030",
    "拖动准星读取图片像素色" to "\u1001\u103b\u102d\u1014\u103a\u1000\u103d\u1000\u103a\u1000\u102d\u102f " +
        "\u1006\u103d\u1032\u104d \u1015\u102f\u1036\u104f pixel \u1021\u101b\u1031\u102c\u1004\u103a " +
        "\u1016\u1010\u103a",
    "参考色" to "\u1000\u102d\u102f\u1038\u1000\u102c\u1038\u1021\u101b\u1031\u102c\u1004\u103a",
    "标准 / 中国 / 日本 / 美国 / 希腊色卡" to "\u1005\u1036 / \u1010\u101b\u102f\u1010\u103a / \u1002\u103b\u1015\u1014\u103a " +
        "/ \u1021\u1019\u1031\u101b\u102d\u1000\u1014\u103a / \u1002\u101b\u102d " +
        "\u1021\u101b\u1031\u102c\u1004\u103a\u1000\u1010\u103a",
    "配色参考" to "\u1021\u101b\u1031\u102c\u1004\u103a\u1010\u103d\u1032 \u1000\u102d\u102f\u1038\u1000\u102c\u1038",
    "内置三色配色" to "\u1015\u102b\u101d\u1004\u103a\u1015\u103c\u102e\u1038\u101e\u102c\u1038 " +
        "\u1021\u101b\u1031\u102c\u1004\u103a 3 \u1019\u103b\u102d\u102f\u1038 " +
        "\u1010\u103d\u1032\u1016\u1000\u103a\u1019\u103e\u102f",
    "二维码工具" to "QR \u1000\u102f\u1012\u103a \u1000\u102d\u101b\u102d\u101a\u102c",
    "生成二维码 · 相册图片解析" to "QR \u1000\u102f\u1012\u103a \u1011\u102f\u1010\u103a \u00b7 " +
        "\u1013\u102c\u1010\u103a\u1015\u102f\u1036\u1021\u101a\u103a\u101c\u103a\u1018\u1019\u103a\u1019\u103e " +
        "\u1016\u1010\u103a",
    "图片主题色" to "\u1015\u102f\u1036\u104f \u1021\u1013\u102d\u1000\u1021\u101b\u1031\u102c\u1004\u103a",
    "提取图片主色与主题色板" to "\u1015\u102f\u1036\u104f \u1021\u1013\u102d\u1000\u1021\u101b\u1031\u102c\u1004\u103a" +
        "\u1014\u103e\u1004\u1037\u103a \u1021\u1015\u103c\u1004\u103a\u1021\u1006\u1004\u103a " +
        "\u1021\u101b\u1031\u102c\u1004\u103a\u1007\u101a\u102c\u1038 \u1011\u102f\u1010\u103a\u101a\u1030",
    "MD3参考色" to "MD3 \u1000\u102d\u102f\u1038\u1000\u102c\u1038\u1021\u101b\u1031\u102c\u1004\u103a",
    "MD3E 主题色调色板 · tone 0-100" to "MD3E \u1021\u1015\u103c\u1004\u103a\u1021\u1006\u1004\u103a " +
        "\u1021\u101b\u1031\u102c\u1004\u103a\u1007\u101a\u102c\u1038 \u00b7 tone 0-100",
    "调色板" to "\u1021\u101b\u1031\u102c\u1004\u103a\u1007\u101a\u102c\u1038",
    "HSL色轮颜色取色工具" to "HSL \u1021\u101b\u1031\u102c\u1004\u103a\u1018\u102e\u1038\u1016\u103c\u1004\u1037\u103a " +
        "\u1021\u101b\u1031\u102c\u1004\u103a\u101b\u103d\u1031\u1038\u1000\u102d\u101b\u102d\u101a\u102c",
    "颜色码转换" to "\u1021\u101b\u1031\u102c\u1004\u103a\u1000\u102f\u1012\u103a " +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "HEX / RGB / CMYK / HSV 互转" to "HEX / RGB / CMYK / HSV \u1021\u1015\u103c\u1014\u103a\u1021" +
        "\u101c\u103e\u1014\u103a\u1015\u103c\u1031\u102c\u1004\u103a\u1038",
    "拼豆图纸" to "\u1015\u102f\u1010\u102e\u1038\u1005\u102e \u1015\u102f\u1036\u1005\u1036\u1007\u101a\u102c\u1038",
    "图片转拼豆色号点阵 · 用量清单" to "\u1015\u102f\u1036\u1000\u102d\u102f \u1015\u102f\u1010\u102e\u1038\u1021" +
        "\u101b\u1031\u102c\u1004\u103a\u1014\u1036\u1015\u102b\u1010\u103a " +
        "\u1021\u1005\u1000\u103a\u1000\u103d\u1000\u103a\u101e\u102d\u102f\u1037 " +
        "\u1015\u103c\u1031\u102c\u1004\u103a\u1038 \u00b7 \u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f\u1019" +
        "\u100a\u1037\u103a \u1021\u101b\u1031\u1021\u1010\u103d\u1000\u103a\u1005\u102c\u101b\u1004\u103a\u1038",
    "画板" to "\u1015\u102f\u1036\u1006\u103d\u1032\u1018\u102f\u1010\u103a",
    "画笔/马克笔/橡皮/几何 · 撤销导出" to "\u1005\u102f\u1010\u103a\u1010\u1036/\u1019\u102c\u1000\u102c/\u1001\u1032" +
        "\u1016\u103b\u1000\u103a/\u1015\u102f\u1036\u101e\u100f\u1039\u100c\u102c\u1014\u103a \u00b7 " +
        "\u1014\u1031\u102c\u1000\u103a\u1015\u103c\u1014\u103a\u1016\u103b\u1000\u103a \u00b7 " +
        "\u1011\u102f\u1010\u103a\u101a\u1030",
    "带壳截图" to "\u1018\u1031\u102c\u1004\u103a\u1015\u102b \u1005\u1001\u101b\u1004\u103a" +
        "\u101b\u103e\u1031\u102c\u1037",
    "圆角描边 · 透明/纯色底 · 居中导出" to "\u1011\u1031\u102c\u1004\u1037\u103a\u101d\u102d\u102f\u1004\u103a\u1038\u1014\u103e" +
        "\u1004\u1037\u103a \u1021\u1014\u102c\u1038\u101e\u1010\u103a \u00b7 " +
        "\u1016\u1031\u102c\u1000\u103a\u1011\u103d\u1004\u103a\u1038\u1019\u103c\u1004\u103a/\u1021" +
        "\u101b\u1031\u102c\u1004\u103a\u1010\u1005\u103a\u1019\u103b\u102d\u102f\u1038 " +
        "\u1014\u1031\u102c\u1000\u103a\u1001\u1036 \u00b7 \u1021\u101c\u101a\u103a\u1010\u103d\u1004\u103a" +
        "\u1011\u102c\u1038\u104d \u1011\u102f\u1010\u103a\u101a\u1030",
    "图片元数据" to "\u1015\u102f\u1036\u104f \u1019\u1000\u103a\u1010\u102c\u1012\u1031\u1010\u102c",
    "读取 EXIF · 无损编辑 · 导出" to "EXIF \u1016\u1010\u103a \u00b7 \u1021\u101b\u100a\u103a\u1021\u101e\u103d\u1031\u1038" +
        "\u1019\u1000\u103b\u1018\u1032 \u1010\u100a\u103a\u1038\u1016\u103c\u1010\u103a \u00b7 " +
        "\u1011\u102f\u1010\u103a\u101a\u1030",
    "会点-PDF阅读器" to "\u101f\u103d\u1031\u1038\u1012\u103b\u1014\u103a-PDF " +
        "\u1016\u1010\u103a\u101b\u103e\u102f\u1005\u1000\u103a",
    "本地导入 · 缩放拖动 · 文件关联" to "\u1005\u1000\u103a\u1011\u1032\u1019\u103e " +
        "\u1011\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038 \u00b7 " +
        "\u1001\u103b\u1032\u1037\u1001\u103b\u102f\u1036\u1037 \u1006\u103d\u1032\u101b\u103d\u103e\u1031\u1037 " +
        "\u00b7 \u1016\u102d\u102f\u1004\u103a\u1001\u103b\u102d\u1010\u103a\u1006\u1000\u103a",
    "图床" to "\u1015\u102f\u1036 \u1010\u1004\u103a\u101b\u1014\u103a\u1014\u1031\u101b\u102c",
    "第三方聚合图床 · 多CDN · 多格式" to "\u1015\u103c\u1004\u103a\u1015 \u1015\u102f\u1036\u1010\u1004\u103a" +
        "\u101d\u1014\u103a\u1006\u1031\u102c\u1004\u103a\u1019\u103e\u102f\u1019\u103b\u102c\u1038 \u00b7 CDN " +
        "\u1019\u103b\u102c\u1038\u1005\u103d\u102c \u00b7 \u1016\u1031\u102c\u103a\u1019\u1010\u103a" +
        "\u1019\u103b\u102c\u1038\u1005\u103d\u102c",
    "设备排行" to "\u1005\u1000\u103a \u1021\u1006\u1004\u1037\u103a\u1005\u102c\u101b\u1004\u103a\u1038",
    "手机性能排行榜" to "\u1016\u102f\u1014\u103a\u1038 \u1005\u103d\u1019\u103a\u1038\u1006\u1031\u102c\u1004\u103a" +
        "\u101b\u100a\u103a \u1021\u1006\u1004\u1037\u103a\u1005\u102c\u101b\u1004\u103a\u1038",
    "设备续航排行" to "\u1005\u1000\u103a \u1018\u1000\u103a\u1011\u101b\u102e\u1001\u1036\u1014\u102d\u102f\u1004\u103a" +
        "\u1019\u103e\u102f \u1021\u1006\u1004\u1037\u103a\u1005\u102c\u101b\u1004\u103a\u1038",
    "SOCPK 续航测试5.0 · 品牌筛选" to "SOCPK \u1018\u1000\u103a\u1011\u101b\u102e " +
        "\u1005\u1019\u103a\u1038\u101e\u1015\u103a\u1019\u103e\u102f 5.0 \u00b7 " +
        "\u1021\u1019\u103e\u1010\u103a\u1010\u1036\u1006\u102d\u1015\u103a\u1021\u101c\u102d\u102f\u1000\u103a " +
        "\u1005\u1005\u103a\u1011\u102f\u1010\u103a",
    "GPU性能排行" to "GPU \u1005\u103d\u1019\u103a\u1038\u1006\u1031\u102c\u1004\u103a\u101b\u100a\u103a " +
        "\u1021\u1006\u1004\u1037\u103a\u1005\u102c\u101b\u1004\u103a\u1038",
    "GFXBench 5 · 1080p / 1440p" to "GFXBench 5 \u00b7 1080p / 1440p",
    "设备信息" to "\u1005\u1000\u103a \u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a",
    "设备硬件信息" to "\u1005\u1000\u103a\u104f \u101f\u102c\u1037\u1012\u103a\u101d\u1032 " +
        "\u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a",
    "屏幕信息" to "\u1019\u103b\u1000\u103a\u1014\u103e\u102c\u1015\u103c\u1004\u103a " +
        "\u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a",
    "屏幕详细信息" to "\u1019\u103b\u1000\u103a\u1014\u103e\u102c\u1015\u103c\u1004\u103a " +
        "\u1021\u101e\u1031\u1038\u1005\u102d\u1010\u103a \u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a",
    "系统监视器" to "\u1005\u1014\u1005\u103a \u1005\u1031\u102c\u1004\u1037\u103a\u1000\u103c\u100a\u1037\u103a" +
        "\u1000\u102d\u101b\u102d\u101a\u102c",
    "CPU/内存/电池实时监控" to "CPU/\u1019\u1014\u103a\u1019\u102d\u102f\u101b\u102e/\u1018\u1000\u103a\u1011\u101b\u102e " +
        "\u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a " +
        "\u1005\u1031\u102c\u1004\u1037\u103a\u1000\u103c\u100a\u1037\u103a",
    "MOMO" to "MOMO",
    "仿 MOMO 环境检测" to "MOMO \u1015\u102f\u1036\u1005\u1036 \u1015\u1010\u103a\u101d\u1014\u103a\u1038" +
        "\u1000\u103b\u1004\u103a \u1005\u1005\u103a\u1006\u1031\u1038",
    "应用管理" to "\u1021\u1000\u103a\u1015\u103a \u1005\u102e\u1019\u1036\u1001\u1014\u1037\u103a\u1001\u103d\u1032",
    "已安装应用管理" to "\u1011\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038\u1011\u102c\u1038\u101e\u1031\u102c " +
        "\u1021\u1000\u103a\u1015\u103a\u1019\u103b\u102c\u1038 \u1005\u102e\u1019\u1036",
    "下载管理" to "\u1012\u1031\u102b\u1004\u103a\u1038\u101c\u102f\u1012\u103a \u1005\u102e\u1019\u1036",
    "直链 / m3u8 下载 · 断点续传 · 任务管理" to "\u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a\u101c" +
        "\u1004\u1037\u103a\u1001\u103a / m3u8 \u1012\u1031\u102b\u1004\u103a\u1038\u101c\u102f\u1012\u103a \u00b7 " +
        "\u101b\u1015\u103a\u101b\u102c\u1019\u103e \u1006\u1000\u103a\u1012\u1031\u102b\u1004\u103a\u1038 \u00b7 " +
        "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038 \u1005\u102e\u1019\u1036",
    "文件管理" to "\u1016\u102d\u102f\u1004\u103a \u1005\u102e\u1019\u1036",
    "会点工具箱目录文件浏览与管理" to "\u101f\u103d\u1031\u1038\u1012\u103b\u1014\u103a " +
        "\u1000\u102d\u101b\u102d\u101a\u102c\u1015\u102f\u1036\u1038 " +
        "\u1016\u102d\u102f\u1012\u102b\u1011\u1032\u101b\u103e\u102d " +
        "\u1016\u102d\u102f\u1004\u103a\u1019\u103b\u102c\u1038\u1000\u102d\u102f " +
        "\u1000\u103c\u100a\u1037\u103a\u101b\u103e\u102f \u1005\u102e\u1019\u1036",
    "影视" to "\u101b\u102f\u1015\u103a\u101b\u103e\u1004\u103a",
    "海量影视资源观看" to "\u101b\u102f\u1015\u103a\u101b\u103e\u1004\u103a\u1014\u103e\u1004\u1037\u103a " +
        "\u1007\u102c\u1010\u103a\u101c\u1019\u103a\u1038\u1010\u103d\u1032 " +
        "\u1021\u1019\u103c\u1031\u102c\u1000\u103a\u1021\u1019\u103c\u102c\u1038 " +
        "\u1000\u103c\u100a\u1037\u103a\u101b\u103e\u102f\u101b\u1014\u103a",
    "影视2" to "\u101b\u102f\u1015\u103a\u101b\u103e\u1004\u103a 2",
    "全新视频源 · 与影视1独立" to "\u1017\u102e\u1012\u102e\u101a\u102d\u102f \u101b\u1004\u103a\u1038" +
        "\u1019\u103c\u1005\u103a\u1021\u101e\u1005\u103a \u00b7 \u101b\u102f\u1015\u103a\u101b\u103e\u1004\u103a 1 " +
        "\u1014\u103e\u1004\u1037\u103a \u101e\u102e\u1038\u1001\u103c\u102c\u1038",
    "影视3" to "\u101b\u102f\u1015\u103a\u101b\u103e\u1004\u103a 3",
    "远程多源 · 电视直播" to "\u1021\u101d\u1031\u1038\u1019\u103e \u101b\u1004\u103a\u1038\u1019\u103c\u1005\u103a" +
        "\u1019\u103b\u102c\u1038\u1005\u103d\u102c \u00b7 \u1010\u102e\u1017\u102e " +
        "\u1010\u102d\u102f\u1000\u103a\u101b\u102d\u102f\u1000\u103a\u1011\u102f\u1010\u103a\u101c\u103d\u103e" +
        "\u1004\u1037\u103a\u1019\u103e\u102f",
)

val transKmExtra: Map<String, String> = mapOf(
    "远程 Ping 检测网站连通性与延迟" to "Ping \u1796\u17b8\u1785\u1798\u17d2\u1784\u17b6\u1799 " +
        "\u1796\u17b7\u1793\u17b7\u178f\u17d2\u1799\u1780\u17b6\u179a\u178f\u1797\u17d2\u1787\u17b6\u1794\u17cb " +
        "\u1793\u17b7\u1784\u1797\u17b6\u1796\u1799\u17ba\u178f\u1793\u17c3\u1782\u17c1\u17a0\u1791\u17c6" +
        "\u1796\u17d0\u179a",
    "汉字转拼音" to "\u17a2\u1780\u17d2\u179f\u179a\u1785\u17b7\u1793\u1791\u17c5 Pinyin",
    "把汉字转成拼音，支持声调与多音字" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u17a2\u1780\u17d2\u179f\u179a\u1785\u17b7" +
        "\u1793\u1791\u17c5 Pinyin \u1782\u17b6\u17c6\u1791\u17d2\u179a\u179f\u17c6\u1793\u17c0\u1784 " +
        "\u1793\u17b7\u1784\u178f\u17bd\u17a2\u1780\u17d2\u179f\u179a\u178a\u17c2\u179b\u1798\u17b6\u1793" +
        "\u1780\u17b6\u179a\u17a2\u17b6\u1793\u1785\u17d2\u179a\u17be\u1793",
    "编解码" to "\u17a2\u17ca\u17b7\u1793\u1780\u17bc\u178a/\u178c\u17b7\u1780\u17bc\u178a",
    "Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784 Base64 / URL / " +
        "Hex / Unicode / UTF-8 / JSON \u1791\u17c5\u179c\u17b7\u1789\u1791\u17c5\u1798\u1780",
    "进制转换" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u1794\u17d2\u179a\u1796\u17d0\u1793\u17d2\u1792" +
        "\u179b\u17c1\u1781",
    "二进制 / 八进制 / 十进制 / 十六进制互转" to "\u1782\u17c4\u179b\u1796\u17b8\u179a / \u1782\u17c4\u179b" +
        "\u1794\u17d2\u179a\u17b6\u17c6\u1794\u17b8 / \u1782\u17c4\u179b\u178a\u1794\u17cb / " +
        "\u1782\u17c4\u179b\u178a\u1794\u17cb\u1794\u17d2\u179a\u17b6\u17c6\u1798\u17bd\u1799 " +
        "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u1791\u17c5\u179c\u17b7\u1789\u1791\u17c5\u1798\u1780",
    "科学计算器" to "\u1798\u17c9\u17b6\u179f\u17ca\u17b8\u1793\u1782\u17b7\u178f\u179c\u17b7\u1791\u17d2\u1799\u17b6" +
        "\u179f\u17b6\u179f\u17d2\u178f\u17d2\u179a",
    "科学计算 · 图像 · 求解 · 微积分 · 矩阵 · 统计" to "\u1782\u178e\u1793\u17b6\u179c\u17b7\u1791\u17d2\u1799\u17b6\u179f\u17b6" +
        "\u179f\u17d2\u178f\u17d2\u179a \u00b7 \u1780\u17d2\u179a\u17b6\u17a0\u17d2\u179c \u00b7 " +
        "\u178a\u17c4\u17c7\u179f\u17d2\u179a\u17b6\u1799\u179f\u1798\u17b8\u1780\u17b6\u179a \u00b7 " +
        "\u178a\u17c1\u179a\u17b8\u179c\u17c1/\u17a2\u17b6\u17c6\u1784\u178f\u17c1\u1780\u17d2\u179a\u17b6\u179b " +
        "\u00b7 \u1798\u17c9\u17b6\u1791\u17d2\u179a\u17b8\u179f \u00b7 \u179f\u17d2\u1790\u17b7\u178f\u17b7",
    "普通计算器" to "\u1798\u17c9\u17b6\u179f\u17ca\u17b8\u1793\u1782\u17b7\u178f\u1792\u1798\u17d2\u1798\u178f\u17b6",
    "日常四则运算 · 大按键 · 历史记录" to "\u1794\u17bc\u1780 \u178a\u1780 \u1782\u17bb\u178e \u1785\u17c2\u1780 \u00b7 " +
        "\u1794\u17ca\u17bc\u178f\u17bb\u1784\u1792\u17c6 \u00b7 \u1794\u17d2\u179a\u179c\u178f\u17d2\u178f\u17b7",
    "AES加密" to "\u1780\u17b6\u179a\u17a2\u17ca\u17b7\u1793\u1782\u17d2\u179a\u17b8\u1794 AES",
    "AES 对称加密，支持多种运行模式与填充" to "\u1780\u17b6\u179a\u17a2\u17ca\u17b7\u1793\u1782\u17d2\u179a\u17b8\u1794" +
        "\u179f\u17ca\u17b8\u1798\u17c1\u1791\u17d2\u179a\u17b8 AES " +
        "\u1782\u17b6\u17c6\u1791\u17d2\u179a\u179a\u1794\u17c0\u1794\u178a\u17c6\u178e\u17be\u179a\u1780\u17b6" +
        "\u179a \u1793\u17b7\u1784 padding \u1785\u17d2\u179a\u17be\u1793",
    "随机密码" to "\u1796\u17b6\u1780\u17d2\u1799\u179f\u1798\u17d2\u1784\u17b6\u178f\u17cb\u1785\u17c3\u178a" +
        "\u1793\u17d2\u1799",
    "按长度与字符集生成安全的随机密码" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u1796\u17b6\u1780\u17d2\u1799\u179f" +
        "\u1798\u17d2\u1784\u17b6\u178f\u17cb\u1785\u17c3\u178a\u1793\u17d2\u1799\u1798\u17b6\u1793\u179f\u17bb" +
        "\u179c\u178f\u17d2\u1790\u17b7\u1797\u17b6\u1796 \u178f\u17b6\u1798\u1794\u17d2\u179a\u179c\u17c2\u1784 " +
        "\u1793\u17b7\u1784\u179f\u17c6\u178e\u17bb\u17c6\u178f\u17bd\u17a2\u1780\u17d2\u179f\u179a",
    "摩斯电码" to "\u1780\u17bc\u178a\u1798\u17c9\u179f",
    "文本与摩斯电码互转，附完整对照表" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u17a2\u178f\u17d2\u1790\u1794\u1791 " +
        "\u1793\u17b7\u1784\u1780\u17bc\u178a\u1798\u17c9\u179f\u1791\u17c5\u179c\u17b7\u1789\u1791\u17c5\u1798" +
        "\u1780 \u1798\u17b6\u1793\u178f\u17b6\u179a\u17b6\u1784\u1796\u17c1\u1789\u179b\u17c1\u1789",
    "数字转上下标" to "\u179b\u17c1\u1781\u1791\u17c5\u1787\u17b6\u179b\u17c1\u1781\u179b\u17be/\u1780\u17d2\u179a\u17c4" +
        "\u1798",
    "数字转 Unicode 上标 / 下标" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u179b\u17c1\u1781\u1791\u17c5\u1787\u17b6 " +
        "Unicode \u179b\u17c1\u1781\u179b\u17be / \u179b\u17c1\u1781\u1780\u17d2\u179a\u17c4\u1798",
    "Mark笔记" to "\u1780\u17c6\u178e\u178f\u17cb\u1785\u17c6\u178e\u17b6\u17c6 Mark",
    "Markdown 笔记编辑与预览" to "\u1780\u17c2\u179f\u1798\u17d2\u179a\u17bd\u179b " +
        "\u1793\u17b7\u1784\u1798\u17be\u179b\u1780\u17c6\u178e\u178f\u17cb\u1785\u17c6\u178e\u17b6\u17c6 Markdown " +
        "\u1787\u17b6\u1798\u17bb\u1793",
    "RSS阅读" to "\u1780\u1798\u17d2\u1798\u179c\u17b7\u1792\u17b8\u17a2\u17b6\u1793 RSS",
    "订阅源 · 自动更新 · 文章阅读" to "\u1794\u17d2\u179a\u1797\u1796\u1787\u17b6\u179c \u00b7 " +
        "\u1792\u17d2\u179c\u17be\u1794\u1785\u17d2\u1785\u17bb\u1794\u17d2\u1794\u1793\u17d2\u1793\u1797\u17b6" +
        "\u1796\u179f\u17d2\u179c\u17d0\u1799\u1794\u17d2\u179a\u179c\u178f\u17d2\u178f\u17b7 \u00b7 " +
        "\u17a2\u17b6\u1793\u17a2\u178f\u17d2\u1790\u1794\u1791",
    "字重测试" to "\u178f\u17c1\u179f\u17d2\u178f\u1780\u1798\u17d2\u179a\u17b6\u179f\u17cb\u1796\u17bb" +
        "\u1798\u17d2\u1796\u17a2\u1780\u17d2\u179f\u179a",
    "字体字重测试工具" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u178f\u17c1\u179f\u17d2\u178f\u1780\u1798\u17d2\u179a\u17b6" +
        "\u179f\u17cb\u1796\u17bb\u1798\u17d2\u1796\u17a2\u1780\u17d2\u179f\u179a",
    "随机一言" to "\u1783\u17d2\u179b\u17b6\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机一言生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u1783\u17d2\u179b\u17b6\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机超能力" to "\u1798\u17a0\u17b6\u17a2\u17c6\u178e\u17b6\u1785\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机超能力生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u1798\u17a0\u17b6\u17a2\u17c6\u178e\u17b6\u1785\u1785\u17c3" +
        "\u178a\u1793\u17d2\u1799",
    "诗词一言" to "\u1783\u17d2\u179b\u17b6\u1780\u17c6\u178e\u17b6\u1796\u17d2\u1799",
    "随机诗词生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u1780\u17c6\u178e\u17b6\u1796\u17d2\u1799\u1785\u17c3\u178a" +
        "\u1793\u17d2\u1799",
    "随机彩虹屁" to "\u1796\u17b6\u1780\u17d2\u1799\u179f\u179a\u179f\u17be\u179a\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机彩虹屁生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u1796\u17b6\u1780\u17d2\u1799\u179f\u179a\u179f\u17be\u179a" +
        "\u17a0\u17bd\u179f\u17a0\u17c1\u178f\u17bb",
    "舔狗日记" to "\u1780\u17c6\u178e\u178f\u17cb\u17a0\u17c1\u178f\u17bb\u17a2\u17d2\u1793\u1780\u179f\u17d2\u179a" +
        "\u17a1\u17b6\u1789\u17cb\u1798\u17d2\u1781\u17b6\u1784",
    "舔狗日记生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u1780\u17c6\u178e\u178f\u17cb\u17a0\u17c1\u178f\u17bb" +
        "\u17a2\u17d2\u1793\u1780\u179f\u17d2\u179a\u17a1\u17b6\u1789\u17cb\u1798\u17d2\u1781\u17b6\u1784",
    "毒鸡汤" to "\u1796\u17b6\u1780\u17d2\u1799\u179b\u17be\u1780\u1791\u17b9\u1780\u1785\u17b7\u178f\u17d2\u178f" +
        "\u1794\u17c2\u1794\u1785\u17c6\u17a2\u1780",
    "毒鸡汤生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u1796\u17b6\u1780\u17d2\u1799\u179b\u17be\u1780\u1791\u17b9" +
        "\u1780\u1785\u17b7\u178f\u17d2\u178f\u1794\u17c2\u1794\u1785\u17c6\u17a2\u1780",
    "笑话语录" to "\u179a\u17bf\u1784\u1780\u17c6\u1794\u17d2\u179b\u17c2\u1784",
    "笑话语录生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u179a\u17bf\u1784\u1780\u17c6\u1794\u17d2\u179b\u17c2\u1784",
    "渣男语录" to "\u179f\u1798\u17d2\u178a\u17b8\u1794\u17d2\u179a\u17bb\u179f\u1780\u17d2\u1794\u178f\u17cb" +
        "\u1785\u17b7\u178f\u17d2\u178f",
    "渣男语录生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u179f\u1798\u17d2\u178a\u17b8\u1794\u17d2\u179a\u17bb\u179f" +
        "\u1780\u17d2\u1794\u178f\u17cb\u1785\u17b7\u178f\u17d2\u178f",
    "随机弱智吧问答" to "\u179f\u17c6\u178e\u17bd\u179a\u1785\u1798\u17d2\u179b\u17be\u1799\u1780\u17c6" +
        "\u1794\u17d2\u179b\u17c2\u1784\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机人设" to "\u178f\u17bd\u17a2\u1784\u17d2\u1782\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机人设生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u178f\u17bd\u17a2\u1784\u17d2\u1782\u1785\u17c3\u178a" +
        "\u1793\u17d2\u1799",
    "脑筋急转弯" to "\u1794\u17d2\u179a\u179f\u17d2\u1793\u17b6\u1794\u17d2\u179a\u17b6\u1787\u17d2\u1789\u17b6",
    "生活常识" to "\u1785\u17c6\u178e\u17c1\u17c7\u178a\u17b9\u1784\u1794\u17d2\u179a\u1785\u17b6\u17c6" +
        "\u1790\u17d2\u1784\u17c3",
    "随机诗经" to "\u1780\u17c6\u178e\u17b6\u1796\u17d2\u1799 Shijing \u1785\u17c3\u178a\u1793\u17d2\u1799",
    "十宗罪语录" to "\u179f\u1798\u17d2\u179a\u1784\u17cb\u1796\u17b8 Shi Zong Zui",
    "原神语录" to "\u179f\u1798\u17d2\u179a\u1784\u17cb Genshin Impact",
    "温柔文案" to "\u1796\u17b6\u1780\u17d2\u1799\u1791\u1793\u17cb\u1797\u17d2\u179b\u1793\u17cb",
    "随机名言" to "\u179f\u1798\u17d2\u179a\u1784\u17cb\u179f\u1798\u17d2\u178a\u17b8\u179b\u17d2\u1794\u17b8" +
        "\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机名言生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u179f\u1798\u17d2\u179a\u1784\u17cb\u179f" +
        "\u1798\u17d2\u178a\u17b8\u179b\u17d2\u1794\u17b8\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "滚动弹幕" to "\u17a2\u1780\u17d2\u179f\u179a\u179a\u178f\u17cb",
    "自定义参数全屏滚动弹幕" to "\u17a2\u1780\u17d2\u179f\u179a\u179a\u178f\u17cb\u1796\u17c1\u1789\u17a2\u17c1" +
        "\u1780\u17d2\u179a\u1784\u17cb \u1780\u17c6\u178e\u178f\u17cb\u1794\u17c9\u17b6\u179a\u17c9\u17b6" +
        "\u1798\u17c9\u17c2\u178f\u17d2\u179a\u1794\u17b6\u1793\u178f\u17b6\u1798\u1785\u17b7\u178f\u17d2\u178f",
    "中文胡言乱语" to "\u1796\u17b6\u1780\u17d2\u1799\u1785\u17b7\u1793\u179a\u17b6\u1799\u1798\u17b6\u1799",
    "本地生成看着像人话的随机文字" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u17a2\u178f\u17d2\u1790\u1794\u1791\u1785\u17c3\u178a" +
        "\u1793\u17d2\u1799\u178a\u17c2\u179b\u1798\u17be\u179b\u1791\u17c5\u178a\u17bc\u1785\u1796\u17b6" +
        "\u1780\u17d2\u1799\u1798\u1793\u17bb\u179f\u17d2\u179f " +
        "\u1793\u17c5\u179b\u17be\u17a7\u1794\u1780\u179a\u178e\u17cd",
    "生活" to "\u1787\u17b8\u179c\u17b7\u178f\u1794\u17d2\u179a\u1785\u17b6\u17c6\u1790\u17d2\u1784\u17c3",
    "天气" to "\u17a2\u17b6\u1780\u17b6\u179f\u1792\u17b6\u178f\u17bb",
    "实时定位与多日预报" to "\u1791\u17b8\u178f\u17b6\u17c6\u1784\u1796\u17c1\u179b\u1787\u17b6\u1780\u17cb" +
        "\u179f\u17d2\u178f\u17c2\u1784 \u1793\u17b7\u1784\u1780\u17b6\u179a\u1796\u17d2\u1799\u17b6\u1780\u179a" +
        "\u1785\u17d2\u179a\u17be\u1793\u1790\u17d2\u1784\u17c3",
    "中央气象台" to "\u1798\u1787\u17d2\u1788\u1798\u178e\u17d2\u178c\u179b\u17a7\u178f\u17bb\u1793\u17b7\u1799\u1798" +
        "\u1787\u17b6\u178f\u17b7",
    "天气实况图·卫星云图/雷达图" to "\u1795\u17c2\u1793\u1791\u17b8\u17a2\u17b6\u1780\u17b6\u179f\u1792\u17b6\u178f\u17bb\u00b7" +
        "\u179a\u17bc\u1794\u1795\u17d2\u1780\u17b6\u1799\u179a\u178e\u1794/\u179a\u17c9\u17b6\u178a\u17b6",
    "每日早报" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u1796\u17c1\u179b\u1796\u17d2\u179a\u17b9\u1780",
    "60秒读懂世界" to "\u1796\u17b7\u1797\u1796\u179b\u17c4\u1780\u1780\u17d2\u1793\u17bb\u1784 60 " +
        "\u179c\u17b7\u1793\u17b6\u1791\u17b8",
    "今日热榜" to "\u178f\u17b6\u179a\u17b6\u1784\u1780\u17d2\u178f\u17c5\u1790\u17d2\u1784\u17c3\u1793\u17c1\u17c7",
    "全网热点 · 多平台榜单" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u1780\u17d2\u178f\u17c5 \u00b7 " +
        "\u179c\u17c1\u1791\u17b7\u1780\u17b6\u1785\u17d2\u179a\u17be\u1793",
    "今日油价" to "\u178f\u1798\u17d2\u179b\u17c3\u1794\u17d2\u179a\u17c1\u1784\u17a5\u1793\u17d2\u1792\u1793\u17c8" +
        "\u1790\u17d2\u1784\u17c3\u1793\u17c1\u17c7",
    "全国各省 · 92/95/98/0号柴油" to "\u1781\u17c1\u178f\u17d2\u178f\u1791\u17b6\u17c6\u1784\u17a2\u179f\u17cb \u00b7 " +
        "92/95/98 \u00b7 \u1798\u17c9\u17b6\u179f\u17ca\u17bc\u178f",
    "实时科技资讯" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u1794\u1785\u17d2\u1785\u17c1\u1780\u179c\u17b7" +
        "\u1791\u17d2\u1799\u17b6\u1795\u17d2\u1791\u17b6\u179b\u17cb",
    "实时科技资讯速览" to "\u179f\u1784\u17d2\u1781\u17c1\u1794\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u1794" +
        "\u1785\u17d2\u1785\u17c1\u1780\u179c\u17b7\u1791\u17d2\u1799\u17b6\u1790\u17d2\u1798\u17b8\u17d7",
    "国家高速" to "\u1795\u17d2\u179b\u17bc\u179c\u179b\u17d2\u1794\u17bf\u1793\u179b\u17bf\u1793\u1787\u17b6" +
        "\u178f\u17b7",
    "全国高速实时路况" to "\u179f\u17d2\u1790\u17b6\u1793\u1797\u17b6\u1796\u1785\u179a\u17b6\u1785\u179a\u178e\u17cd" +
        "\u1795\u17d2\u179b\u17bc\u179c\u179b\u17d2\u1794\u17bf\u1793\u179b\u17bf\u1793\u1791\u17bc" +
        "\u1791\u17b6\u17c6\u1784\u1794\u17d2\u179a\u1791\u17c1\u179f",
    "今天吃什么" to "\u1790\u17d2\u1784\u17c3\u1793\u17c1\u17c7\u1789\u17c9\u17b6\u17c6\u17a2\u17d2\u179c\u17b8",
    "随机推荐美食" to "\u178e\u17c2\u1793\u17b6\u17c6\u1798\u17d2\u17a0\u17bc\u1794\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机转盘" to "\u1780\u1784\u17cb\u179c\u17b7\u179b\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "按权重随机抽取" to "\u1785\u17b6\u1794\u17cb\u1786\u17d2\u1793\u17c4\u178f\u1785\u17c3\u178a\u1793\u17d2\u1799" +
        "\u178f\u17b6\u1798\u1791\u1798\u17d2\u1784\u1793\u17cb",
    "元素周期表" to "\u178f\u17b6\u179a\u17b6\u1784\u1781\u17bd\u1794\u1792\u17b6\u178f\u17bb",
    "118 种化学元素速查" to "\u179a\u1780\u1798\u17be\u179b\u1792\u17b6\u178f\u17bb\u1782\u17b8\u1798\u17b8 118 " +
        "\u1799\u17c9\u17b6\u1784\u179a\u17a0\u17d0\u179f",
    "指南针" to "\u178f\u17d2\u179a\u17b8\u179c\u17b7\u179f\u17d0\u1799",
    "磁北方向 · 实时方位角" to "\u1791\u17b7\u179f\u1781\u17b6\u1784\u1787\u17be\u1784\u1798\u17c9\u17b6\u1789\u17c1" +
        "\u1791\u17b7\u1785 \u00b7 \u1798\u17bb\u17c6\u1791\u17b7\u179f\u1796\u17c1\u179b\u1787\u17b6\u1780\u17cb" +
        "\u179f\u17d2\u178f\u17c2\u1784",
    "记分牌" to "\u1780\u17d2\u178a\u17b6\u179a\u1796\u17b7\u1793\u17d2\u1791\u17bb",
    "多队伍实时计分与历史记录" to "\u179a\u17b6\u1794\u17cb\u1796\u17b7\u1793\u17d2\u1791\u17bb\u1780\u17d2\u179a\u17bb\u1798" +
        "\u1785\u17d2\u179a\u17be\u1793\u1796\u17c1\u179b\u1787\u17b6\u1780\u17cb\u179f\u17d2\u178f\u17c2\u1784 " +
        "\u1793\u17b7\u1784\u1794\u17d2\u179a\u179c\u178f\u17d2\u178f\u17b7",
    "亲戚称谓" to "\u1780\u17b6\u179a\u17a0\u17c5\u179f\u17b6\u1785\u17cb\u1789\u17b6\u178f\u17b7",
    "按关系链算称呼 · 反查称谓" to "\u1782\u178e\u1793\u17b6\u1780\u17b6\u179a\u17a0\u17c5\u178f\u17b6\u1798" +
        "\u1781\u17d2\u179f\u17c2\u1791\u17c6\u1793\u17b6\u1780\u17cb\u1791\u17c6\u1793\u1784 \u00b7 " +
        "\u179f\u17d2\u179c\u17c2\u1784\u179a\u1780\u1794\u1789\u17d2\u1785\u17d2\u179a\u17b6\u179f",
    "世界时间" to "\u1798\u17c9\u17c4\u1784\u1796\u17b7\u1797\u1796\u179b\u17c4\u1780",
    "查询全球城市当前时间" to "\u1798\u17be\u179b\u1798\u17c9\u17c4\u1784\u1794\u1785\u17d2\u1785\u17bb\u1794\u17d2\u1794" +
        "\u1793\u17d2\u1793\u1793\u17c3\u1791\u17b8\u1780\u17d2\u179a\u17bb\u1784\u1791\u17bc\u1791\u17b6\u17c6" +
        "\u1784\u1796\u17b7\u1797\u1796\u179b\u17c4\u1780",
    "反应力测试" to "\u178f\u17c1\u179f\u17d2\u178f\u1794\u17d2\u179a\u178f\u17b7\u1780\u1798\u17d2\u1798",
    "测试你的反应速度" to "\u178f\u17c1\u179f\u17d2\u178f\u179b\u17d2\u1794\u17bf\u1793\u1794\u17d2\u179a\u178f\u17b7\u1780" +
        "\u1798\u17d2\u1798\u179a\u1794\u179f\u17cb\u17a2\u17d2\u1793\u1780",
    "随机数生成" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u179b\u17c1\u1781\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "随机数生成器" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u1794\u1784\u17d2\u1780\u17be\u178f\u179b\u17c1\u1781" +
        "\u1785\u17c3\u178a\u1793\u17d2\u1799",
    "秒表" to "\u1793\u17b6\u17a1\u17b7\u1780\u17b6\u1794\u1789\u17d2\u1788\u1794\u17cb",
    "秒表计时器" to "\u1793\u17b6\u17a1\u17b7\u1780\u17b6\u1794\u1789\u17d2\u1788\u1794\u17cb\u179f" +
        "\u1798\u17d2\u179a\u17b6\u1794\u17cb\u179c\u17b6\u179f\u17cb\u1796\u17c1\u179b",
    "震动器" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u1789\u17d0\u179a",
    "无尽 / 定时 / 频率 / 节奏震动" to "\u1789\u17d0\u179a\u17a5\u178f\u1788\u1794\u17cb / " +
        "\u1780\u17c6\u178e\u178f\u17cb\u1798\u17c9\u17c4\u1784 / \u1794\u17d2\u179a\u17c1\u1780\u1784\u17cb / " +
        "\u1785\u1784\u17d2\u179c\u17b6\u1780\u17cb",
    "电子琴" to "\u1796\u17d2\u1799\u17c9\u17b6\u178e\u17bc\u17a2\u17c1\u17a1\u17b7\u1785\u178f\u17d2\u179a\u17bc" +
        "\u1793\u17b7\u1785",
    "88键 · 延音 · 多指触控" to "88 \u1782\u17d2\u179a\u17b6\u1794\u17cb\u1785\u17bb\u1785 \u00b7 " +
        "\u179f\u17c6\u17a1\u17c1\u1784\u17a2\u17bc\u179f \u00b7 " +
        "\u1794\u17c9\u17c7\u1785\u17d2\u179a\u17be\u1793\u1798\u17d2\u179a\u17b6\u1798\u178a\u17c3",
    "打击垫" to "\u1795\u17c1\u178f\u179f\u17d2\u1782\u179a",
    "8×8 · 发光扩散 · 震动 · 合成发声" to "8\u00d78 \u00b7 \u1796\u1793\u17d2\u179b\u17ba\u179a\u17b6\u179b\u178a\u17b6\u179b" +
        " \u00b7 \u1789\u17d0\u179a \u00b7 \u179f\u17c6\u17a1\u17c1\u1784\u179f\u17c6\u1799\u17c4\u1782",
    "节拍器" to "\u1798\u17c9\u17c2\u178f\u17d2\u179a\u17bc\u178e\u17bc\u1798",
    "速度 · 拍号 · 后台播放" to "\u179b\u17d2\u1794\u17bf\u1793 \u00b7 \u1785\u1784\u17d2\u179c\u17b6\u1780\u17cb \u00b7 " +
        "\u1785\u17b6\u1780\u17cb\u1793\u17c5\u1795\u17d2\u1791\u17c3\u1781\u17b6\u1784\u1780\u17d2\u179a\u17c4" +
        "\u1799",
    "分贝仪" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u179c\u17b6\u179f\u17cb\u178a\u17c1\u179f\u17ca\u17b8" +
        "\u1794\u17c2\u179b",
    "实时环境噪音 · 麦克风测量" to "\u179f\u17c6\u17a1\u17c1\u1784\u179a\u17c6\u1781\u17b6\u1793\u1787\u17bb\u17c6\u179c\u17b7" +
        "\u1789\u1796\u17c1\u179b\u1787\u17b6\u1780\u17cb\u179f\u17d2\u178f\u17c2\u1784 \u00b7 " +
        "\u179c\u17b6\u179f\u17cb\u178a\u17c4\u1799\u1798\u17b8\u1780\u17d2\u179a\u17bc\u17a0\u17d2\u179c\u17bc" +
        "\u1793",
    "屏幕尺子" to "\u1794\u1793\u17d2\u1791\u17b6\u178f\u17cb\u17a2\u17c1\u1780\u17d2\u179a\u1784\u17cb",
    "厘米 / 毫米实测 · 双参考线" to "\u179c\u17b6\u179f\u17cb\u179f\u1784\u17cb\u1791\u17b8\u1798\u17c9\u17c2" +
        "\u178f\u17d2\u179a / \u1798\u17b8\u179b\u17b8\u1798\u17c9\u17c2\u178f\u17d2\u179a \u00b7 " +
        "\u1794\u1793\u17d2\u1791\u17b6\u178f\u17cb\u1799\u17c4\u1784\u1796\u17b8\u179a",
    "星座运势" to "\u17a0\u17c4\u179a\u17b6\u179f\u17b6\u179f\u17d2\u178f\u17d2\u179a\u178f\u17b6\u1798\u179a\u17b6" +
        "\u179f\u17b8",
    "十二星座 · 今日运势 · 幸运色/数字" to "\u179a\u17b6\u179f\u17b8\u1791\u17b6\u17c6\u1784 12 \u00b7 " +
        "\u179f\u17c6\u178e\u17b6\u1784\u1790\u17d2\u1784\u17c3\u1793\u17c1\u17c7 \u00b7 " +
        "\u1796\u178e\u17cc/\u179b\u17c1\u1781\u179f\u17c6\u178e\u17b6\u1784",
    "电竞资讯" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793 eSports",
    "要闻 · 主题筛选 · 三种版式" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u179f\u17c6\u1781\u17b6\u1793\u17cb \u00b7 " +
        "\u178f\u1798\u17d2\u179a\u1784\u1794\u17d2\u179a\u1792\u17b6\u1793\u1794\u1791 \u00b7 " +
        "\u1794\u17d2\u179b\u1784\u17cb 3 \u1794\u17c2\u1794",
    "体积换算" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u1798\u17b6\u178c",
    "计算器式体积单位换算" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u17af\u1780\u178f\u17b6\u1798\u17b6\u178c" +
        "\u1794\u17c2\u1794\u1798\u17c9\u17b6\u179f\u17ca\u17b8\u1793\u1782\u17b7\u178f\u179b\u17c1\u1781",
    "长度换算" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u1794\u17d2\u179a\u179c\u17c2\u1784",
    "计算器式长度单位换算" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u17af\u1780\u178f\u17b6\u1794\u17d2\u179a" +
        "\u179c\u17c2\u1784\u1794\u17c2\u1794\u1798\u17c9\u17b6\u179f\u17ca\u17b8\u1793\u1782\u17b7\u178f" +
        "\u179b\u17c1\u1781",
    "重量换算" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u1791\u1798\u17d2\u1784\u1793\u17cb",
    "计算器式重量单位换算" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u17af\u1780\u178f\u17b6\u1791\u1798\u17d2\u1784" +
        "\u1793\u17cb\u1794\u17c2\u1794\u1798\u17c9\u17b6\u179f\u17ca\u17b8\u1793\u1782\u17b7\u178f\u179b\u17c1" +
        "\u1781",
    "专注力训练" to "\u17a0\u17d2\u179c\u17b9\u1780\u17a0\u17b6\u178f\u17cb\u1780\u17b6\u179a\u1795\u17d2\u178f\u17c4" +
        "\u178f\u17a2\u17b6\u179a\u1798\u17d2\u1798\u178e\u17cd",
    "记住红球 · 追踪位置 · 考验专注" to "\u1785\u1784\u1785\u17b6\u17c6\u1794\u17b6\u179b\u17cb\u1780\u17d2\u179a\u17a0\u1798 " +
        "\u00b7 \u178f\u17b6\u1798\u178a\u17b6\u1793\u1791\u17b8\u178f\u17b6\u17c6\u1784 \u00b7 " +
        "\u179f\u17b6\u1780\u179b\u17d2\u1794\u1784\u1780\u17b6\u179a\u1795\u17d2\u178f\u17c4\u178f\u17a2\u17b6" +
        "\u179a\u1798\u17d2\u1798\u178e\u17cd",
    "汇率转换" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u17a2\u178f\u17d2\u179a\u17b6\u1794\u17d2\u178f\u17bc" +
        "\u179a\u1794\u17d2\u179a\u17b6\u1780\u17cb",
    "实时货币汇率换算" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u179a\u17bc\u1794\u17b7\u1799\u1794\u17d0" +
        "\u178e\u17d2\u178e\u178f\u17b6\u1798\u17a2\u178f\u17d2\u179a\u17b6\u1796\u17c1\u179b\u1787\u17b6" +
        "\u1780\u17cb\u179f\u17d2\u178f\u17c2\u1784",
    "金属探测器" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u179a\u17b6\u179c\u179a\u1780\u179b\u17c4\u17a0\u17c8",
    "磁力计金属探测" to "\u179a\u17b6\u179c\u179a\u1780\u179b\u17c4\u17a0\u17c8\u178a\u17c4\u1799\u1798\u17c9\u17b6" +
        "\u1789\u17c1\u1791\u17bc\u1798\u17c9\u17c2\u178f\u17d2\u179a",
    "坡度仪" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u179c\u17b6\u179f\u17cb\u1787\u1798\u17d2\u179a\u17b6\u179b",
    "手机倾斜角度测量" to "\u179c\u17b6\u179f\u17cb\u1798\u17bb\u17c6\u1791\u17c6\u1793\u17c4\u179a\u1791\u17bc\u179a\u179f" +
        "\u1796\u17d2\u1791",
    "聚合壁纸" to "\u1794\u178e\u17d2\u178a\u17bb\u17c6\u1795\u17d2\u1791\u17b6\u17c6\u1784\u179a\u17bc\u1794" +
        "\u1797\u17b6\u1796",
    "全网壁纸图集一站聚合 · 6 源已接入" to "\u1795\u17d2\u1791\u17b6\u17c6\u1784\u179a\u17bc\u1794\u1797\u17b6\u1796\u1796\u17b8" +
        "\u17a2\u17ca\u17b8\u1793\u1792\u17ba\u178e\u17b7\u178f\u1793\u17c5\u1780\u1793\u17d2\u179b\u17c2\u1784" +
        "\u178f\u17c2\u1798\u17bd\u1799 \u00b7 \u1797\u17d2\u1787\u17b6\u1794\u17cb\u1794\u17d2\u179a\u1797\u1796 6 " +
        "\u179a\u17bd\u1785\u17a0\u17be\u1799",
    "聚合搜图" to "\u179f\u17d2\u179c\u17c2\u1784\u179a\u1780\u179a\u17bc\u1794\u1797\u17b6\u1796\u179a\u17bd\u1798",
    "堆糖 · 百度 · Unsplash 多源图片聚合" to "\u179a\u17bc\u1794\u1797\u17b6\u1796\u1796\u17b8\u1794\u17d2\u179a\u1797\u1796 " +
        "Duitang \u00b7 Baidu \u00b7 Unsplash",
    "CNU视觉联盟" to "CNU Vision",
    "原创 · 灵感 · 精选 摄影作品集" to "\u179f\u17d2\u1793\u17b6\u178a\u17c3\u178a\u17be\u1798 \u00b7 " +
        "\u1780\u17b6\u179a\u1794\u17c6\u1795\u17bb\u179f\u1782\u17c6\u1793\u17b7\u178f \u00b7 " +
        "\u1787\u1798\u17d2\u179a\u17be\u179f \u1794\u178e\u17d2\u178a\u17bb\u17c6\u179a\u17bc\u1794\u1790\u178f",
    "音乐" to "\u178f\u1793\u17d2\u178f\u17d2\u179a\u17b8",
    "推荐 · 收藏 · 历史播放 · 下载" to "\u178e\u17c2\u1793\u17b6\u17c6 \u00b7 \u1785\u17c6\u178e\u17bc\u179b\u1785\u17b7" +
        "\u178f\u17d2\u178f \u00b7 \u1794\u17d2\u179a\u179c\u178f\u17d2\u178f\u17b7\u1785\u17b6\u1780\u17cb \u00b7 " +
        "\u1791\u17b6\u1789\u1799\u1780",
    "聚合解析" to "\u179c\u17b7\u1797\u17b6\u1782\u178f\u17c6\u178e\u179a\u17bd\u1798",
    "多接口解析视频/图集/实况直链" to "\u1791\u17b6\u1789\u178f\u17c6\u178e\u1795\u17d2\u1791\u17b6\u179b\u17cb\u179c\u17b8" +
        "\u178a\u17c1\u17a2\u17bc/\u1794\u178e\u17d2\u178a\u17bb\u17c6\u179a\u17bc\u1794/Live Photo " +
        "\u178f\u17b6\u1798 API \u1785\u17d2\u179a\u17be\u1793",
    "配音生成器" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u1794\u1784\u17d2\u1780\u17be\u178f\u179f\u17c6\u17a1\u17c1" +
        "\u1784\u17a2\u17b6\u1793",
    "文本转语音 · 试听下载" to "\u17a2\u178f\u17d2\u1790\u1794\u1791\u1791\u17c5\u179f\u17c6\u17a1\u17c1\u1784 \u00b7 " +
        "\u179f\u17d2\u178f\u17b6\u1794\u17cb\u179f\u17b6\u1780 \u1793\u17b7\u1784\u1791\u17b6\u1789\u1799\u1780",
    "提取桌面壁纸" to "\u179f\u17d2\u179a\u1784\u17cb\u1795\u17d2\u1791\u17b6\u17c6\u1784\u179a\u17bc\u1794\u1797\u17b6" +
        "\u1796\u17a2\u17c1\u1780\u17d2\u179a\u1784\u17cb\u178a\u17be\u1798",
    "读取系统桌面壁纸并以弹窗预览" to "\u17a2\u17b6\u1793\u1795\u17d2\u1791\u17b6\u17c6\u1784\u179a\u17bc\u1794\u1797\u17b6\u1796" +
        "\u17a2\u17c1\u1780\u17d2\u179a\u1784\u17cb\u178a\u17be\u1798\u179a\u1794\u179f\u17cb\u1794\u17d2\u179a" +
        "\u1796\u17d0\u1793\u17d2\u1792 \u17a0\u17be\u1799\u1798\u17be\u179b\u1780\u17d2\u1793\u17bb\u1784" +
        "\u1795\u17d2\u1791\u17b6\u17c6\u1784\u179b\u17c4\u178f",
    "提取锁屏壁纸" to "\u179f\u17d2\u179a\u1784\u17cb\u1795\u17d2\u1791\u17b6\u17c6\u1784\u179a\u17bc\u1794\u1797\u17b6" +
        "\u1796\u17a2\u17c1\u1780\u17d2\u179a\u1784\u17cb\u1785\u17b6\u1780\u17cb\u179f\u17c4",
    "读取系统锁屏壁纸并以弹窗预览" to "\u17a2\u17b6\u1793\u1795\u17d2\u1791\u17b6\u17c6\u1784\u179a\u17bc\u1794\u1797\u17b6\u1796" +
        "\u17a2\u17c1\u1780\u17d2\u179a\u1784\u17cb\u1785\u17b6\u1780\u17cb\u179f\u17c4\u179a\u1794\u179f\u17cb" +
        "\u1794\u17d2\u179a\u1796\u17d0\u1793\u17d2\u1792 \u17a0\u17be\u1799\u1798\u17be\u179b" +
        "\u1780\u17d2\u1793\u17bb\u1784\u1795\u17d2\u1791\u17b6\u17c6\u1784\u179b\u17c4\u178f",
    "视频压缩" to "\u1794\u1784\u17d2\u179a\u17bd\u1798\u179c\u17b8\u178a\u17c1\u17a2\u17bc",
    "调整分辨率与码率，输出 MP4" to "\u1780\u17c2\u1782\u17bb\u178e\u1797\u17b6\u1796\u1794\u1784\u17d2\u17a0\u17b6\u1789 " +
        "\u1793\u17b7\u1784 bitrate \u17a0\u17be\u1799\u1793\u17b6\u17c6\u1785\u17c1\u1789\u1787\u17b6 MP4",
    "视频转格式" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u1791\u1798\u17d2\u179a\u1784\u17cb\u179c\u17b8" +
        "\u178a\u17c1\u17a2\u17bc",
    "MP4 / MKV / WEBM 容器转换" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784 container MP4 / MKV / WEBM",
    "提取音频" to "\u179f\u17d2\u179a\u1784\u17cb\u179f\u17c6\u17a1\u17c1\u1784",
    "从视频中分离音轨" to "\u1794\u17c6\u1794\u17c2\u1780\u1794\u1791\u179f\u17c6\u17a1\u17c1\u1784\u1785\u17c1\u1789" +
        "\u1796\u17b8\u179c\u17b8\u178a\u17c1\u17a2\u17bc",
    "音频转码" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u179f\u17c6\u17a1\u17c1\u1784",
    "音频格式与码率转换" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u1791\u1798\u17d2\u179a\u1784\u17cb " +
        "\u1793\u17b7\u1784 bitrate \u179f\u17c6\u17a1\u17c1\u1784",
    "视频裁剪" to "\u1780\u17b6\u178f\u17cb\u179c\u17b8\u178a\u17c1\u17a2\u17bc",
    "按时间段剪切视频" to "\u1780\u17b6\u178f\u17cb\u179c\u17b8\u178a\u17c1\u17a2\u17bc\u178f\u17b6\u1798\u1785" +
        "\u1793\u17d2\u179b\u17c4\u17c7\u1796\u17c1\u179b",
    "视频拼接" to "\u1797\u17d2\u1787\u17b6\u1794\u17cb\u179c\u17b8\u178a\u17c1\u17a2\u17bc",
    "同参数视频按顺序合并" to "\u1794\u1789\u17d2\u1785\u17bc\u179b\u179c\u17b8\u178a\u17c1\u17a2\u17bc\u178a\u17c2\u179b" +
        "\u1798\u17b6\u1793\u1794\u17c9\u17b6\u179a\u17c9\u17b6\u1798\u17c9\u17c2\u178f\u17d2\u179a\u178a\u17bc" +
        "\u1785\u1782\u17d2\u1793\u17b6\u178f\u17b6\u1798\u179b\u17c6\u178a\u17b6\u1794\u17cb",
    "视频转GIF" to "\u179c\u17b8\u178a\u17c1\u17a2\u17bc\u1791\u17c5 GIF",
    "生成调色板优化的动图" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u179a\u17bc\u1794\u1785\u179b\u1793\u17b6\u178a\u17c2" +
        "\u179b\u1798\u17b6\u1793\u1780\u17d2\u178a\u17b6\u179a\u1796\u178e\u17cc\u179b\u17d2\u17a2" +
        "\u1794\u17d2\u179a\u179f\u17be\u179a",
    "提取封面帧" to "\u179f\u17d2\u179a\u1784\u17cb\u179f\u17ca\u17bb\u1798\u1782\u1798\u17d2\u179a\u1794",
    "按时间点导出图片" to "\u1793\u17b6\u17c6\u1785\u17c1\u1789\u179a\u17bc\u1794\u1797\u17b6\u1796\u178f\u17b6\u1798" +
        "\u1785\u17c6\u178e\u17bb\u1785\u1796\u17c1\u179b",
    "高斯模糊" to "\u1792\u17d2\u179c\u17be\u17b2\u17d2\u1799\u1796\u17d2\u179a\u17b7\u179b Gaussian",
    "图片高斯模糊处理与导出" to "\u1792\u17d2\u179c\u17be\u17b2\u17d2\u1799\u179a\u17bc\u1794\u1797\u17b6\u1796" +
        "\u1796\u17d2\u179a\u17b7\u179b Gaussian \u17a0\u17be\u1799\u1793\u17b6\u17c6\u1785\u17c1\u1789",
    "九宫格切图" to "\u1780\u17b6\u178f\u17cb\u179a\u17bc\u1794 9 \u1780\u17d2\u179a\u17a1\u17b6",
    "1:1 画布裁切导出九张图" to "\u1780\u17b6\u178f\u17cb\u1795\u17d2\u1791\u17b6\u17c6\u1784 1:1 " +
        "\u17a0\u17be\u1799\u1793\u17b6\u17c6\u1785\u17c1\u1789\u179a\u17bc\u1794 9",
    "图片压缩" to "\u1794\u1784\u17d2\u179a\u17bd\u1798\u179a\u17bc\u1794\u1797\u17b6\u1796",
    "质量 / 缩放 / 按体积压缩" to "\u1782\u17bb\u178e\u1797\u17b6\u1796 / \u1794\u17d2\u178a\u17bc\u179a\u1791\u17c6" +
        "\u17a0\u17c6 / \u1794\u1784\u17d2\u179a\u17bd\u1798\u178f\u17b6\u1798\u1791\u17c6\u17a0\u17c6\u17af\u1780" +
        "\u179f\u17b6\u179a",
    "纯色图制作" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u179a\u17bc\u1794\u1796\u178e\u17cc\u179f\u17bb" +
        "\u1791\u17d2\u1792",
    "按色值与尺寸生成纯色图" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u179a\u17bc\u1794\u1796\u178e\u17cc\u179f\u17bb" +
        "\u1791\u17d2\u1792\u178f\u17b6\u1798\u178f\u1798\u17d2\u179b\u17c3\u1796\u178e\u17cc " +
        "\u1793\u17b7\u1784\u1791\u17c6\u17a0\u17c6",
    "图片取色" to "\u1799\u1780\u1796\u178e\u17cc\u1796\u17b8\u179a\u17bc\u1794\u1797\u17b6\u1796",
    "拖动准星读取图片像素色" to "\u17a2\u17bc\u179f\u1785\u17c6\u178e\u17bb\u1785\u178f\u1798\u17d2\u179a\u1784\u17cb " +
        "\u178a\u17be\u1798\u17d2\u1794\u17b8\u17a2\u17b6\u1793\u1796\u178e\u17cc\u1797\u17b8\u1780\u179f\u17c2" +
        "\u179b\u1793\u17c3\u179a\u17bc\u1794\u1797\u17b6\u1796",
    "参考色" to "\u1796\u178e\u17cc\u1799\u17c4\u1784",
    "标准 / 中国 / 日本 / 美国 / 希腊色卡" to "\u1794\u17d0\u178e\u17d2\u178e\u1796\u178e\u17cc " +
        "\u179f\u17d2\u178f\u1784\u17cb\u178a\u17b6\u179a / \u1785\u17b7\u1793 / \u1787\u1794\u17c9\u17bb\u1793 / " +
        "\u17a2\u17b6\u1798\u17c1\u179a\u17b7\u1780 / \u1780\u17d2\u179a\u17b7\u1780",
    "配色参考" to "\u1782\u17c6\u179a\u17bc\u1795\u17d2\u179f\u17c6\u1796\u178e\u17cc",
    "内置三色配色" to "\u1780\u17b6\u179a\u1795\u17d2\u179f\u17c6\u1796\u178e\u17cc\u1794\u17b8\u178a\u17c2\u179b" +
        "\u1798\u17b6\u1793\u179f\u17d2\u179a\u17b6\u1794\u17cb",
    "二维码工具" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u1780\u17bc\u178a QR",
    "生成二维码 · 相册图片解析" to "\u1794\u1784\u17d2\u1780\u17be\u178f\u1780\u17bc\u178a QR \u00b7 " +
        "\u17a2\u17b6\u1793\u1796\u17b8\u179a\u17bc\u1794\u1780\u17d2\u1793\u17bb\u1784\u17a2\u17b6\u179b\u17cb" +
        "\u1794\u17ca\u17bb\u1798",
    "图片主题色" to "\u1796\u178e\u17cc\u179f\u17d2\u1794\u17c2\u1780\u179a\u17bc\u1794\u1797\u17b6\u1796",
    "提取图片主色与主题色板" to "\u179f\u17d2\u179a\u1784\u17cb\u1796\u178e\u17cc\u1785\u1798\u17d2\u1794\u1784 " +
        "\u1793\u17b7\u1784\u1780\u17d2\u178a\u17b6\u179a\u1796\u178e\u17cc\u179f\u17d2\u1794\u17c2\u1780" +
        "\u1796\u17b8\u179a\u17bc\u1794\u1797\u17b6\u1796",
    "MD3参考色" to "\u1796\u178e\u17cc\u1799\u17c4\u1784 MD3",
    "MD3E 主题色调色板 · tone 0-100" to "\u1780\u17d2\u178a\u17b6\u179a\u1796\u178e\u17cc\u179f\u17d2\u1794\u17c2\u1780 " +
        "MD3E \u00b7 tone 0-100",
    "调色板" to "\u1780\u17d2\u178a\u17b6\u179a\u179b\u17b6\u1799\u1796\u178e\u17cc",
    "HSL色轮颜色取色工具" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u1787\u17d2\u179a\u17be\u179f\u1796\u178e\u17cc" +
        "\u178a\u17c4\u1799\u1780\u1784\u17cb\u1796\u178e\u17cc HSL",
    "颜色码转换" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u1780\u17bc\u178a\u1796\u178e\u17cc",
    "HEX / RGB / CMYK / HSV 互转" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784 HEX / RGB / CMYK / HSV " +
        "\u1791\u17c5\u179c\u17b7\u1789\u1791\u17c5\u1798\u1780",
    "拼豆图纸" to "\u1782\u17c6\u179a\u17bc\u1782\u17d2\u179a\u17b6\u1794\u17cb\u17a2\u1784\u17d2\u1780\u17b6\u17c6",
    "图片转拼豆色号点阵 · 用量清单" to "\u1794\u17c6\u1794\u17d2\u179b\u17c2\u1784\u179a\u17bc\u1794\u1791\u17c5\u1787\u17b6" +
        "\u1785\u17c6\u178e\u17bb\u1785\u179b\u17c1\u1781\u1796\u178e\u17cc\u17a2\u1784\u17d2\u1780\u17b6\u17c6 " +
        "\u00b7 \u1794\u1789\u17d2\u1787\u17b8\u1794\u179a\u17b7\u1798\u17b6\u178e",
    "画板" to "\u1780\u17d2\u178a\u17b6\u179a\u1782\u17bc\u179a",
    "画笔/马克笔/橡皮/几何 · 撤销导出" to "\u1787\u1780\u17cb/\u1794\u17ca\u17b7\u1785\u1782\u17bc\u179f/\u1787\u17d0\u179a" +
        "\u179b\u17bb\u1794/\u179a\u17b6\u1784\u1792\u179a\u178e\u17b8\u1798\u17b6\u178f\u17d2\u179a \u00b7 " +
        "\u1798\u17b7\u1793\u1792\u17d2\u179c\u17be\u179c\u17b7\u1789 " +
        "\u1793\u17b7\u1784\u1793\u17b6\u17c6\u1785\u17c1\u1789",
    "带壳截图" to "\u179a\u17bc\u1794\u1790\u178f\u17a2\u17c1\u1780\u17d2\u179a\u1784\u17cb\u1798\u17b6\u1793" +
        "\u179f\u17ca\u17bb\u1798",
    "圆角描边 · 透明/纯色底 · 居中导出" to "\u1787\u17d2\u179a\u17bb\u1784\u1798\u17bc\u179b " +
        "\u1793\u17b7\u1784\u1782\u17c2\u1798 \u00b7 \u1795\u17d2\u1791\u17c3\u1790\u17d2\u179b\u17b6/" +
        "\u1796\u178e\u17cc\u179f\u17bb\u1791\u17d2\u1792 \u00b7 " +
        "\u1793\u17b6\u17c6\u1785\u17c1\u1789\u1793\u17c5\u1780\u178e\u17d2\u178a\u17b6\u179b",
    "图片元数据" to "\u1791\u17b7\u1793\u17d2\u1793\u1793\u17d0\u1799\u1798\u17c1\u178f\u17b6\u179a\u17bc\u1794" +
        "\u1797\u17b6\u1796",
    "读取 EXIF · 无损编辑 · 导出" to "\u17a2\u17b6\u1793 EXIF \u00b7 \u1780\u17c2\u179f\u1798\u17d2\u179a\u17bd\u179b" +
        "\u178a\u17c4\u1799\u1798\u17b7\u1793\u1794\u17b6\u178f\u17cb\u1782\u17bb\u178e\u1797\u17b6\u1796 \u00b7 " +
        "\u1793\u17b6\u17c6\u1785\u17c1\u1789",
    "会点-PDF阅读器" to "\u17a0\u17ca\u17bc\u1799\u178c\u17b6\u1793-\u1780\u1798\u17d2\u1798\u179c\u17b7\u1792\u17b8" +
        "\u17a2\u17b6\u1793 PDF",
    "本地导入 · 缩放拖动 · 文件关联" to "\u1793\u17b6\u17c6\u1785\u17bc\u179b\u1796\u17b8\u17a7\u1794\u1780\u179a\u178e\u17cd " +
        "\u00b7 \u1796\u1784\u17d2\u179a\u17b8\u1780 \u1793\u17b7\u1784\u17a2\u17bc\u179f \u00b7 " +
        "\u1797\u17d2\u1787\u17b6\u1794\u17cb\u1794\u17d2\u179a\u1797\u17c1\u1791\u17af\u1780\u179f\u17b6\u179a",
    "图床" to "\u1780\u1793\u17d2\u179b\u17c2\u1784\u1795\u17d2\u1791\u17bb\u1780\u179a\u17bc\u1794\u1797\u17b6\u1796",
    "第三方聚合图床 · 多CDN · 多格式" to "\u179f\u17c1\u179c\u17b6\u1795\u17d2\u1791\u17bb\u1780\u179a\u17bc\u1794\u1797\u17b6" +
        "\u1796\u1797\u17b6\u1782\u17b8\u1791\u17b8\u1794\u17b8 \u00b7 CDN \u1785\u17d2\u179a\u17be\u1793 \u00b7 " +
        "\u1791\u1798\u17d2\u179a\u1784\u17cb\u1785\u17d2\u179a\u17be\u1793",
    "设备排行" to "\u1785\u17c6\u178e\u17b6\u178f\u17cb\u1790\u17d2\u1793\u17b6\u1780\u17cb\u17a7\u1794\u1780" +
        "\u179a\u178e\u17cd",
    "手机性能排行榜" to "\u1785\u17c6\u178e\u17b6\u178f\u17cb\u1790\u17d2\u1793\u17b6\u1780\u17cb\u179f\u1798" +
        "\u178f\u17d2\u1790\u1797\u17b6\u1796\u1791\u17bc\u179a\u179f\u1796\u17d2\u1791",
    "设备续航排行" to "\u1785\u17c6\u178e\u17b6\u178f\u17cb\u1790\u17d2\u1793\u17b6\u1780\u17cb\u1790\u17b6\u1798\u1796" +
        "\u179b\u1790\u17d2\u1798\u17a7\u1794\u1780\u179a\u178e\u17cd",
    "SOCPK 续航测试5.0 · 品牌筛选" to "SOCPK \u178f\u17c1\u179f\u17d2\u178f\u1790\u17d2\u1798 5.0 \u00b7 " +
        "\u178f\u1798\u17d2\u179a\u1784\u178f\u17b6\u1798\u1798\u17c9\u17b6\u1780",
    "GPU性能排行" to "\u1785\u17c6\u178e\u17b6\u178f\u17cb\u1790\u17d2\u1793\u17b6\u1780\u17cb\u179f\u1798" +
        "\u178f\u17d2\u1790\u1797\u17b6\u1796 GPU",
    "GFXBench 5 · 1080p / 1440p" to "GFXBench 5 \u00b7 1080p / 1440p",
    "设备信息" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u17a7\u1794\u1780\u179a\u178e\u17cd",
    "设备硬件信息" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u1795\u17d2\u1793\u17c2\u1780\u179a\u17b9\u1784\u179a" +
        "\u1794\u179f\u17cb\u17a7\u1794\u1780\u179a\u178e\u17cd",
    "屏幕信息" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u17a2\u17c1\u1780\u17d2\u179a\u1784\u17cb",
    "屏幕详细信息" to "\u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u179b\u1798\u17d2\u17a2\u17b7\u178f\u17a2\u17c6" +
        "\u1796\u17b8\u17a2\u17c1\u1780\u17d2\u179a\u1784\u17cb",
    "系统监视器" to "\u17a7\u1794\u1780\u179a\u178e\u17cd\u178f\u17b6\u1798\u178a\u17b6\u1793\u1794\u17d2\u179a" +
        "\u1796\u17d0\u1793\u17d2\u1792",
    "CPU/内存/电池实时监控" to "\u178f\u17b6\u1798\u178a\u17b6\u1793 CPU/\u17a2\u1784\u17d2\u1782\u1785\u1784" +
        "\u1785\u17b6\u17c6/\u1790\u17d2\u1798 \u1796\u17c1\u179b\u1787\u17b6\u1780\u17cb\u179f\u17d2\u178f\u17c2" +
        "\u1784",
    "MOMO" to "MOMO",
    "仿 MOMO 环境检测" to "\u1796\u17b7\u1793\u17b7\u178f\u17d2\u1799\u1794\u179a\u17b7\u179f\u17d2\u1790\u17b6\u1793" +
        "\u1794\u17c2\u1794 MOMO",
    "应用管理" to "\u1782\u17d2\u179a\u1794\u17cb\u1782\u17d2\u179a\u1784\u1780\u1798\u17d2\u1798\u179c\u17b7" +
        "\u1792\u17b8",
    "已安装应用管理" to "\u1782\u17d2\u179a\u1794\u17cb\u1782\u17d2\u179a\u1784\u1780\u1798\u17d2\u1798\u179c\u17b7" +
        "\u1792\u17b8\u178a\u17c2\u179b\u1794\u17b6\u1793\u178a\u17c6\u17a1\u17be\u1784",
    "下载管理" to "\u1782\u17d2\u179a\u1794\u17cb\u1782\u17d2\u179a\u1784\u1780\u17b6\u179a\u1791\u17b6\u1789\u1799" +
        "\u1780",
    "直链 / m3u8 下载 · 断点续传 · 任务管理" to "\u178f\u17c6\u178e\u1795\u17d2\u1791\u17b6\u179b\u17cb / m3u8 \u00b7 " +
        "\u1791\u17b6\u1789\u1799\u1780\u1794\u1793\u17d2\u178f\u1796\u17b8\u1785\u17c6\u178e\u17bb\u1785\u1788" +
        "\u1794\u17cb \u00b7 \u1782\u17d2\u179a\u1794\u17cb\u1782\u17d2\u179a\u1784\u1780\u17b7\u1785\u17d2\u1785" +
        "\u1780\u17b6\u179a",
    "文件管理" to "\u1782\u17d2\u179a\u1794\u17cb\u1782\u17d2\u179a\u1784\u17af\u1780\u179f\u17b6\u179a",
    "会点工具箱目录文件浏览与管理" to "\u179a\u17bb\u1780\u179a\u1780 \u1793\u17b7\u1784\u1782\u17d2\u179a\u1794\u17cb" +
        "\u1782\u17d2\u179a\u1784\u17af\u1780\u179f\u17b6\u179a\u1780\u17d2\u1793\u17bb\u1784\u1790\u178f " +
        "\u17a0\u17ca\u17bc\u1799\u178c\u17b6\u1793 \u17a7\u1794\u1780\u179a\u178e\u17cd",
    "影视" to "\u1797\u17b6\u1796\u1799\u1793\u17d2\u178f",
    "海量影视资源观看" to "\u1798\u17be\u179b\u1797\u17b6\u1796\u1799\u1793\u17d2\u178f " +
        "\u1793\u17b7\u1784\u179a\u17bf\u1784\u1797\u17b6\u1782\u1787\u17b6\u1785\u17d2\u179a\u17be\u1793",
    "影视2" to "\u1797\u17b6\u1796\u1799\u1793\u17d2\u178f 2",
    "全新视频源 · 与影视1独立" to "\u1794\u17d2\u179a\u1797\u1796\u179c\u17b8\u178a\u17c1\u17a2\u17bc\u1790\u17d2\u1798\u17b8" +
        " \u00b7 \u178a\u17b6\u1785\u17cb\u178a\u17c4\u1799\u17a1\u17c2\u1780\u1796\u17b8\u1797\u17b6\u1796\u1799" +
        "\u1793\u17d2\u178f 1",
    "影视3" to "\u1797\u17b6\u1796\u1799\u1793\u17d2\u178f 3",
    "远程多源 · 电视直播" to "\u1794\u17d2\u179a\u1797\u1796\u1785\u17d2\u179a\u17be\u1793\u1796\u17b8\u1785" +
        "\u1798\u17d2\u1784\u17b6\u1799 \u00b7 \u1791\u17bc\u179a\u1791\u179f\u17d2\u179f\u1793\u17cd" +
        "\u1795\u17d2\u179f\u17b6\u1799\u1795\u17d2\u1791\u17b6\u179b\u17cb",
)
