/*
 * Groups a block's doors with the block's code, name and access flag string.
 */
package com.zalrezo.proprietor.bean

data class DoorController(
    val blockCode:String,
    val isCoverAccess:String,
    val blockName:String,
    val doorList:List<Door>
)
