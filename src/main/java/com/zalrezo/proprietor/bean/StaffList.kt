/*
 * Packs a list of Housekeeper objects into a Parcel and rebuilds it, so the whole staff list can
 * travel as one Parcelable. The list size is written first and then each item, and the Parcel
 * constructor reads them back in that same order.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class StaffList(var staffList: ArrayList<Housekeeper>) : Parcelable {

    constructor(parcel: Parcel) : this(
            arrayListOf<Housekeeper>().apply {
                // The leading count tells how many Housekeeper records follow, so reading and
                // writing must keep the count-then-items order.
                val itemCount = parcel.readInt()
                (0 until itemCount)
                        .forEach { _ ->
                            run {
                                add(Housekeeper.CREATOR.createFromParcel(parcel))
                            }
                        }
            })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write the size first so the Parcel constructor knows how many items to read.
        parcel.writeInt(staffList.size)
        staffList.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StaffList> {
        override fun createFromParcel(parcel: Parcel): StaffList {
            return StaffList(parcel)
        }

        override fun newArray(size: Int): Array<StaffList?> {
            return arrayOfNulls(size)
        }
    }
}
