package com.zalrezo.proprietor.view.fragment

/**
 * @Description: 预约记录类型
 */
enum class AppointmentRecordType {

    /**
     * 所有记录
     */
    ALL,

    /**
     * 待处理
     */
    WAITING,

    /**
     * 处理中
     */
    PROCESSING,

    /**
     * 完成
     */
    COMPLETE
}
