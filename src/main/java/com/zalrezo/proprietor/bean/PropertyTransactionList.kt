/*
 * Holds one page of property transactions with its page number and total page count.
 */
package com.zalrezo.proprietor.bean

data class PropertyTransactionList(
    val pageNumber: Int,
    val totalPage: Int,
    val list: List<PropertyTransaction>
)
