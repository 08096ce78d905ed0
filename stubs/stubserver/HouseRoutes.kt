// Stand-in for the app's backend: cities and communities, houses and their binding, the default
// community per user, housekeepers and workers, door controllers and opening a door.
package stubserver

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private const val NEARBY_KM = 30.0

private fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val r = Math.PI / 180
    val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lon2 - lon1) * r / 2).pow(2)
    return 2 * 6371 * asin(sqrt(a))
}

internal fun StubServer.houseRoutes() {
    get("/wy-management/property/list") { r -> state.myHouses(r.user) }
    post("/wy-management/property/BindingHouse") { r ->
        val name = r.s("userName").trim()
        val card = r.s("userIdentity").trim()
        val found = state.seed.houses.mapNotNull { h -> h.owners.find { it.name == name && it.idCard.equals(card, true) }?.let { h to it } }
        // no match: a completed call whose status tells the app that the binding failed
        if (found.isEmpty()) return@post linkedMapOf("certificationStatus" to null, "status" to 1)
        val first = r.user.houses.isEmpty()
        found.forEach { (h, owner) -> r.user.houses.putIfAbsent(h.houseid, owner) }
        r.user.realName = name
        linkedMapOf("certificationStatus" to if (first) 1 else 0, "status" to 0)
    }
    get("/wy-management/building/listByOrgId") { r -> state.seed.buildings.filter { it.orgId == r.q("orgId") } }

    get("/wy-management/org/manage/region/list") { linkedMapOf("regionList" to state.seed.regions) }
    get("/wy-management/org/city/block/list") { r ->
        linkedMapOf("blockOrgList" to state.seed.communities.filter { it.cityCode == r.q("code") })
    }
    get("/wy-management/org/nearby/block/list") { r ->
        val lon = r.q("longitude").toDoubleOrNull()
        val lat = r.q("latitude").toDoubleOrNull()
        if (lon == null || lat == null) fail("定位信息有误")
        val near = state.seed.communities.map { it to km(lat, lon, it.latitude.toDouble(), it.longitude.toDouble()) }
            .filter { it.second <= NEARBY_KM }.sortedBy { it.second }.map { it.first }
        linkedMapOf("blockOrgList" to near)
    }
    get("/wy-management/org/block/default") { r -> state.defaultCommunity(r.user) }
    // {orgId} picks a community (and the user's own house there, if any); {orgId, propertyId} a house of the user.
    put("/wy-management/org/block/default") { r ->
        val c = state.community(r.s("orgId")) ?: fail("小区不存在")
        val propertyId = r.s("propertyId")
        if (propertyId.isNotEmpty() && (propertyId !in r.user.houses || state.house(propertyId)?.orgId != c.orgId)) fail("房屋不存在")
        r.user.defaultOrgId = c.orgId
        r.user.defaultHouseId = propertyId.ifEmpty { r.user.houses.keys.find { state.house(it)?.orgId == c.orgId } ?: "" }
        state.defaultCommunity(r.user)
    }

    get("/wy-management/staff/housekeeper") { r ->
        linkedMapOf("houseKeeperList" to state.seed.staff.filter { it.kind == "housekeeper" && it.orgId == r.q("orgId") })
    }
    get("/wy-management/staff/worker") { r ->
        linkedMapOf("staffList" to state.seed.staff.filter { it.kind == "worker" && it.orgId == r.q("orgId") })
    }

    post("/wy-entrance-controll/entrance/queryMessage") { r ->
        val mine = state.myOrgIds(r.user)
        linkedMapOf("data" to state.seed.doors.filter { it.blockCode in mine })
    }
    // The reply's data is itself an envelope; only its success tells whether the door opened.
    post("/wy-entrance-controll/entrance/openTheDoor") { r ->
        val id = r.s("doorId")
        val controller = state.seed.doors.find { c -> c.doorList.any { it.id == id } }
        val door = controller?.doorList?.find { it.id == id }
        val msg = when {
            controller == null || door == null -> "门禁不存在"
            controller.blockCode !in state.myOrgIds(r.user) -> "您没有该门禁的权限"
            door.validFlag != 1 -> "门禁设备已停用"
            else -> null
        }
        if (msg == null) state.openedDoors += id
        linkedMapOf("code" to if (msg == null) 200 else 400, "success" to (msg == null), "msg" to (msg ?: "开门成功"), "data" to (msg == null))
    }
}
