/*
 * Feeds a wheel picker straight from a fixed list of Unit items, by index.
 */
package com.zalrezo.proprietor.adapter

import com.zalrezo.proprietor.bean.Unit
import com.sjjy.pickerview.adapter.WheelAdapter

class UnitAdapter(val units:List<Unit>) :WheelAdapter<Unit>{
    override fun getItemCount(): Int = units.size

    override fun getItem(index: Int): Unit = units[index]
}
