/*
 * Holds a list of RegionInfo entries under the single field regionList.
 */
package com.zalrezo.proprietor.bean

data class RegionInfoList(
    val regionList: List<RegionInfo>
)
