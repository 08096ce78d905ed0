/*
 * A page of Notice records with current and total pages.
 */
package com.zalrezo.proprietor.bean

data class NoticeList(
        var current: Int,
        var pages: Int,
        var records: ArrayList<Notice>
)
