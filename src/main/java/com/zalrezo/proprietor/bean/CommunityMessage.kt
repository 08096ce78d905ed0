/*
 * One community message with derived display values: whether it has images, the first image's
 * value or an empty string, and a read-count label.
 */
package com.zalrezo.proprietor.bean

data class CommunityMessage(
    val id: String,
    val createTime: String,
    val imgPath: List<ImagePath>,
    val title: String,
    val summary: String,
    val reading: String
){
    val hasPicture: Boolean
        get() = !imgPath.isEmpty()

    val coverUrl: String
        get() = if (imgPath.isNotEmpty()) imgPath[0].value else ""

    /**
     * An empty reading falls back to 阅读0, which lacks the 数 used when reading has a value.
     */
    val readCount: String
        get() = if(reading.isNotEmpty()){
            "阅读数$reading"
        }else{
            "阅读0"
        }
}
