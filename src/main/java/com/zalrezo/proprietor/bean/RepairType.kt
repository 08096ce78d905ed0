/*
 * Pairs a numeric repair category with its display name and makes it Parcelable, so it can be
 * passed between Android components.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class RepairType(val repairType: Int, val name: String) : Parcelable {


    companion object {
        const val INNER_HOUSE = 1
        const val PUBLIC = 2

        @JvmField
        val CREATOR: Parcelable.Creator<RepairType> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(repairType)
        parcel.writeString(name)
    }


    class Creator : Parcelable.Creator<RepairType> {
        override fun createFromParcel(parcel: Parcel): RepairType {
            // Reads the fields in the order writeToParcel wrote them: the int first, then the
            // string.
            return RepairType(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<out RepairType?> {
            return arrayOfNulls(size)
        }
    }
}
