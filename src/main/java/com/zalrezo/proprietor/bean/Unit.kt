/*
 * Holds a unit's name and id; realUnitName adds the 单元 suffix for display.
 */
package com.zalrezo.proprietor.bean

data class Unit (val unitName: String, val unitId: String){
    val realUnitName: String
        get() {
            return try {
                unitName + "单元"
            }catch (e: Exception){
                unitName
            }
        }

}
