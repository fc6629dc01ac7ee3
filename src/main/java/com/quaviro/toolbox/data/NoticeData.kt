package com.quaviro.toolbox.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Report
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material.icons.rounded.Warning

/** 风险类提示 */
val riskNotices = listOf(
    NoticeItem(
        icon = Icons.Rounded.Report,
        title = "关于可能报毒",
        summary = "检测提示说明与安全性承诺",
        body = """
            会点工具箱可能因开发规范、网络功能收集较多、部分手机设备识别问题，会被安全软件标记为报毒，这属于误报。本应用不含任何影响设备安全、窃取用户信息的行为，不驻留后台、不私自上传数据，所有工具均在本机完成计算，请大家放心使用。

            如果你仍然不放心，可以：
            1. 在安全软件里把本应用加入白名单；
            2. 断网后使用纯本地工具（计算器、进制转换、取色等）；
            3. 只从官方渠道下载安装包，不要安装来路不明的“汉化版”“破解版”。
        """.trimIndent(),
        kind = NoticeKind.Risk
    ),
    NoticeItem(
        icon = Icons.Rounded.VerifiedUser,
        title = "完全免费声明",
        summary = "无内购；警惕第三方交易与诱导",
        body = """
            会点工具箱是一款完全免费的工具箱，没有任何支付、内购、订阅服务。如果你是通过付费购买获得本应用的，请立即申请退款。

            应用内部分功能会打开第三方网页服务。若涉及交易、贷款、购物、转账等，请务必自行核实，尽量到官方平台完成。若你发现任何内嵌内容涉及诈骗、诱导消费、低俗信息，请立即停止使用并通过“意见反馈”告知开发者，我们会第一时间下架。
        """.trimIndent(),
        kind = NoticeKind.Risk
    ),
    NoticeItem(
        icon = Icons.Rounded.Warning,
        title = "使用风险提示",
        summary = "操作不当或第三方资源可能导致异常",
        body = """
            本应用内部分功能需要一定的动手能力与判断能力。使用过程中可能因为操作不当、与系统不兼容或与其它应用冲突，导致设备工作异常、数据丢失。如果你不接受这些风险，请立即停止使用。

            标注“实验性”的功能尚未经过充分验证，请勿在重要设备或重要数据上使用。涉及文件删除、批量处理、系统设置修改的功能，请先做好备份。

            内置的部分内容来自第三方网页，可能存在被篡改、被套壳的情况，请保持警惕、多加验证。
        """.trimIndent(),
        kind = NoticeKind.Risk
    )
)

/** 用户协议 */
val userAgreement = PolicyDoc(
    title = "用户协议",
    updated = "最近更新：2026 年 10 月 26 日",
    sections = listOf(
        PolicySection("一、协议的接受", listOf(
            "欢迎使用会点工具箱（以下简称“本应用”）。在使用本应用前，请你仔细阅读本协议全部条款。",
            "你通过点击“同意并进入”、安装、使用本应用等行为，即视为你已阅读并同意本协议全部内容。若你不同意，请停止使用并卸载本应用。"
        )),
        PolicySection("二、使用许可", listOf(
            "在你遵守本协议的前提下，我们授予你一项个人的、非独占的、不可转让的许可，用于在你的设备上安装和使用本应用。",
            "你不得对本应用进行反向工程、反编译、拆解、修改、二次打包或用于任何商业用途，法律法规另有规定的除外。"
        )),
        PolicySection("三、用户行为规范", listOf(
            "你承诺不利用本应用从事任何违反法律法规的活动，包括但不限于侵犯他人知识产权、传播违法信息、实施网络攻击。",
            "本应用部分工具具备文本、图片处理能力，你应对处理的内容负责。请勿使用本应用制作、传播违法违规内容。",
            "本应用提供的解析、抓取类工具仅用于个人学习与研究，请勿用于侵犯第三方权益的场景。"
        )),
        PolicySection("四、第三方内容与服务", listOf(
            "本应用部分功能会访问第三方网站或接口，内容由第三方提供，我们不对其准确性、合法性、安全性作任何担保。",
            "你在第三方页面进行的任何交易、注册、充值行为，均与本应用无关，风险由你自行承担。"
        )),
        PolicySection("五、免责声明", listOf(
            "本应用按现状提供，不保证功能绝对无误、不中断、满足你的特定需求。",
            "因操作不当、设备兼容性、系统升级、第三方服务变更导致的数据丢失或设备异常，我们在法律允许范围内不承担责任。",
            "请在使用涉及数据修改的功能前自行备份。"
        )),
        PolicySection("六、协议变更与终止", listOf(
            "我们可能不时更新本协议，更新后会在应用内提示。你继续使用即视为接受更新后的协议。",
            "若你违反本协议，我们可以终止向你提供服务。"
        )),
        PolicySection("七、联系我们", listOf(
            "对本协议有疑问，可通过应用内意见反馈与我们联系。"
        ))
    )
)

/** 隐私政策 */
val privacyPolicy = PolicyDoc(
    title = "隐私政策",
    updated = "最近更新：2026 年 10 月 26 日",
    sections = listOf(
        PolicySection("一、我们收集哪些信息", listOf(
            "本应用默认不收集可识别你个人身份的信息，不需要注册账号即可使用全部本地工具。",
            "以下数据仅保存在你的设备本地：常用工具记录、使用次数统计、主题与界面设置、Markdown 笔记、RSS 订阅源。卸载应用即随之删除。",
            "当你使用需要联网的功能（如壁纸、资讯、翻译）时，请求会直接发往对应第三方服务，我们不中转、不留存你的请求内容。"
        )),
        PolicySection("二、设备权限的使用", listOf(
            "本应用遵循最小必要原则申请权限，未授予权限时相关功能不可用，但不影响其它功能。",
            "所有权限均在首次使用对应功能时申请，并会说明用途，详见权限声明及用途。"
        )),
        PolicySection("三、数据的存储与保护", listOf(
            "本地数据保存在应用私有目录，其它应用无法读取（除非设备已 root 且用户主动授权）。",
            "备份导出文件使用 AES-256-GCM 加密，口令由你自行设置，口令丢失无法恢复。"
        )),
        PolicySection("四、第三方 SDK", listOf(
            "当前版本未集成广告 SDK、统计 SDK 或用户画像 SDK。",
            "如后续版本引入必要的第三方组件，会在本政策中列明名称、用途与所收集的信息类型。"
        )),
        PolicySection("五、未成年人保护", listOf(
            "若你是未满 14 周岁的未成年人，请在监护人陪同下阅读本政策并使用本应用。"
        )),
        PolicySection("六、你的权利", listOf(
            "你可以随时在应用内清除本地数据（设置 → 清理缓存 / 清除使用记录），也可以直接卸载应用。",
            "你可以在系统设置中随时撤销已授予的权限。"
        ))
    )
)

/** 权限声明及用途 */
val permissionDoc = PolicyDoc(
    title = "权限声明及用途",
    updated = "最近更新：2026 年 10 月 26 日",
    sections = listOf(
        PolicySection("当前版本申请的权限", listOf(
            "网络访问（INTERNET）：访问壁纸、资讯、翻译等在线功能所必需。",
            "网络状态（ACCESS_NETWORK_STATE）：判断当前是否联网，用于给出离线提示。",
            "通知（POST_NOTIFICATIONS，Android 13+）：下载完成、定时任务提醒。拒绝后不影响其它功能。"
        )),
        PolicySection("使用对应工具时才会申请的权限", listOf(
            "相机（CAMERA）：仅扫码类工具使用，用于识别二维码，不录制、不上传。",
            "读写媒体（READ_MEDIA_IMAGES，Android 13+）：仅图片压缩、取色、加水印等工具使用。",
            "位置（ACCESS_COARSE_LOCATION）：仅天气、指南针使用，可手动输入城市代替。",
            "麦克风（RECORD_AUDIO）：仅分贝仪、调音器使用，音频在本机处理，不上传。",
            "传感器（BODY_SENSORS 等）：仅水平仪、金属探测器读取传感器数据。"
        )),
        PolicySection("我们不会申请的权限", listOf(
            "不会申请读取短信、通话记录、通讯录的权限。",
            "不会申请后台自启动、悬浮窗、无障碍服务等可能影响系统安全的权限。",
            "不会申请 root 权限。"
        )),
        PolicySection("如何管理权限", listOf(
            "系统设置 → 应用管理 → 会点工具箱 → 权限，可以逐项开关。",
            "应用内设置 → 权限管理可以直接跳转到系统权限页。"
        ))
    )
)

/** 侵权和违规内容处理 */
val infringementDoc = PolicyDoc(
    title = "侵权和违规内容处理",
    updated = "最近更新：2026 年 10 月 26 日",
    sections = listOf(
        PolicySection("一、处理原则", listOf(
            "会点工具箱尊重他人的知识产权与合法权益。若你认为本应用内展示或跳转的内容侵犯了你的合法权益，请按本页方式联系我们。",
            "我们承诺在收到有效通知后 48 小时内完成初步核查，对确认违规的内容做下架或屏蔽处理。"
        )),
        PolicySection("二、通知应包含的材料", listOf(
            "权利人身份证明（姓名、联系方式，单位需加盖公章的说明）。",
            "权属证明：著作权登记证书、商标注册证、授权链条文件，或其它能证明你享有权利的材料。",
            "涉嫌侵权内容在本应用内的具体位置（功能名称、页面截图或链接）。",
            "一份声明：你保证所述内容真实，并愿意为不实通知承担相应法律责任。"
        )),
        PolicySection("三、我们的处理方式", listOf(
            "确认侵权成立的，我们会在 3 个工作日内下架相关内容或断开第三方链接，并回复处理结果。",
            "对反复出现问题的第三方来源，我们会加入黑名单，不再接入。",
            "若内容由第三方网页提供，我们会同步向其服务方反馈。"
        )),
        PolicySection("四、反通知", listOf("若你认为被处理的内容并不侵权，可以提交反通知与相应证明材料，我们会在核查后恢复。")),
        PolicySection("五、联系渠道", listOf(
            "应用内：关于 → 反馈，选择「侵权投诉」。",
            "处理期间不影响你继续使用其它不涉及该内容的工具。"
        ))
    )
)

/** 政策类提示（可打开文档） */
val policyNotices = listOf(
    NoticeItem(
        icon = Icons.Rounded.Description,
        title = "用户协议",
        summary = "使用本应用前请阅读完整协议条款",
        body = "",
        kind = NoticeKind.Policy,
        policy = userAgreement
    ),
    NoticeItem(
        icon = Icons.Rounded.Lock,
        title = "隐私政策",
        summary = "了解我们如何处理与保护信息",
        body = "",
        kind = NoticeKind.Policy,
        policy = privacyPolicy
    ),
    NoticeItem(
        icon = Icons.Rounded.Security,
        title = "权限声明及用途",
        summary = "查看运行所需权限及使用目的",
        body = "",
        kind = NoticeKind.Policy,
        policy = permissionDoc
    )
)
