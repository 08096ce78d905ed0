/*
 * Holds one page of repair records with its paging position.
 */
package com.zalrezo.proprietor.bean

data class RepairRecordList(var pageNumber: Int,
                            var totalPage: Int,
                            var list: ArrayList<RepairRecord>
)
