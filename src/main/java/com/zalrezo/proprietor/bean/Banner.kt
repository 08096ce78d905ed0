/*
 * One banner entry: an image path, a link and an id.
 */
package com.zalrezo.proprietor.bean

data class Banner(
    val imgPath: String,
    val link: String,
    val id: String
)
