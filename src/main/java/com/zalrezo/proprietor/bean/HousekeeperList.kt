/*
 * Wraps a list of housekeepers so the whole list can cross an Android Parcel. writeToParcel writes
 * the count first, then each item in Housekeeper's own layout. createFromParcel reads the count
 * and decodes that many items in order.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class HousekeeperList(var houseKeeperList:ArrayList<Housekeeper>):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(houseKeeperList.size)
        for (item in houseKeeperList)
            item.writeToParcel(parcel,0)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<HousekeeperList> = Creator()
    }
    class Creator : Parcelable.Creator<HousekeeperList> {
        override fun createFromParcel(parcel: Parcel): HousekeeperList {
            val size = parcel.readInt()
            val arrayList = ArrayList<Housekeeper>(size)
            // Counting down from size to 1 only makes the loop run size times; a size of 0 gives
            // an empty list.
            for (i in size downTo  1)
                arrayList.add(Housekeeper.CREATOR.createFromParcel(parcel))
            return HousekeeperList(arrayList)
        }

        override fun newArray(size: Int): Array<HousekeeperList?> {
            return arrayOfNulls<HousekeeperList?>(size)
        }

    }

}
