/*
 * Pairs a label with a value and makes the pair parcelable. The label is written and read first
 * and the value second, so both methods stay in step.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class ImagePath(
        val label:String,
        val value:String):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.let {
            it.writeString(label)
            it.writeString(value)
        }

    }
    companion object {
        @JvmField val CREATOR:Parcelable.Creator<ImagePath> = Creator()
    }

    class Creator: Parcelable.Creator<ImagePath>{
        override fun createFromParcel(parcel: Parcel): ImagePath {
            // Arguments follow the write order, and !! throws if either string read back is null.
            return ImagePath(parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ImagePath?> {
            return arrayOfNulls<ImagePath>(size)
        }

    }
}
