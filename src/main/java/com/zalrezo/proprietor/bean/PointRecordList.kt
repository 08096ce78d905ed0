/*
 * One page of PointRecord entries, with the current and total page numbers.
 */
package com.zalrezo.proprietor.bean

data class PointRecordList(var currentPage: Int, var totalPage: Int, var pointRecords: ArrayList<PointRecord>)
