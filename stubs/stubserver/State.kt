// Stand-in for the app's backend: the state the stand-in server keeps in memory, seeded from
// seed.json (resource "stubserver/seed.json"), and the reply shapes computed from it. JSON keys are
// the property names of the app's beans (bean/*.kt); extra keys are ignored by the app's Gson.
package stubserver

import com.google.gson.Gson
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

// ---- seed ----
data class ImagePath(val label: String = "", val value: String = "")
data class Region(val code: String = "", val parentCode: String = "", val ancestors: String = "", val name: String = "",
    val provinceCode: String = "", val provinceName: String = "", val cityCode: String = "", val cityName: String = "",
    val districtCode: String = "", val districtName: String = "", val townCode: String = "", val townName: String = "",
    val villageCode: String = "", val villageName: String = "", val level: Int = 2, val sort: Int = 0, val remark: String = "")
data class Org(val id: String = "", val orgId: String = "", val parentOrgId: String = "", val ancestors: String = "", val orgType: Int = 0,
    val orgName: String = "", val orgShortName: String = "", val city: String = "", val cityCode: String = "", val districtCode: String = "",
    val longitude: Float = 0f, val latitude: Float = 0f, val bladeDeptId: String = "")
data class Community(val id: String = "", val status: Int = 1, val orgName: String = "", val orgId: String = "", val parentOrgId: String = "",
    val city: String = "", val cityCode: String = "", val longitude: String = "", val latitude: String = "", val bladeDeptId: String = "",
    var branchId: String = "", var branchName: String = "", var organId: String = "", var organName: String = "", var remark: String = "")
data class HouseUnit(val unitName: String = "", val unitId: String = "")
data class Building(val orgId: String = "", val buildingName: String = "", val buildingId: String = "", val unitList: List<HouseUnit> = emptyList())
data class Owner(val name: String = "", val idCard: String = "", val role: Int = 6, val rolename: String = "业主")
data class SeedHouse(val houseid: String = "", val orgId: String = "", val buildingId: String = "", val unitId: String = "",
    val doornumber: String = "", val owners: List<Owner> = emptyList())
data class Staff(val userId: String = "", val realName: String = "", val jobName: String = "", val phoneNumber: String = "",
    val headImageUrl: String = "", val sex: Int = 1, val orgId: String = "", val kind: String = "")
data class RepairType(val repairType: Int = 0, val name: String = "", val category: Int = 1)
data class AskType(val typeId: Int = 0, val typeName: String = "")
data class SeedAnnouncement(val autoid: String = "", val orgId: String = "", val title: String = "", val description: String = "",
    val personname: String = "", val createtime: String = "")
data class News(val id: String = "", val area: String = "", val createTime: String = "", val imgPath: List<ImagePath> = emptyList(),
    val title: String = "", val summary: String = "", val reading: String = "")
data class Event(val id: String = "", val title: String = "", val area: List<String> = emptyList(), val releaseUser: String = "",
    val applyCount: Int = 0, val activeStatus: Int = 0, val applyStatus: Int = 0, val profile: String = "",
    val activityDescription: String = "", val activityAddress: String = "", val actStartTime: String = "", val actEndTime: String = "",
    val applyStartTime: String = "", val applyEndTime: String = "", val applyLimit: Int = 0, val imgPath: List<ImagePath> = emptyList(),
    val createTime: String = "")
data class Participant(val applicantName: String = "", val phone: String = "", val sex: Int = 0, val cardId: String = "")
data class Enroll(val id: String = "", val activityId: String = "", val phone: String = "", val applicantAddress: String = "",
    val area: List<String> = emptyList(), val other: List<Participant> = emptyList())
data class Door(val doorAlias: String = "", val blockCode: String = "", val blockName: String = "", val equipmentAddress: String = "",
    val validFlag: Int = 1, val doorName: String = "", val updateTime: String = "", val id: String = "", val doorlockType: String = "")
data class DoorController(val blockCode: String = "", val isCoverAccess: String = "0", val blockName: String = "", val doorList: List<Door> = emptyList())
data class Banner(val imgPath: String = "", val link: String = "", val id: String = "", val area: String = "")
data class Ad(val id: String = "", val imgPath: List<ImagePath> = emptyList(), val landingPageUrl: String = "",
    val startDate: String? = null, val endDate: String? = null)
data class RedPack(val id: String = "", val area: String = "", val imgPath: List<ImagePath> = emptyList(), val appUrl: String = "")
data class Mall(val cert_type: Long = 0, val role: Long = 0, val line_of_business: Long = 0, val parent_kdt_id: String = "",
    val intro: String = "", val name: String = "", val physical_url: String = "", val logo: String = "", val root_kdt_id: String = "",
    val url: String = "", val sid: String = "", val bladeDeptId: String = "")
data class Goods(val page_url: String = "", val detail_url: String = "", val share_detail: Long = 0, val post_fee: Double = 0.0,
    val item_type: Int = 0, val num: Int = 0, val origin: String = "", val title: String = "", val item_no: String = "",
    val update_time: String = "", val price: String = "", val alias: String = "", val post_type: Int = 1, val created_time: String = "",
    val image: String = "", val sub_title: String = "", val quantity: Int = 0, val item_id: String = "", val share_icon: String = "",
    val classid: String = "", val share_title: String = "", val root_item_id: String = "", val root_kdt_id: String = "")
data class SeedAccount(val phone: String = "", val role_name: String = "user", val code: String = "", val nick_name: String = "",
    val defaultOrgId: String = "")

class Seed(val regions: List<Region> = emptyList(), val orgs: List<Org> = emptyList(), val communities: List<Community> = emptyList(),
    val buildings: List<Building> = emptyList(), val houses: List<SeedHouse> = emptyList(), val staff: List<Staff> = emptyList(),
    val repairTypes: List<RepairType> = emptyList(), val askTypes: List<AskType> = emptyList(),
    val announcements: List<SeedAnnouncement> = emptyList(), val news: List<News> = emptyList(), val events: List<Event> = emptyList(),
    val enrolls: List<Enroll> = emptyList(), val doors: List<DoorController> = emptyList(), val banners: List<Banner> = emptyList(),
    val ads: List<Ad> = emptyList(), val redPacks: List<RedPack> = emptyList(), val malls: List<Mall> = emptyList(),
    val goods: List<Goods> = emptyList(), val accounts: List<SeedAccount> = emptyList())

// ---- runtime ----
class Account(val id: String, val phone: String, val role: String) {
    var nick = ""
    var avatar = ""
    var realName = ""
    var isNew = true
    val houses = LinkedHashMap<String, Owner>() // bound house id -> the owner entry that matched
    var defaultOrgId = ""
    var defaultHouseId = ""
}

data class Contact(val phone: String, val name: String)
data class Notice(val id: String, val createTime: String, var updateTime: String, val messageId: String, val title: String,
    val content: String, val type: Int, val type2: Int, val account: String, var haveRead: Int, val contentObj: String)
data class RepairEvent(val stateName: String, val nodetime: String?, val state: Int, val content: String?,
    val staffUserId: String? = null, val staffRealName: String? = null, val staffPhoneNumber: String? = null,
    val staffHeadImageUrl: String? = null, val sex: String? = null, val reason: String? = null)

/** A repair (category 1 indoor, 2 public) or an opinion (category 1 praise, 2 complaint, 3 ask, 4 advice). */
class Case(val callAcceptedId: String, val userId: String, val isRepair: Boolean, val category: Int, val typeCode: Int,
    val typeName: String, val content: String, val images: List<String>, val address: String, val contactName: String,
    val contactPhone: String, val appointmentTime: String, val staffUserName: String?, val createDate: String) {
    var state = 5
    val events = mutableListOf<RepairEvent>() // newest first
    val names = HashMap<String, String>()      // the place names the request gave (orgName, branchName, ...)
}

class Device(val deviceToken: String, val model: String, val platform: String, val version: String, val manufacturer: String, val account: String)
class Upload(val contentType: String, val bytes: ByteArray)

val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
fun now(): String = LocalDateTime.now().format(TIME)
val STATE_NAMES = mapOf(3 to "处理中", 4 to "已完成", 5 to "待处理", 9 to "已取消")
val PHONE = Regex("^1\\d{10}$")

class State(val base: String, val seed: Seed) {
    val accounts = LinkedHashMap<String, Account>() // by phone
    val fixedCodes = HashMap<String, String>()      // seeded accounts that log in with a fixed code
    val codes = HashMap<String, String>()           // phone -> last SMS code sent
    val tokens = HashMap<String, Account>()         // access_token -> account
    val devices = LinkedHashMap<String, Device>()
    val contacts = HashMap<String, MutableList<Contact>>() // user id -> contacts
    val cases = mutableListOf<Case>()
    val enrolls = seed.enrolls.toMutableList()
    val notices = mutableListOf<Notice>()
    val uploads = HashMap<String, Upload>()          // "upload/<name>" -> file
    val openedDoors = mutableListOf<String>()
    private var seq = 1000

    companion object {
        /** Reads the seed from the class path (or stubs/stubserver/ when run from the checkout); {base} becomes the server's URL. */
        fun load(base: String, gson: Gson): State {
            val text = State::class.java.getResourceAsStream("/stubserver/seed.json")?.use { String(it.readBytes(), Charsets.UTF_8) }
                ?: File("stubs/stubserver/seed.json").readText()
            return State(base, gson.fromJson(text.replace("{base}", base), Seed::class.java))
        }
    }

    init {
        seed.communities.forEach { c ->
            c.branchName = seed.orgs.find { it.bladeDeptId == c.branchId }?.orgName ?: ""
            c.organName = seed.orgs.find { it.bladeDeptId == c.organId }?.orgName ?: ""
        }
        seed.accounts.forEach { s ->
            val a = account(s.phone, s.role_name)
            a.nick = s.nick_name
            a.isNew = false
            a.defaultOrgId = s.defaultOrgId
            if (s.code.isNotEmpty()) fixedCodes[s.phone] = s.code
        }
    }

    fun nextId() = (++seq).toString()

    fun account(phone: String, role: String = "user") =
        accounts.getOrPut(phone) { Account((1400000000000000000L + accounts.size + 1).toString(), phone, role) }

    /** The account of a "Blade-Auth: <token_type> <access_token>" header, if the token is current. */
    fun accountOf(header: String?): Account? {
        val parts = header?.trim()?.split(' ') ?: return null
        return if (parts.size == 2 && parts[0].equals("bearer", true)) tokens[parts[1]] else null
    }

    /** Messages are kept by phone; a user id names its account's phone. */
    fun accountKey(account: String) = accounts.values.find { it.id == account }?.phone ?: account

    fun login(phone: String): Map<String, Any?> {
        val a = account(phone)
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = a
        val user = linkedMapOf("access_token" to token, "token_type" to "bearer", "refresh_token" to UUID.randomUUID().toString(),
            "authorization" to "Basic " + java.util.Base64.getEncoder().encodeToString("proprietor:${a.id}".toByteArray()),
            "expires_in" to 7200, "scope" to "all", "tenant_id" to "000000", "user_name" to phone, "real_name" to a.realName,
            "avatar" to a.avatar, "client_id" to "proprietor", "role_name" to a.role, "license" to "", "post_id" to "",
            "user_id" to a.id, "role_id" to if (a.role == "tourist") "2" else "1", "nick_name" to a.nick, "oauth_id" to "",
            "dept_id" to (community(a.defaultOrgId)?.bladeDeptId ?: ""), "account" to phone, "jti" to UUID.randomUUID().toString(),
            "new_user" to if (a.isNew) 1 else 0, "register_user_id" to a.id,
            "register_user_name" to a.realName.ifEmpty { a.nick }.ifEmpty { phone })
        a.isNew = false
        return user
    }

    fun addNotice(account: String, type: Int, title: String, content: String, type2: Int, messageId: String): Notice {
        val id = nextId()
        val time = now()
        return Notice(id, time, time, messageId.ifEmpty { id }, title, content, type, type2, accountKey(account), 0, "")
            .also { notices += it }
    }

    // ---- places and houses ----
    fun community(orgId: String) = seed.communities.find { it.orgId == orgId }
    fun house(id: String) = seed.houses.find { it.houseid == id }
    private fun building(id: String) = seed.buildings.find { it.buildingId == id }
    private fun unitName(b: Building?, id: String) = b?.unitList?.find { it.unitId == id }?.unitName

    fun houseName(h: SeedHouse): String {
        val b = building(h.buildingId)
        return "${community(h.orgId)?.orgName ?: ""}${b?.buildingName ?: ""}号楼${unitName(b, h.unitId) ?: ""}单元${h.doornumber}室"
    }

    fun houseView(h: SeedHouse, owner: Owner?, isDefault: Boolean): Map<String, Any?> {
        val c = community(h.orgId)
        val b = building(h.buildingId)
        return linkedMapOf("houseid" to h.houseid, "doornumber" to h.doornumber, "unitId" to h.unitId,
            "unitName" to (unitName(b, h.unitId) ?: ""), "buildingId" to h.buildingId, "buildingName" to (b?.buildingName ?: ""),
            "orgId" to h.orgId, "orgName" to (c?.orgName ?: ""), "branchId" to (c?.branchId ?: ""), "branchName" to (c?.branchName ?: ""),
            "organId" to (c?.organId ?: ""), "organName" to (c?.organName ?: ""), "role" to (owner?.role ?: 6),
            "rolename" to (owner?.rolename ?: ""), "remark" to "", "isDefault" to isDefault)
    }

    fun myHouses(a: Account) = a.houses.mapNotNull { (id, owner) -> house(id)?.let { houseView(it, owner, id == a.defaultHouseId) } }
    fun myOrgIds(a: Account) = a.houses.keys.mapNotNull { house(it)?.orgId }.toSet()

    fun defaultCommunity(a: Account): Map<String, Any?> {
        val c = community(a.defaultOrgId)
        val h = if (a.houses.containsKey(a.defaultHouseId)) house(a.defaultHouseId) else null
        return linkedMapOf("blockOrg" to c,
            "blockAncestorOrgList" to c?.let { seed.orgs.filter { o -> o.bladeDeptId == it.branchId || o.bladeDeptId == it.organId } },
            "property" to h?.let { houseView(it, a.houses[it.houseid], true) })
    }

    /** Address of a repair or opinion: the house named by houseid, else community, building and unit. */
    fun address(r: Req): String {
        house(r.s("houseid"))?.let { return houseName(it) }
        val b = building(r.s("buildingId"))
        val bn = b?.buildingName ?: r.s("buildingName")
        val un = unitName(b, r.s("unitId")) ?: r.s("unitName")
        return (community(r.s("orgId"))?.orgName ?: r.s("orgName")) + (if (bn.isEmpty()) "" else "${bn}号楼") + (if (un.isEmpty()) "" else "${un}单元")
    }

    // ---- repairs and opinions ----
    fun caseView(c: Case) = linkedMapOf("callAcceptedId" to c.callAcceptedId, "state" to STATE_NAMES[c.state], "address" to c.address,
        "repairTypeName" to c.typeName, "repairType" to c.typeCode, "type" to c.category, "content" to c.content,
        "createDate" to c.createDate, "imageList" to c.images)

    fun caseList(r: Req, repair: Boolean, type: Int?): Map<String, Any?> {
        val state = r.q("state").toIntOrNull()
        val pageNo = r.q("pageNumber").toIntOrNull() ?: 1
        val all = cases.asReversed().filter {
            it.isRepair == repair && it.userId == r.q("registerUserId") && (type == null || it.category == type) && (state == null || it.state == state)
        }
        val (list, pages) = page(all, pageNo, r.q("pageSize").toIntOrNull() ?: 20)
        return linkedMapOf("pageNumber" to pageNo, "totalPage" to pages, "list" to list.map { caseView(it) })
    }

    // ---- events ----
    fun participants(eventId: String) = enrolls.filter { it.activityId == eventId }.sumOf { it.other.size }

    fun eventView(e: Event): Event {
        val now = LocalDateTime.now()
        fun t(s: String) = LocalDateTime.parse(s, TIME)
        val active = when { now.isAfter(t(e.actEndTime)) -> 2; now.isBefore(t(e.actStartTime)) -> 3; else -> 1 }
        val apply = when { now.isBefore(t(e.applyStartTime)) -> 3; now.isAfter(t(e.applyEndTime)) -> 2; else -> 1 }
        return e.copy(applyCount = participants(e.id), activeStatus = active, applyStatus = apply)
    }

    // ---- mall, ads, pages ----
    fun mall(bladeDeptId: String) = seed.malls.find { it.bladeDeptId == bladeDeptId } ?: seed.malls.first()

    fun ad(): Ad? {
        val today = LocalDate.now().toString()
        return seed.ads.find { (it.startDate ?: "") <= today && today <= (it.endDate ?: "") } ?: seed.ads.firstOrNull()
    }

    fun pageTitle(path: String, query: Map<String, String>): String = when {
        path.startsWith("/store/") -> seed.malls.find { it.sid == path.split('/')[2] }?.name ?: "商城"
        path.startsWith("/order/detail") -> "订单详情 ${query["tId"] ?: ""}"
        path.startsWith("/order") -> "我的订单"
        path.startsWith("/goods") -> "热销商品"
        path.startsWith("/redpack/") -> "红包"
        path.startsWith("/banner/") || path.startsWith("/ad/") -> "活动详情"
        else -> "社区服务"
    }
}

/** One page (1-based) of a list and the number of pages. */
fun <T> page(all: List<T>, page: Int, size: Int): Pair<List<T>, Int> {
    val s = if (size > 0) size else 20
    val from = ((maxOf(page, 1) - 1) * s).coerceAtMost(all.size)
    return all.subList(from, minOf(from + s, all.size)).toList() to (all.size + s - 1) / s
}

