/*
 * Describes one door by its alias, name, block, equipment address, validity flag, update time, id
 * and lock type.
 */
package com.zalrezo.proprietor.bean

data class Door(
    val doorAlias:String,
    val blockCode:String,
    val blockName:String,
    val equipmentAddress:String,
    val validFlag:Int,
    val doorName:String,
    val updateTime:String,
    val id:String,
    val doorlockType:String
)
