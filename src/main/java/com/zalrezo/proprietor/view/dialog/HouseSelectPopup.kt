/*
 * Bottom sheet that lists houses with one preselected and passes the confirmed house to okClick.
 * setData must be called before the popup is created, because onCreate reads the houses field once
 * to fill the adapter and choose the starting selection. The right button calls back and closes
 * only while the adapter holds a selection. The left button just closes the sheet.
 */
package com.zalrezo.proprietor.view.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HouseSelectAdapter
import com.zalrezo.proprietor.bean.House
import com.zalrezo.proprietor.extension.onClick
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

class HouseSelectPopup(
    context: Context,
    val selectHouseId: String?,
    private val okClick: (House) -> Unit
) : BottomPopupView(context) {

    /**
     * Empty until setData is called; a null selectHouseId then reads index 0, so in that case the
     * list must hold at least one house.
     */
    private var houses: List<House> = mutableListOf()
    private val houseSelectAdapter: HouseSelectAdapter by lazy { HouseSelectAdapter(context) }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.houseList).apply {
            layoutManager = LinearLayoutManager(context)
            houseSelectAdapter.setData(houses)
            // Without a given id the first house is preselected, otherwise the matching one
            if (selectHouseId == null) {
                houseSelectAdapter.setSelectHouse(houses[0])
            } else {
                // The loop does not stop at a match, so with duplicate ids the last matching house
                // ends up selected; with no match nothing is selected here.
                for (i in houses.indices) {
                    if (houses[i].houseid == selectHouseId) {
                        houseSelectAdapter.setSelectHouse(houses[i])
                    }
                }
            }
            adapter = houseSelectAdapter
        }

        findViewById<TextView>(R.id.leftBtn).onClick { dismiss() }
        findViewById<TextView>(R.id.rightBtn).onClick {
            // With no selection, a tap does nothing and the sheet stays open.
            if (houseSelectAdapter.getSelectHouse() != null) {
                houseSelectAdapter.getSelectHouse()?.let {
                    okClick(it)
                    dismiss()
                }
            }
        }
    }

    fun setData(houses: List<House>) {
        this.houses = houses
    }

    override fun getMaxHeight() = (XPopupUtils.getWindowHeight(context) * .5f).toInt()
    override fun getImplLayoutId() = R.layout.popup_select_house
}
