/*
 * A building with its units and a display name.
 */
package com.zalrezo.proprietor.bean

data class Building(
    val buildingName: String,
    val buildingId: String,
    val unitList: List<Unit>
) {
    /**
     * For example, buildingName "3" gives "3号楼".
     */
    val realBuildingName: String
        get() = try {
            "${buildingName}号楼"
        } catch (e: Exception) {
            buildingName
        }
}
