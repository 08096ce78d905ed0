/*
 * Describes a red pack entry by its id, image path list and app URL.
 */
package com.zalrezo.proprietor.bean

data class RedPackInfo(
    val id: String,
    val imgPath: List<ImagePath>, //图片路径列表
    val appUrl: String
)
