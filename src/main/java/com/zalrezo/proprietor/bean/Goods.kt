/*
 * Immutable, non-null record for one goods item; being a data class, equality and hashCode compare
 * all fields.
 */
package com.zalrezo.proprietor.bean

data class Goods(
    val page_url: String,
    val detail_url: String,
    val share_detail: Long,
    val post_fee: Double,
    val item_type: Int,
    val num: Int,
    val origin: String,
    val title: String,
    val item_no: String,
    val update_time: String,
    val price: String,
    val alias: String,
    val post_type: Int,
    val created_time: String,
    val image: String,
    val sub_title: String,
    val quantity: Int,
    val item_id: String,
    val share_icon: String,
    val classid: String,
    val share_title: String,
    val root_item_id: String,
    val root_kdt_id: String
)
