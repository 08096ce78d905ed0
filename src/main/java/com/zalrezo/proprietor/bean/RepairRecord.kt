package com.zalrezo.proprietor.bean

data class RepairRecord(val callAcceptedId: String,
                        val state: String,//状态
                        val address: String,//地址
                        val repairTypeName: String,//保修类型
                        val repairType: Int,//保修类型
                        val content: String,//保修内容
                        val createDate: String//日期
) {
    /**
     * These codes are Int, but RepairRecord.state is a String, so comparisons need a conversion.
     */
    companion object {
        const val HANDLING = 3//处理中
        const val COMPLETE = 4//已完成
        const val WAITING = 5//等待中
        const val CANCEL = 9//已取消
        /**
         * ALL is null rather than a code, so it cannot be const.
         */
        val ALL: Int? = null//全部
    }

}
