package com.zalrezo.proprietor

/**
 * 应用配置
 */
object AppConfig {

    //环境变量
    enum class Environment {
        DEV,
        PRODUCTION,
        TEST
    }

    /** 是否是调试模式 **/
    val debug: Boolean = false

    /** 环境变量配置 **/
    private val environment: Environment = Environment.PRODUCTION

    //根据不同环境返回url；设置了系统属性 app.baseUrl 时用它（指向本机的替身服务器）
    val baseUrl: String = System.getProperty("app.baseUrl") ?: when (environment) {
        Environment.DEV -> "https://dev-api.app.example"
        Environment.TEST -> "https://test-api.app.example"
        Environment.PRODUCTION -> "https://api.app.example"
    }

    /**
     * Both hosts follow the same private environment value, so API and H5 always point at one
     * stage. The system property app.h5Url, when set, points H5 elsewhere (the stand-in server).
     */
    val h5Url: String = System.getProperty("app.h5Url") ?: when (environment) {
        Environment.DEV -> "https://dev-h5.app.example"
        Environment.TEST -> "https://test-h5.app.example"
        Environment.PRODUCTION -> "https://h5.app.example"
    }

    /** 用户协议 **/
    val userAgreement: String = "$h5Url/#/user-agreement/"

    /** 隐私协议 **/
    val privacy: String = "$h5Url/#/privacy-policy/"

    var touristPhone: String
        private set

    var touristCode: String
        private set

    var touristBranchId: String
        private set

    var touristOrganId: String
        private set

    var touristOrgId: String
        private set

    var touristBladeDeptId: String
        private set

    /**
     * The tourist fields are assigned only here; private set keeps them read-only outside this
     * object.
     */
    init {
//            生产账号
        touristPhone = "13000000000"
        touristCode = "000000"
        touristBranchId = "1310068647879774209"
        touristOrganId = "1310068648387284993"
        touristOrgId = "5-4"
        touristBladeDeptId = "1310068648903184385"
    }
}
