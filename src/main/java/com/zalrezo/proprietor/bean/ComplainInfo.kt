/*
 * Holds one complaint's identifier and its integer status code.
 */
package com.zalrezo.proprietor.bean

data class ComplainInfo(
    val id: String,
    val status: Int
)
