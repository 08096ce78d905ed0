/*
 * Holds one mutable page of CommunityMessage records together with the current and pages counters.
 */
package com.zalrezo.proprietor.bean

data class CommunityMessageList(
    var current: Int,
    var pages:Int,
    var records : ArrayList<CommunityMessage>
)
