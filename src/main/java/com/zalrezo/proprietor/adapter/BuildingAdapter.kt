/*
 * Feeds a fixed list of Building entries to a picker wheel, by count and by index.
 */
package com.zalrezo.proprietor.adapter

import com.zalrezo.proprietor.bean.Building
import com.sjjy.pickerview.adapter.WheelAdapter

class BuildingAdapter(
    val buildings: List<Building>,
) : WheelAdapter<Building> {

    override fun getItemCount() = buildings.size

    override fun getItem(index: Int) = buildings[index]

}
