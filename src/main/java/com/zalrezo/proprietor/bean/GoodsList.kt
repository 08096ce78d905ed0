package com.zalrezo.proprietor.bean

/**
 * Pairs a count with Goods items; count is stored, not computed from items.
 */
data class GoodsList(val count: Long, val items: ArrayList<Goods>)
