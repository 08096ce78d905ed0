/*
 * Carries an ask type's id and name, flattened to and from an Android Parcel.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class AskType(
    val typeId: Int,
    val typeName: String
) :Parcelable {
    companion object CREATOR : Parcelable.Creator<AskType> {
        override fun createFromParcel(parcel: Parcel): AskType {
            // Reads in the order writeToParcel writes, int then string; a null name throws
            // NullPointerException.
            return AskType(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AskType?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(typeId)
        parcel.writeString(typeName)
    }

    override fun describeContents(): Int = 0
}
