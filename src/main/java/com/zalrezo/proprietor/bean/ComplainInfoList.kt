/*
 * Holds one page of complaint records with the current and total page numbers.
 */
package com.zalrezo.proprietor.bean

data class ComplainInfoList(
    var currentPage: Int,
    var totalPage: Int,
    var records: ArrayList<ComplainInfo>)
