/*
 * Pairs a RepairInfo with its list of RepairEvent, which may be null.
 */
package com.zalrezo.proprietor.bean

data class PropertyTransactionDetail(val repairInfo: RepairInfo,
                                     val eventList: List<RepairEvent>?)
