// Stand-in for the app's backend: repairs and opinions (praise, complaint, ask, advice). Both are
// kept as cases with state 5 (waiting) when submitted, listed per user, type, state and page,
// detailed with their event list (newest first) and cancelled with a reason (state 9).
package stubserver

private val OPINION_NAMES = mapOf(1 to "表扬", 2 to "投诉", 3 to "咨询", 4 to "建议")

private fun StubServer.addCase(r: Req, repair: Boolean, category: Int, typeCode: Int, typeName: String, appointmentTime: String,
                               contactPhone: String, worker: Staff?, staffUserName: String?): Case {
    val content = r.s("content").trim()
    if (content.isEmpty()) fail("请填写内容")
    val time = now()
    val case = Case(state.nextId(), r.s("registerUserId").ifEmpty { r.user.id }, repair, category, typeCode, typeName, content,
        r.strings("imageList"), state.address(r), r.s("contactName"), contactPhone, appointmentTime.ifEmpty { time }, staffUserName, time)
    case.events += RepairEvent("等待处理", time, 5, "${if (repair) "报修" else OPINION_NAMES[category]}已提交，等待物业处理",
        worker?.userId, worker?.realName, worker?.phoneNumber, worker?.headImageUrl, worker?.sex?.toString())
    listOf("orgName", "buildingName", "unitName", "branchName", "organName").forEach { case.names[it] = r.s(it) }
    state.cases += case
    return case
}

internal fun StubServer.serviceRoutes() {
    get("/wy-management/repair/repairTypeList") { r ->
        state.seed.repairTypes.filter { it.category == r.q("repairCategory").toIntOrNull() }
    }
    post("/wy-management/repair/submit") { r ->
        val category = r.i("repairCategory") ?: 0
        val type = state.seed.repairTypes.find { it.category == category && it.repairType == r.i("repairType") } ?: fail("报修类型不存在")
        val worker = state.seed.staff.find { it.kind == "worker" && it.userId == r.s("staffUserId") }
        val case = addCase(r, true, category, type.repairType, type.name,
            if (r.i("appointmentType") == 1) r.s("appointmentTime") else "立即处理", r.s("contactPhoneNumber"),
            worker, worker?.realName ?: r.s("staffUserName").ifEmpty { null })
        state.caseView(case)
    }
    post("/wy-management/repair/cancel") { r ->
        val case = state.cases.find { it.callAcceptedId == r.s("callAcceptedId") && it.userId == r.user.id } ?: fail("记录不存在")
        if (case.state != 5) fail("当前状态不能取消")
        val reason = r.s("reason").trim()
        case.state = 9
        case.events.add(0, RepairEvent("已取消", now(), 9, "${r.s("registerUserName").ifEmpty { r.user.phone }}已取消", reason = reason))
        1
    }
    get("/wy-management/repair/getRecordList") { r -> state.caseList(r, true, null) }
    // Serves both RepairDetailInfo and PropertyTransactionDetail.
    get("/wy-management/repair/getDetail") { r ->
        val case = state.cases.find { it.callAcceptedId == r.q("callAcceptedId") } ?: fail("记录不存在")
        linkedMapOf("repairInfo" to linkedMapOf("repairTypeName" to case.typeName, "content" to case.content,
            "appointmentTime" to case.appointmentTime, "staffUserName" to case.staffUserName, "address" to case.address,
            "contactName" to case.contactName, "contactPhoneNumber" to case.contactPhone, "imageList" to case.images),
            "eventList" to case.events)
    }

    get("/wy-management/opinion/getAcceptCaseTypes") { r -> if (r.q("categoryId") == "3") state.seed.askTypes else emptyList() }
    post("/wy-management/opinion/submit") { r ->
        val category = r.i("categoryId") ?: 0
        val name = OPINION_NAMES[category] ?: fail("类别不存在")
        val askType = if (category == 3) state.seed.askTypes.find { it.typeId == r.i("typeId") } else null
        val case = addCase(r, false, category, askType?.typeId ?: 0, askType?.typeName ?: name, "", r.user.phone, null, null)
        linkedMapOf("callAcceptedId" to case.callAcceptedId)
    }
    get("/wy-management/opinion/list") { r -> state.caseList(r, false, r.q("type").toIntOrNull()) }
}
