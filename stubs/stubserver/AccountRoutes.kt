// Stand-in for the app's backend: accounts (SMS code and login, devices, nickname and avatar),
// contacts, file uploads and the message centre.
package stubserver

import java.security.SecureRandom
import java.util.UUID

private val random = SecureRandom()
private val MESSAGE_TYPES = listOf(0 to "报修", 1 to "有赞商城", 2 to "公告", 3 to "社区", 4 to "其他")

internal fun StubServer.accountRoutes() {
    get("/wy-user/api/expose/login/sms/send-validate", auth = false) { r ->
        val phone = r.q("phone")
        if (!PHONE.matches(phone)) fail("手机号格式不正确")
        val code = "%06d".format(random.nextInt(1_000_000))
        state.codes[phone] = code
        // Nothing is texted to the phone as a real SMS send would be; the code is only written to
        // the server log.
        log("SMS code for $phone: $code")
        true
    }
    post("/wy-user/api/expose/login/sms/validate-message", auth = false) { r ->
        val phone = r.s("phone")
        val code = r.s("code")
        val fixed = state.fixedCodes[phone]
        if (code.isEmpty() || (code != fixed && code != state.codes[phone])) fail("验证码错误")
        if (code != fixed) state.codes.remove(phone)
        state.login(phone)
    }
    // The device calls take a token when there is one but need none: logout cancels after the session ends.
    post("/wy-user/api/device/register", auth = false) { r ->
        val token = r.s("deviceToken")
        if (token.isEmpty()) fail("设备标识不能为空")
        state.devices[token] = Device(token, r.s("model"), r.s("platform"), r.s("version"), r.s("manufacturer"), r.me?.phone ?: "")
        true
    }
    post("/wy-user/api/device/cancellation", auth = false) { r ->
        val token = r.s("deviceToken")
        if (state.devices.remove(token) != null) 1 else 0
    }
    post("/wy-user/api/user/updNickName") { r ->
        val nick = r.s("nickName").trim()
        if (nick.isEmpty()) fail("昵称不能为空")
        r.user.nick = nick
        true
    }
    post("/wy-user/api/user/updAvatar") { r ->
        val avatar = r.s("avatar")
        if (avatar.isEmpty()) fail("头像不能为空")
        r.user.avatar = avatar
        true
    }

    post("/wy-user/contacts/add") { r ->
        val contact = Contact(r.s("phone").trim(), r.s("name").trim())
        if (contact.name.isEmpty() || !PHONE.matches(contact.phone)) fail("请输入正确的姓名和手机号")
        state.contacts.getOrPut(r.s("userId").ifEmpty { r.user.id }) { mutableListOf() } += contact
        contact
    }
    get("/wy-user/contacts/list") { r -> state.contacts[r.q("userId").ifEmpty { r.user.id }].orEmpty() }

    post("/blade-resource/oss/endpoint/put-file") { r ->
        val part = multipart(r.headers.getFirst("Content-Type") ?: "", r.body).firstOrNull { it.filename != null }
            ?: fail("未找到上传的文件")
        val original = part.filename!!
        val name = "upload/" + UUID.randomUUID().toString().replace("-", "") +
                original.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
        state.uploads[name] = Upload(part.type, part.bytes)
        linkedMapOf("link" to "${state.base}/$name", "domain" to state.base, "name" to name, "originalName" to original)
    }

    get("/wy-message-center/message/list") { r ->
        val account = state.accountKey(r.q("account"))
        val type = r.q("type").toIntOrNull()
        val current = maxOf(r.q("current").toIntOrNull() ?: 1, 1)
        val all = state.notices.asReversed().filter { it.account == account && (type == null || it.type == type) }
        val (records, pages) = page(all, current, r.q("size").toIntOrNull() ?: 20)
        linkedMapOf("current" to current, "pages" to pages, "records" to records)
    }
    get("/wy-message-center/message/type") { r ->
        val mine = state.notices.filter { it.account == state.accountKey(r.q("account")) }
        MESSAGE_TYPES.map { (type, name) ->
            val ofType = mine.filter { it.type == type }
            linkedMapOf("icon_url" to "${state.base}/img/message-type-$type.png", "not_read_num" to ofType.count { it.haveRead != 1 },
                "describe" to name, "type" to type, "message" to ofType.lastOrNull())
        }
    }
    post("/wy-message-center/message/update") { r ->
        val notice = state.notices.find { it.id == r.s("id") } ?: fail("消息不存在")
        notice.haveRead = 1
        notice.updateTime = now()
        true
    }
    put("/wy-message-center/message/allRead") { r ->
        val account = state.accountKey(r.s("account").ifEmpty { r.user.phone })
        val type = r.i("type")
        state.notices.filter { it.account == account && it.haveRead != 1 && (type == null || it.type == type) }
            .onEach { it.haveRead = 1; it.updateTime = now() }.size
    }
    get("/wy-message-center/message/count") { r ->
        val account = state.accountKey(r.q("account"))
        val type = r.q("type").toIntOrNull()
        state.notices.count { it.account == account && it.haveRead != 1 && (type == null || it.type == type) }
    }
}
