/*
 * Shows a bottom sheet with two linked vertical wheels: one lists buildings, the other lists the
 * units of the chosen building. The chosen pair goes back through a callback. onCreate wires the
 * cancel and confirm buttons, then initBuildingPicker sets up the building wheel, has
 * initUnitPicker style the unit wheel, and selects the first building. The building wheel's
 * selection listener is the only code that builds a unit adapter and loads it into the unit wheel,
 * so the unit list follows the current building.
 */
package com.zalrezo.proprietor.view.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.BuildingAdapter
import com.zalrezo.proprietor.adapter.UnitAdapter
import com.zalrezo.proprietor.bean.Building
import com.zalrezo.proprietor.bean.Unit
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.sjjy.pickerview.widget.DefaultCenterDecoration
import com.sjjy.pickerview.widget.PickerView

/**
 * okClick's return type is written as kotlin.Unit because the imported bean class named Unit
 * shadows the standard one in this file.
 */
class BuildingSelectPopup(
    context: Context,
    private val buildings: List<Building>,
    private val okClick: (building: Building, unit: Unit) -> kotlin.Unit
) : BottomPopupView(context) {

    private lateinit var buildingAdapter: BuildingAdapter
    /**
     * Assigned only inside the building wheel's selection listener, yet the unit formatter and the
     * confirm handler read it, so both rely on that listener having run.
     */
    private lateinit var unitAdapter: UnitAdapter

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.leftBtn).onClick {
            dismiss()
        }

        findViewById<TextView>(R.id.rightBtn).onClick {
            // Reads the building and the unit at each wheel's current position from the adapters'
            // lists, and calls back before the popup is dismissed.
            okClick.invoke(
                buildingAdapter.buildings[findViewById<PickerView>(R.id.buildingPicker).selectedPosition],
                unitAdapter.units[findViewById<PickerView>(R.id.unitPicker).selectedPosition]
            )
            dismiss()
        }

        initBuildingPicker()
    }

    private fun initBuildingPicker() {
        buildingAdapter = BuildingAdapter(buildings)
        findViewById<PickerView>(R.id.buildingPicker).setAdapter(buildingAdapter)
        findViewById<PickerView>(R.id.buildingPicker).setHorizontal(false)
        findViewById<PickerView>(R.id.buildingPicker).setTextSize(14, 16)
        findViewById<PickerView>(R.id.buildingPicker).setColor(Color.parseColor("#FD9815"), Color.parseColor("#CCCCCC"))
        findViewById<PickerView>(R.id.buildingPicker).setIsCirculation(false)
        findViewById<PickerView>(R.id.buildingPicker).setCanTap(false)
        findViewById<PickerView>(R.id.buildingPicker).setDisallowInterceptTouch(false)
        findViewById<PickerView>(R.id.buildingPicker).setVisibleItemCount(7)
        findViewById<PickerView>(R.id.buildingPicker).setItemSize(50)
        // Each row's label is the realBuildingName of the building at that position in the
        // adapter's list.
        findViewById<PickerView>(R.id.buildingPicker).setFormatter { _, position, _ ->
            return@setFormatter buildingAdapter.buildings[position].realBuildingName
        }
        // This divider is indented 12dp on the left, while the unit wheel's is indented 12dp on
        // the right, so the two wheels mirror each other.
        val decoration = DefaultCenterDecoration(context).setLineColor(Color.parseColor("#26979797"))
            .setMargin(AppUtil.dp2px(12f), 0, 0, 0)
            .setLineWidth(1f)
        findViewById<PickerView>(R.id.buildingPicker).setCenterDecoration(decoration)
        findViewById<PickerView>(R.id.buildingPicker).setCenterPosition(1)
        // On each building change, a new UnitAdapter over that building's unitList replaces the
        // unit wheel's adapter, and the unit position goes back to the first row.
        findViewById<PickerView>(R.id.buildingPicker).setOnSelectedListener { _, position ->
            unitAdapter = UnitAdapter(buildings[position].unitList)
            findViewById<PickerView>(R.id.unitPicker).setAdapter(unitAdapter)
            findViewById<PickerView>(R.id.unitPicker).setSelectedPosition(0)
        }
        // The unit wheel is styled before the first building is selected, so its settings are in
        // place before any adapter is set on it.
        initUnitPicker()
        findViewById<PickerView>(R.id.buildingPicker).setSelectedPosition(0)
    }

    private fun initUnitPicker() {
        findViewById<PickerView>(R.id.unitPicker).setHorizontal(false)
        findViewById<PickerView>(R.id.unitPicker).setTextSize(14, 16)
        findViewById<PickerView>(R.id.unitPicker).setColor(Color.parseColor("#FD9815"), Color.parseColor("#CCCCCC"))
        findViewById<PickerView>(R.id.unitPicker).setIsCirculation(false)
        findViewById<PickerView>(R.id.unitPicker).setCanTap(false)
        findViewById<PickerView>(R.id.unitPicker).setDisallowInterceptTouch(false)
        findViewById<PickerView>(R.id.unitPicker).setVisibleItemCount(7)
        findViewById<PickerView>(R.id.unitPicker).setItemSize(50)
        findViewById<PickerView>(R.id.unitPicker).setFormatter { _, position, _ ->
            return@setFormatter unitAdapter.units[position].realUnitName
        }
        val decoration = DefaultCenterDecoration(context).setLineColor(Color.parseColor("#26979797"))
            .setMargin(0, 0, AppUtil.dp2px(12f), 0)
            .setLineWidth(1f)
        findViewById<PickerView>(R.id.unitPicker).setCenterDecoration(decoration)
        findViewById<PickerView>(R.id.unitPicker).setCenterPosition(1)
        // Unit changes need no reaction, because the confirm handler reads the unit wheel's
        // position directly.
        findViewById<PickerView>(R.id.unitPicker).setOnSelectedListener { _, _ ->

        }
    }

    override fun getMaxHeight(): Int {
        // Caps the popup at half the window height, so a 1920px window gives 960.
        return (XPopupUtils.getWindowHeight(context) * 0.5f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_select_building
    }
}
