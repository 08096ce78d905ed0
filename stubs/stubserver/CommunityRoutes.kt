// Stand-in for the app's backend: banners, the start-up advertisement, red packs, announcements,
// community news, community events and their sign-ups (counted against each event's limit), and
// the mall (store, hot goods, order pages).
package stubserver

import java.net.URLEncoder

private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

private fun announcementView(state: State, a: SeedAnnouncement): Map<String, Any?> {
    val c = state.community(a.orgId)
    return linkedMapOf("autoid" to a.autoid, "orgname" to (c?.orgName ?: ""), "branchname" to (c?.branchName ?: ""),
        "description" to a.description, "title" to a.title, "personname" to a.personname, "organname" to (c?.organName ?: ""),
        "createtime" to a.createtime)
}

internal fun StubServer.communityRoutes() {
    get("/wy-advertisement/banner/dockingApp") { r -> state.seed.banners.filter { it.area == r.q("area") } }
    get("/wy-advertisement/advertisement/getAdvertisement", auth = false) { state.ad() }
    get("/wy-red-envelope/red-envelope/showRedEnvelope") { r ->
        state.seed.redPacks.find { it.area == r.q("areaId") }?.let { it.copy(appUrl = "${it.appUrl}?phone=${enc(r.q("phone"))}") }
    }

    get("/wy-announcement/sjy/announcement/list") { r ->
        fun matches(param: String, value: String?) = param.isEmpty() || param == value
        val all = state.seed.announcements.filter { a ->
            val c = state.community(a.orgId)
            matches(r.q("orgId"), a.orgId) && matches(r.q("branchId"), c?.branchId) && matches(r.q("organId"), c?.organId) &&
                    a.title.contains(r.q("title")) && a.description.contains(r.q("description")) && a.personname.contains(r.q("personName")) &&
                    (r.q("startReleaseTime").isEmpty() || a.createtime >= r.q("startReleaseTime")) &&
                    (r.q("endReleaseTime").isEmpty() || a.createtime <= r.q("endReleaseTime"))
        }.sortedByDescending { it.createtime }
        page(all, r.q("pageIndex").toIntOrNull() ?: 1, r.q("pageSize").toIntOrNull() ?: 10).first.map { announcementView(state, it) }
    }
    get("/wy-announcement/sjy/announcement/detail") { r ->
        val a = state.seed.announcements.find { it.autoid == r.q("announcementId") } ?: fail("公告不存在")
        announcementView(state, a)
    }

    get("/wy-community/community/list") { r ->
        val current = maxOf(r.q("current").toIntOrNull() ?: 1, 1)
        val (records, pages) = page(state.seed.news.filter { it.area == r.q("area") }.sortedByDescending { it.createTime },
            current, r.q("size").toIntOrNull() ?: 20)
        linkedMapOf("current" to current, "pages" to pages, "records" to records)
    }

    get("/wy-registration-management/registration/isSignUp") { r ->
        state.seed.events.filter { e -> state.enrolls.any { it.activityId == e.id && it.phone == r.q("phone") } }.map { state.eventView(it) }
    }
    get("/wy-registration-management/registration/isNotSignUp") { r ->
        state.seed.events.filter { e -> r.q("area") in e.area && state.enrolls.none { it.activityId == e.id && it.phone == r.q("phone") } }
            .map { state.eventView(it) }
    }
    get("/wy-community-activities/community-activities/detail") { r ->
        state.eventView(state.seed.events.find { it.id == r.q("id") } ?: fail("活动不存在"))
    }
    // true when the event's quota is used up
    get("/wy-registration-management/registration/isUp") { r ->
        val e = state.seed.events.find { it.id == r.q("activityId") } ?: fail("活动不存在")
        state.participants(e.id) >= e.applyLimit
    }
    get("/wy-registration-management/registration/list") { r ->
        linkedMapOf("records" to state.enrolls.filter { it.phone == r.q("phone") && it.activityId == r.q("activityId") })
    }
    // A new sign-up, or with id the change of the phone's sign-up; the participants must fit the limit.
    post("/wy-registration-management/registration/submit") { r ->
        val e = state.eventView(state.seed.events.find { it.id == r.s("activityId") } ?: fail("活动不存在"))
        if (e.activeStatus == 2 || e.applyStatus != 1) fail("当前不在报名时间内")
        val other = r.json.get("other")?.takeIf { it.isJsonArray }?.asJsonArray?.map { gson.fromJson(it, Participant::class.java) }.orEmpty()
        if (other.isEmpty()) fail("请添加报名人员")
        val phone = r.s("phone")
        val id = r.s("id")
        val old = state.enrolls.find { it.activityId == e.id && it.phone == phone }
        if (id.isEmpty() && old != null) fail("您已报名该活动")
        if (id.isNotEmpty() && old?.id != id) fail("报名记录不存在")
        if (e.applyCount - (old?.other?.size ?: 0) + other.size > e.applyLimit) fail("报名名额不足")
        val enroll = Enroll(id.ifEmpty { state.nextId() }, e.id, phone, r.s("applicantAddress"), r.strings("area"), other)
        if (old != null) state.enrolls[state.enrolls.indexOf(old)] = enroll else state.enrolls += enroll
        enroll.id
    }
    post("/wy-registration-management/registration/delByPhone") { r ->
        val gone = state.enrolls.filter { it.phone == r.q("phone") && it.activityId == r.q("activityId") }
        if (gone.isEmpty()) fail("未找到报名记录")
        state.enrolls.removeAll(gone)
        gone.size
    }

    get("/wy-youzanyun/yzy/store") { r -> state.mall(r.q("bladeDeptId")) }
    get("/wy-youzanyun/yzy/order") { r -> "${state.base}/order/list?account=${enc(r.user.phone)}" }
    get("/wy-youzanyun/yzy/order/detail") { r ->
        if (r.q("tId").isEmpty()) fail("订单号不能为空")
        "${state.base}/order/detail?tId=${enc(r.q("tId"))}"
    }
    get("/wy-youzanyun/api/expose/yzy/group/items", auth = false) { r ->
        val items = state.seed.goods.filter { it.root_kdt_id == state.mall(r.q("bladeDeptId")).root_kdt_id }
        linkedMapOf("count" to items.size.toLong(), "items" to items)
    }
    get("/wy-youzanyun/api/expose/yzy/group", auth = false) { r ->
        "${state.base}/goods/group?kdtId=${state.mall(r.q("bladeDeptId")).root_kdt_id}"
    }
}
